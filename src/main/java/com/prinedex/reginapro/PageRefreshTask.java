/*
 * Runnable that rebuilds the workspace group so it holds only the page before, the given page and
 * the page after. It also records page as current for the secret or the normal set.
 */
package com.prinedex.reginapro;

import android.view.ViewGroup;

class PageRefreshTask implements Runnable {
	final WorkspaceControlManager workspace;
	final int page;

	PageRefreshTask(WorkspaceControlManager workspace, int page) {
		this.workspace = workspace;
		this.page = page;
	}

	@Override
	public void run() {
		boolean isSecret = workspace.launcher.isSecretWorkspace();
		int secretIndex = workspace.launcher.getSecretWorkspaceIndex();
		int count = workspace.getWorkspaceCount();
		// Neighbours wrap: with 5 workspaces and page 0, prevPage is 4 and nextPage is 1; a count
		// of zero throws ArithmeticException.
		int prevPage = (this.page - 1 + count) % count;
		int nextPage = (this.page + 1) % count;
		workspace.currentWorkspaceIndex[secretIndex] = this.page;
		ViewGroup workspaceLayout = workspace.launcher
				.getWorkspaceGroup(isSecret);
		workspaceLayout.removeAllViews();
		// The adding order puts the children as previous, current, next, and each one fills the
		// group because -1 is MATCH_PARENT.
		workspaceLayout.addView(
				workspace.getWorkspaceView(secretIndex, prevPage),
				new android.view.ViewGroup.LayoutParams(-1, -1));
		workspaceLayout.addView(workspace.getWorkspaceView(secretIndex, page),
				new android.view.ViewGroup.LayoutParams(-1, -1));
		workspaceLayout.addView(
				workspace.getWorkspaceView(secretIndex, nextPage),
				new android.view.ViewGroup.LayoutParams(-1, -1));
		workspaceLayout.requestLayout();
		workspaceLayout.invalidate();
	}
}
