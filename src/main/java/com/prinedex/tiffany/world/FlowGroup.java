package com.prinedex.tiffany.world;

/**
 * A cover flow: items spaced by the item spacing, the side ones turned by up to the tilt.
 */
public abstract class FlowGroup extends IndexedHolder {
    private float tilt;

    public FlowGroup(float spacing) {
        super(false);
        setItemSpacing(spacing);
    }

    @Override
    public int centerIndex(int visibleCount) {
        return (visibleCount - 1) / 2;
    }

    public float getMaxRotation() {
        return tilt;
    }

    public void setTilt(float degrees) {
        tilt = degrees;
        invalidate();
    }

    /** Turns the tilt to degrees over ms. */
    public void tiltTo(final float degrees, float ms) {
        if (ms <= 0f) {
            setTilt(degrees);
            return;
        }
        final float start = tilt;
        Animation2 tween = new Animation2() {
            @Override
            public boolean begin() {
                return true;
            }

            @Override
            public boolean step() {
                setTilt(degrees);
                return true;
            }

            @Override
            public void applyFrame() {
                setTilt(start + (degrees - start) * progress());
            }
        };
        tween.setDuration((int) ms);
        addAnimation(tween);
        tween.start();
    }

    /** Moves the flow to (x, y) over ms. */
    public void animateFlow(float x, float y, long ms, int easeIn, int easeOut) {
        moveTo(x, y, getPosition(2), ms);
    }
}
