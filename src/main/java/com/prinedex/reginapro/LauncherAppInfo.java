/*
 * Holds an app's title and launch intent; two instances are equal when their intents name the same
 * component, whatever their titles are.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.Intent;

public class LauncherAppInfo {
	CharSequence title;
	Intent intent;
	
	public LauncherAppInfo() { }

	public LauncherAppInfo(LauncherAppInfo launcherAppInfo) {
		// The source must have both a title and an intent set; the copy gets a new Intent built
		// from the source's intent.
		title = launcherAppInfo.title.toString();
		intent = new Intent(launcherAppInfo.intent);
	}

	final void setLauncherIntent(ComponentName componentName, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(launchFlags);
	}

	@Override
	public String toString() {
		return title.toString();
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof LauncherAppInfo) {
			LauncherAppInfo compareInfo = (LauncherAppInfo) o;
			return compareInfo.intent.getComponent().equals(intent
					.getComponent());
		}
		return false;
	}
}
