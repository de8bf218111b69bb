package com.prinedex.tiffany.world;

/**
 * Told when a view's size in pixels changes.
 */
public interface SizeChangeListener {
    void onSizeChanged(int width, int height);
}
