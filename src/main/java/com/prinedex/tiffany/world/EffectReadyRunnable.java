/*
 * Logs the preparation time since world.startTime and notifies the preparer, if any, with the
 * pending effect. It then posts EffectCleanupRunnable so the page views change in a later handler
 * message.
 */
package com.prinedex.tiffany.world;

// Runs once the effect preparation has finished.
class EffectReadyRunnable implements Runnable {

	final EffectView world;

	EffectReadyRunnable(EffectView world) {
		this.world = world;
	}

	@Override
	public void run() {

		Logger.debug("TFEffect", "showEffect preparation finished taking "
				+ (System.currentTimeMillis() - world.startTime)
				+ " !!!!!!!!!!!!!!!!!!!!");
		if (world.preparer != null) {
			world.preparer
					.onEffectReady(world.pendingEffect, world.animated);
		}

		world.handler.post(new EffectCleanupRunnable(this));
	}
}
