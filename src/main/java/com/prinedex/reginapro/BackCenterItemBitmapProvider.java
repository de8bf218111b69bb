/*
 * Supplies the texture of the back center item panel when it is needed. Face 0 is drawn by the
 * widget's makeSettingsBitmap. Any other face index is logged as an error and gets null, so the
 * panel has a single face.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class BackCenterItemBitmapProvider implements BitmapProvider2 {
        final WidgetItem owner;

        BackCenterItemBitmapProvider(WidgetItem owner) {
                this.owner = owner;
        }

        @Override
        public Bitmap getBitmap(int faceIndex) {
                // Stays null for every index except 0.
                Bitmap bitmap = null;
                if (faceIndex == 0) {
                        DebugLog.debug("ElementReginaWidget", "[Back Center Item Panel JIT] CALL mBackCenterItemPanelJit()", false);
                        bitmap = owner.makeSettingsBitmap();
                } else {
                        DebugLog.error("ElementReginaWidget", "[Back Center Item Panel JIT]faceIndex is greater than 0, faceIndex=" + faceIndex);
                }
                return bitmap;
        }
}
