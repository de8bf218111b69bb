package com.prinedex.reginapro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed launcher activities and applications, optionally sorted by label.
 */
public class AppFilter {
	final PackageManager packageManager;

	public AppFilter(Context context) {
		packageManager = context.getPackageManager();
	}

	/** The MAIN/LAUNCHER activities, as ResolveInfo. */
	public List getLauncherActivities(boolean sorted) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> activities = packageManager.queryIntentActivities(mainIntent, 0);
		if (sorted) {
			Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));
		}
		return activities;
	}

	/** The installed applications that have every ApplicationInfo flag given, as ApplicationInfo. */
	public List getApplications(int flags, boolean sorted) {
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
			if ((app.flags & flags) == flags) {
				apps.add(app);
			}
		}
		if (sorted) {
			Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(packageManager));
		}
		return apps;
	}
}
