package com.prinedex.reginapro;

class RotateFinishListener implements com.prinedex.tiffany.world.gt {
    final AppListIndicator owner;

    RotateFinishListener(AppListIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.prinedex.tiffany.world.du node) {
        DebugLog.debug("AppListIndicator", "onEffectFinish - rotate", false);
        node.a((com.prinedex.tiffany.world.gt) null);
        int begin = node.ao();
        AppListIndicator.serialRotateIndicator(owner, begin, owner.pendingPage, owner.rotateDuration);
    }
}
