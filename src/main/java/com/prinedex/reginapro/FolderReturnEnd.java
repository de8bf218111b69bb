/*
 * Final step of returning from the app list to a folder. The listener removes itself, resets
 * element lookup and picks, hides the app list and slots, and posts a world task. It then unlocks
 * the scene and re-enables thumbs. The launcher world is shown unless a press is active. Last, it
 * removes returnToFolderAction and sets animationState to 0.
 */
package com.prinedex.reginapro;

import android.view.View;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class FolderReturnEnd implements ActionListener {
	final AppListElement owner;

	FolderReturnEnd(AppListElement owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		node.setActionListener((ActionListener) null);

		owner.launcher.getElementLocator().reset();
		node.getScene().clearPicked();
		owner.appListHolder.setVisible(false);

		owner.setSlotsVisible(false);

		owner.launcher.postWorldTask(true, null);
		
		node.getScene().unlock();
		DebugLog.debug("ElementAppList", "world unlocked", false);

		owner.setThumbsInteractive(true);
		
		if (!owner.launcher.getInputIntercepter().isPressed())
		   owner.launcher.getLauncherElement().setWorldVisible(true);
			
		owner.launcher.getElementPool().remove(owner.returnToFolderAction);
		owner.animationState = 0;
		DebugLog.debug("ElementAppList", "------------Returning to Folder END-----------------", false);
	}
}
