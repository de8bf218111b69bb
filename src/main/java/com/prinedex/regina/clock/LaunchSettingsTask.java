/*
 * A Runnable that asks the owner's launcher to open settings for this widget.
 */
package com.prinedex.regina.clock;

class LaunchSettingsTask implements Runnable {
	final ClockWidget owner;

	LaunchSettingsTask(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.launcher.launchSettings(owner);
	}
}
