/*
 * Applies one fling step that MeshPanel.stepFling prepares with setDelta and then posts to the
 * scene. It rebuilds the grid with startX and startY as width and height, shifts the panel by any
 * nonzero offsets, and passes the deltas to the listener. The instance is reused for every step,
 * so a setDelta made before run executes replaces the earlier values.
 */
package com.prinedex.tiffany.world;

class FlingTask implements Runnable {

	private float deltaX, deltaY;
	private float startX, startY;
	final MeshPanel panel;

	FlingTask(MeshPanel panel) {
		this.panel = panel;
	}
	
	public void setDelta(float startX, float startY, float deltaX, float deltaY) {
		this.startX = startX;
		this.startY = startY;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public void run() {
		panel.setGrid(startX, startY, MeshPanel.DEFAULT_COLUMNS,
				MeshPanel.DEFAULT_ROWS);
		if (panel.offsetX != 0) {
			panel.setOffset(0, -deltaX * panel.offsetX, true);
		}
		if (panel.offsetY != 0) {
			panel.setOffset(1, -deltaY * panel.offsetY, true);
		}
		panel.listener.onViewportSize(deltaX, deltaY);
	}
}
