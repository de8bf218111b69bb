package com.prinedex.reginapro;

import android.view.MotionEvent;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ItemListener;

/**
 * A tap on a page number of the app-list indicator turns the app list to that page.
 */
class IndicatorTouchListener implements ItemListener {
	final AppListIndicator owner;

	IndicatorTouchListener(AppListIndicator owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(BitmapSource item, int action) {
		int page = owner.getHolder().indexOf(item);
		if (action != MotionEvent.ACTION_UP || page < 0) {
			return false;
		}
		owner.launcher.getAppListElement().appListHolder.setCurrentPage(page, true);
		return true;
	}
}
