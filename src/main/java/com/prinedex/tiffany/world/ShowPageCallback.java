/*
 * Shows the captured page. When animated with a first page view present, it also posts
 * ShowFrontPageRunnable to raise and show that view afterwards.
 */
package com.prinedex.tiffany.world;

class ShowPageCallback implements ActionListener {

	final EffectView world;

	final Page state;

	ShowPageCallback(EffectView world, Page state) {
		this.world = world;
		this.state = state;
	}

	@Override
	public void onAction(SceneNode layer) {
		if (world.animated && world.pageViews[0] != null) {
			world.handler.post(new ShowFrontPageRunnable(this));
		}

		world.showPage(state);
	}
}
