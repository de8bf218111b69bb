/*
 * Runnable that has the host's launcher call updateWidgets, so the call can be posted.
 */
package com.prinedex.regina.clock;

class ContentUpdateTask implements Runnable {
	private final ClockWidget host;
	
	ContentUpdateTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		host.launcher.updateWidgets();
	}
}
