/*
 * Callback that draws onto a given canvas with a supplied paint.
 */
package com.prinedex.reginapro;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface CanvasPainter {
	void draw(Canvas canvas, Paint paint);
}
