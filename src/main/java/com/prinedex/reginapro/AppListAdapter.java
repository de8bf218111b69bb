/*
 * List adapter that shows launchable activities from AppFilter as rows of icon and label, loading
 * both through the launcher's PackageManager. getCount fetches the list again on every call and
 * stores it in apps. getView indexes that stored list, so rows always come from the most recent
 * getCount. Each row's layout is also tagged with a map built from its position.
 */
package com.prinedex.reginapro;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

class AppListAdapter extends BaseAdapter {
    /**
     * Filled only by getCount; getView has no list to read until getCount has run.
     */
    List apps;
    final DialogManager owner;
    AppFilter appLister;
    PackageManager packageManager;

    public AppListAdapter(DialogManager dialogManager) {
        super();
        this.owner = dialogManager;
        appLister = new AppFilter(owner.launcher);
        packageManager = owner.launcher.getPackageManager();
    }

    @Override
    public int getCount() {
        // Called with true on every count request, so the list is rebuilt each time the view asks
        // for its size.
        apps = appLister.getLauncherActivities(true);
        return apps.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, so callers must read rows by position and not through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is overwritten to keep nothing
        // stale on screen.
        if (convertView == null) {
            convertView = owner.launcher.getLayoutInflater().inflate(
                    R.layout.dialog_select_rg_widget_appt_app, null);
        }

        ResolveInfo info = (ResolveInfo) apps.get(position);
        Bitmap bitmap = LauncherUtils.renderScaledDrawable(owner.launcher,
                info.loadIcon(packageManager));
        String label = info.loadLabel(packageManager).toString();

        LinearLayout llAppListRow = (LinearLayout) convertView.findViewById(R.id.lLayoutApptAppListRow);

        // Example: position 4 gives {pkg=PKG:4, cls=CLS:4}. The tag carries only the position, not
        // the activity's package or class.
        HashMap<String, String> hashMapPkgCls = new HashMap<String, String>();

        hashMapPkgCls.put("pkg", "PKG" + ":" + String.valueOf(position));
        hashMapPkgCls.put("cls", "CLS" + ":" + String.valueOf(position));

        llAppListRow.setTag(hashMapPkgCls);

        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.ivAppIcon);
        // When no bitmap comes back, the bundled icon resource is shown instead, which also
        // replaces any icon left on a recycled row.
        if (bitmap != null) {
            iconImageView.setImageBitmap(bitmap);
        } else {
            iconImageView.setImageResource(R.drawable.icon);
        }

        TextView labelTextView = (TextView) convertView.findViewById(R.id.tvAppName);
        labelTextView.setText(label);

        return convertView;
    }
}
