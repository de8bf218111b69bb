package com.prinedex.reginapro;

class HeadModelChangeListener implements com.prinedex.tiffany.world.ct {
    final WorkspaceControlManager owner;

    HeadModelChangeListener(WorkspaceControlManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(int index) {
        DebugLog.debug("WorkspaceControlManager", "&&& onHeadModelChange "+index, false);

        if (owner.launcher.getSettings().isFadeTextEnabled()) {
            owner.showFadeText(index);
        }

        final Workspace workspace = owner.getCurrentWorkspaceAt(index);
        if (null != owner.cleanupTask) {
            owner.uiHandler.removeCallbacks(owner.cleanupTask);
        }

        owner.cleanupTask = new WorkspaceCleanupTask(this, workspace);
        owner.uiHandler.postDelayed(owner.cleanupTask, 1000);

        return;
    }

}
