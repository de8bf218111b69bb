/*
 * Called when the flick-zone animation started by moveToFlickingZone ends; returnToOrigin then
 * animates back toward browse depth and installs ReturnToOriginListener as the next step.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class FlickReturnListener implements ActionListener {
    final WorkspaceBrowser browser;

    FlickReturnListener(WorkspaceBrowser browser) {
        this.browser = browser;
    }

    public void onAction(SceneNode self) {
        DebugLog.debug("WorkspaceBrowser", "flick return finished", false);

        browser.returnToOrigin();
    }
}
