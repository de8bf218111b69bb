/*
 * Runs after the effect-ready notice. It hides the active page view if present, raises and shows
 * the second page view when showSecond is set and that view exists, and clears the background
 * drawable.
 */
package com.prinedex.tiffany.world;

import android.view.View;

class EffectCleanupRunnable implements Runnable {

	final EffectReadyRunnable source;

	EffectCleanupRunnable(EffectReadyRunnable source) {
		this.source = source;
	}

	@Override
	public void run() {
		if (source.world.pageViews[source.world.activeIndex] != null) {
			source.world.pageViews[source.world.activeIndex]
					.setVisibility(View.INVISIBLE);
		}

		if (source.world.showSecond && source.world.pageViews[1] != null) {
			source.world.pageViews[1].bringToFront();
			source.world.pageViews[1].setVisibility(View.VISIBLE);
		}

		source.world.backgroundView.setBackgroundDrawable(null);
	}
}
