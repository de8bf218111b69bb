/*
 * Supplies the selected next button image for a WidgetItem, decoded from the widget's resources on
 * each call whatever the face index.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class NextButtonImageProvider implements BitmapProvider2 {
	
	final WidgetItem widget;
	
	NextButtonImageProvider(WidgetItem widget) {
		this.widget = widget;
	}

	@Override
	public Bitmap getBitmap(int index) {
		return LauncherUtils.decodeResource(widget.resources2, R.drawable.widgetbutton_next_select_190x60);
	}
}
