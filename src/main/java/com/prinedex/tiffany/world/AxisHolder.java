package com.prinedex.tiffany.world;

/**
 * Base class of axis holders.
 * Arrange children as given angle.
 *
 *
 * @hide
 */
public abstract class AxisHolder extends IndexedHolder {
    @SuppressWarnings("unused")
    private static final String TAG = "TFAxisHolder";

    protected float angle;

    protected FloatTween angleAnimation;

    protected SineLoopTask spinAnimation;

    /** The base angle, opposite to the axis offset. */
    protected float baseAngle;

    /** Rotation offset added to each child's angle. */
    protected float axisOffset;

    /** Whether the children are laid out mirrored. */
    protected boolean mirrored;

    protected float gap;

    public AxisHolder() {
        this(0.0f);
    }

    public AxisHolder(float angle) {
        super();
        this.angle = angle;
        // Starting at count 1 keeps the divisions by getCount() below nonzero until setCount
        // changes it.
        setCount(1);
    }

    @Override
    protected void prepareItems(SceneNode node, int localChildIndex) {
        node.setFacing(1);
        // Differs from centerLast only for even counts: count 4 gives 2 here and 1 there; count 5
        // gives 2 in both.
        setCurrentPage(getItemCount() / 2, false);
    }

    @Override
    protected void releaseItem(SceneNode node, int localChildIndex) {
        setCurrentPage((getItemCount() - 1) / 2, false);
    }

    @Override
    protected float itemPosition(int localChildIndex) {
        // For count 5 and center 2, index 0 maps to -0.4 and index 4 to 0.4.
        return (localChildIndex - getCurrentIndex()) / (float)getItemCount();
    }

    /**
     * segangle shares 360 minus gap across the children. For count 4 and gap 0, segangle is 90,
     * and normalized 0.25 gives 5 * 90 * 0.25 = 112.5.
     */
    protected float wrapAngle(float normalized) {
        int count = getItemCount();
        float segangle = (360.0F - gap) / count;
        float result = (count + 1) * segangle * normalized;
        // Values in (-segangle, 0) are squeezed into (-gap, 0). For gap 20 and count 4, segangle
        // is 85, and -42.5 becomes -10. Lower values shift by segangle - gap.
        if (result < 0.0f && result > -segangle) {
            result = (result / segangle) * gap;
        } else if (result <= -segangle) {
            result = result + segangle + -gap;
        }
        return result;
    }

    @Override
    public boolean isAnimating() {
        return super.isAnimating()
                || angleAnimation != null && !angleAnimation.isFinished()
                || spinAnimation != null && !spinAnimation.isFinished();
    }

    @Override
    public boolean isItemVisible(int localChildIndex) {
        boolean more = super.isItemVisible(localChildIndex);

        if (angleAnimation != null) {
            // isVisibleAt sits left of ||, so it is always evaluated. Either animation can make a
            // child visible even when the base class says no.
            more = angleAnimation.isVisibleAt(localChildIndex) || more;
        }

        if (spinAnimation != null) {
            more = spinAnimation.isVisibleAt(localChildIndex) || more;
        }

        return more;

    }

    /**
     * Sets the angle of this holder.
     *
     * @param angle the new angle
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * Gets the angle of this holder.
     *
     * @return the angle
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Rotate-to the angle. with default duration.
     *
     * @param newangle the new angle
     */
    public void rotateTo(float newangle) {
        animateAngle(newangle, 1000);
    }

    /**
     * Animate to the angle.
     *
     * @param newangle the new angle
     * @param duration the duration
     */
    public void animateAngle(float newangle, int duration) {
        // The tween is created lazily and reused; each call retargets and restarts it.
        if (angleAnimation == null) {
            angleAnimation = new FloatTween(this);
        }
        angleAnimation.setActive(true);
        angleAnimation.setTarget(newangle);
        angleAnimation.setDuration(duration);
        angleAnimation.start();
        addAnimation(angleAnimation);
        invalidate();
    }

    public void animateSpin(int repeatCount) {
        if (spinAnimation == null) {
            spinAnimation = new SineLoopTask(this);
        }
        spinAnimation.setActive(true);
        spinAnimation.setRepeatCount(repeatCount);
        spinAnimation.setDuration(repeatCount);
        spinAnimation.start();
        addAnimation(spinAnimation);
        invalidate();
    }

    /**
     * animateSpin must have run first; otherwise spinAnimation is null and this throws
     * NullPointerException.
     */
    public void stopSpin() {
        spinAnimation.looped = false;
        spinAnimation.stop();
        invalidate();
    }

    public void setGap(float gap) {
        // Unlike setAngle, this does not call notifyChanged.
        this.gap = gap;
    }
}
