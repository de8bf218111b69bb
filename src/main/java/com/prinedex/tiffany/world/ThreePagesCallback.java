/*
 * Increments the shared EffectView counter until it reaches 2. From then on, each call shows the
 * three layers in construction order without changing the counter.
 */
package com.prinedex.tiffany.world;

class ThreePagesCallback implements ActionListener {

	final EffectView world;

	final AnimatedLayer page1;

	final AnimatedLayer page2;

	final AnimatedLayer page3;

	ThreePagesCallback(EffectView world, AnimatedLayer layer1,
			AnimatedLayer layer2, AnimatedLayer layer3) {
		this.world = world;
		page1 = layer1;
		page2 = layer2;
		page3 = layer3;
	}

	@Override
	public void onAction(SceneNode layer) {
		if (world.counter < 2) {
			++world.counter;
		} else {
			BitmapSource[] pages = new BitmapSource[] { page1, page2, page3 };
			world.showPages(pages);
		}
	}
}
