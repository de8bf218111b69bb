/*
 * beginFlick installs this action listener before its zoom; if handleFlick has not removed it by
 * the time the zoom ends, the browser moves on towards browsing through moveToBrowsingZone.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class FlickFallbackListener2 implements ActionListener
{
    final WorkspaceBrowser2 browser;

    FlickFallbackListener2(WorkspaceBrowser2 browser)
    {
        this.browser = browser;
    }

    @Override
    public void onAction(SceneNode source)
    {
        DebugLog.info("WorkspaceBrowser", "flick fallback finished", false);

        browser.moveToBrowsingZone();
    }
}
