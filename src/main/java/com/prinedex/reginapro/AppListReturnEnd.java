/*
 * Ends the animation into the app list. The listener removes itself from the node and sets the
 * owner's animationState to 1. It then re-enables thumbs, unlocks the scene, shows the slot panels
 * and drops openFromWorkspaceAction from the element pool.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class AppListReturnEnd implements ActionListener {
	final AppListElement owner;

	AppListReturnEnd(AppListElement owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		node.setActionListener((ActionListener) null);
		owner.animationState = 1;
		owner.setThumbsInteractive(true);
		node.getScene().unlock();
		DebugLog.debug("ElementAppList", "world unlocked", false);

		// Set slot panel to visible
		owner.setSlotsVisible(true);
		
		owner.launcher.getElementPool().remove(owner.openFromWorkspaceAction);

		DebugLog.debug("ElementAppList", "onEffectFinish - to AppList", false);
		DebugLog.debug("ElementAppList", "--------------Animating to AppList END---------------", false);
	}
}
