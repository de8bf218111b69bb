package com.prinedex.tiffany.world;

/**
 * Callback used to report simple integer values to clients.
 */
public interface IntCallback {
    /**
     * RefreshTask calls this with the container's focused index.
     */
    void onIndex(int index);
}
