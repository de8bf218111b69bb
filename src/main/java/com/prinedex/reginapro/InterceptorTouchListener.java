/*
 * Touch handler that reports each press position to the intercepter's overlay renderer, then hands
 * every event to the launcher's element locator, whose answer decides whether the touch is
 * consumed.
 */
package com.prinedex.reginapro;

import android.view.MotionEvent;
import android.view.View;

class InterceptorTouchListener implements View.OnTouchListener {
	
	final Intercepter intercepter;
	
	InterceptorTouchListener(Intercepter intercepter) {
		this.intercepter = intercepter;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		DebugLog.debug("Intercepter", "@@@TouchListener onTouch() event action="+event.getAction(), Intercepter.sInitialized);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			intercepter.getOverlayRenderer().onTouch(event.getX(), event.getY());
		}
		return intercepter.mLauncher.getElementLocator().dispatchTouchEvent2(view, event);
	}
}
