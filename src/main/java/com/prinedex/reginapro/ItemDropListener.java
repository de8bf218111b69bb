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
     * After the drop animation, the element is removed from its workspace or user folder, or from
     * the world when it came from the app list, and deleted; band and white tint are reset in every
     * case.
     */
    @Override
    public void onAction(SceneNode object) {
        if (owner.draggedParent instanceof Workspace) {
            owner.returnDraggedToWorkspace(owner.launcher.getSecretWorkspaceIndex());
        }
        else if (owner.draggedParent instanceof UserFolder) {
            owner.restoreDraggedElement();
        }
        // An app held in the app list has neither parent; as on the dock and uninstall ends, its
        // panel leaves the world.
        else if (((ShortcutElement) owner.draggedElement).getDetachSource() == 1) {
            owner.draggedElement.getActiveObject().detachFrom(owner.launcher.getWorld());
            owner.launcher.deleteElement(owner.draggedElement);
            owner.draggedElement = null;
        }
        owner.restoreBand();
        LauncherUtils.applyColorTransform((BitmapSource) object, RgbColor.WHITE);
    }

}
