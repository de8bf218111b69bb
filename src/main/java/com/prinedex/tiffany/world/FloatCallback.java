package com.prinedex.tiffany.world;

/**
 * A callback that takes a single float value.
 */
public interface FloatCallback {
    /**
     * Called with a new value.
     */
    void onValue(float value);
}
