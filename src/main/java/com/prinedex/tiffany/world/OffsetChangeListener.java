package com.prinedex.tiffany.world;

/**
 * Told when a layer's offset changes.
 */
public interface OffsetChangeListener {
    void onOffsetChanged(float dx, float dy);
}
