/*
 * On resize, shifts the host's layers by half the new height; for example, a height of 400 gives
 * 200.
 */
package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.ResizeListener;

class SizeChangedListener implements ResizeListener {
	private final ClockWidget host;
	
	SizeChangedListener(ClockWidget host) {
		this.host = host;
	}
	@Override
	public void onSizeChanged(float width, float height) {
        host.shiftLayers( height / 2.0f );
    }
}
