/*
 * Maps picks on a folder panel to the preview and to opening. Pick start hides the preview, then
 * opens the folder; a full pick hides it; pick end draws it; hover and move only log. Every
 * callback returns false.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

class FolderTouchListener implements ModelPickListener {
    final FolderElement owner;

    FolderTouchListener(FolderElement owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPickStart(BitmapSource source, int toucIndex, float x, float y) {
        DebugLog.debug("ElementFolder", "######### onTouchUp()", false);
        owner.hidePreview();
        // Hiding first keeps the shared preview layer from staying shown while the folder opens.
        owner.open();
        return false;
    }

    @Override
    public boolean onPickFull(BitmapSource source, int toucIndex, float x, float y, float speed, float velocity,
            int action) {
        DebugLog.debug("ElementFolder", "######### onTouchDrag()", false);
        owner.hidePreview();
        return false;
    }

    @Override
    public boolean onPickEnd(BitmapSource source, int toucIndex, float x, float y) {
        DebugLog.debug("ElementFolder", "######### onTouchDown()", false);
        // The preview appears on pick end and stays until a pick start, full pick, refreshLauncher
        // or onCreate hides it.
        owner.drawPreview();
        return false;
    }

    @Override
    public boolean onPickHover(BitmapSource source, int toucIndex, float x, float y) {
        DebugLog.debug("ElementFolder", "######### onLongPressdown()", false);
        return false;
    }

    @Override
    public boolean onPickMove(BitmapSource source, int toucIndex, float x, float y) {
        DebugLog.debug("ElementFolder", "######### onSelected()", false);
        return false;
    }

}
