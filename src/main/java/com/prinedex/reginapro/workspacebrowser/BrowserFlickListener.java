/*
 * Reacts to the end of a flick animation on a WorkspaceBrowser by clearing its reserved flick,
 * detaching itself from the animator and sending the browser back to its origin; the start is only
 * logged.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.Animation2;

class BrowserFlickListener implements AnimatorListener
{
	final WorkspaceBrowser browser;

	BrowserFlickListener(WorkspaceBrowser browser)
    {
        this.browser = browser;
    }

    @Override
	public void onAnimationStart(Animation2 animation)
	{
		DebugLog.info("WorkspaceBrowser", "flick start", false);
	}

	@Override
	public void onAnimationEnd(Animation2 animation)
	{
		DebugLog.info("WorkspaceBrowser", "flick end", false);
		browser.reservedFlick = 0;
		browser.getAnimator().setListener(null);
		browser.returnToOrigin();
	}
}
