/*
 * Reacts to a new head workspace index. It shows the workspace name text when that preference is
 * set. It then replaces any pending cleanup with a WorkspaceCleanupTask for the workspace at that
 * index, posted one second later on the UI handler.
 */
package com.prinedex.reginapro;

class HeadModelChangeListener implements com.prinedex.tiffany.world.IntCallback {
    final WorkspaceControlManager owner;

    HeadModelChangeListener(WorkspaceControlManager owner) {
        this.owner = owner;
    }

    @Override
    public void onIndex(int index) {
        DebugLog.debug("WorkspaceControlManager", "&&& onHeadModelChange "+index, false);

        if (owner.launcher.getPreferences().isWorkspaceNameWorkspace()) {
            owner.showFadeText(index);
        }

        final Workspace workspace = owner.getCurrentWorkspaceAt(index);
        // Removing the earlier task first means a quick series of index changes leaves only the
        // last workspace's cleanup scheduled.
        if (null != owner.pendingTask) {
            owner.uiHandler.removeCallbacks(owner.pendingTask);
        }

        owner.pendingTask = new WorkspaceCleanupTask(this, workspace);
        owner.uiHandler.postDelayed(owner.pendingTask, 1000);

        return;
    }

}
