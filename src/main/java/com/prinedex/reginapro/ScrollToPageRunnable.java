/*
 * Scrolls the workspace group at the secret workspace index and registers the given runnable to
 * run when that scroll ends. The target y is 0 when instant, otherwise minus the group's measured
 * height.
 */
package com.prinedex.reginapro;

import android.util.Log;

class ScrollToPageRunnable implements Runnable {

	final ReginaLauncher launcher;
	final Runnable runnable ;
	final boolean instant;
	
	ScrollToPageRunnable(ReginaLauncher launcher, Runnable runnable, boolean instant)
	{
		this.launcher = launcher;
		this.runnable = runnable;
		this.instant = instant;
	}
	
	@Override
	public void run() {
		int index = launcher.getSecretWorkspaceIndex();

		Log.i("ReginaLauncher", "Current view location x:" + launcher.workspaceGroups[index].getLeft() + " y:" + launcher.workspaceGroups[index].getTop());

		// Registered before scrolling starts, so the end callback is in place when the scroll
		// finishes.
		launcher.workspaceGroups[index].setOnScrollEndRunnable(runnable);
		launcher.workspaceGroups[index].scrollTo(0, instant ? 0 : -launcher.workspaceGroups[index].getMeasuredHeight());
	}
		
}
