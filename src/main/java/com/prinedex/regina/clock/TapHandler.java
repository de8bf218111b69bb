/*
 * Tap listener that opens the clock app on any tap, ignoring source and position.
 */
package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.BitmapSource;

class TapHandler implements TapListener {
	private final ClockWidget host;
	
	TapHandler(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onTap(BitmapSource source, int x) {
		host.openClockApp();
	}
}
