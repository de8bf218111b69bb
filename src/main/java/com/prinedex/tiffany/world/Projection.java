package com.prinedex.tiffany.world;

import android.opengl.Matrix;

/**
 * The viewport and perspective projection of a scene; unprojects screen points for picking.
 */
public class Projection {
    public int width = 1;
    public int height = 1;
    float fovy = 45f;
    float near = 0.1f;
    float far = 100f;
    final float[] matrix = new float[16];
    private final float[] inverse = new float[16];

    Projection() {
        setSize(1, 1);
    }

    void setSize(int width, int height) {
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
        Matrix.perspectiveM(matrix, 0, fovy, (float) this.width / this.height, near, far);
        Matrix.invertM(inverse, 0, matrix, 0);
    }

    void setDepthRange(float near, float far) {
        this.near = near;
        this.far = far;
        setSize(width, height);
    }

    /** The height of the view in world units at the given distance from the camera. */
    float visibleHeight(float distance) {
        return 2f * distance * (float) Math.tan(Math.toRadians(fovy / 2));
    }

    /**
     * Unprojects the screen point (pixels, origin top left) to eye space: the near plane point at
     * out[off..off+3] and the far plane point at out[off+4..off+7].
     */
    public void project(int sx, int sy, float[] out, int off) {
        float x = 2f * sx / width - 1f;
        float y = 1f - 2f * sy / height;
        float[] ndc = { x, y, -1f, 1f, x, y, 1f, 1f };
        for (int i = 0; i < 8; i += 4) {
            Matrix.multiplyMV(out, off + i, inverse, 0, ndc, i);
            float w = out[off + i + 3];
            for (int k = 0; k < 4; k++) {
                out[off + i + k] /= w;
            }
        }
    }

    /**
     * World units per pixel of a face of widthPx x heightPx that fills the view at distance from
     * the camera, so that a drag of n pixels moves a panel there by n times the scale.
     */
    public static float computeScale(ReginaScene scene, int widthPx, int heightPx, float distance) {
        return scene.viewport.visibleHeight(distance) / heightPx;
    }
}
