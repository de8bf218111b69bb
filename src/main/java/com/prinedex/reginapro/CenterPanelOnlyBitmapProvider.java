/*
 * Single-face provider for the center panel. Face 0 comes from the widget's getTitleBitmapPlain.
 * Any other index logs an error and returns null, so the panel gets no texture for it.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class CenterPanelOnlyBitmapProvider implements BitmapProvider2 {
        final WidgetItem owner;

        CenterPanelOnlyBitmapProvider(WidgetItem owner) {
                this.owner = owner;
        }

        @Override
        public Bitmap getBitmap(int faceIndex) {
                Bitmap bitmap = null;
                if (faceIndex == 0) {
                        bitmap = owner.getTitleBitmapPlain();
                } else {
                        DebugLog.error("ElementReginaWidget", "[Center Panel JIT]faceIndex is greater than 1");
                }
                return bitmap;
        }
}
