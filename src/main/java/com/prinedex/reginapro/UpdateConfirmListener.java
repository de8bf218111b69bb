package com.prinedex.reginapro;

import android.content.DialogInterface;

import java.util.ArrayList;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateAllClickListener clickListener;

	UpdateConfirmListener(UpdateAllClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// mUpdating stops a second confirm from starting another download. It is set before the
		// checks below and cleared again when no download starts; otherwise it stays true
		// until an install or cancel broadcast clears it.
		if (!clickListener.activity.mUpdating) {
			clickListener.activity.mUpdating = true;
			ArrayList<VersionInfo> updatableItems = new ArrayList<VersionInfo>();

			// Pick out apps to update
			for (int i = 0; i < clickListener.activity.mItems.size(); i++) {
				VersionInfo item = clickListener.activity.mItems.get(i);
				if (item.isUpdateAvailable()) {
					updatableItems.add(item);
					DebugLog.debug("ReginaCheckForUpdate", item.getNameplate() + " will be updated", clickListener.activity.mShowLogs);
					// Selected rows mark what is being downloaded; the receivers unselect them on
					// install or cancel.
					item.setSelected(true);
				}
			}

			if (updatableItems.size() > 0) {
				if (clickListener.activity.isExternalStorageMounted()) {
					new UpdateDownloadTask(updatableItems, clickListener.activity).execute();
				} else {
					LauncherUtils.makeShortToast(clickListener.activity, clickListener.activity.getString(R.string.ru_warning_sdcard));
					for (VersionInfo item : updatableItems) {
						item.setSelected(false);
					}
					clickListener.activity.mUpdating = false;
				}
			} else {
				clickListener.activity.mUpdating = false;
			}
		}
	}
}
