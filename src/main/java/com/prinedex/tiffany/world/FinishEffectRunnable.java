/*
 * Clears the EffectView busy flag, returns the front page to full opacity, and removes the curl
 * effect's finish listener so it cannot fire again.
 */
package com.prinedex.tiffany.world;

// Effect finish cleanup.
class FinishEffectRunnable implements Runnable {

	final EffectView world;

	final SettlingCurlEffect target;

	FinishEffectRunnable(EffectView world, SettlingCurlEffect target) {
		this.world = world;
		this.target = target;
	}

	@Override
	public void run() {
		world.busy = false;
		world.frontPage.setAlpha(1.0f);
		target.setOnFinishListener(null);
	}
}
