/*
 * Runnable that has the launcher update this one host widget, so the call can be posted.
 */
package com.prinedex.regina.clock;

class WeatherLoadTask implements Runnable {
	private final ClockWidget host;
	
	WeatherLoadTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
    	host.launcher.updateWidget(host);
	}
}
