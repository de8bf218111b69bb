/*
 * Installed by moveToBrowsingZone to finish the far zoom: it sets zone 3, clears flicking, swaps
 * every panel to its second child, detaches itself, enables world blending, shows the name panels
 * and resets pending animator work.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class BrowsingZoneListener implements ActionListener
{
	final WorkspaceBrowser2 browser;

	BrowsingZoneListener(WorkspaceBrowser2 browser)
	{
        this.browser = browser;
    }

    @Override
	public void onAction(SceneNode source)
	{
		// 3: browsing zone
		browser.zone = 3;
		browser.flicking = false;
		WorkspaceBrowser2.callSetPanelsVisible(browser, false, false, -1);
		browser.setActionListener(null);
		browser.launcher.setWorldBlending(true);
		browser.setThumbnailVisibility(true);
		browser.getAnimator().resetPending();
	}
}
