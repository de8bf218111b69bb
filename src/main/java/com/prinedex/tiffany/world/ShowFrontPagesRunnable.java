/*
 * Hides the second page view, then raises the first page view and shows it. Both views must be
 * non-null, which ShowFrontPagesCallback checks before posting.
 */
package com.prinedex.tiffany.world;

import android.view.View;

class ShowFrontPagesRunnable implements Runnable {

	final ShowFrontPagesCallback source;

	ShowFrontPagesRunnable(ShowFrontPagesCallback source) {
		this.source = source;
	}

	@Override
	public void run() {
		source.world.pageViews[1].setVisibility(View.INVISIBLE);
		source.world.pageViews[0].bringToFront();
		source.world.pageViews[0].setVisibility(View.VISIBLE);
	}
}
