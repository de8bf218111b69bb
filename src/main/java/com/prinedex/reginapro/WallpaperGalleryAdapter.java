/*
 * Backs the wallpaper gallery of the wallpaper selector. The constructor loads the selected theme
 * package's resources into selector.resources and fills selector.wallpapers and
 * selector.thumbnails with resource ids found by numbered names. getView shows thumbnails sized to
 * the selector's icon dimensions over a styled background. The gallery's count comes from
 * thumbnails, while selection handlers index wallpapers by the same position.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

class WallpaperGalleryAdapter extends BaseAdapter {
	final ReginaWallpaperSelector selector;
	
	private Context context;
	int backgroundResId;
	
	public WallpaperGalleryAdapter(ReginaWallpaperSelector selector, Context context) {
		this.selector = selector;
		
		this.context = context;
		TypedArray attrs = selector.obtainStyledAttributes(Styleables.GalleryItemAttrs);
		// Falls back to 0, meaning no background, when the style lacks the attribute.
		backgroundResId = attrs.getResourceId(0, 0);
		attrs.recycle();
		
		// An empty label, or a package that cannot be found, leaves both lists untouched.
		if (selector.selectedLabel.length() > 0) {
			try {
				selector.resources = selector.getPackageManager().getResourcesForApplication(selector.selectedLabel);
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}
			// Names are the tag followed by 0, 1, 2 and so on, stopping at the first missing one:
			// with numbers 0 and 1 present and 2 absent, two ids are added, and a gap hides every
			// later number.
			for (int i = 0;; i++) {
				final String wallpaperName = String.format("%s%d",
						this.context.getString(R.string.theme_wallpaper_name_tag), i);
				final String wallpaperType = this.context.getString(R.string.theme_wallpaper_type);
				final int id = selector.resources.getIdentifier(wallpaperName, wallpaperType, selector.selectedLabel);
				
				if (id != 0)
					selector.wallpapers.add(new Integer(id));
				
				if (id == 0)
					break;
			}
			// Thumbnails follow the same numbering with an s suffix; both loops must find equal
			// counts for gallery positions to line up with wallpapers.
			for (int i = 0;; i++) {
				final String thumbnailName = String.format("%s%ds",
						this.context.getString(R.string.theme_wallpaper_name_tag), i);
				final String thumbnailType = this.context.getString(R.string.theme_wallpaper_type);
				final int id = selector.resources.getIdentifier(thumbnailName, thumbnailType, selector.selectedLabel);
				
				if (id != 0)
					selector.thumbnails.add(new Integer(id));
				
				if (id == 0)
					break;
			}
		}
	}
	
	@Override
	public int getCount() {
		return selector.thumbnails.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		// A new view gets the thumbnail, the gallery layout size and the background; a recycled
		// view is returned as it is.
		if (convertView == null) {
			view = new ImageView(context);
			ImageView image = (ImageView) view;
			Integer thumbnailId = selector.thumbnails.get(position);
			if (thumbnailId.intValue() != 0) {
				image.setImageDrawable(selector.resources.getDrawable(thumbnailId.intValue()));
			}
			image.setLayoutParams(new Gallery.LayoutParams(selector.iconWidth, selector.iconHeight));
			image.setBackgroundResource(backgroundResId);
		} else {
			view = convertView;
		}
		
		return view;
	}
}
