/*
 * Drives a looping pulse for a CircularHolder. Each frame invalidates the holder, and step
 * restarts the run while looped is set, until stopPulse clears it.
 */
package com.prinedex.tiffany.world;

class CircularSineLoopTask extends Animation2 {
    protected CircularHolder owner;
    protected boolean looped;
    protected int repeatCount;

    public CircularSineLoopTask(CircularHolder owner) {
        this.owner = owner;
        this.repeatCount = 0;
    }

    @Override
    public boolean begin() {
        looped = true;
        return true;
    }

    @Override
    public boolean step() {
        applyFrame();

        // restart while looping
        if (looped) {
            start();
        }

        return true;
    }

    @Override
    public void applyFrame() {
        owner.invalidate();
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }
    
    public float sineValue(float indexValue) {
        // Progress plus the item's position gives the phase over one cycle. For example, position
        // 0.25 at progress 0 gives sin(π/2) = 1.
        return (float) Math.sin((float) ((progress() + indexValue) * 2.0f * Math.PI));
    }
}
