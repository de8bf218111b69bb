package com.prinedex.regina.clock;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ItemListener;

/**
 * A tap on the weather icon opens the weather app.
 */
class WeatherItemListener implements ItemListener {
	final ClockWidget owner;

	WeatherItemListener(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(BitmapSource source, int x) {
		owner.openWeatherApp();
		return true;
	}
}
