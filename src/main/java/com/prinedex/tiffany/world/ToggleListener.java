package com.prinedex.tiffany.world;

/**
 * A callback that receives a boolean value.
 */
public interface ToggleListener {
    /**
     * Receives the new on or off state.
     */
    void onToggle(boolean enabled);
}
