package com.prinedex.tiffany.world;

import android.view.animation.Animation;

/**
 * Ends the flip sequence: the second half has run, so the owner's end step is posted.
 */
class FlipFollowUpListener implements Animation.AnimationListener {
    final FlipEndListener owner;

    FlipFollowUpListener(FlipEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.world.handler.post(owner.world.endRunnable);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
