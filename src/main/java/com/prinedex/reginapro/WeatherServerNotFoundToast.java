/*
 * Shows a short toast with the weather_server_not_found string on the launcher when run.
 */
package com.prinedex.reginapro;

class WeatherServerNotFoundToast implements Runnable {

	final ReginaLauncher launcher;
	
	WeatherServerNotFoundToast(ReginaLauncher launcher)
	{
		this.launcher = launcher;
	}
	
	@Override
	public void run() {
		LauncherUtils.makeShortToast(launcher, launcher.getString(R.string.weather_server_not_found));
	}

}
