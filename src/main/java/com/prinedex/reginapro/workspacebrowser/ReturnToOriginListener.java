/*
 * Finishes the browser's return by hiding the browser and handing display back to the workspace
 * container at the browser's head page. The container then slides forward, and
 * ReturnToWorkspaceListener completes the hand-back when that slide ends.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.Workspace;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

/**
 * Flicking zone to origin
 *
 */
class ReturnToOriginListener implements ActionListener {
    final WorkspaceBrowser browser;

    ReturnToOriginListener(WorkspaceBrowser browser) {
        this.browser = browser;
    }

    public void onAction(SceneNode self) {
        DebugLog.debug("WorkspaceBrowser", "return to origin finished", false);

        // Zone 0 is ZONE_ORIGIN; at this zone a touch move reopens the browser when no flick is
        // running.
        browser.moveState = 0;

        browser.setActionListener((ActionListener)null);
        browser.getCamera().reset();
        browser.setVisible(false);
        // With false, every label panel ends hidden whatever the name preference is.
        browser.refreshThumbnails(false);

        // show only final workspace page
        int workspaceIndex = browser.getCurrentIndex();

        DebugLog.debug("WorkspaceBrowser", "final head index:" + workspaceIndex, false);

        browser.launcher.getElementLocator().postWorkspaceSwitch(workspaceIndex);
        Workspace workspace = browser.launcher.getElementLocator().getCurrentWorkspaceAt(workspaceIndex);
        // The page's animated panels are detached here and restored by ReturnToWorkspaceListener
        // once the slide ends.
        workspace.detachAnimPanels(false);

        browser.workspaceContainer.setVisible(true);

        browser.workspaceContainer.setCurrentPage(workspaceIndex, false);

        // Only the shown screen shows while the container slides from z -0.1 to 0 over 200 ms;
        // ReturnToWorkspaceListener shows the neighbours again.
        browser.workspaceContainer.setVisibleCount(1);

        browser.workspaceContainer.setPosition(0, 0, -0.1f);
        browser.workspaceContainer.moveTo(0, 0, 0, 200L);
        browser.workspaceContainer.requestRender();

        // The same page object is passed on, so the next step restores panels and edit mode on the
        // page that was detached.
        browser.workspaceContainer.setActionListener(
            new ReturnToWorkspaceListener(
                this,
                workspace
            )
        );
    } // onEffectFinished
}
