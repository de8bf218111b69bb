/*
 * When the first flip animation ends, builds animation 7 from the factory, attaches a
 * FlipFollowUpListener to it, and starts it on the second flip view. Start and repeat events are
 * ignored.
 */
package com.prinedex.tiffany.world;

import android.view.animation.Animation;

class FlipEndListener implements Animation.AnimationListener {

	final EffectView world;

	final AnimationFactory animations;

	FlipEndListener(EffectView world, AnimationFactory animations) {
		this.world = world;
		this.animations = animations;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Animation nextAnimation = animations.createAnimation(7, true);
		nextAnimation.setAnimationListener(new FlipFollowUpListener(this));
		world.flipViews[1].startAnimation(nextAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
