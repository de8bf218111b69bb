/*
 * Posts the owner's endRunnable on its handler when a view animation ends, so that work runs in a
 * later handler message; start and repeat are ignored.
 */
package com.prinedex.tiffany.world;

import android.view.animation.Animation;

class OnAnimationEndPosterC implements Animation.AnimationListener {

	final EffectView owner;
	
	OnAnimationEndPosterC(EffectView eff) {
		owner = eff;
	}
	
	@Override
	public void onAnimationEnd(Animation anim) {
		owner.handler.post(owner.endRunnable);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}	
}
