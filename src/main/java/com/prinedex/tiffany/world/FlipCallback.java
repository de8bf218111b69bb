/*
 * On its action, moves the layer back to the origin and rotates it to 180 over 300, passing 1, 1
 * when reversed and 0, 0 otherwise. It then chains FlipEndCallback for the next action.
 */
package com.prinedex.tiffany.world;

class FlipCallback implements ActionListener {

	final EffectView world;

	final boolean reverse;

	FlipCallback(EffectView world, boolean reverse) {
		this.world = world;
		this.reverse = reverse;
	}

	@Override
	public void onAction(SceneNode layer) {

		layer.moveTo(0.f, 0.f, 0.0f, 300L);

		if (reverse) {
			layer.rotateTo(180.0f, 0.0f, 300L, 1, 1);
		} else {
			layer.rotateTo(180.0f, 0.0f, 300L, 0, 0);
		}

		layer.setActionListener(new FlipEndCallback(this));
	}
}
