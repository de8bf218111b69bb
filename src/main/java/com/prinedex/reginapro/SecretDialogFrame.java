/*
 * A frame layout that owns a SecretPointChecker and has it draw onto the canvas before the
 * children are drawn, so the children appear on top of what it draws.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SecretDialogFrame extends FrameLayout {
	private static final String tag = "SecretDialogFrame";

	private SecretPointChecker dialogRenderer;

	public SecretDialogFrame(Context context) {
		this(context, null);
	}

	public SecretDialogFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SecretDialogFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		dialogRenderer = new SecretPointChecker(context, this);
	}

	/**
	 * Returns the checker made in the constructor, so callers share the same instance this frame
	 * draws.
	 */
	public SecretPointChecker getDialogRenderer() { return dialogRenderer; }

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(dialogRenderer != null)
			dialogRenderer.draw(canvas);

		super.dispatchDraw(canvas);
	}
}
