package com.prinedex.regina.announcement;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Runs on the UI thread: adds a comment's author or text to its container.
 */
class AddTextViewTask implements Runnable {
	final MessageLoadTask loader;
	final RelativeLayout parent;
	final TextView child;
	final RelativeLayout.LayoutParams params;

	AddTextViewTask(MessageLoadTask loader, RelativeLayout parent, TextView child, RelativeLayout.LayoutParams params) {
		this.loader = loader;
		this.parent = parent;
		this.child = child;
		this.params = params;
	}

	public void run() {
		parent.addView(child, params);
	}
}
