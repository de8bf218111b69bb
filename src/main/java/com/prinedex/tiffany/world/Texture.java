package com.prinedex.tiffany.world;

import java.util.Stack;

/**
 * Sucks the panel's mesh into a slot at the pivot (or, reversed, blows it out of it). Mode 1
 * shrinks the whole mesh at once; mode 2 lets the rows nearest the pivot go first. The slot sinks
 * deeper the more of its places are empty.
 */
public class Texture extends PanelAnimation {
    private final MeshPanel target;
    private int mode = 1;
    private boolean reverse;
    private float step = 1f / 30f;
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;
    private Stack elements;
    private int emptyCount;
    private float progress;
    private float[] rest;

    public Texture(MeshPanel target) {
        this.target = target;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    public void setElements(Stack elements) {
        this.elements = elements;
    }

    public void setEmptyCount(int count) {
        emptyCount = count;
    }

    @Override
    public void begin() {
        progress = 0f;
        rest = target.getPositions().clone();
        target.fillPositions(rest);
        apply();
    }

    @Override
    public void step(int millis) {
        progress = Math.min(1f, progress + step);
        apply();
    }

    private void apply() {
        float t = reverse ? 1f - progress : progress;
        float[] pos = target.getPositions();
        float depth = -0.02f * (emptyCount + (elements != null ? 1 : 0));
        for (int i = 0; i + 2 < pos.length; i += 3) {
            float k = t;
            if (mode == 2) {
                // rows far from the pivot start late and catch up at the end
                float lag = Math.abs(rest[i + 1] - pivotY) * 0.5f;
                k = Math.max(0f, Math.min(1f, (t - lag) / (1f - lag)));
            }
            pos[i] = rest[i] + (pivotX - rest[i]) * k;
            pos[i + 1] = rest[i + 1] + (pivotY - rest[i + 1]) * k;
            pos[i + 2] = rest[i + 2] + depth * k;
        }
        target.markLeftDirty();
        target.markRightDirty();
    }

    @Override
    public void end() {
        if (reverse) {
            target.fillPositions(target.getPositions());
            target.markLeftDirty();
            target.markRightDirty();
        }
    }

    @Override
    public boolean isFinished() {
        return progress >= 1f;
    }
}
