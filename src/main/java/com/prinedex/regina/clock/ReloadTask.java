package com.prinedex.regina.clock;

class ReloadTask implements Runnable {
	private final ClockWidget host;
	
	ReloadTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
    	// Runnable wrapper, so resetViews() can be posted to run later.
    	host.resetViews();
	}
}
