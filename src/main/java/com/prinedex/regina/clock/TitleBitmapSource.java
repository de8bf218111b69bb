package com.prinedex.regina.clock;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class TitleBitmapSource implements BitmapProvider2 {
	private final ClockWidget host;
	
	TitleBitmapSource(ClockWidget host) {
		this.host = host;
	}
	@Override
	public Bitmap getBitmap(int p_index) {
		// Ignores the index and always renders the current placeholderText.
		return host.renderTopBitmap(host.placeholderText);
    }
}
