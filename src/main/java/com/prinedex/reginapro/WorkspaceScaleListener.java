package com.prinedex.reginapro;

/**
 * Accepts scale gestures but only logs them; nothing is zoomed.
 */
class WorkspaceScaleListener extends SimpleScaleListener {
    final WorkspaceControlManager workspace;

    WorkspaceScaleListener(WorkspaceControlManager workspace) {
        this.workspace = workspace;
    }

    @Override
    public boolean onScaleBegin(ScaleDetector scaleDetector) {
        DebugLog.debug("WorkspaceControlManager",
                "[ScaleListener().onScaleBegin() Multitouch Begin Detect", false);
        // Accepting the begin lets onScale and onScaleEnd be reported for this gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleDetector scaleDetector) {
        DebugLog.debug("WorkspaceControlManager",
                "[ScaleListener.onScale() Multitouch Move Detect ==> mScaleFactor="
                        + scaleDetector.getScaleFactor(), false);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleDetector scaleDetector) {
        DebugLog.debug("WorkspaceControlManager",
                "[ScaleListener().onScaleEnd() Multitouch End Detect", false);
    }
}
