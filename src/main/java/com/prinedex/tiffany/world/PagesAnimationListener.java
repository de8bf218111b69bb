/*
 * Shows the pages captured at construction when an Animation2 ends. The start event does nothing.
 */
package com.prinedex.tiffany.world;

class PagesAnimationListener implements AnimatorListener {

	final EffectView world;

	final AnimatedLayer[] pages;

	PagesAnimationListener(EffectView world, AnimatedLayer[] pages) {
		this.world = world;
		this.pages = pages;
	}

	@Override
	public void onAnimationStart(Animation2 animation) {
	}

	@Override
	public void onAnimationEnd(Animation2 animation) {
		world.showPages(pages);
	}
}
