/*
 * Final step of returning from the app list to a workspace, set by WorkspaceReturnStart on the
 * current holder once its move has started. It removes itself and restores the thumb's anim panels
 * unless keepCurrentThumb is set. It restores the visible page count and edit mode, shows the
 * covered workspace and turns off input interception. Then it unlocks the scene and, after
 * removing returnToWorkspaceAction, resets animationState to 0.
 */
package com.prinedex.reginapro;

import android.view.View;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.IndexedHolder;
import com.prinedex.tiffany.world.SceneNode;

class WorkspaceReturnEnd implements ActionListener {
	final WorkspaceReturnStart transition;
	final Workspace thumb;
	final IndexedHolder panel;

	WorkspaceReturnEnd(WorkspaceReturnStart transition, Workspace thumb, IndexedHolder panel) {
		this.transition = transition;
		this.thumb = thumb;
		this.panel = panel;
	}

	@Override
	public void onAction(SceneNode node) {
		node.setActionListener((ActionListener) null);
		transition.owner.launcher.postWorldTask(true, null);
		
		if (!transition.owner.keepCurrentThumb)
			thumb.restoreAnimPanels(false);
		// Cleared every time, so keepCurrentThumb only affects one return.
		transition.owner.keepCurrentThumb = false;				
		
	    panel.setVisibleCount(WorkspaceHolder.VISIBLE_PAGES);
	    thumb.getWorkspaceView().setEditMode(true);
	    transition.owner.coveredWorkspace.getElementHolder().setVisible(true);
		    
		// The toast is cancelled only while interception is on, and interception is then switched
		// off.
		if(transition.owner.launcher.getInputIntercepter().isInterceptEnabled()){
			transition.owner.launcher.getInputIntercepter().cancelToast();
			transition.owner.launcher.getInputIntercepter().setInterceptEnabled(false);
		}
			
		node.getScene().unlock();
		DebugLog.debug("ElementAppList", "world unlocked", false);

		transition.owner.setThumbsInteractive(true);
		
		if (!transition.owner.launcher.getInputIntercepter().isPressed())
		    transition.owner.launcher.getLauncherElement().setWorldVisible(true);

		transition.owner.launcher.getElementPool().remove(transition.owner.returnToWorkspaceAction);
		transition.owner.animationState = 0;
		DebugLog.debug("ElementAppList", "------------Returning to Workspace END-----------------", false);
	}
}
