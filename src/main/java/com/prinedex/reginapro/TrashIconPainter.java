/*
 * Draws the trash or inverse trash bitmap, chosen by the inverse flag, centered on whatever canvas
 * it is given. Example: a 48 by 48 bitmap on a 64 by 64 canvas is drawn at offset (8, 8).
 */
package com.prinedex.reginapro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class TrashIconPainter implements CanvasPainter {

	final ShortcutIconMaker  maker;
	final boolean inverse;
	
	TrashIconPainter(ShortcutIconMaker maker, boolean inverse) {
		this.maker = maker;
		this.inverse = inverse;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		final int width = canvas.getWidth();
		final int height = canvas.getHeight();
		final Resources resources = maker.launcher.getResources();
		Bitmap drawable = LauncherUtils.decodeResource(resources, inverse? R.drawable.trash_inverse : R.drawable.trash);
		canvas.drawBitmap(drawable, (width-drawable.getWidth())/2, (height-drawable.getHeight())/2, paint);
	}
}
