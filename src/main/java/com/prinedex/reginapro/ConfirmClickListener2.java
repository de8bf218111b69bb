/*
 * Handles the update dialog's positive button by starting a download of the single pending update
 * record when external storage is mounted.
 */
package com.prinedex.reginapro;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	final UpdateClickListener parent;
	
	ConfirmClickListener2(UpdateClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The RESULT_OK guard lets confirms start at most one download until resultCode is set
		// back to cancelled.
		if (parent.updater.resultCode != Activity.RESULT_OK) {
			parent.updater.resultCode = Activity.RESULT_OK;
			
			ArrayList<VersionInfo> targetLs = new ArrayList<VersionInfo>();
			targetLs.add(parent.updater.updateRecord);
			
			if (parent.updater.isStorageMounted()) {
				UpdateDownloadTask downloader = new UpdateDownloadTask(targetLs, parent.updater);
				downloader.execute();
			}
			else {
				// Reverting to cancelled lets a later confirm try again once storage is available.
				parent.updater.resultCode = Activity.RESULT_CANCELED;
				LauncherUtils.makeShortToast(parent.updater, parent.updater.getString(R.string.ru_warning_sdcard));
			}
		}
	}
}
