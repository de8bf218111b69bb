package com.prinedex.tiffany.world;

import android.view.View;

/**
 * Holds the scene and gesture tracker that receive the touch events of a view.
 */
public class TouchEventHandler {

    private static final String TAG = "TFEventHandler";
    /**
     * Built before scene and gesture are set. The listener reads them through this handler at each
     * event.
     */
    public View.OnTouchListener touchListener = new TouchEventListener(this);

    ReginaScene scene;
    GestureTracker gesture;

    public TouchEventHandler(ReginaScene scene, GestureTracker tracker) {
        this.scene = scene;
        this.gesture = tracker;
    }
}
