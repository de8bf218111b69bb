package com.prinedex.reginapro;

class FolderHideListener implements com.prinedex.tiffany.world.gt {
    final UserFolder owner;

    FolderHideListener(UserFolder owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.prinedex.tiffany.world.du node) {
        owner.dragFolder.d(false);
        owner.dragFolder.a((com.prinedex.tiffany.world.gt)null);
    }
}
