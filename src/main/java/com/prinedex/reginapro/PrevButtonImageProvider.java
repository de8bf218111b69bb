/*
 * Supplies the selected prev button image for a WidgetItem, decoded from the widget's resources on
 * each call whatever the face index.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class PrevButtonImageProvider implements BitmapProvider2 {
	
	final WidgetItem widget;
	
	PrevButtonImageProvider(WidgetItem widget) {
		this.widget = widget;
	}

	@Override
	public Bitmap getBitmap(int index) {
		return LauncherUtils.decodeResource(widget.resources2, R.drawable.widgetbutton_prev_select_190x60);
	}
}
