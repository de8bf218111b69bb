/*
 * Maps grid indices onto the same flat unit square FlexiblePanel builds without a deformer.
 * advance always reports a change and isActive is false, so the panel applies it once, then drops
 * it.
 */
package com.prinedex.tiffany.world;

public class IdentitySurface implements SurfaceDeformer {

    @Override
    public void evaluate(int i, int j, float[] outPoint) {
        outPoint[0] = (float) i / FlexiblePanel.GRID_SIZE;
        outPoint[1] = (float) j / FlexiblePanel.GRID_SIZE;
        outPoint[2] = 0f;
    }

    @Override
    public void reset() {
        // nothing
    }

    @Override
    public boolean advance(int timeDelta) {
        return true;
    }

    @Override
    public void stop() {
        // nothing
    }

    @Override
    public boolean isActive() {
        return false;
    }

}
