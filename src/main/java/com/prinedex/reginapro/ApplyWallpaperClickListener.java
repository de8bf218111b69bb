/*
 * Saves the wallpaper picked in the selector's gallery to preferences as theme package, wallpaper
 * resource id and a set flag, then confirms with a toast.
 */
package com.prinedex.reginapro;

import android.view.View;

class ApplyWallpaperClickListener implements View.OnClickListener {
	final ReginaWallpaperSelector selector;
	
	ApplyWallpaperClickListener(ReginaWallpaperSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onClick(View v) {
		selector.prefsEditor.putString("regina.theme.wallpaper.package",
				selector.selectedLabel);
		// The gallery position indexes the wallpapers list, so wallpapers must stay aligned with
		// the thumbnails the gallery shows.
		int wallpaperResId = selector.wallpapers.get(selector.wallpaperGallery.getSelectedItemPosition()).intValue();
		selector.prefsEditor.putInt("regina.theme.wallpaper.resid",
				wallpaperResId);
		selector.prefsEditor.putBoolean("regina.theme.wallpaper.flag", true);
		selector.prefsEditor.commit();
		
		LauncherUtils.makeShortToast(selector, selector.getString(R.string.theme_wallpaper_setting_done_msg));
	}
}
