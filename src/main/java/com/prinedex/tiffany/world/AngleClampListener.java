/*
 * Clamps a page's rotation on every callback so that the angle stays within the limit from
 * EffectView.computeAngleLimit of 0, of 180 on either side, or of 360.
 */
package com.prinedex.tiffany.world;

// Clamps rotation angles to valid ranges.
class AngleClampListener implements RotationListener {

	final EffectView world;

	AngleClampListener(EffectView world) {
		this.world = world;
	}

	@Override
	public void onRotate(Page state) {
		int angle = state.getAngle();
		int limit = EffectView.computeAngleLimit(state, state.getExtent());

		if (angle < 90) {
			angle = Math.max(Math.min(angle, limit), 0);
		} else if (angle < 180) {
			// For example, a limit of 30 turns 120 into 150. Angles of 360 or more pass through
			// unchanged.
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
