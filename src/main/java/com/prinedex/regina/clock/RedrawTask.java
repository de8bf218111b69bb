package com.prinedex.regina.clock;

class RedrawTask implements Runnable {
	private final ClockWidget host;
	
	RedrawTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
    	// Does the same as ReloadTask: it also calls resetViews().
    	host.resetViews();
	}
}
