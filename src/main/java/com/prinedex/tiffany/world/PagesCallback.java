/*
 * Shows the captured pages on the EffectView each time the action fires, whatever layer is passed.
 */
package com.prinedex.tiffany.world;

class PagesCallback implements ActionListener {

	final EffectView world;

	final AnimatedLayer[] pages;

	PagesCallback(EffectView world, AnimatedLayer[] pages) {
		this.world = world;
		this.pages = pages;
	}

	@Override
	public void onAction(SceneNode layer) {
		world.showPages(pages);
	}
}
