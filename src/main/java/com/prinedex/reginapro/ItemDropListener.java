package com.prinedex.reginapro;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.SceneNode;

class ItemDropListener implements ActionListener {

    final WorkspaceControlBtn owner;

    ItemDropListener(WorkspaceControlBtn owner) {
        this.owner = owner;
    }

    /**
     * After the drop animation, the element is removed from its workspace or user folder and
     * deleted; band and white tint are reset in every case.
     */
    @Override
    public void onAction(SceneNode object) {
        if (owner.draggedParent instanceof Workspace) {
            owner.returnDraggedToWorkspace(owner.launcher.getSecretWorkspaceIndex());
        }
        else if (owner.draggedParent instanceof UserFolder) {
            owner.restoreDraggedElement();
        }
        owner.restoreBand();
        LauncherUtils.applyColorTransform((BitmapSource) object, RgbColor.WHITE);
    }

}
