/*
 * Runnable that switches the host to page 0, so the switch can be posted.
 */
package com.prinedex.regina.clock;

class ShowPageZeroTask implements Runnable {
	private final ClockWidget host;
	
	ShowPageZeroTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		host.showPage(0);
	}
}
