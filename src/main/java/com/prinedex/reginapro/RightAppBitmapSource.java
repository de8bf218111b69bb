/*
 * Supplies the right-app message bitmap by having the owning TrashMessagePanel render message type
 * 4, MESSAGE_RIGHT_APP, whatever param is passed.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import com.prinedex.tiffany.world.BitmapProvider2;

class RightAppBitmapSource implements BitmapProvider2 {
	RightAppBitmapSource(TrashMessagePanel messagePanel) {
		this.messagePanel = messagePanel;
	}

	final TrashMessagePanel messagePanel;

	@Override
	public Bitmap getBitmap(int param) {
		return this.messagePanel.createMessageBitmap(4);
	}
}
