package com.prinedex.tiffany.world;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Builds the view animations of the page transitions. Even types slide, odd types scale; types
 * from 4 up also fade. show selects the entering half.
 */
public class AnimationFactory {
    private final int duration;

    public AnimationFactory(int duration) {
        this.duration = duration;
    }

    public Animation createAnimation(int type, boolean show) {
        float from = show ? 0f : 1f;
        float to = show ? 1f : 0f;
        AnimationSet set = new AnimationSet(true);
        if (type % 2 == 0) {
            int side = (type / 2) % 2 == 0 ? 1 : -1;
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, side * (1f - from), Animation.RELATIVE_TO_SELF,
                    side * (1f - to), Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        } else {
            // A horizontal squeeze about the centre, the half turn of a flip.
            set.addAnimation(new ScaleAnimation(from, to, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f));
        }
        if (type >= 4) {
            set.addAnimation(new AlphaAnimation(from, to));
        }
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }
}
