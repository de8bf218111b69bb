package com.prinedex.tiffany.world;

/**
 * Moves a scene's camera node with a timed tween.
 */
public class AnimatorHelper {
    private final SceneNode camera;

    public AnimatorHelper(SceneNode camera) {
        this.camera = camera;
    }

    public void moveTo(float x, float y, float z, int durationMs) {
        camera.moveTo(x, y, z, durationMs);
    }
}
