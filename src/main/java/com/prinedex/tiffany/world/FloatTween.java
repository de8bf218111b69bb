/*
 * Animates an AxisHolder's angle linearly and invalidates the holder on each frame. setTarget must
 * come before start, since it captures the current angle as the start value.
 */
package com.prinedex.tiffany.world;

class FloatTween extends Animation2 {
    protected AxisHolder owner;
    protected float startValue;
    protected float endValue;

    public FloatTween(AxisHolder owner) {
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
        owner.setAngle(interpolate());
        owner.invalidate();
    }

    public void setTarget(float value) {
        startValue = owner.getAngle();
        endValue = value;
    }

    public float interpolate() {
        float progress = progress();
        
        // For example, progress 0.5 from 0 to 90 gives 45.
        return (1 - progress) * startValue + progress * endValue;
    }
}
