/*
 * Pick listener attached to the widget panel. Every callback only writes a debug log line and
 * returns false, so touches on the panel are not consumed here. The log text names a different
 * event than the method it sits in; for example, onPickStart logs onTouchUp, so search by method
 * name rather than by log text.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

class WidgetTouchListener implements ModelPickListener {
    final AndroidWidgetElement owner;

    WidgetTouchListener(AndroidWidgetElement owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickHover(BitmapSource source, int target, float x, float y) {
        DebugLog.log("ElementAndroidWidget", "######### onLongPressdown()", false);
        return false;
    }

    @Override
    public boolean onPickFull(BitmapSource source, int target, float x, float y, float vx, float vy,
            int pointerID) {
        DebugLog.log("ElementAndroidWidget", "######### onTouchDrag()", false);
        return false;
    }

    @Override
    public boolean onPickMove(BitmapSource source, int target, float x, float y) {
        DebugLog.log("ElementAndroidWidget", "######### onSelected()", false);
        return false;
    }

    @Override
    public boolean onPickStart(BitmapSource source, int target, float x, float y) {
        DebugLog.log("ElementAndroidWidget", "######### onTouchUp()", false);
        return false;
    }

    @Override
    public boolean onPickEnd(BitmapSource source, int target, float x, float y) {
        DebugLog.log("ElementAndroidWidget", "######### onTouchDown()", false);
        return false;
    }
}
