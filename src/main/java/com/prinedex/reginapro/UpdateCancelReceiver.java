/*
 * On the updater's cancel broadcast, clears mUpdating and unselects every item so a later
 * confirmation can start a new download. Other actions are ignored, and the list view is not
 * refreshed.
 */
package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateCancelReceiver extends BroadcastReceiver {
	final ReginaCheckForUpdate activity;

	UpdateCancelReceiver(ReginaCheckForUpdate activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_REGINA_UPDATER_CANCEL")) {
			activity.mUpdating = false;

			for (int i = 0; i < activity.mItems.size(); i++) {
				activity.mItems.get(i).setSelected(false);
			}
		}
	}
}
