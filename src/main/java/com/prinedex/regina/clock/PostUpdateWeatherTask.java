/*
 * A Runnable that logs, then reloads weather data for the owner's city code; it does nothing while
 * cityCode is null.
 */
package com.prinedex.regina.clock;

import com.prinedex.reginapro.DebugLog;

class PostUpdateWeatherTask implements Runnable {
	final ClockWidget owner;

	PostUpdateWeatherTask(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DebugLog.debug(owner.logTag, "postUpdateWeather running!!", false);
		if (owner.cityCode != null) {
			owner.loadWeatherData(owner.cityCode);
		}
	}
}
