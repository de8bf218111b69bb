package com.prinedex.reginapro;

import android.view.ScaleGestureDetector;

/**
 * Scale listener for the workspace that only logs the start, each step and the end of a two-finger
 * gesture.
 */
class WorkspaceScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final WorkspaceControlManager workspace;

    WorkspaceScaleListener(WorkspaceControlManager workspace) {
        this.workspace = workspace;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
        DebugLog.debug("WorkspaceControlManager",
                "[ScaleListener().onScaleBegin() Multitouch Begin Detect", false);
        // Returning true lets the detector go on with the gesture and call onScale.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        DebugLog.debug("WorkspaceControlManager",
                "[ScaleListener.onScale() Multitouch Move Detect ==> mScaleFactor="
                        + scaleDetector.getScaleFactor(), false);
        // Returning true marks the change as used, so each getScaleFactor is relative to the
        // previous event.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleDetector) {
        DebugLog.debug("WorkspaceControlManager",
                "[ScaleListener().onScaleEnd() Multitouch End Detect", false);
    }
}
