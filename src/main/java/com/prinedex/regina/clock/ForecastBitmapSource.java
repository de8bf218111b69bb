package com.prinedex.regina.clock;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class ForecastBitmapSource implements BitmapProvider2 {
	private final ClockWidget host;
	
	ForecastBitmapSource(ClockWidget host) {
		this.host = host;
	}
	@Override
	public Bitmap getBitmap(int p_index) {
		// Ignores p_index and always draws the displayed weather code.
		return host.renderWeatherIcon(host.displayedWeatherCode);
    }
}
