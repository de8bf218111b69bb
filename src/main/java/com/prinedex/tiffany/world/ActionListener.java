package com.prinedex.tiffany.world;

/**
 * Told when a node, group or holder tween or effect has finished.
 */
public interface ActionListener {
    void onAction(SceneNode node);
}
