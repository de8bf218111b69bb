/*
 * Replays a flick reserved during the return to the workspace: ReturnToWorkspaceListener2 posts it
 * to the browser's handler, and it reopens the browser at flickEndIndex, zooms into the flicking
 * zone, then flicks in the reserved direction.
 */
package com.prinedex.reginapro.workspacebrowser;

import com.prinedex.reginapro.DebugLog;

class ReflickRunnable implements Runnable
{
    final ReturnToWorkspaceListener2 listener;

    ReflickRunnable(ReturnToWorkspaceListener2 listener)
    {
        this.listener = listener;
    }

    @Override
    public void run() {
        DebugLog.info("WorkspaceBrowser",
                "!!!!!!!!!!!!!!!Running runnable!!!!!!!!!!!!!!!!!! mFlickEndIndex = "
                              + listener.parent.browser.flickEndIndex, false);
        listener.parent.browser.showBrowser(listener.parent.browser.flickEndIndex);
        listener.parent.browser.beginFlick();
        listener.parent.browser.handleFlick(listener.parent.browser.reservedFlickDirection);
    }
}
