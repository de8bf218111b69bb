package com.prinedex.regina.announcement;

import android.widget.LinearLayout;

/**
 * Runs on the UI thread: empties the comment area before a load adds its comments.
 */
class ClearLayoutTask implements Runnable {
	final MessageLoadTask loader;
	final LinearLayout layout;

	ClearLayoutTask(MessageLoadTask loader, LinearLayout layout) {
		this.loader = loader;
		this.layout = layout;
	}

	public void run() {
		layout.removeAllViews();
	}
}
