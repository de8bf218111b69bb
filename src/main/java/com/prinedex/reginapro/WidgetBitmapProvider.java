/*
 * Supplies the panel's texture from the owner's cached snapshot. While no snapshot exists, it
 * requests a capture and returns null, so the panel gets a texture only on a later call.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import com.prinedex.tiffany.world.BitmapProvider2;

class WidgetBitmapProvider implements BitmapProvider2 {
    final AndroidWidgetElement owner;

    WidgetBitmapProvider(AndroidWidgetElement owner) {
        this.owner = owner;
    }

    @Override
    public Bitmap getBitmap(int target) {
        Bitmap bm = null;
        if (this.owner.cachedBitmap == null) {
            this.owner.scheduleCacheUpdate();
        } else {
            // The target is ignored; the result is built from the cached snapshot with
            // Bitmap.createBitmap.
            bm = Bitmap.createBitmap(this.owner.cachedBitmap);
        }
        return bm;
    }
}
