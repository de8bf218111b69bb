/*
 * Listens to the element locator's workspace animation, which WorkspaceHolder installs before it
 * posts an edge step. World blending is on while the animation runs. At the end the listener turns
 * blending off, resets the group's scroll on the UI thread, reloads the pages around
 * holder.currentIndex and removes itself.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.Animation2;
import com.prinedex.tiffany.world.ReginaScene;

class WorkspaceAnimationListener implements AnimatorListener {
	final WorkspaceHolder holder;

	WorkspaceAnimationListener(WorkspaceHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationStart(Animation2 animation) {
		this.holder.launcher.setWorldBlending(true);
	}

	@Override
	public void onAnimationEnd(Animation2 animation) {
		DebugLog.debug("WorkspaceHolder",
				"mWorkspaceAnimationListener onAnimationEnd()", WorkspaceHolder.DEBUG);
		this.holder.launcher.setWorldBlending(false);
		this.holder.launcher.runOnUiThread(new ResetScrollTask(this));
		this.holder.refreshWorkspaces(this.holder.currentIndex, null);
		DebugLog.debug(
				"WorkspaceHolder",
				String.format("workspaceindex=%d is ElementMode",
						holder.currentIndex), WorkspaceHolder.DEBUG);
		this.holder.launcher.getElementLocator().setAnimationListener(null);

		// Clearing both flags under the same lock that handleEdgeScroll uses lets the next edge
		// step be posted.
		synchronized (ReginaScene.class) {
			this.holder.scrollState = 0;
			DebugLog.debug("WorkspaceHolder",
					"Set mScrollState=SCROLL_OUTSIDE_ZONE", WorkspaceHolder.DEBUG);
			this.holder.callbackPosted = false;
		}
	}
}
