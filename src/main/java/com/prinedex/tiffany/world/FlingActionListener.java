package com.prinedex.tiffany.world;

/**
 * Told when a holder's fling has ended.
 */
public interface FlingActionListener {
    void onAnimationEnd(SceneNode node);
}
