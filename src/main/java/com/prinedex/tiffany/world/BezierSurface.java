package com.prinedex.tiffany.world;

/**
 * BezierSurface deforms the vertex coordinates of a mesh with a bicubic patch
 * of 4 x 4 control points.<br>
 * <br>
 * 
 * The constructor fills the control points with the planar grid of initGrid(float[]),
 * which produces the undeformed mesh and can then be modified.
 */
public class BezierSurface implements SurfaceDeformer {

    /**
     * These are cubic Bernstein weights sampled at t = i / 8 for i = 0..8, so evaluate accepts
     * grid indices 0 to 8 only, matching GRID_SIZE. At t = 0.5 the weights are 0.125, 0.375,
     * 0.375, 0.125.
     */
    private static final float[][] BASIS = computeBasis();

    /**
     * 16 points stored row j, then column i, with 3 floats each.
     */
    public float[] controlPoints = new float[4 * 4 * 3];

    /**
     * Creates a new BezierSurface that produces an identical surface to the
     * base mesh.
     */
    public BezierSurface() {
        initGrid(controlPoints);
    }

    @Override
    public void evaluate(final int i, final int j, final float[] outPoint) {
        int control;
        float sumX = 0f, sumY = 0f, sumZ = 0f;
        for (int jCv = 0; jCv < 4; ++jCv) {
            for (int iCv = 0; iCv < 4; ++iCv) {
                final float basis = BASIS[jCv][j] * BASIS[iCv][i];
                control = (jCv * 4 + iCv) * 3;
                sumX += controlPoints[control + 0] * basis;
                sumY += controlPoints[control + 1] * basis;
                sumZ += basis * controlPoints[control + 2];
            }
        }

        outPoint[0] = sumX;
        outPoint[1] = sumY;
        outPoint[2] = sumZ;
    }

    @Override
    public void reset() {
        // nothing
    }

    @Override
    public boolean advance(int timeDelta) {
        return false;
    }

    @Override
    public void stop() {
        // nothing
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public static void initGrid(float[] controlPointsData) {
        for (int j = 0; j < 4; ++j) {
            for (int i = 0; i < 4; ++i) {
                // A spacing of 1/3 makes the patch reproduce the flat grid: evaluate(i, j) gives
                // (i / 8, j / 8, 0).
                controlPointsData[(j * 4 + i) * 3 + 0] = (float) i / 3;
                controlPointsData[(j * 4 + i) * 3 + 1] = (float) j / 3;
                controlPointsData[(j * 4 + i) * 3 + 2] = 0f;
            }
        }
    }

    private static final float[][] computeBasis() {
        float[][] basis = new float[4][9];
        float t;
        for (int i = 0; i <= 8; ++i) {
            t = (float) i / 8;

            basis[0][i] = (1 - t) * (1 - t) * (1 - t);
            basis[1][i] = 3 * (1 - t) * (1 - t) * t;
            basis[2][i] = 3 * (1 - t) * t * t;
            basis[3][i] = t * t * t;
        }
        return basis;
    }
}
