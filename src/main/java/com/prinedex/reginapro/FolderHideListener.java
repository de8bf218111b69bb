/*
 * Registered by UserFolder.setDragFolderVisible after it starts fading the drag folder to zero
 * alpha. When invoked, it hides the drag folder and unregisters itself.
 */
package com.prinedex.reginapro;

class FolderHideListener implements com.prinedex.tiffany.world.ActionListener {
    final UserFolder owner;

    FolderHideListener(UserFolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(com.prinedex.tiffany.world.SceneNode node) {
        owner.dragFolder.setVisible(false);
        owner.dragFolder.setActionListener((com.prinedex.tiffany.world.ActionListener)null);
    }
}
