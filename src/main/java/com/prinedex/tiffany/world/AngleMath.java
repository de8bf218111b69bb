package com.prinedex.tiffany.world;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Static helpers: angles, view geometry, buffers and bitmaps.
 */
public final class AngleMath {
    private static final String TAG = "TFAngleMath";

    private AngleMath() {
    }

    /** Wraps an angle in degrees into [0, 360). */
    public static float normalize(float degrees) {
        degrees %= 360f;
        return degrees < 0 ? degrees + 360f : degrees;
    }

    public static int nextPowerOfTwo(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }

    public static FloatBuffer allocateBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static Bitmap loadBitmap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static void saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.error(TAG, "saveBitmap " + path + ": " + e);
        }
    }

    public static void trace(String message) {
        Logger.debug(TAG, message);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** World units per pixel at the given distance from the camera of a frame of the given size. */
    public static float computeAngle(ReginaScene scene, float frameWidth, float frameHeight, float distance) {
        return scene.viewport.visibleHeight(distance) / frameHeight;
    }

    /** The rotation (degrees) that turns a view of the reference size to one of the new size. */
    public static float computeAngle(ReginaScene scene, int width, int height, int refWidth, int refHeight) {
        return (width > height) == (refWidth > refHeight) ? 0f : 90f;
    }

    /**
     * The eye-space z (negative) of a plane on which units world units span pixels of the width
     * pixels wide frame.
     */
    public static float computeDistance(ReginaScene scene, int width, int height, int pixels, float units) {
        float visibleWidth = units * width / pixels;
        float aspect = (float) width / Math.max(height, 1);
        return -visibleWidth / aspect / scene.viewport.visibleHeight(1f);
    }

    /** The number of whole degrees that the height y subtends at the distance z. */
    public static int stepCount(float z, float y) {
        return Math.round((float) Math.toDegrees(Math.atan2(Math.abs(y), z)));
    }
}
