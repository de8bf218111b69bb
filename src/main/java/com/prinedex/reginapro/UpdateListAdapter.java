/*
 * List adapter for the update screen, with one VersionInfo per row. Each row shows the nameplate,
 * the installed version and the latest version in one colour, chosen by whether an update is
 * available. Only rows with an update are enabled.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class UpdateListAdapter extends ArrayAdapter {
	private ArrayList records;
	private ReginaCheckForUpdate activity;

	UpdateListAdapter(
			Context context,
			int textViewResourceId, ArrayList records) {
		super(context, textViewResourceId, records);
		this.records = records;
		// The context must be a ReginaCheckForUpdate or this cast throws ClassCastException; it
		// supplies the strings, the colours and the inflater.
		this.activity = (ReginaCheckForUpdate) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given and inflates R.layout.record otherwise; a null
		// record returns the view without filling it.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.record, null);
		}
		VersionInfo record = (VersionInfo) records.get(position);
		if (record != null) {
			TextView np = (TextView) v.findViewById(R.id.nameplatetext);
			np.setText(record.getNameplate());

			TextView dev = (TextView) v.findViewById(R.id.devicetext);
			// A current version of 0 shows the not-installed text, and any other value is
			// formatted, so 10203 reads 1.2.3.
			switch (record.getCurrentVersion()) {
			case 0:
				dev.setText(activity
						.getString(R.string.ru_current_not_installed_yet));
				break;
			default:
				dev.setText(String.format(activity
						.getString(R.string.ru_current_version), record
						.getCurrentVersionText()));
			}
			TextView svr = (TextView) v.findViewById(R.id.servertext);
			svr.setText(String.format(activity
					.getString(R.string.ru_latest_version), record
					.getLatestVersionText()));
			int color = activity.getResources().getColor(
					R.color.ru_available_updated);
			if (record.isUpdateAvailable() == false) {
				color = activity.getResources().getColor(
						R.color.ru_no_available_updated);
			}
			((TextView) v.findViewById(R.id.nameplatetext)).setTextColor(color);
			((TextView) v.findViewById(R.id.devicetext)).setTextColor(color);
			((TextView) v.findViewById(R.id.servertext)).setTextColor(color);
		}
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		// A disabled row cannot be clicked, so only entries with a newer version can be picked.
		VersionInfo record = (VersionInfo) getItem(position);
		return record.isUpdateAvailable();
	}
}
