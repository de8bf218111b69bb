/*
 * Serves the bottom panel's two faces when they are needed. Face 0 comes from the widget's primary
 * bottom bitmap. Face 1 comes from the secondary one, but only while hasBackSide is true.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class BottomPanelBitmapProvider implements BitmapProvider2 {
        final WidgetItem owner;

        BottomPanelBitmapProvider(WidgetItem owner) {
                this.owner = owner;
        }

        @Override
        public Bitmap getBitmap(int faceIndex) {
                Bitmap bitmap = null;
                if (faceIndex == 0) {
                        bitmap = owner.getBottomBitmapPrimary();
                } else if (faceIndex == 1 && owner.hasBackSide()) {
                        bitmap = owner.getBottomBitmapSecondary();                      
                } else {
                        // Reached for face 1 when the widget has no back side, and for any other
                        // index; the result stays null.
                        DebugLog.error("ElementReginaWidget", "[Bottom Panel JIT]faceIndex is greater than 1");
                }
                return bitmap;
        }
}
