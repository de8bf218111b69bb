/*
 * Application-wide singleton that builds one framed layer: a solid rounded rectangle with a
 * content bitmap drawn on it, set as the texture of an AnimatedLayer. The first createFrame call
 * builds the layer. Later calls return the cached layer and ignore their arguments until reset
 * clears it. getInstance stores the application context, so the singleton holds no activity.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ToolFrameBuilder {
	private com.prinedex.tiffany.world.AnimatedLayer frame;
	private static ToolFrameBuilder instance = null;
	private static final String TAG = "ToolSupporter";

	private Context context;
	private float padding;
	private static final int PADDING = 6;

	public static ToolFrameBuilder getInstance(final Context context) {
		if (instance == null) {
			instance = new ToolFrameBuilder(context.getApplicationContext());
		}

		return instance;
	}

	private ToolFrameBuilder(final Context context) {
		this.context = context;
		// The layer offset is PADDING passed through toWidthRatio, while the bitmap grows by the
		// raw PADDING value in pixels.
		padding = LauncherUtils.toWidthRatio(context, PADDING);
	}

	/**
	 * 둥근 테두리 위에 컨텐츠를 그린 프레임을 한 번만 생성한다.
	 *
	 * @return 프레임 (padding 이 적용된 모델의 좌표와 크기)
	 */
	public com.prinedex.tiffany.world.AnimatedLayer createFrame(final int width,
			                                          final int height,
			                                          final float x,
			                                          final float y,
			                                          final Bitmap contents) {
		if (null == frame) {
			// Example: width 100, height 50 and PADDING 6 give a 106 x 56 bitmap. The contents are
			// drawn at (3, 3), leaving a 3 px border on each side. createBitmap throws if either
			// side is not positive.
			final float fx = x + padding;
			final float fy = y + padding;
			final int w = width + PADDING;
			final int h = height + PADDING;

			frame = new com.prinedex.tiffany.world.AnimatedLayer(fx, fy);
			final Bitmap frameBg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(frameBg);
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setARGB(255, 117, 152, 41);
			// Corners use a 15 px radius on both axes. The contents are then drawn on top without
			// a paint.
			canvas.drawRoundRect(new RectF(0, 0, w, h), 15, 15, paint);
			canvas.drawBitmap(contents, 3, 3, null);
			frame.setTexture(0, frameBg);
		}

		return frame;
	}

	/**
	 * Drops the cached layer, so the next createFrame builds a new one from its new arguments.
	 */
	public void reset() {
		frame = null;
	}

	public void release() {
	}
}
