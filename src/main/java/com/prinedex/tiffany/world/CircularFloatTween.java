/*
 * Animates a CircularHolder's radius linearly and invalidates the holder on each frame. setTarget
 * must come before start, since it captures the current radius as the start value.
 */
package com.prinedex.tiffany.world;

class CircularFloatTween extends Animation2 {
    protected CircularHolder owner;
    protected float startValue;
    protected float endValue;

    public CircularFloatTween(CircularHolder owner) {
        this.owner = owner;
        startValue = 0;
        endValue = 0;
    }

    @Override
    public boolean begin() {
        return true;
    }

    @Override
    public boolean step() {
        applyFrame();
        return true;
    }

    @Override
    public void applyFrame() {
        owner.setRadius(interpolate());
        owner.invalidate();
    }

    public void setTarget(float value) {
        startValue = owner.getRadius();
        endValue = value;
    }

    public float interpolate() {
        float progress = progress();
        
        // For example, progress 0.25 from 1.0 to 3.0 gives 0.75·1 + 0.25·3 = 1.5.
        return (1 - progress) * startValue + progress * endValue;
    }
}
