package com.prinedex.regina.clock;

/**
 * Running it only calls flipSide(1) on the owner.
 */
class ForecastRefreshTask implements Runnable {
	final ClockWidget owner;

	ForecastRefreshTask(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.flipSide(1);
	}
}
