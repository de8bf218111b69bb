/*
 * Periodic tick that updates time and digits, then requests weather once if the pending flag was
 * set, and again whenever the date changed.
 */
package com.prinedex.regina.clock;

class PeriodicRefreshTask implements Runnable {
	private final ClockWidget host;
	
	PeriodicRefreshTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
        host.updateTime();
        host.updateDigits();
        
        if( host.pendingFlag ) {
        	host.pendingFlag = false;
        	host.requestWeather();
        }
        
	    if( host.isDateChanged() ) {
	    	host.requestWeather();
	    }
	}
}
