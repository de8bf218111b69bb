/*
 * Reads the installed weather server's version code. Below 508 it shows a toast asking the user to
 * update; otherwise it opens city selection for this widget through the launcher.
 */
package com.prinedex.regina.clock;

import com.prinedex.reginapro.LauncherUtils;

class WeatherServerVersionCheckTask implements Runnable {
	final ClockWidget owner;

	WeatherServerVersionCheckTask(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int _weatherVersion = owner.getVersionCode(owner.launcher, "com.prinedex.regina.weatherserver");

		if (_weatherVersion < 508) {
			LauncherUtils
					.makeShortToast(
							owner.launcher,
							"This Feature is available in Regina WeatherServer later 0.5.8 version, Please update your Regina WeatherServer");
		} else
			owner.launcher.startCitySelect(owner);
	}
}
