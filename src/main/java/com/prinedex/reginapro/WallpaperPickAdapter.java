/*
 * Adapter for a fixed three-row list of wallpaper sources. Each row pairs an entry of
 * packageNames, whose app icon is looked up when the row is bound, with the label at the same
 * index. If the package is not installed, the platform gallery icon is shown instead.
 */
package com.prinedex.reginapro;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class WallpaperPickAdapter extends BaseAdapter {

    private final String[] labels;
    private final String[] packageNames;
    final DialogManager owner;

    public WallpaperPickAdapter(DialogManager dialogManager) {
        super();
        this.owner = dialogManager;

        // All three rows name the same package, so every row shows the same icon. labels must keep
        // the same length, because getCount uses packageNames.
        packageNames = new String[]{"com.google.android.gallery3d", "com.google.android.gallery3d", "com.google.android.gallery3d"};
        labels = new String[] {"Gallery", "Regina Theme", "Regina Gallery"};
    }

    @Override
    public int getCount() {
        return packageNames.length;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index){
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent){

        if(convertView == null)
            convertView = owner.launcher.getLayoutInflater().inflate(R.layout.dialog_set_wallpaper_row, null);

        String packageName = packageNames[index];
        Drawable drawable = null;

        try {
            // The icon is looked up again on every bind rather than stored.
            drawable = owner.launcher.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // fall back to the default gallery icon below
        }

        ImageView wallPaperIconImageView = (ImageView) convertView.findViewById(R.id.ivWallPaperIcon);
        TextView wallPaperNameTextView = (TextView) convertView.findViewById(R.id.tvWallPaperName);

        // Both branches set an image, so a recycled row never keeps its previous icon.
        if (drawable != null) {
            wallPaperIconImageView.setImageDrawable(drawable);
        } else {
            wallPaperIconImageView.setImageResource(android.R.drawable.ic_menu_gallery);
        }

        wallPaperNameTextView.setText(labels[index]);

        return convertView;
    }
}
