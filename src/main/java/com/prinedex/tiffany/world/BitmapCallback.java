package com.prinedex.tiffany.world;

import android.graphics.Bitmap;

/**
 * Receives whatever getDrawingCache returned, passed on without a null check.
 */
public interface BitmapCallback {

	/**
	 * Invoked when a bitmap is ready.
	 */
	public void onBitmapReady(Bitmap bitmap);

}
