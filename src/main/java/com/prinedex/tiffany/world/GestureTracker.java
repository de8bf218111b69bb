package com.prinedex.tiffany.world;

import javax.microedition.khronos.opengles.GL10;

/**
 * Turns raw touch points into picks on the scene. Also holds the GL context of the render thread
 * for work done outside the normal draw.
 */
public class GestureTracker {
    static GL10 gl;
    static GL10 currentGl;
    final ReginaScene scene;

    GestureTracker(ReginaScene scene) {
        this.scene = scene;
    }

    void onDown(float x, float y, long time) {
        scene.touchDown(x, y);
    }

    void onMove(float x0, float y0, float x1, float y1, long time) {
        scene.touchMove(x1, y1);
    }

    void onUp(float x, float y) {
        scene.touchUp(x, y);
    }
}
