/*
 * Puts a WorkspaceBrowser into the browsing zone when its action fires: flicking stops,
 * applyVisibility(false, false, -1) runs, the listener detaches itself, world blending turns on,
 * thumbnails refresh and pending animator work resets.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.SceneNode;

class BrowsingEnterListener implements ActionListener
{
	final WorkspaceBrowser browser;

	BrowsingEnterListener(WorkspaceBrowser browser)
    {
        this.browser = browser;
    }

    @Override
	public void onAction(SceneNode source)
	{
		// 3: browsing zone
		browser.moveState = 3;
		browser.isFlicking = false;
		browser.applyVisibility(false, false, -1);
		browser.setActionListener(null);
		browser.launcher.setWorldBlending(true);
		browser.refreshThumbnails(true);
		browser.getAnimator().resetPending();
	}
}
