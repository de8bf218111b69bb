package com.prinedex.tiffany.world;

/**
 * A ViewportListener is notified of a new viewport size.
 * 
 **/

public interface ViewportListener {
    /**
     * @param width the width of the new viewport.
     * @param height the height of the new viewport.
     */
    public void onViewportSize(float width, float height);
}
