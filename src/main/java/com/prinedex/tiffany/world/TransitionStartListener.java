/*
 * First stage of a three-stage transition chain. Each stage does its work, starts 500 ms moves and
 * installs the next stage's listener, and the later stages reach these layers and groups through
 * their parent field.
 */
package com.prinedex.tiffany.world;

class TransitionStartListener implements ActionListener {

	final EffectView owner;
	final AnimatedLayer leftLayer;
	final AnimatedLayer rightLayer;
	final AnimatedLayer contentLayer;
	final GLGroup tintGroupLeft;
	final GLGroup tintGroupRight;
	final AnimatedLayer titleLayer;
	
	TransitionStartListener(EffectView eff, AnimatedLayer left, AnimatedLayer right, 
			AnimatedLayer content, GLGroup leftGrp, GLGroup rightGrp, AnimatedLayer title) {
		owner = eff;
		leftLayer = left;
		rightLayer = right;
		contentLayer = content;
		tintGroupLeft = leftGrp;
		tintGroupRight = rightGrp;
		titleLayer = title;
	}
	
	@Override
	public void onAction(SceneNode node) {
		leftLayer.setEnabled(true);
		rightLayer.setEnabled(true);
		// The side layers start 2.75 units out on each side and move to -0.25 and 0.25, so each
		// travels 2.5 units.
		leftLayer.setPosition(-2.75f, 0, 0);
		rightLayer.setPosition(2.75f, 0, 0);
		//move the content layer while the side layers slide inward
		contentLayer.moveTo(0, 2.5f, 0, 500);
		leftLayer.moveTo(-0.25f, 0, 0, 500);
		rightLayer.moveTo(0.25f, 0, 0, 500);
		contentLayer.setActionListener(new TransitionMidListener(this));
	}
}
