/*
 * On action, asks the owner to show, through showPanel, the flexible panel this listener was built
 * with.
 */
package com.prinedex.tiffany.world;

class ShowOverlayListener implements ActionListener {

	final EffectView owner;
	final FlexiblePanel overlay;
	
	ShowOverlayListener(EffectView eff, FlexiblePanel ply) {
		owner = eff;
		overlay = ply;
	}
	
	@Override
	public void onAction(SceneNode node) {
		owner.showPanel(owner, overlay);
	}
}
