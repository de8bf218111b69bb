/*
 * Shows the front page. When animated with both page views present, it first posts a
 * ShowFrontPagesRunnable that later hides the second view and shows the first.
 */
package com.prinedex.tiffany.world;

class ShowFrontPagesCallback implements ActionListener {

	final EffectView world;

	ShowFrontPagesCallback(EffectView world) {
		this.world = world;
	}

	@Override
	public void onAction(SceneNode layer) {
		if (world.animated && world.pageViews[0] != null
				&& world.pageViews[1] != null) {
			world.handler.post(new ShowFrontPagesRunnable(this));
		}

		world.showPage(world.frontPage);
	}
}
