/*
 * Increments the owner's shared stepCounter on each call. Only the call that makes it exactly 4
 * passes the panels to arrangeLayers.
 */
package com.prinedex.tiffany.world;

class PanelCounterListener implements ActionListener {

	final EffectView owner;
	final AnimatedLayer[] panels;
	
	PanelCounterListener(EffectView eff, AnimatedLayer[] p) {
		owner = eff;
		panels = p;
	}
	
	@Override
	public void onAction(SceneNode node) {
		owner.stepCounter++;
		if (owner.stepCounter == 4) {
			owner.arrangeLayers(owner, panels);
		}
	}
}
