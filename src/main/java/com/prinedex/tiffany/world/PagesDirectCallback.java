/*
 * Shows the pages given at construction whenever the action fires. The layer argument is not used.
 */
package com.prinedex.tiffany.world;

class PagesDirectCallback implements ActionListener {

	final EffectView world;

	final AnimatedLayer[] pages;

	PagesDirectCallback(EffectView world, AnimatedLayer[] pages) {
		this.world = world;
		this.pages = pages;
	}

	@Override
	public void onAction(SceneNode layer) {
		world.showPages(pages);
	}
}
