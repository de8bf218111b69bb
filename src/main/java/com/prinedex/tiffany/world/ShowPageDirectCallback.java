/*
 * Shows the mesh panel given at construction. The onAction parameter shadows the field, hence
 * this.layer.
 */
package com.prinedex.tiffany.world;

class ShowPageDirectCallback implements ActionListener {

	final EffectView world;

	final MeshPanel layer;

	ShowPageDirectCallback(EffectView world, MeshPanel layer) {
		this.world = world;
		this.layer = layer;
	}

	@Override
	public void onAction(SceneNode layer) {
		world.showPage(this.layer);
	}
}
