package com.prinedex.tiffany.world;

/**
 * Told of each scroll step of a holder, with the signed distance.
 */
public interface StepListener {
    void onStep(float distance);
}
