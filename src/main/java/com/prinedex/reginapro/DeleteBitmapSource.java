/*
 * Supplies the delete message bitmap by having the owning TrashMessagePanel render message type 1,
 * MESSAGE_DELETE. The param argument is ignored.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import com.prinedex.tiffany.world.BitmapProvider2;

class DeleteBitmapSource implements BitmapProvider2 {
	DeleteBitmapSource(TrashMessagePanel messagePanel) {
		this.messagePanel = messagePanel;
	}

	final TrashMessagePanel messagePanel;

	@Override
	public Bitmap getBitmap(int param) {
		return this.messagePanel.createMessageBitmap(1);
	}
}
