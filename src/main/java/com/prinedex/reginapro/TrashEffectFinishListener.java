/*
 * Ends the trash effect: bandState returns to 0, the band scene's rotation is set with (180, 0),
 * and the listener detaches itself so it runs once.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/**
 * Listener for Trash effect
 */
class TrashEffectFinishListener implements ActionListener {

	final WorkspaceControlBtn owner;

	TrashEffectFinishListener(WorkspaceControlBtn owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAction(SceneNode node) {
		DebugLog.debug("ElementWorkspaceControlBtn", "[showTrash] CALL showTrashEffectFinish()", false);
		this.owner.bandState = 0;
		this.owner.bandScene.setRotation(180.0f, 0);
		this.owner.bandScene.setActionListener(null);
	}
}
