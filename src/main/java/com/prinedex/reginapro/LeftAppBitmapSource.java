/*
 * Supplies the left-app message bitmap by having the owning TrashMessagePanel render message type
 * 3, MESSAGE_LEFT_APP, whatever param is passed.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import com.prinedex.tiffany.world.BitmapProvider2;

class LeftAppBitmapSource implements BitmapProvider2 {
	final TrashMessagePanel messagePanel;

	LeftAppBitmapSource(TrashMessagePanel messagePanel) {
		this.messagePanel = messagePanel;
	}

	@Override
	public Bitmap getBitmap(int param) {
		return this.messagePanel.createMessageBitmap(3);
	}
}
