/*
 * Per-toggle check of the shared animation start time: it keeps requesting renders for one second,
 * then ends the animation and updates the digits.
 */
package com.prinedex.regina.clock;

import android.os.SystemClock;

import com.prinedex.tiffany.world.ToggleListener;

class AnimationTickListener implements ToggleListener {
	private final ClockWidget host;
	
	AnimationTickListener(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onToggle(boolean toggled) {
		// Both -1 and 0 count as no animation running.
		if(host.animationStartTime > 0)
		{
			// Example: started at 5000 ms, a toggle at 6001 sees 1001 > 1000 and updates the
			// digits, while one at 6000 only renders again.
			if( SystemClock.uptimeMillis() - host.animationStartTime > 1000 ) {
				host.animationStartTime = -1; 
				host.updateDigits();
			}
			else
				host.scene.requestRender();
		}
	}
}
