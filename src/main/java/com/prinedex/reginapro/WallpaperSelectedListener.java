/*
 * Shows the full wallpaper for the gallery item the user selects in the selector's preview image.
 */
package com.prinedex.reginapro;

import android.view.View;
import android.widget.AdapterView;

class WallpaperSelectedListener implements AdapterView.OnItemSelectedListener {
	final ReginaWallpaperSelector selector;
	
	WallpaperSelectedListener(ReginaWallpaperSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The position indexes wallpapers while the gallery is built from thumbnails, so both
		// lists must match in length and order.
		Integer resId = selector.wallpapers.get(position);
		selector.wallpaperImage.setImageDrawable(selector.resources.getDrawable(resId));
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
