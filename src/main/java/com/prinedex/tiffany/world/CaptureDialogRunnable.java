/*
 * Passes the view's drawing-cache bitmap to the EffectView bitmap callback, then dismisses the
 * dialog. When no callback is set, nothing is delivered and the dialog stays open.
 */
package com.prinedex.tiffany.world;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

class CaptureDialogRunnable implements Runnable {

	final EffectView world;

	final View view;

	final Dialog dialog;

	CaptureDialogRunnable(EffectView world, View view, Dialog dialog) {
		this.world = world;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Bitmap bitmap = view.getDrawingCache();
		if (world.bitmapCallback != null) {
			world.bitmapCallback.onBitmapReady(bitmap);
			dialog.dismiss();
		}
	}
}
