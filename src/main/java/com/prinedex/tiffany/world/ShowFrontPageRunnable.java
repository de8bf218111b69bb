/*
 * Raises the first page view above its siblings and makes it visible. pageViews[0] must be
 * non-null when this runs.
 */
package com.prinedex.tiffany.world;

import android.view.View;

class ShowFrontPageRunnable implements Runnable {

	final ShowPageCallback source;

	ShowFrontPageRunnable(ShowPageCallback source) {
		this.source = source;
	}

	@Override
	public void run() {
		source.world.pageViews[0].bringToFront();
		source.world.pageViews[0].setVisibility(View.VISIBLE);
	}
}
