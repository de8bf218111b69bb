package com.prinedex.regina.announcement;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Runs on the UI thread: adds a comment's author, text or delete button to its container.
 */
class AddTextViewTask implements Runnable {
	final MessageLoadTask loader;
	final RelativeLayout parent;
	final View child;
	final RelativeLayout.LayoutParams params;

	AddTextViewTask(MessageLoadTask loader, RelativeLayout parent, View child, RelativeLayout.LayoutParams params) {
		this.loader = loader;
		this.parent = parent;
		this.child = child;
		this.params = params;
	}

	public void run() {
		parent.addView(child, params);
	}
}
