/*
 * Drives a bounce of the base axis one step per onAction call, using the owner's shared
 * stepCounter to pick each step. After the sixth step, or at once in second-page mode, it posts a
 * runnable that shows the next frame and passes the three layers to the owner's arrangeLayers. The
 * runnable is posted only while endPosted is false, and this class never sets that flag.
 */
package com.prinedex.tiffany.world;

class BounceAnimationListener implements ActionListener {

	final AnimatedLayer layer1;
	final AnimatedLayer layer2;
	final AnimatedLayer layer3;
	final HorizontalAxis bounceLayer;
	final EffectView owner;
	
	BounceAnimationListener(EffectView eff, AnimatedLayer bounce1, AnimatedLayer bounce2, AnimatedLayer bounce3, HorizontalAxis base) {
		owner = eff;
		layer1 = bounce1;
		layer2 = bounce2;
		layer3 = bounce3;
		bounceLayer = base;
	}
	
	@Override
	public void onAction(SceneNode node) {
		BitmapSource[] rep = new BitmapSource[3];
		rep[0] = layer1;
		rep[1] = layer2;
		rep[2] = layer3;
		if (owner.secondPageMode) {
			if (!owner.endPosted) {
				owner.handler.post(new ShowFrontViewRunnable(this));
			}
			owner.arrangeLayers(owner, rep);
		} else {
			//each step bounces back with a smaller offset and a shorter duration
			if (owner.stepCounter == 0) {
				// Steps alternate direction and shrink: offsets -20, 20, -10, 10, -5, 5 over 80,
				// 80, 60, 60, 40, 40 ms.
				bounceLayer.animateOffset(0.0f, -20.0f, 80);
				owner.stepCounter++;
			} else if (owner.stepCounter == 1) {
				bounceLayer.animateOffset(0.0f, 20.0f, 80);		
				owner.stepCounter++;
			} else if (owner.stepCounter == 2) {
				bounceLayer.animateOffset(0.0f, -10.0f, 60);
				owner.stepCounter++;
			} else if (owner.stepCounter == 3) {
				bounceLayer.animateOffset(0.0f, 10.0f, 60);
				owner.stepCounter++;
			} else if (owner.stepCounter == 4) {
				bounceLayer.animateOffset(0.0f, -5.0f, 40);
				owner.stepCounter++;
			} else if (owner.stepCounter == 5) {
				bounceLayer.animateOffset(0.0f, 5.0f, 40);
				owner.stepCounter++;
			} else {
				if (!owner.endPosted) {
					owner.handler.post(new ShowFrontViewOnEndRunnable(this));
				}
				owner.arrangeLayers(owner, rep);
			}
		}
	}
	
}
