/*
 * Supplies the front title texture when the renderer asks, calling the widget's makeTitleBitmap
 * for face 0. Any other face logs the bad index and returns null, so the panel has one face.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

/** 
 * @brief JIT방식으로 타이틀 그리기
 */
class FrontTitleBitmapProvider implements BitmapProvider2 {
        final WidgetItem owner;

        FrontTitleBitmapProvider(WidgetItem owner) {
                this.owner = owner;
        }

        @Override
        public Bitmap getBitmap(int faceIndex) {
                Bitmap bitmap = null;
                if (faceIndex == 0) {
                        bitmap = owner.makeTitleBitmap();
                } else {
                        DebugLog.error("ElementReginaWidget", "[mFrontTitleItemPanel JIT]faceIndex is greater than 0, faceIndex=" + faceIndex);
                }
                return bitmap;
        }
}
