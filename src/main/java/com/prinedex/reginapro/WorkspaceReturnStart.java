/*
 * First step of returning from the app list to a workspace. It removes itself, switches to the
 * current workspace index and detaches that workspace's anim panels. It then clears hover and pick
 * and hides the app list, thumbnails and slots. The current holder is shown, placed at z -0.1 and
 * moved to the origin with duration 100. WorkspaceReturnEnd is attached to finish the return when
 * that holder's action fires.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.IndexedHolder;
import com.prinedex.tiffany.world.SceneNode;

class WorkspaceReturnStart implements ActionListener {
	final AppListElement owner;

	WorkspaceReturnStart(AppListElement owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(SceneNode node) {
		node.setActionListener((ActionListener) null);

		int currentIdx = owner.workspaceHolder.getWorkspaceIndex();
		owner.workspaceHolder.postWorkspaceSwitch(currentIdx);
		Workspace currentMain = owner.workspaceHolder.getCurrentWorkspaceAt(currentIdx);
		currentMain.detachAnimPanels(false);		
		node.getScene().clearHovered();
		node.getScene().clearPicked();
		owner.appListHolder.setVisible(false);

		owner.workspaceThumbHolder.setVisible(false);
		DebugLog.debug("ElementAppList", "WorkspaceThumbHolder setvisibility(false)", false);
		owner.setSlotsVisible(false);
		DebugLog.debug("ElementAppList", "Left/right side panel setvisibility(false)", false);

		IndexedHolder currentPan = owner.workspaceHolder.getCurrentHolder();
		// Set panel to visible
		currentPan.setVisible(true);
		// Only the shown screen shows during the slide; WorkspaceReturnEnd shows its neighbours again.
		currentPan.setVisibleCount(1);
		currentPan.setPosition(0.f, 0.f, -0.1f);
		currentPan.moveTo(0.f, 0.f, 0.f, 100L);		
		currentPan.setActionListener(new WorkspaceReturnEnd(this, currentMain, currentPan));
	}
}
