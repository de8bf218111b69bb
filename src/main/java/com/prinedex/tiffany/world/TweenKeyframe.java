/*
 * Immutable set of five values that apply() hands to a MeshRotateEffect. The two origin ints go to
 * setTiming, durationScale becomes the start angle, amount becomes the end angle, and the
 * interpolator is set last.
 */
package com.prinedex.tiffany.world;

import android.view.animation.Interpolator;

/**
 * Defines a keyframe for a tween-based animation.
 */
public class TweenKeyframe {
    public final int originX;
    public final int originY;
    public final float durationScale;
    public final float amount;
    public final Interpolator interpolator;

    public TweenKeyframe(final int originX, final int originY, final float durationScale,
            final float amount, final Interpolator interpolator) {
        this.originX = originX;
        this.originY = originY;
        this.durationScale = durationScale;
        this.amount = amount;
        this.interpolator = interpolator;
    }

    public void apply(MeshRotateEffect effect) {
        effect.setTiming(originX, originY);
        effect.setStartAngle(durationScale);
        effect.setEndAngle(amount);
        effect.setInterpolator(interpolator);
    }
}
