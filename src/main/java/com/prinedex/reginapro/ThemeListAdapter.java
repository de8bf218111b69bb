/*
 * Supplies rows for the theme selector, one per label, each showing the label and a preview icon
 * taken from the theme package's own resources. getItem and getItemId return null and 0, so rows
 * carry no item object or id.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class ThemeListAdapter extends BaseAdapter {
	final ReginaThemeSelector selector;

	private Context context;
	private LayoutInflater inflater;
	
	public ThemeListAdapter(ReginaThemeSelector selector, Context context) {
		this.selector = selector;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return selector.labels.size();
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
		if (convertView == null)
			view = (ViewGroup) inflater.inflate(R.layout.theme_list_item, parent, false);
		else
			view = (ViewGroup) convertView;
		
		final String label = selector.labels.get(position);
		// The label is mapped to its package through the selector's static labelToPackage table.
		final String label_pkg = ReginaThemeSelector.labelToPackage.get(label);
		
		ImageView iconView = (ImageView) view.findViewById(R.id.theme_icon);
		TextView textView = (TextView) view.findViewById(R.id.theme_name);
		
		Resources resources = null;
		int id = 0;
		
		// A missing package is swallowed here; resources stays null and the icon is cleared below.
		try {
			resources = selector.getPackageManager().getResourcesForApplication(label_pkg);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// The name is the wallpaper tag plus "0s", which is the first thumbnail name in the
		// numbering WallpaperGalleryAdapter enumerates.
		if (resources != null)
			id = resources.getIdentifier(context.getString(R.string.theme_wallpaper_name_tag) + "0" + "s",
					context.getString(R.string.theme_wallpaper_type), label_pkg);
		if (id != 0) {
			Drawable drawable = resources.getDrawable(id);
			iconView.setImageDrawable(drawable);
		} else {
			// Clearing also removes any icon left on a recycled row.
			iconView.setImageDrawable(null);
		}
		textView.setText(label);
		
		return view;
	}
}
