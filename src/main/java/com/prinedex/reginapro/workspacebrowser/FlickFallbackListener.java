/*
 * Called when the move into the flick zone started by beginFlickMove ends; onBrowsingReached then
 * animates to depth BROWSE_Z with BROWSE_TILT and advances the zone state.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class FlickFallbackListener implements ActionListener {
    final WorkspaceBrowser browser;

    FlickFallbackListener(WorkspaceBrowser browser) {
        this.browser = browser;
    }

    public void onAction(SceneNode self) {
        DebugLog.debug("WorkspaceBrowser", "flick fallback finished", false);

        browser.onBrowsingReached();
    }
}
