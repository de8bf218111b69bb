/*
 * Bitmap provider that passes the requested index to the host's renderMorphingBitmap and returns
 * its bitmap.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class IndexedBitmapSource implements BitmapProvider2 {
	private final ClockWidget host;
	
	IndexedBitmapSource(ClockWidget host) {
		this.host = host;
	}
	@Override
	public Bitmap getBitmap(int p_index) {
		return host.renderMorphingBitmap(p_index);
    }
}
