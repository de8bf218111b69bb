/*
 * Runnable that removes from container the views of pageIndex for every index below count except
 * the three kept ones. With count 5 and kept indices 4, 0 and 1, views 2 and 3 are removed.
 */
package com.prinedex.reginapro;

import android.view.ViewGroup;

class ViewRemovalTask implements Runnable {
	final WorkspaceControlManager workspace;
	final int count;
	final int keepIndex1;
	final int keepIndex2;
	final int keepIndex3;
	final ViewGroup container;
	final int pageIndex;

	ViewRemovalTask(WorkspaceControlManager workspace, int count, int keepIndex1,
			int keepIndex2, int keepIndex3, ViewGroup container, int pageIndex) {
		this.workspace = workspace;
		this.count = count;
		this.keepIndex1 = keepIndex1;
		this.keepIndex2 = keepIndex2;
		this.keepIndex3 = keepIndex3;
		this.container = container;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		for (int i = 0; i < count; i++) {
			if (i != keepIndex1 && i != keepIndex2 && i != keepIndex3) {
				WorkspaceView view = workspace.getWorkspaceView(pageIndex, i);
				container.removeView(view);
			}
		}
	}
}
