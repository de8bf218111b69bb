/*
 * moveToFlickingZone installs this action listener; when the zoom back from the browsing zone
 * ends, it calls returnToOrigin, which starts the slide back to the normal workspace view.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class FlickReturnListener2 implements ActionListener
{
    final WorkspaceBrowser2 browser;

    FlickReturnListener2(WorkspaceBrowser2 browser)
    {
        this.browser = browser;
    }

    @Override
    public void onAction(SceneNode source)
    {
        DebugLog.info("WorkspaceBrowser", "flick return finished", false);

		browser.returnToOrigin();
    }
}
