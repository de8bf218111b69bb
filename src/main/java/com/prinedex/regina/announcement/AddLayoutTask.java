package com.prinedex.regina.announcement;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Runs on the UI thread: adds one comment's container to the comment area.
 */
class AddLayoutTask implements Runnable {
	final MessageLoadTask loader;
	final LinearLayout parent;
	final RelativeLayout child;

	AddLayoutTask(MessageLoadTask loader, LinearLayout parent, RelativeLayout child) {
		this.loader = loader;
		this.parent = parent;
		this.child = child;
	}

	public void run() {
		parent.addView(child);
	}
}
