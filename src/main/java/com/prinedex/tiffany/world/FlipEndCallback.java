/*
 * After the flip, shows the layer as a page. The layer must be a BitmapSource, or the cast throws.
 */
package com.prinedex.tiffany.world;

class FlipEndCallback implements ActionListener {

	final FlipCallback source;

	FlipEndCallback(FlipCallback source) {
		this.source = source;
	}

	@Override
	public void onAction(SceneNode layer) {
		source.world.showPage((BitmapSource) layer);
	}
}
