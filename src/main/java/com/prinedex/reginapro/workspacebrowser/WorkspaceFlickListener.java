/*
 * Animator listener that handleFlick attaches to the scroller; when the fling ends it clears any
 * reserved direction, detaches itself and calls returnToOrigin, so each flick ends with the return
 * animation. The start is only logged.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.tiffany.world.AnimatorListener;
import com.prinedex.tiffany.world.Animation2;

class WorkspaceFlickListener implements AnimatorListener
{
    final WorkspaceBrowser2 browser;

    WorkspaceFlickListener(WorkspaceBrowser2 browser)
    {
        this.browser = browser;
    }

    @Override
	public void onAnimationStart(Animation2 source)
	{
		DebugLog.info("WorkspaceBrowser", "flick start", false);
	}
		
	@Override
	public void onAnimationEnd(Animation2 source)
	{
		DebugLog.info("WorkspaceBrowser", "flick end", false);
        browser.reservedFlickDirection = 0;
        browser.getAnimator().setListener(null);
        browser.returnToOrigin();
	}
}
