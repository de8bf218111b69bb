/*
 * On a size change, calls setRotation on the effect root with 2 and the negated angle that
 * AngleMath computes from the new size and the owner's reference size.
 */
package com.prinedex.tiffany.world;

class ViewSizeChangedListener implements SizeChangeListener {

	final EffectView owner;
	
	ViewSizeChangedListener(EffectView eff) {
		owner = eff;
	}
	
	@Override
	public void onSizeChanged(int width, int height) {
		Logger.debug("TFEffect", "View size changed to width:" + width + " height:" + height);
		owner.effect.getRoot().setRotation(2, -AngleMath.computeAngle(owner.effect, width, height,
				owner.referenceWidth, owner.referenceHeight), true);
	}
}
