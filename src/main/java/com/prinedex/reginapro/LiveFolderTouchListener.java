/*
 * Forwards pick start, full pick and pick end to the live folder view by dispatching the holder's
 * stored pendingEvent. The same event is sent whichever phase fires, and the pick coordinates are
 * ignored. Move and hover do nothing, and every callback returns true.
 */
package com.prinedex.reginapro;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ModelPickListener;

class LiveFolderTouchListener implements ModelPickListener {
    final LiveFolderEventHolder holder;

    LiveFolderTouchListener(LiveFolderEventHolder owner) {
        holder = owner;
    }

    @Override
    public boolean onPickStart(BitmapSource source, int toucIndex, float x, float y) {
        // Needs folder.liveFolder, which LiveFolderElement.open sets.
        holder.getView().dispatchTouchEvent(holder.pendingEvent);
        return true;
    }

    @Override
    public boolean onPickFull(BitmapSource source, int toucIndex, float x, float y, float speed, float velocity,
            int action) {
        holder.getView().dispatchTouchEvent(holder.pendingEvent);
        return true;
    }

    @Override
    public boolean onPickEnd(BitmapSource source, int toucIndex, float x, float y) {
        holder.getView().dispatchTouchEvent(holder.pendingEvent);
        return true;
    }

    @Override
    public boolean onPickMove(BitmapSource source, int toucIndex, float x, float y) {
        return true;
    }

    @Override
    public boolean onPickHover(BitmapSource source, int toucIndex, float x, float y) {
        // ignore long touch press
        return true;
    }
}
