/*
 * Replays the flick direction saved by reserveFlick: it reopens the browser at flickEndIndex,
 * starts the move into the flick zone, then runs handleFlick with that direction, in that order.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;

class FlickEndRunnable implements Runnable {
    final ReturnToWorkspaceListener parent;

    FlickEndRunnable(ReturnToWorkspaceListener parent) {
        this.parent =  parent;
    }

    public void run() {
        DebugLog.debug("WorkspaceBrowser", "!!!!!!!!!!!!!!!Running runnable!!!!!!!!!!!!!!!!!! mFlickEndIndex = " + parent.parent.browser.flickEndIndex, false);

        parent.parent.browser.showBrowser(parent.parent.browser.flickEndIndex);
        parent.parent.browser.beginFlickMove();
        parent.parent.browser.handleFlick(parent.parent.browser.reservedFlick);
    }
}
