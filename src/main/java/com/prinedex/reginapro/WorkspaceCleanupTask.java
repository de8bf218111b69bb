/*
 * Runnable that first ends element editing if the workspace still has live elements, clearing the
 * outer owner's pendingTask, and then runs any pending tasks the workspace holds.
 */
package com.prinedex.reginapro;

class WorkspaceCleanupTask implements Runnable {
    final HeadModelChangeListener owner;
    final Workspace workItem;

    WorkspaceCleanupTask(HeadModelChangeListener owner, Workspace workItem) {
        this.owner = owner;
        this.workItem = workItem;
    }

    @Override
    public void run() {
        if (this.workItem.hasLiveElements()) {
            this.workItem.endElementEdit();
            owner.owner.pendingTask = null;
        }
        if (this.workItem.hasPendingTasks()) {
            this.workItem.runPendingTasks();
        }
    }
}
