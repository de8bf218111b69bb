package com.prinedex.tiffany.world;

/**
 * The common two-faced textured quad.
 */
public class AnimatedLayer extends BitmapSource {

    public AnimatedLayer() {
        this(1f, 1f);
    }

    public AnimatedLayer(float width, float height) {
        super(width, height);
    }

    public AnimatedLayer(ReginaScene scene, float width, float height) {
        this(width, height);
        attachTo(scene);
    }

    public AnimatedLayer(Container parent, float width, float height) {
        this(width, height);
        attachTo(parent);
    }
}
