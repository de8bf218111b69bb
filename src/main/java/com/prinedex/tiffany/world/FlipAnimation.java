/*
 * Sets the panel's positions and texture coordinates back to the flat default grid and marks both
 * dirty. It reports itself finished at once, so updateFrame begins and ends it in the same frame.
 */
package com.prinedex.tiffany.world;

public class FlipAnimation extends PanelAnimation {

	protected final MeshPanel panel;

	public FlipAnimation(MeshPanel panel) {
		this.panel = panel;
	}

	@Override
	public void begin() {
		panel.getPositions();
		panel.fillPositions(panel.getPositions());
		panel.markLeftDirty();
		panel.fillTexCoords(panel.getTexCoords());
		panel.markRightDirty();
	}

	@Override
	public void step(int millis) {
	}

	@Override
	public void end() {
	}

	@Override
	public boolean isFinished() {
		return true;
	}
}
