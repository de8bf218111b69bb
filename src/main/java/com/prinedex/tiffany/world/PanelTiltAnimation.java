/*
 * Animates a BezierSurface's 4 x 4 control grid as three rings with staggered starts. Each 100
 * units of accumulated time raise all three ring angles by 15. A ring whose angle has reached zero
 * rotates its control points one 15-degree step about the grid centre and shrinks their offset.
 * FlexiblePanel calls reset once, then advance every frame, and drops the animation once isActive
 * turns false.
 */
package com.prinedex.tiffany.world;

/**
 * Rotates and shrinks the control points around the center of the grid,
 * starting with the inner points and ending with the corners.
 */
public class PanelTiltAnimation extends BezierSurface {
    private static final int STEP_DEGREES = 15;
    private static final float PANEL_SCALE = 1.5f;
    private boolean finished;
    private int frameCounter = 0;
    private float[] scratch = new float[3];
    private int[] angles = new int[] { 0, 0, 0 };

    public PanelTiltAnimation() {
    }

    @Override
    public void reset() {
        frameCounter = 0;
        initGrid(controlPoints);
        // With steps of 15 and movement from zero upward, the inner ring first moves on step 2,
        // the edge ring on step 6 and the corners on step 9.
        angles[0] = -30;
        angles[1] = -90;
        angles[2] = -135;
        // isActive returns this flag, so the animation counts as active from reset until the
        // corner test in advance clears it.
        finished = true;
    }

    @Override
    public boolean advance(int timeDelta) {
        boolean changed = false;
        frameCounter += timeDelta;
        // At most one step runs per call and any surplus stays in frameCounter; for example, a
        // timeDelta of 250 runs one step and leaves 150.
        if (frameCounter >= 100) {
            frameCounter -= 100;
            final int ANGLE_COUNT = 3;
            for (int axis = 0; axis <= ANGLE_COUNT - 1; ++axis) {
                angles[axis] += STEP_DEGREES;
                if (angles[axis] < 0) {
                    continue;
                }

                switch (axis) {
                    case 0:
                        rotateControlPoint(controlPoints, 1, 1, scratch);
                        rotateControlPoint(controlPoints, 1, 2, scratch);
                        rotateControlPoint(controlPoints, 2, 1, scratch);
                        rotateControlPoint(controlPoints, 2, 2, scratch);
                        break;
                    case 1:
                        rotateControlPoint(controlPoints, 0, 1, scratch);
                        rotateControlPoint(controlPoints, 0, 2, scratch);
                        rotateControlPoint(controlPoints, 1, 0, scratch);
                        rotateControlPoint(controlPoints, 1, 3, scratch);
                        rotateControlPoint(controlPoints, 2, 0, scratch);
                        rotateControlPoint(controlPoints, 2, 3, scratch);
                        rotateControlPoint(controlPoints, 3, 1, scratch);
                        rotateControlPoint(controlPoints, 3, 2, scratch);
                        break;
                    case 2:
                        rotateControlPoint(controlPoints, 0, 0, scratch);
                        rotateControlPoint(controlPoints, 0, 3, scratch);
                        rotateControlPoint(controlPoints, 3, 0, scratch);
                        rotateControlPoint(controlPoints, 3, 3, scratch);
                        // scratch holds the last rotated corner, (3,3), as an offset from the
                        // centre. Once that offset is within 0.01, isActive returns false; its
                        // starting length of about 0.707 gets there after 11 corner steps, that is
                        // on step 19.
                        if (scratch[0] * scratch[0] + scratch[1] * scratch[1] < 0.0001) {
                            finished = false;
                        }
                        break;
                }
            }
            // Returning true makes FlexiblePanel rebuild its vertices from the updated control
            // points.
            changed = true;
        }
        return changed;
    }

    @Override
    public void stop() {
        // intentionally empty
    }

    @Override
    public boolean isActive() {
        return finished;
    }

    private void rotateControlPoint(float[] outPoints, final int row, final int col,
            float[] buffer) {
        buffer[0] = outPoints[(row * 4 + col) * 3 + 0] - 0.5f;
        buffer[1] = outPoints[(row * 4 + col) * 3 + 1] - 0.5f;
        // Rotation keeps a point's distance from the centre, so only this division shrinks it:
        // after n steps the offset is (2/3)^n of its start.
        buffer[0] /= PANEL_SCALE;
        buffer[1] /= PANEL_SCALE;
        // 0.2617994 radians is one step of 15 degrees
        final float x2 = (float) Math.cos(0.2617994f) * buffer[0]
                - (float) Math.sin(0.2617994f) * buffer[1];
        final float y2 = buffer[0] * (float) Math.sin(0.2617994f)
                + buffer[1] * (float) Math.cos(0.2617994f);
        buffer[0] = x2;
        buffer[1] = y2;
        outPoints[(row * 4 + col) * 3 + 0] = buffer[0] + 0.5f;
        outPoints[(row * 4 + col) * 3 + 1] = buffer[1] + 0.5f;
    }
}
