package com.prinedex.tiffany.world;

import android.graphics.Bitmap;

/**
 * Supplies bitmaps looked up by an integer resource ID.
 */
public interface BitmapProvider2 {

	/**
	 * Retrieves a bitmap by its ID.
	 * @param resourceId
	 * @return
	 */
	Bitmap getBitmap(int resourceId);
}
