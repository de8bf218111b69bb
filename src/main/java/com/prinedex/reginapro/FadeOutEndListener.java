/*
 * Last link of the label animation chain, started by FadeInEndListener; when the fade-out ends it
 * makes the label invisible.
 */
package com.prinedex.reginapro;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class FadeOutEndListener implements android.view.animation.Animation.AnimationListener {
    final FadeInEndListener owner;

    FadeOutEndListener(FadeInEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reaches the label through FadeInEndListener's owner, the FadeInLabelTask that started
        // the chain.
        TextView label = this.owner.owner.label;
        // Without it the label returns to full alpha once the fade-out animation ends.
        label.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
