package com.prinedex.tiffany.world;

/**
 * Told on the UI thread when an Animation2 starts and when it ends.
 */
public interface AnimatorListener {
    void onAnimationStart(Animation2 animation);

    void onAnimationEnd(Animation2 animation);
}
