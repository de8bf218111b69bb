package com.prinedex.tiffany.world;

/**
 * A plain group of nodes.
 */
public class GLGroup extends Container {

    public GLGroup() {
    }

    public GLGroup(boolean visible) {
        super(visible);
    }
}
