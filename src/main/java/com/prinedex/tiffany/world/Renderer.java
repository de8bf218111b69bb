/*
 * Callbacks from the render thread: onIdle while waiting under the lock, onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame outside it, and onPause on the thread that pauses.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface Renderer {
    /**
     * @return the EGL config spec to use.
     */
    public abstract int[] getConfigSpec();

    public abstract void onIdle(GL10 gl);

    public abstract void onPause();

    public abstract void onDrawFrame(GL10 gl);

    public abstract void onSurfaceChanged(GL10 gl, int width, int height);

    public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);

}
