/*
 * Checks that AppInfoManager loads launchable apps on its loader thread, sorted and without ones
 * stored as hidden, and how it handles an install arriving while not ready. The app helper builds
 * a minimal ResolveInfo for a package with a Main activity and a label, and is also used to
 * install apps elsewhere.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoManagerTest {

	static ResolveInfo app(String pkg, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	@Test
	public void appListIsSortedWithoutHiddenAppsAndFollowsInstallsOnceReady() throws Exception {
		// The provider must be registered before the hidden-name row is inserted into it.
		Robolectric.setupContentProvider(ReginaProvider.class, ReginaProvider.authority);
		// get() without setup(), so no activity lifecycle callbacks have run.
		ReginaLauncher launcher = Robolectric.buildActivity(ReginaLauncher.class).get();
		Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(main, app("com.z", "Zed"));
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(main, app("com.m", "Mail"));
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(main, app("com.a", "alpha"));
		ContentValues hidden = new ContentValues();
		hidden.put("packageName", "com.m");
		hidden.put("className", "com.m.Main");
		// This row hides com.m.Main, so "Mail" must be left out of the list.
		launcher.getContentResolver().insert(SecretNamesUri.SECRET_COMPONENT_NAMES_URI, hidden);

		AppInfoManager manager = new AppInfoManager(launcher);
		manager.load();
		// Loading runs on the loader handler's looper, and idling it completes the load.
		Looper loader = AppInfoManager.loaderHandler.getLooper();
		shadowOf(loader).idle();
		assertTrue(manager.isLoaded());
		String apps = manager.getApps().toString();
		// "alpha" must come before "Zed"; in plain code-point order "Zed" would sort first, so the
		// ordering is not plain String order.
		assertTrue(apps, apps.startsWith("[alpha, ") && apps.endsWith(", Zed]") && !apps.contains("Mail"));

		// An install reported while the icon cache is (re)loading waits: the task reposts itself.
		for (int i = 0; i < 100 && !manager.ready; i++) {
			Thread.sleep(50);
		}
		// Forcing ready false puts the manager in the state where an install must wait.
		manager.ready = false;
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.n")));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(loader).idle();
		assertTrue(manager.initialized);
		// The waiting task must be reposted 500 ms after the current uptime.
		assertEquals(SystemClock.uptimeMillis() + 500, shadowOf(loader).getNextScheduledTaskTime().toMillis());
	}
}
