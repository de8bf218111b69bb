/*
 * Restores the right panel's stored size, reattaches it to bandScene at rightAppX, empties
 * rightBandRect and detaches itself; unlike the left reset it also returns bandState to 0.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class RightResetListener implements ActionListener {

    final WorkspaceControlBtn owner;

    RightResetListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(final SceneNode node) {
        this.owner.rightAppPanel.setSize(this.owner.rightAppWidth, this.owner.rightAppHeight);
        this.owner.rightAppPanel.attachTo(owner.bandScene);
        this.owner.rightAppPanel.setPosition(this.owner.rightAppX, 0, 0);
        this.owner.rightBandRect.setEmpty();
        this.owner.rightAppPanel.setActionListener(null);
        this.owner.bandState = 0;

    }
}
