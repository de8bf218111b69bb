/*
 * Adapter for a fixed list of five widget choices. Icon and label resource ids sit in two arrays
 * read at the same position. Labels are resolved through the owner's resourceHelper each time a
 * row is bound.
 */
package com.prinedex.reginapro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class WidgetPickAdapter extends BaseAdapter {
    private final int[] iconIds;
    private final int[] labelIds;
    final DialogManager owner;

    public WidgetPickAdapter(DialogManager dialogManager) {
        super();
        this.owner = dialogManager;

        // Position i in iconIds pairs with position i in labelIds, so both arrays must keep the
        // same order and length; getCount follows iconIds.
        iconIds = new int[] {
            R.drawable.icon_clock,
            R.drawable.icon_calendar,
            R.drawable.icon_todo,
            R.drawable.icon_taskmanager03,
            R.drawable.icon_missednoti_72x72
        };
        labelIds = new int[] {
            R.string.pw_regina_clock,
            R.string.pw_regina_appointment,
            R.string.pw_regina_task,
            R.string.pw_regina_app_manager,
            R.string.pw_regina_missed_noti
        };
    }

    @Override
    public int getCount() {
        return iconIds.length;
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
            // The row is inflated against parent without attaching, so the list view adds it with
            // the parent's layout params.
            view = owner.inflater.inflate(R.layout.dialog_pick_widget, parent, false);
        }
        ImageView iconImageView = (ImageView) view.findViewById(R.id.pickWidgetIcon);
        TextView labelTextView = (TextView) view.findViewById(R.id.pickWidgetText);
        iconImageView.setImageResource(iconIds[position]);
        labelTextView.setText(owner.resourceHelper.getString(labelIds[position]));
        return view;
    }
}
