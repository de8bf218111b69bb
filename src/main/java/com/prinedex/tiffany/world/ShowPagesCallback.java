/*
 * Shows two pages when the action fires: the EffectView's back page first, then the layer given at
 * construction.
 */
package com.prinedex.tiffany.world;

class ShowPagesCallback implements ActionListener {

	final EffectView world;

	final AnimatedLayer layer;

	ShowPagesCallback(EffectView world, AnimatedLayer layer) {
		this.world = world;
		this.layer = layer;
	}

	@Override
	public void onAction(SceneNode layer) {
		BitmapSource[] pages = new BitmapSource[] { world.backPage, this.layer };
		world.showPages(pages);
	}
}
