package com.prinedex.tiffany.world;

/**
 * Whether a holder is being dragged by a touch right now.
 */
class Slider {
    private boolean sliding;

    boolean isSliding() {
        return sliding;
    }

    void setSliding(boolean sliding) {
        this.sliding = sliding;
    }
}
