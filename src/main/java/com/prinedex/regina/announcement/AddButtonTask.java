package com.prinedex.regina.announcement;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Runs on the UI thread: adds the delete button to the user's own comment.
 */
class AddButtonTask implements Runnable {
	final MessageLoadTask loader;
	final RelativeLayout parent;
	final ImageButton button;
	final RelativeLayout.LayoutParams params;

	AddButtonTask(MessageLoadTask loader, RelativeLayout parent, ImageButton button, RelativeLayout.LayoutParams params) {
		this.loader = loader;
		this.parent = parent;
		this.button = button;
		this.params = params;
	}

	public void run() {
		parent.addView(button, params);
	}
}
