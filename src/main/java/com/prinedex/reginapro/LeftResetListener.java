/*
 * When the left panel's action fires, restores its stored size and reattaches it to bandScene at
 * leftAppX. It also empties leftBandRect so the old bounds no longer apply, and detaches itself.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class LeftResetListener implements ActionListener {

    final WorkspaceControlBtn owner;

    LeftResetListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }
    
    @Override
    public void onAction(final SceneNode node) {
        this.owner.leftAppPanel.setSize(owner.leftAppWidth, owner.leftAppHeight);
        this.owner.leftAppPanel.attachTo(this.owner.bandScene);
        this.owner.leftAppPanel.setPosition(owner.leftAppX, 0, 0);
        this.owner.leftBandRect.setEmpty();
        this.owner.leftAppPanel.setActionListener(null);
    }
}
