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
}
