/*
 * Rebuilds the AppInfoManager's list of launcher apps on a background thread at lowered priority.
 * run queries every MAIN/LAUNCHER activity, wraps each in a LauncherAppInfo with a launch intent,
 * sorts the list, reloads hidden component names from a content provider, then syncs visible apps,
 * marks the manager loaded and starts the external load. All results go into the shared manager's
 * fields.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Process;

import java.util.Collections;
import java.util.List;

class AppLoaderThread implements Runnable {

	final AppInfoManager manager;
	
	/**
	 * Volatile because stop() and isRunning() run on other threads than run; set true at
	 * construction so isRunning reports true even before run starts.
	 */
	private volatile boolean running;
	private volatile boolean stopRequested;

	
	AppLoaderThread(AppInfoManager manager) {
		this.manager = manager;
		this.running = true;
	}
	
	/**
	 * Only raises flags: the loop checks stopRequested before each app, so the current one still
	 * finishes, and a stop after the loop still sorts, syncs and sets loaded, skipping only
	 * startExternalLoad.
	 */
	public void stop() {
		running = false;
		stopRequested = true;
	}
	
	public boolean isRunning() {
		return this.running;
	}
	
	@Override
	public void run() {
		running = true;
		stopRequested = false;
	
		Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = manager.packageManager.queryIntentActivities(mainIntent, 0);
		// The list is marked unloaded and emptied before refilling, and any queued listLoader is
		// removed so it does not run while the list is rebuilt.
		manager.loaded = false;
		manager.launcherApps.clear();
		if (manager.listLoader != null) {
			AppInfoManager.loaderHandler.removeCallbacks(manager.listLoader);
		}

		if (apps != null && !stopRequested) {
			
			DebugLog.debug("AppInfoManager", "=================== AppLoader start =================== target size : " + apps.size(), false);
			
			int count = apps.size();
			for (int i = 0; i < count && !stopRequested; i++) {
				ResolveInfo info = apps.get(i);
				LauncherAppInfo application = new LauncherAppInfo();

				application.title = info.activityInfo.loadLabel(manager.packageManager);

				ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);

				application.setLauncherIntent(cn, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				manager.launcherApps.add(application);
			}
			
			DebugLog.debug("AppInfoManager", "=================== AppLoader finished ===================", false);			

			Collections.sort(manager.launcherApps, new AppInfoComparator());

			// Make sure that hidden components are up to date
			Cursor cursor = manager.launcher.getContentResolver().query(SecretNamesUri.SECRET_COMPONENT_NAMES_URI, null, null, null, null);
			try {
				final int packageNameIndex = cursor.getColumnIndexOrThrow("packageName");
				final int classNameIndex = cursor.getColumnIndexOrThrow("className");
				// Cleared only after both column lookups succeed, so a missing column throws
				// before the old set is lost.
				manager.hiddenComponents.clear();
				
				while (cursor.moveToNext()) {
					manager.hiddenComponents.add(new ComponentName(cursor.getString(packageNameIndex), cursor.getString(classNameIndex)));
				}
			} finally {
				cursor.close();
			}
			
			// Synchro visibleApps to launcherApps
			manager.syncVisibleApps();
			manager.loaded = true;
			
			if (!stopRequested) {
				manager.startExternalLoad();
			}
		}

		// Both flags end in the stopped state, so isRunning returns false and a later stop changes
		// nothing.
		running = false;
		stopRequested = true;
	}

}
