/*
 * Shows the EffectView's back page whenever the action fires; the passed layer is not used.
 */
package com.prinedex.tiffany.world;

class ShowEndPageCallback implements ActionListener {

	final EffectView world;

	ShowEndPageCallback(EffectView world) {
		this.world = world;
	}

	@Override
	public void onAction(SceneNode layer) {
		world.showPage(world.backPage);
	}
}
