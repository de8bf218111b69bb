/*
 * Runs when the wall's fling animation ends: it eases the wall and its groups back to zero offset
 * with duration 300, then unregisters itself so it fires once per release.
 */
package com.prinedex.tiffany.world;

class WallFlingListener implements FlingActionListener {

    final ItemWall target;

    WallFlingListener(final ItemWall target) {
        this.target = target;
    }

    @Override
    public void onAnimationEnd(SceneNode world) {

        target.animateScroll(.0f, .0f, 300);

        target.setFlingListener((FlingActionListener) null);
    }
}
