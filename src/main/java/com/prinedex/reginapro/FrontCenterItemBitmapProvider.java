/*
 * Renders the front center item panel when asked. Face 0 is built by the widget's makeRowsBitmap,
 * and any other face index is logged as an error with a null result.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class FrontCenterItemBitmapProvider implements BitmapProvider2 {
    final WidgetItem owner;

	public FrontCenterItemBitmapProvider (WidgetItem owner) {
			this.owner = owner;
	}

    @Override
    public Bitmap getBitmap(int faceIndex) {
        Bitmap bitmap = null;
        if (faceIndex == 0) {
            bitmap = owner.makeRowsBitmap();
        } else {
            DebugLog.error("ElementReginaWidget", "[Front Center Item Panel JIT]faceIndex is greater than 0, faceIndex=" + faceIndex);
        }
        return bitmap;
    }
}
