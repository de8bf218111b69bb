/*
 * Returns a new bitmap, imageWidth by rowHeight in ARGB_8888, for any face index, filled with gray
 * through LIGHTEN blending.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.prinedex.tiffany.world.BitmapProvider2;

class LightenBitmapProvider implements BitmapProvider2 {
        final WidgetItem owner;

        LightenBitmapProvider(WidgetItem owner) {
                this.owner = owner;
        }

        @Override
        public Bitmap getBitmap(int faceIndex) {
                // faceIndex is not used, and each call allocates a fresh bitmap.
                Bitmap bitmap = Bitmap.createBitmap(owner.imageWidth, owner.rowHeight, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0xff888888, PorterDuff.Mode.LIGHTEN);
                return bitmap;
        }
}
