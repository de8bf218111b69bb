package com.prinedex.regina.clock;

/**
 * The front settings icon: turns the clock to its back side.
 */
class SettingsTask implements Runnable {
	final ClockWidget owner;

	SettingsTask(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.flipSide(0);
	}
}
