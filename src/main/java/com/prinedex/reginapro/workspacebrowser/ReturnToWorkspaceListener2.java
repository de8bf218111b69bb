/*
 * Last stage of the return, fired when the pager's slide ends. It restores the launcher
 * foreground, the page's anim panels, view mode 0 and edit mode, and marks the browser ready. The
 * pager shows its usual page count again. A reserved flick is replayed through ReflickRunnable;
 * otherwise flicking is cleared.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.Workspace;
import com.prinedex.reginapro.WorkspaceHolder;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class ReturnToWorkspaceListener2 implements ActionListener
{
    final ReturnToOriginListener2 parent;
    final Workspace page;

    ReturnToWorkspaceListener2(ReturnToOriginListener2 parent, Workspace page)
    {
        this.parent = parent;
        this.page = page;
    }

    @Override
    public void onAction(SceneNode source)
    {
        DebugLog.info("WorkspaceBrowser", "onEffectFinishListener of mReturnToWorkspaceListener fired", false);

        parent.browser.launcher.setForeground(true);
        page.restoreAnimPanels(false);
        parent.browser.launcher.setViewMode(0);
        parent.browser.ready = true;

        parent.browser.workspacePager.setVisibleCount(WorkspaceHolder.VISIBLE_PAGES);
        page.getWorkspaceView().setEditMode(true);

        // a flick reserved while returning is run now
        if(parent.browser.reservedFlickDirection != 0)
        {
            DebugLog.info("WorkspaceBrowser", "Found reserved flicking after final end", false);
            // Posting runs the reflick after this callback has returned rather than inside it.
            parent.browser.handler.post(new ReflickRunnable(this));
        }
        else {
            parent.browser.flicking = false;
        }
    }
}
