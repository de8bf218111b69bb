/*
 * Static helpers for 3-component vectors stored in float arrays at a caller-given offset, so
 * several vectors can share one array; only setW touches a fourth slot. Results are written into
 * caller arrays, and the in-place variants pass one array as source and destination, which works
 * because add, subtract and scale read each component just before writing it.
 */
package com.prinedex.tiffany.world;

import java.nio.FloatBuffer;

public class VectorMath {

    public static final int AXIS_X = 0;

    public static final int AXIS_Y = 1;

    public static final int AXIS_Z = 2;

    public static final int AXIS_W = 3;

    /**
     * Absolute tolerance used by nearlyEqual and so by the axis and ratio checks; it is not scaled
     * by the size of the values.
     */
    public final static float EPSILON = 0.000001f;

    public static void setXyz(float[] v, final int offset, float x, float y, float z) {
        v[offset + 0] = x;
        v[offset + 1] = y;
        v[offset + 2] = z;
    }

    public static void copy(float[] dst, final int dstOffset, float[] src, final int srcOffset) {
        // Copies only x, y and z; any w at dstOffset + 3 is left as it was.
        System.arraycopy(src, srcOffset, dst, dstOffset, 3);
    }

    public static void readFromBuffer(float[] v, final int offset, FloatBuffer buffer,
            final int bufferOffset) {
        // Uses absolute get calls, so the buffer's position is not moved.
        setXyz(v, offset, buffer.get(bufferOffset + 0), buffer.get(bufferOffset + 1), buffer
                .get(bufferOffset + 2));
    }

    public static void setW(float[] v, final int offset, float w) {
        v[offset + 3] = w;
    }

    public static void setAsPoint(float[] v, final int offset) {
        setW(v, offset, 1);
    }

    public static float lengthSquared(float[] v, final int offset) {
        return dot(v, offset, v, offset);
    }

    public static float length(float[] v, final int offset) {
        return (float)Math.sqrt(lengthSquared(v, offset));
    }

    public static void add(float[] result, final int resultOffset, float[] v0,
            final int v0Offset, float[] v1, final int v1Offset) {
        result[resultOffset + 0] = v0[v0Offset + 0] + v1[v1Offset + 0];
        result[resultOffset + 1] = v0[v0Offset + 1] + v1[v1Offset + 1];
        result[resultOffset + 2] = v0[v0Offset + 2] + v1[v1Offset + 2];
    }

    public static void subtract(float[] result, final int resultOffset,
            float[] v0, final int v0Offset, float[] v1, final int v1Offset) {
        result[resultOffset + 0] = v0[v0Offset + 0] - v1[v1Offset + 0];
        result[resultOffset + 1] = v0[v0Offset + 1] - v1[v1Offset + 1];
        result[resultOffset + 2] = v0[v0Offset + 2] - v1[v1Offset + 2];
    }

    public static void scale(float[] result, final int resultOffset,
            float[] v, final int offset, float scale) {
        result[resultOffset + 0] = v[offset + 0] * scale;
        result[resultOffset + 1] = v[offset + 1] * scale;
        result[resultOffset + 2] = v[offset + 2] * scale;
    }

    public static float dot(float[] v0, final int v0Offset, float[] v1, final int v1Offset) {
        return v0[v0Offset + 0] * v1[v1Offset + 0] + v0[v0Offset + 1] * v1[v1Offset + 1] + v0[v0Offset + 2] * v1[v1Offset + 2];
    }

    public static void cross(float[] result, final int resultOffset,
            float[] v0, final int v0Offset, float[] v1, final int v1Offset) {
        float x = v0[v0Offset + 1] * v1[v1Offset + 2] - v0[v0Offset + 2] * v1[v1Offset + 1];
        float y = v0[v0Offset + 2] * v1[v1Offset + 0] - v0[v0Offset + 0] * v1[v1Offset + 2];
        // Components go to locals first so result may alias v0 or v1 without corrupting later
        // terms.
        float z = v0[v0Offset + 0] * v1[v1Offset + 1] - v0[v0Offset + 1] * v1[v1Offset + 0];
        result[resultOffset + 0] = x;
        result[resultOffset + 1] = y;
        result[resultOffset + 2] = z;
    }

    public static void addInPlace(float[] v0, final int v0Offset, float[] v1, final int v1Offset) {
        add(v0, v0Offset, v0, v0Offset, v1, v1Offset);
    }

    public static void subtractInPlace(float[] v0, final int v0Offset, float[] v1, final int v1Offset) {
        subtract(v0, v0Offset, v0, v0Offset, v1, v1Offset);
    }

    public static void scaleInPlace(float[] v, final int offset, float scale) {
        scale(v, offset, v, offset, scale);
    }

    public static float intersectPlane(float[] result, final int resultOffset,
            float[] start, final int startOffset, float[] end, final int endOffset, float z,
            int axis) {
        subtract(result, resultOffset, end, endOffset, start, startOffset);
        // Any axis outside X to Z is treated as Z.
        if (axis < AXIS_X || axis > AXIS_Z)
            axis = 2;
        // result holds end - start here, so t is the fraction of the way from start to the plane;
        // start (0,0,0), end (0,0,4), z 2 gives t 0.5 and result (0,0,2). If start and end share
        // that axis value, the division gives an infinite or NaN t under float rules.
        float t = (z - start[startOffset + axis]) / result[resultOffset + axis];
        scaleInPlace(result, resultOffset, t);
        addInPlace(result, resultOffset, start, startOffset);
        return t;
    }

    public static void slideAlong(float[] dst, final int dstOffset, float[] origin,
            final int originOffset, float[] d, final int dOffset, float t) {
        // dst = origin + t * (d - origin), so t 0 gives origin and t 1 gives d; origin (1,0,0), d
        // (3,0,0), t 0.5 gives (2,0,0).
        subtract(dst, dstOffset, d, dOffset, origin, originOffset);
        scaleInPlace(dst, dstOffset, t);
        addInPlace(dst, dstOffset, origin, originOffset);
    }

    /**
     * @return return specific axis value between ratio, or return NaN if not
     *         on axis vector
     */
    public static float axisRatio(float[] v, final int vOffset, float[] origin, final int originOffset, float[] d, final int dOffset) {
        final float rx = d[dOffset + 0] - origin[originOffset + 0];
        final float ry = d[dOffset + 1] - origin[originOffset + 1];
        final float rz = d[dOffset + 2] - origin[originOffset + 2];
        final float vx = v[vOffset + 0] - origin[originOffset + 0];
        final float vy = v[vOffset + 1] - origin[originOffset + 1];
        final float vz = v[vOffset + 2] - origin[originOffset + 2];
        // Stays NaN unless the defined per-axis ratios agree within EPSILON.
        float r = Float.NaN;
        // An axis along which d barely differs from origin has no defined ratio and is marked NaN.
        float kx = nearlyEqual(rx, 0.0f) ? Float.NaN : vx / rx;
        float ky = nearlyEqual(ry, 0.0f) ? Float.NaN : vy / ry;
        float kz = nearlyEqual(rz, 0.0f) ? Float.NaN : vz / rz;
        // NaN error tolerant method
        if (onLineAxis(rx, vx) && onLineAxis(ry, vy) && onLineAxis(rz, vz)
                && ratiosMatch(kx, ky) && ratiosMatch(ky, kz) && ratiosMatch(kz, kx)) {
            // The first defined ratio in x, y, z order is returned. With origin at zero, d (2,4,0)
            // and v (1,2,0) give kx and ky 0.5 and kz NaN with vz 0, so 0.5 comes back; v (1,3,0)
            // gives ky 0.75, the ratios disagree and NaN is returned. If d and v both equal
            // origin, every ratio is NaN and so is the result.
            if (!(Float.isNaN(kx))) {
                r = kx;
            } else if (!Float.isNaN(ky)) {
                r = ky;
            } else {
                r = kz;
            }
        }
        return r;
    }

    /**
     * Returns the difference of the specified <code>axis</code> component from
     * <code>v</code> to <code>target</code>.
     * @return component difference
     */
    public static float componentDiff(float[] v, final int offset, float[] target, final int targetOffset, int axis) {
        float d;
        switch (axis) {
        case AXIS_X:
            d = target[targetOffset + 0] - v[offset + 0];
            break;
        case AXIS_Y:
            d = target[targetOffset + 1] - v[offset + 1];
            break;
        case AXIS_Z:
        // An unknown axis falls back to Z, matching intersectPlane.
        default:
            d = target[targetOffset + 2] - v[offset + 2];
            break;
        }
        return d;
    }

    /**
     * Return whether two floating point number is nearly equal.
     * @return true if equal, false not equal
     */
    public static boolean nearlyEqual(float a, float b) {
        final float diff = b - a;
        // Strict bounds: a difference of EPSILON or more counts as unequal.
        return (diff < EPSILON && diff > -EPSILON);
    }

    private static boolean ratiosMatch(float a, float b) {
        // A NaN on either side means that axis has no ratio, so it cannot cause a mismatch.
        return Float.isNaN(a) || Float.isNaN(b) || nearlyEqual(a, b);
    }

    private static boolean onLineAxis(float r, float v) {
        // An axis with no direction component only passes when v also has none there, keeping v on
        // the line through origin and d.
        return !nearlyEqual(r, 0.0f) || nearlyEqual(v, 0.0f);
    }
}
