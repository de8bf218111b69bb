package com.prinedex.tiffany.world;

/**
 * Told when a layer's size in world units changes.
 */
public interface ResizeListener {
    void onSizeChanged(float width, float height);
}
