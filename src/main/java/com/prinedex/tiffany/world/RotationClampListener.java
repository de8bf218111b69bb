/*
 * Clamps a page angle by quarter: below 90 to [0, limit], below 180 to [180 - limit, 180], below
 * 270 to [180, 180 + limit], and below 360 to [360 - limit, 360]. Angles of 360 or more are
 * written back unchanged.
 */
package com.prinedex.tiffany.world;

class RotationClampListener implements RotationListener {

	final EffectView world;

	RotationClampListener(EffectView world) {
		this.world = world;
	}

	@Override
	public void onRotate(Page state) {
		int angle = state.getAngle();
		int limit = EffectView.computeAngleLimit(state, state.getExtent());

		if (angle < 90) {
			angle = Math.max(Math.min(angle, limit), 0);
		} else if (angle < 180) {
			angle = Math.min(Math.max(angle, 180 - limit), 180);
		} else if (angle < 270) {
			limit += 180;
			angle = Math.max(Math.min(angle, limit), 180);
		} else if (angle < 360) {
			angle = Math.min(Math.max(angle, 360 - limit), 360);
		}

		state.setAngle(angle);
	}

	@Override
	public void onRotateEnd(Page state) {
	}
}
