/*
 * Bitmap provider that ignores the requested index and always returns the Workspace rendered at
 * scale 0.5.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

class ThumbnailSource implements com.prinedex.tiffany.world.BitmapProvider2 {
    final Workspace owner;

    ThumbnailSource(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public Bitmap getBitmap(int index) {
        return owner.renderToBitmap(0.5f);
    }
}
