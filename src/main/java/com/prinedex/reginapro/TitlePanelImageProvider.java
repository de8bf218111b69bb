/*
 * Supplies the title bar image for each face of a WidgetItem panel: face 0 always gets the top
 * nine-patch, face 1 gets the same image only when the widget has a back side, and any other face
 * logs an error and gets null.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class TitlePanelImageProvider implements BitmapProvider2 {
	
	final WidgetItem widget;
	
	TitlePanelImageProvider(WidgetItem widget) {
		this.widget = widget;
	}

	@Override
	public Bitmap getBitmap(int faceIndex) {
		Bitmap bmp = null;
		
		if (faceIndex == 0) {
			DebugLog.debug("ElementReginaWidget", "[Title Panel JIT] CALL mTitlePanelJit.getImage()", false);
			bmp = LauncherUtils.decodeResource(widget.resources2, R.drawable.nine_patch_top2_418x72);
		} else if (faceIndex == 1 && widget.hasBackSide()) {
			bmp = LauncherUtils.decodeResource(widget.resources2, R.drawable.nine_patch_top2_418x72);
		} else {
			DebugLog.error("ElementReginaWidget", "[Title Panel JIT]faceIndex is greater than 1, faceIndex=" + faceIndex);
		}
		
		return bmp;
	}
}
