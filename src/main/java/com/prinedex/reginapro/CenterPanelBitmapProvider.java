/*
 * Supplies the center panel's two faces when they are needed. Face 0 is the widget's title bitmap.
 * Face 1 is its bottom bitmap, but only while hasBackSide is true; otherwise an error is logged
 * and null returned.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class CenterPanelBitmapProvider implements BitmapProvider2 {
        final WidgetItem owner;

        CenterPanelBitmapProvider(WidgetItem owner) {
                this.owner = owner;
        }

        @Override
        public Bitmap getBitmap(int faceIndex) {
                Bitmap bitmap = null;
                if (faceIndex == 0) {
                        bitmap = owner.getTitleBitmap();
                } else if (faceIndex == 1 && owner.hasBackSide()) {
                        bitmap = owner.getBottomBitmap();                      
                } else {
                        DebugLog.error("ElementReginaWidget", "[Center Panel JIT]faceIndex is greater than 1");
                }
                return bitmap;
        }
}
