/*
 * Right-side counterpart of the bounds update. It calls showTrash2 first, then stores the panel's
 * edges (centre plus or minus half size) in rightRectF and their rounded conversions in
 * rightBandRect. Finally it detaches itself and asks the element locator to add a new world
 * element.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class RightBoundsUpdateListener implements ActionListener {

    final WorkspaceControlBtn owner;

    RightBoundsUpdateListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(final SceneNode node) {
        owner.showTrash2();
        
        float left = this.owner.rightAppPanel.getPosition(0) - this.owner.rightAppPanel.getWidth() * 0.5f;
        float bottom = this.owner.rightAppPanel.getPosition(1) - this.owner.rightAppPanel.getHeight() * 0.5f;
        float child_right = this.owner.rightAppPanel.getPosition(0) + this.owner.rightAppPanel.getWidth() * 0.5f;
        float child_top = this.owner.rightAppPanel.getPosition(1) + this.owner.rightAppPanel.getHeight() * 0.5f;
        // The y conversions take child_top for cell_top and bottom for cell_bottom, as the left
        // listener does.
        int cell_left = LauncherUtils.fractionToCenterXRounded(owner.launcher, left);
        int cell_top = LauncherUtils.fractionToCenterYRounded(owner.launcher, child_top);
        int cell_right = LauncherUtils.fractionToCenterXRounded(owner.launcher, child_right);
        int cell_bottom = LauncherUtils.fractionToCenterYRounded(owner.launcher, bottom);
        this.owner.rightRectF.set(left, bottom, child_right, child_top);
        this.owner.rightBandRect.set(cell_left, cell_top, cell_right, cell_bottom);

        // Removed before addNewWorldElement runs, so this listener fires only once for this
        // action.
        this.owner.rightAppPanel.setActionListener(null);
        this.owner.launcher.getElementLocator().addNewWorldElement();
    }
}
