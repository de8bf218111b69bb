/*
 * Runs when the workspace container's slide back to depth 0 ends, and returns the launcher to
 * normal workspace use: foreground on, view mode 0, the container's visible page count restored,
 * edit mode on, and touches accepted again.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.Workspace;
import com.prinedex.reginapro.WorkspaceHolder;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ReturnToWorkspaceListener implements ActionListener {
    final ReturnToOriginListener parent;
    final Workspace page;

    ReturnToWorkspaceListener(ReturnToOriginListener parent,
                              Workspace page) {
        this.parent = parent;
        this.page = page;
    }

    public void onAction(SceneNode self) {
        DebugLog.debug("WorkspaceBrowser", "onEffectFinishListener of mReturnToWorkspaceListener fired", false);

        self.update();

        parent.browser.launcher.setForeground(true);
        // Undoes the detachAnimPanels call made by ReturnToOriginListener.
        page.restoreAnimPanels(false);
        parent.browser.launcher.setViewMode(0);
        parent.browser.browserReady = true;

        // Undoes the single-page count that ReturnToOriginListener set for the slide.
        parent.browser.workspaceContainer.setVisibleCount(WorkspaceHolder.VISIBLE_PAGES);

        page.getWorkspaceView().setEditMode(true);

        // A saved flick is posted to the handler rather than run here, so it starts after this
        // callback returns; with none saved, the flicking state is cleared.
        if (parent.browser.reservedFlick != 0) {
            DebugLog.debug("WorkspaceBrowser", "Found reserved flicking after final end", false);
            parent.browser.handler.post(new FlickEndRunnable(this));
        } else {
            parent.browser.isFlicking = false;
        }
    } //end of onEffectFinishHandler
}
