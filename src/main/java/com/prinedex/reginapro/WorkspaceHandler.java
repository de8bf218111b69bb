/*
 * Handler that accepts only message 7777, turning it into a synthetic touch passed to the
 * workspace; any other message throws RuntimeException.
 */
package com.prinedex.reginapro;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class WorkspaceHandler extends Handler {
	final WorkspaceControlManager workspace;

	WorkspaceHandler(WorkspaceControlManager workspace) {
		this.workspace = workspace;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7777: { // long press
			MotionEvent event = MotionEvent.obtain(0L, 0L, 0, 0.0F, 0.0F, 0);
			// Set before the dispatch so the code handling the event sees it; the event is action
			// 0, ACTION_DOWN, at 0, 0, and is recycled afterwards.
			workspace.longPressMode = true;
			workspace.dispatchTouchEvent2(null, event);
			event.recycle();
			DebugLog.debug("WorkspaceControlManager",
					"@@@ handleMessage() LONG_PRESS mLongPressMode="
							+ workspace.longPressMode, false);
			break;
		}
		default:
			throw new RuntimeException("Unknown message " + msg);
		}
	}
}
