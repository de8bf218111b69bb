/*
 * Increments the EffectView counter on each action and shows the pages only when the counter
 * equals count exactly. Calls after that just keep counting.
 */
package com.prinedex.tiffany.world;

class CountedPagesCallback implements ActionListener {

	final EffectView world;

	final int count;

	final AnimatedLayer[] pages;

	CountedPagesCallback(EffectView world, int count, AnimatedLayer[] pages) {
		this.world = world;
		this.count = count;
		this.pages = pages;
	}

	@Override
	public void onAction(SceneNode layer) {
		++world.counter;
		if (world.counter == count) {
			world.showPages(pages);
		}
	}
}
