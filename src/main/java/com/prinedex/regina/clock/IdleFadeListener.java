/*
 * Refreshes the workspace thumbnail when a digit animation ends, but only if the four digit
 * holders' scroll positions sum to exactly zero and the owner still has a scene. The start
 * callback does nothing.
 */
package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.Animation2;
import com.prinedex.tiffany.world.AnimatorListener;

class IdleFadeListener implements AnimatorListener {
	final ClockWidget owner;

	IdleFadeListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation2 animation) {

	}

	@Override
	public void onAnimationEnd(Animation2 animation) {
		// redraw once every digit has come to rest
		if (owner.hourTens.getScrollPosition() + owner.hourOnes.getScrollPosition()
				+ owner.minuteTens.getScrollPosition() + owner.minuteOnes.getScrollPosition() == 0.0f
				&& owner.scene != null) {
			owner.getWorkspace().updateThumb(0.5f);
		}
	}
}
