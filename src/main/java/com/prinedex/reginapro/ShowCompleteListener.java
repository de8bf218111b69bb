package com.prinedex.reginapro;

class ShowCompleteListener implements com.prinedex.tiffany.world.gt {
    final Workspace owner;

    ShowCompleteListener(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.prinedex.tiffany.world.du node) {
        owner.attachedPanel.d(false);
        owner.attachedPanel.a((com.prinedex.tiffany.world.gt)null);
    }
}
