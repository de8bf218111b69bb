/*
 * Second stage of the transition chain, installed on the content layer by TransitionStartListener.
 * It puts the content and title layers under the left tint group and the side layers, now
 * disabled, under the right. It then animates the left group over 500 ms and installs
 * TransitionEndListener on it.
 */
package com.prinedex.tiffany.world;

class TransitionMidListener implements ActionListener {
	
	final TransitionStartListener parent;

	TransitionMidListener(TransitionStartListener par) {
		parent = par;
	}
	
	@Override
	public void onAction(SceneNode node) {
		parent.contentLayer.attachTo(parent.tintGroupLeft);
		parent.leftLayer.attachTo(parent.tintGroupRight);
		parent.rightLayer.attachTo(parent.tintGroupRight);
		parent.leftLayer.setEnabled(false);
		parent.rightLayer.setEnabled(false);
		parent.titleLayer.attachTo(parent.tintGroupLeft);
		//move the group into place, then pulse it
		parent.tintGroupLeft.moveTo(0, 0, 0, 500);
		parent.tintGroupLeft.animateOffset(0, 0, 500, 2, 2);
		parent.tintGroupLeft.setActionListener(new TransitionEndListener(this));
	}
}
