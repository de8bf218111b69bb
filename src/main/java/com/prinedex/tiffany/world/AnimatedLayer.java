/*
 * Adds per-layer flags to a sized BitmapSource. The no-argument constructor makes a one-by-one
 * layer, and the scene and container constructors attach the layer only after it has its size. A
 * blend factor change alone asks for a redraw.
 */
package com.prinedex.tiffany.world;

/**
 * The common two-faced textured quad.
 */
public class AnimatedLayer extends BitmapSource {
    /** Recorded only: the engine keeps every texture's bitmap and draws no shadows. */
    boolean caching;
    boolean shadowEnabled = true;
    float blendFactor;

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

    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    public void setBlendFactor(float factor) {
        blendFactor = factor;
        // The other two setters only store their flag and do not call requestRender.
        requestRender();
    }
}
