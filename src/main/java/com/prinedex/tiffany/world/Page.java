package com.prinedex.tiffany.world;

/**
 * A page panel turned about its y axis by a drag; the angle is in whole degrees.
 */
public class Page extends AnimatedLayer {
    private final int extent;

    /** extent: the largest angle the page may be turned to. */
    public Page(float width, float height, int extent) {
        super(width, height);
        this.extent = extent;
    }

    public int getAngle() {
        return Math.round(getRotation(1));
    }

    public void setAngle(int angle) {
        setRotation(1, angle, true);
    }

    public int getExtent() {
        return extent;
    }
}
