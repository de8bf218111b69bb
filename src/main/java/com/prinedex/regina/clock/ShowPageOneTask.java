/*
 * Runnable that switches the host to page 1, so the switch can be posted.
 */
package com.prinedex.regina.clock;

class ShowPageOneTask implements Runnable {
	private final ClockWidget host;
	
	ShowPageOneTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		host.showPage(1);
	}
}
