/*
 * Runnable that scrolls the workspace to a position over a duration, 0 and 50 by default; the
 * setters change this instance, so the values at run time apply.
 */
package com.prinedex.reginapro;

class WorkspaceScrollTask implements Runnable {
	public static final int DIRECTION_PREVIOUS = -1;
	public static final int DIRECTION_NEXT = 1;
	final WorkspaceControlManager workspace;
	private int duration;
	private int position;

	public WorkspaceScrollTask(WorkspaceControlManager workspace) {
		this.workspace = workspace;
		duration = 50;
		position = 0;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void run() {
		workspace.scrollWorkspace(position, duration);
	}
}
