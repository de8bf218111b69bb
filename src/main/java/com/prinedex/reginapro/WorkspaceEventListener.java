/*
 * Locks the world while a workspace animation runs. When the animation ends it unlocks, resets the
 * pending index to 0 and, if the reflection scroller preference is on, refreshes every workspace.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.Animation2;
import com.prinedex.tiffany.world.AnimatorListener;

class WorkspaceEventListener implements AnimatorListener {

    final WorkspaceControlBtn owner;
    
    WorkspaceEventListener(WorkspaceControlBtn workspaceControlBtn) {
        owner = workspaceControlBtn;
    }

    @Override
    public void onAnimationStart(Animation2 anim) {
        owner.launcher.getWorld().lock();
    }

    @Override
    public void onAnimationEnd(Animation2 anim) {
        WorkspaceControlManager loader = owner.launcher.getElementLocator();
        owner.launcher.getWorld().unlock();
        // The pending index is reset whether or not the workspaces are refreshed.
        loader.setPendingIndex(0);
        if (owner.launcher.getPreferences().isReflectionWsScroller()) {
            loader.refreshAllWorkspaces();
        }
    }
}
