/*
 * Adapter for a list of resolved activities, each shown as an icon and a label. The constructor
 * loads every icon and label once from the launcher's PackageManager into two lists kept index by
 * index. getView only binds those stored values, so package changes made later do not show until a
 * new adapter is built.
 */
package com.prinedex.reginapro;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class LauncherPickAdapter extends BaseAdapter {
    private final ArrayList icons;
    private final ArrayList labels;
    final DialogManager owner;

    public LauncherPickAdapter(DialogManager dialogManager, List list) {
        super();
        this.owner = dialogManager;
        icons = new ArrayList();
        labels = new ArrayList();
        // Both lists grow in the same step, so icons.get(i) and labels.get(i) describe the same
        // entry. An empty input list gives an empty adapter.
        for (int index = 0; index < list.size(); index++) {
            ResolveInfo info = (ResolveInfo) list.get(index);
            icons.add(info.activityInfo.loadIcon(owner.launcher.getPackageManager()));
            labels.add(info.activityInfo.loadLabel(owner.launcher.getPackageManager()).toString());
        }
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The row is inflated against parent without attaching, so it gets the parent's layout
            // params while the list view adds it itself.
            view = owner.inflater.inflate(R.layout.dialog_pick_launcher, parent, false);
        }
        ImageView iconImageView = (ImageView) view.findViewById(R.id.pickLauncherIcon);
        TextView labelTextView = (TextView) view.findViewById(R.id.pickLauncherText);
        iconImageView.setImageDrawable((Drawable)icons.get(position));
        labelTextView.setText((CharSequence)labels.get(position));
        return view;
    }

}
