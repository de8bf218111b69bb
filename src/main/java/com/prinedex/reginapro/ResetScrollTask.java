/*
 * Runnable, posted to the UI thread by WorkspaceAnimationListener when an animation ends, that
 * scrolls the current workspace group back to 0, 0.
 */
package com.prinedex.reginapro;

import android.view.ViewGroup;

class ResetScrollTask implements Runnable {
    final WorkspaceAnimationListener listener;

    ResetScrollTask(WorkspaceAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ViewGroup workspaceGroup = this.listener.holder.launcher
                .getWorkspaceGroup(this.listener.holder.launcher.isSecretWorkspace());
        workspaceGroup.scrollTo(0, 0);
    }
}
