/*
 * Makes a new row-sized bitmap, imageWidth by rowHeight in ARGB_8888, for any face index, and
 * paints it gray.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.prinedex.tiffany.world.BitmapProvider2;

class GrayBitmapProvider implements BitmapProvider2 {
                final WidgetItem owner;

                GrayBitmapProvider(WidgetItem owner) {
                        this.owner = owner;
                }
                @Override
                public Bitmap getBitmap(int faceIndex) {
                        // faceIndex is ignored, and every call allocates a new bitmap.
                        Bitmap bitmap = Bitmap.createBitmap(owner.imageWidth, owner.rowHeight, Bitmap.Config.ARGB_8888); 
                        Canvas canvas = new Canvas(bitmap);
                        // The new bitmap is fully transparent, and DST_ATOP over transparent
                        // pixels takes the source, so the result is solid opaque gray.
                        canvas.drawColor(0xff888888, PorterDuff.Mode.DST_ATOP);
                        return bitmap;
                }
        }
