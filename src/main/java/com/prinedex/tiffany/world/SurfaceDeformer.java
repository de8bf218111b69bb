package com.prinedex.tiffany.world;

/**
 * Represents a surface that can be deformed.
 */
public interface SurfaceDeformer {
    public void reset();
    /**
     * i and j run from 0 to GRID_SIZE. outPoint is in unit panel coordinates.
     */
    public void evaluate(int i, int j, float[] outPoint);
    public boolean advance(int timeDelta);
    public void stop();
    public boolean isActive();
}
