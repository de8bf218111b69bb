/*
 * Runnable that resets the workspace's toastShown flag; getTimeout reports 10000, ten times DELAY.
 */
package com.prinedex.reginapro;

class ClearFlagTask implements Runnable {
	final WorkspaceControlManager workspace;
	private static final int DELAY = 1000;

	ClearFlagTask(WorkspaceControlManager workspace) {
		this.workspace = workspace;
	}

	public int getTimeout() {
		return DELAY * 10;
	}

	@Override
	public void run() {
		workspace.toastShown = false;
	}
}
