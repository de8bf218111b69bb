/*
 * Bitmap provider that returns the host's rendered digit background for the requested index.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class PageBitmapSource implements BitmapProvider2 {
	private final ClockWidget host;
	
	PageBitmapSource(ClockWidget host) {
		this.host = host;
	}
	@Override
	public Bitmap getBitmap(int p_index) {
		return host.renderDigitBackground(p_index);
    }
}
