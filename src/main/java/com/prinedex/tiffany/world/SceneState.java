package com.prinedex.tiffany.world;

/**
 * The draw state of a node: visibility, alpha and scale.
 */
public class SceneState {
    public boolean visible = true;
    public float alpha = 1f;
    public float scale = 1f;

    void applyTo(SceneNode node) {
        node.setVisible(visible);
        node.setAlpha(alpha);
        node.setScale(scale);
    }
}
