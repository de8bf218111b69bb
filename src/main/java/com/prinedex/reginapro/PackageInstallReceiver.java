/*
 * Reacts to a package being added or changed. If the package is in the update list, it shows a
 * toast, records the newly installed version, unselects the item, clears mUpdating, then refreshes
 * the list and status line.
 */
package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageInstallReceiver extends BroadcastReceiver {
	final ReginaCheckForUpdate activity;

	PackageInstallReceiver(ReginaCheckForUpdate activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
			// The data URI's scheme-specific part is the bare package name.
			String pkgName = intent.getData().getSchemeSpecificPart();
			VersionInfo item = activity.findItemByPackage(pkgName);
			
			if (item != null) {
				// The version stored before this install picks the message: 0 gives the install
				// text, any other value the update text.
				switch (item.getCurrentVersion()) {
					case 0:
						DebugLog.debug("ReginaCheckForUpdate", item.getNameplate() + " was installed successfully", activity.mShowLogs);
						LauncherUtils.makeShortToast(activity, String.format(activity.getString(R.string.ru_install_success), item.getNameplate()));
						break;
					default:
						DebugLog.debug("ReginaCheckForUpdate", item.getNameplate() + " was updated successfully", activity.mShowLogs);
						LauncherUtils.makeShortToast(activity, String.format(activity.getString(R.string.ru_update_success), item.getNameplate()));
						break;
				}

				item.setCurrentVersion(activity.getInstalledVersionCode(pkgName));
				item.setSelected(false);
				activity.mUpdating = false;
				activity.mAdapter.notifyDataSetChanged();
				activity.updateStatus(activity.countUpdatable());
			}
		}
	}
}
