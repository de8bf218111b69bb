/*
 * Second link of the workspace-name label animation. When the fade-in ends, it starts a fade-out
 * from full to zero alpha on the same label, waiting 1000 before running over 1000. It gives that
 * fade-out a FadeOutEndListener, which hides the label afterwards.
 */
package com.prinedex.reginapro;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInEndListener implements Animation.AnimationListener {
    final FadeInLabelTask owner;

    FadeInEndListener(FadeInLabelTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(1000L);
        fadeAnimation.setStartOffset(1000L);
        fadeAnimation.setAnimationListener(new FadeOutEndListener(this));
        this.owner.label.startAnimation(fadeAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
