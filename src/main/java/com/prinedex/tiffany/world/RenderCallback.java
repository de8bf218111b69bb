package com.prinedex.tiffany.world;

import javax.microedition.khronos.opengles.GL10;

/**
 * RenderCallback listens for rendering prior or post the main rendering event.
 */
public interface RenderCallback {

    /**
     * Called right before rendering
     */
    public void onPreRender(GL10 gl, Container world, SceneNode canvas);

    /**
     * Called right after rendering
     */
    public void onPostRender(GL10 gl, Container world, SceneNode canvas);
}
