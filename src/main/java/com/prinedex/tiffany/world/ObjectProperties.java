package com.prinedex.tiffany.world;

/**
 * A node's display properties: whether it is drawn, its alpha and its draw layer.
 */
public class ObjectProperties {
    public final boolean visible;
    public final float alpha;
    public final int layer;

    public ObjectProperties(boolean visible, float alpha, int layer) {
        this.visible = visible;
        this.alpha = alpha;
        this.layer = layer;
    }
}
