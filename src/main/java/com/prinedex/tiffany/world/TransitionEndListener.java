/*
 * Third stage of the transition chain: attaches the title layer to the left tint group again, then
 * hands the content, left, right and title layers to the owner's arrangeLayers.
 */
package com.prinedex.tiffany.world;

class TransitionEndListener implements ActionListener {

	final TransitionMidListener parent;
	
	TransitionEndListener(TransitionMidListener par) {
		parent = par;
	}
	
	@Override
	public void onAction(SceneNode node) {
		parent.parent.titleLayer.attachTo(parent.parent.tintGroupLeft);
		BitmapSource[] rep = new BitmapSource[4];
		rep[0] = parent.parent.contentLayer;
		rep[1] = parent.parent.leftLayer;
		rep[2] = parent.parent.rightLayer;
		rep[3] = parent.parent.titleLayer;
		parent.parent.owner.arrangeLayers(parent.parent.owner, rep);
	}
}
