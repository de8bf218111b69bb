/*
 * Animator step listener that hands each offset to a ScrollUpdateTask on the UI thread, where the
 * workspace views may be changed.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.StepListener;

class WorkspaceScrollCallback implements StepListener {
	final WorkspaceControlManager workspace;

	WorkspaceScrollCallback(WorkspaceControlManager workspace) {
		this.workspace = workspace;
	}

	@Override
	public void onStep(float valueOffset) {
		this.workspace.launcher.runOnUiThread(new ScrollUpdateTask(this, valueOffset));
	}
}
