/*
 * Pick listener set on each shortcut sprite that only writes one debug line per callback and
 * returns false from all five. The messages use other event names than the callbacks: onPickEnd is
 * logged as touch down and onPickStart as touch up.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

class ShortcutTouchLogger implements ModelPickListener {

    private static final String TAG = "ElementShortcut";
    final ShortcutElement shortcut;

    ShortcutTouchLogger(ShortcutElement shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public boolean onPickEnd(BitmapSource model, int pointerId, float x, float y) {
        DebugLog.debug(TAG, "######### onTouchDown()", false);
        // Returning false leaves the pick unconsumed for other handling.
        return false;
    }

    @Override
    public boolean onPickFull(BitmapSource model, int pointerId, float x, float y, float localX,
            float localY, int action) {
        DebugLog.debug(TAG, "######### onTouchDrag()", false);
        return false;
    }

    @Override
    public boolean onPickMove(BitmapSource model, int pointerId, float x, float y) {
        DebugLog.debug(TAG, "######### onSelected()", false);
        return false;
    }

    @Override
    public boolean onPickStart(BitmapSource model, int pointerId, float x, float y) {
        DebugLog.debug(TAG, "######### onTouchUp()", false);
        return false;
    }

    @Override
    public boolean onPickHover(BitmapSource model, int pointerId, float x, float y) {
        DebugLog.debug(TAG, "######### onLongPressdown() $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$", false);
        return false;
    }

}
