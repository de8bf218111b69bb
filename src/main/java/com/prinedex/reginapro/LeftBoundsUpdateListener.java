/*
 * When the left app panel's action fires, records the panel's bounds from its centre and size. The
 * float rectangle goes into leftRectF and its rounded conversion into leftBandRect, then the
 * listener detaches itself.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class LeftBoundsUpdateListener implements ActionListener {

    final WorkspaceControlBtn owner;

    LeftBoundsUpdateListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(final SceneNode node) {
        // Each edge is the centre plus or minus half the size. Example: centre (0.2, -0.5) and
        // size 0.4 by 0.2 give left 0.0, right 0.4, bottom -0.6 and top -0.4.
        float left = this.owner.leftAppPanel.getPosition(0) - this.owner.leftAppPanel.getWidth() * 0.5f;
        float bottom = this.owner.leftAppPanel.getPosition(1) - this.owner.leftAppPanel.getHeight() * 0.5f;
        float child_right = this.owner.leftAppPanel.getPosition(0) + this.owner.leftAppPanel.getWidth() * 0.5f;
        float child_top = this.owner.leftAppPanel.getPosition(1) + this.owner.leftAppPanel.getHeight() * 0.5f;
        int cell_left = LauncherUtils.fractionToCenterXRounded(this.owner.launcher, left);
        int cell_top = LauncherUtils.fractionToCenterYRounded(this.owner.launcher, child_top);
        int cell_right = LauncherUtils.fractionToCenterXRounded(this.owner.launcher, child_right);
        int cell_bottom = LauncherUtils.fractionToCenterYRounded(this.owner.launcher, bottom);
        this.owner.leftRectF.set(left, bottom, child_right, child_top);
        this.owner.leftBandRect.set(cell_left, cell_top, cell_right, cell_bottom);

        this.owner.leftAppPanel.setActionListener(null);
    }
}
