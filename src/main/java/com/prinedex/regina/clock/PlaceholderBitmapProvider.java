/*
 * Returns a newly allocated 1x1 ARGB_8888 bitmap for every request and ignores the index.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.prinedex.tiffany.world.BitmapProvider2;

class PlaceholderBitmapProvider implements BitmapProvider2 {
	final ClockWidget owner;

	PlaceholderBitmapProvider(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public Bitmap getBitmap(int index) {
		final Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(bmp);
		// The new bitmap starts transparent, so DST_ATOP takes the source alpha and color, and the
		// pixel ends up opaque grey.
		c.drawColor(0xff888888, PorterDuff.Mode.DST_ATOP);
		return bmp;
	}
}
