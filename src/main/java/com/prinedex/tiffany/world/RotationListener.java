package com.prinedex.tiffany.world;

/**
 * Told while a page is rotated by a drag and when the drag ends.
 */
public interface RotationListener {
    void onRotate(Page page);

    void onRotateEnd(Page page);
}
