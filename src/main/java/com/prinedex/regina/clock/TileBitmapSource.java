/*
 * Bitmap provider that returns the host's rendered back title for the requested index.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class TileBitmapSource implements BitmapProvider2 {
	private final ClockWidget host;
	
	TileBitmapSource(ClockWidget host) {
		this.host = host;
	}
	@Override
	public Bitmap getBitmap(int index) {
		return host.renderBackTitle(index);
	}
}
