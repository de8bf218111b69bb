/*
 * Supplies the uninstall message bitmap by having the owning TrashMessagePanel render message type
 * 2, MESSAGE_UNINSTALL, whatever param is passed.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import com.prinedex.tiffany.world.BitmapProvider2;

class UninstallBitmapSource implements BitmapProvider2 {
	final TrashMessagePanel messagePanel;

	UninstallBitmapSource(TrashMessagePanel messagePanel) {
		this.messagePanel = messagePanel;
	}

	@Override
	public Bitmap getBitmap(int param) {
		return this.messagePanel.createMessageBitmap(2);
	}
}
