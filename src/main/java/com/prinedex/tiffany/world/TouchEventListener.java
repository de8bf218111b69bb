/*
 * Routes a view's touch events. The scene's own listener gets first refusal, and a touch-blocked
 * scene declines them. Otherwise down, move and up go to the gesture tracker, and a cancel clears
 * the scene's hover and pick state. lastX and lastY carry the previous pointer position between
 * calls, so each move reports the segment from the last seen point to the current one.
 */
package com.prinedex.tiffany.world;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touch events to the scene's own listener or to the gesture tracker.
 */
class TouchEventListener implements View.OnTouchListener {

    float lastX, lastY, currentX, currentY;
    long eventTime;
    final TouchEventHandler handler;

    TouchEventListener(TouchEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scene's own listener gets the event first
        if (handler.scene.onTouchListener != null) {
            if (handler.scene.onTouchListener.onTouch(v, event)) return true;
        }
        // Returning false reports the event as unhandled, even though the scene's own listener
        // above has already seen it.
        if (handler.scene.isTouchBlocked()) {
            return false;
        }
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventTime = SystemClock.uptimeMillis();
                lastX = event.getX();
                lastY = event.getY();
                handler.gesture.onDown(lastX, lastY, eventTime);
                break;
            case MotionEvent.ACTION_MOVE:
                eventTime = SystemClock.uptimeMillis();
                currentX = event.getX();
                currentY = event.getY();
                handler.gesture.onMove(lastX, lastY, currentX, currentY, eventTime);
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch ends with no lift, tap or hover, so nothing opens or starts.
                handler.scene.clearHovered();
                handler.scene.clearPicked();
                break;
            case MotionEvent.ACTION_UP:
                currentX = event.getX();
                currentY = event.getY();
                handler.gesture.onUp(currentX, currentY);
                lastX = currentX;
                lastY = currentY;
                break;
            default:
                break;
        }
        // Every action that reaches the switch, including ones it does not list, is reported as
        // consumed.
        return handled;
    }
}
