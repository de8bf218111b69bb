/*
 * Start hook that stamps the shared ClockWidget with the animation start time, then detaches
 * itself from the holder.
 */
package com.prinedex.regina.clock;

import android.os.SystemClock;

class AnimationStartTask implements AnimationStartCallback {
	private final ClockWidget host;
	
	AnimationStartTask(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onStart(DigitHolder holderSource) {
		// Uses the uptime clock, the same one AnimationTickListener compares against for its
		// one-second limit.
		host.animationStartTime = SystemClock.uptimeMillis();
		holderSource.setChangeListener((AnimationStartCallback)null);
	}
}
