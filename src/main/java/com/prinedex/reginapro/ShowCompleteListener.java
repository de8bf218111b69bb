/*
 * Hides the Workspace's attached panel when the panel fires its action. It then removes itself as
 * listener, so it is not called again unless set anew.
 */
package com.prinedex.reginapro;

class ShowCompleteListener implements com.prinedex.tiffany.world.ActionListener {
    final Workspace owner;

    ShowCompleteListener(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(com.prinedex.tiffany.world.SceneNode node) {
        owner.attachedPanel.setVisible(false);
        owner.attachedPanel.setActionListener((com.prinedex.tiffany.world.ActionListener)null);
    }
}
