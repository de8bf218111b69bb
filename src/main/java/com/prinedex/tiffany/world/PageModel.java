package com.prinedex.tiffany.world;

/**
 * A page shown as a frame by an EffectView.
 */
public class PageModel extends AnimatedLayer {

    public PageModel(float width, float height) {
        super(width, height);
    }
}
