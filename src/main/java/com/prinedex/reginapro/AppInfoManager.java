package com.prinedex.reginapro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app list: loads every launcher activity (AppLoaderThread), keeps the visible ones, caches
 * their icons (BitmapCacheLoader) and follows package changes and hidden apps (PackageChangeReceiver). The loaders
 * run on loaderHandler's thread and wait on its monitor, which notifyDataChanged wakes.
 */
public class AppInfoManager {
	private static final int LOADING_NOTIFICATION_ID = 2; // 1 is the announcement notification

	static final Handler loaderHandler;

	static {
		HandlerThread thread = new HandlerThread("AppInfoManager");
		thread.start();
		loaderHandler = new Handler(thread.getLooper());
	}

	final ReginaLauncher launcher;
	final PackageManager packageManager;
	final List<LauncherAppInfo> launcherApps = new ArrayList<LauncherAppInfo>();
	volatile List<LauncherAppInfo> visibleApps = new ArrayList<LauncherAppInfo>();
	final Set<ComponentName> hiddenComponents = new HashSet<ComponentName>();
	final Map<ComponentName, Bitmap> iconBitmaps = Collections.synchronizedMap(new HashMap<ComponentName, Bitmap>());
	final IconCache iconCache = new IconCache();
	int cacheMode;
	final Runnable listLoader;
	volatile boolean loaded, ready, initialized, cacheLocked;
	private final DataSetObservable observable = new DataSetObservable();
	final PackageChangeReceiver receiver;

	public AppInfoManager(ReginaLauncher launcher) {
		this.launcher = launcher;
		packageManager = launcher.getPackageManager();
		listLoader = new AppLoaderThread(this);
		receiver = new PackageChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		launcher.registerReceiver(receiver, filter);
		filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		launcher.registerReceiver(receiver, filter);
		launcher.registerReceiver(receiver, new IntentFilter("ACTION_SET_SECRET_APPLIST"), Context.RECEIVER_NOT_EXPORTED);
	}

	/** Starts loading the app list; the icon cache follows. */
	public void load() {
		loaderHandler.post(listLoader);
	}

	public void post(Runnable r) {
		loaderHandler.post(r);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public List getApps() {
		return visibleApps;
	}

	/** The number of launcher activities, for use before the list is loaded. */
	public int getCount() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		return packageManager.queryIntentActivities(mainIntent, 0).size();
	}

	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	void syncVisibleApps() {
		List<LauncherAppInfo> apps = new ArrayList<LauncherAppInfo>();
		for (LauncherAppInfo info : launcherApps) {
			if (!hiddenComponents.contains(info.intent.getComponent())) {
				apps.add(info);
			}
		}
		visibleApps = apps;
	}

	void startExternalLoad() {
		new Thread(new BitmapCacheLoader(this), "BitmapCacheLoader").start();
	}

	void refreshOnUiThread() {
		launcher.runOnUiThread(new AppInfoUpdateRunnable(this));
	}

	/** Tells the app list that the data changed, then wakes the loaders waiting on loaderHandler. */
	void notifyDataChanged() {
		syncVisibleApps();
		observable.notifyChanged();
		synchronized (loaderHandler) {
			loaderHandler.notifyAll();
		}
	}

	/**
	 * The cached icon of an app. One not cached yet is drawn now, or with useDefault the default
	 * icon stands in until the cache loader reaches it.
	 */
	public Bitmap getIcon(LauncherAppInfo info, boolean useDefault) {
		Bitmap icon = cacheLocked ? null : iconCache.get(info.intent.getComponent().flattenToString());
		if (icon == null) {
			ResolveInfo resolveInfo = packageManager.resolveActivity(info.intent, 0);
			icon = LauncherUtils.renderScaledDrawable(launcher, (useDefault || resolveInfo == null)
					? LauncherUtils.getDefaultIcon(launcher) : resolveInfo.activityInfo.loadIcon(packageManager));
		}
		return icon;
	}

	public Bitmap getIconForIntent(Intent intent) {
		ComponentName component = intent.getComponent();
		return (component == null || cacheLocked) ? null : iconCache.get(component.flattenToString());
	}

	public Bitmap getIcon(ComponentName component) {
		return iconBitmaps.get(component);
	}

	public void putIcon(ComponentName component, Bitmap icon) {
		iconBitmaps.put(component, icon);
	}

	void clearIcons() {
		iconBitmaps.clear();
	}

	/**
	 * Kind 0: the icon cache is loading, 1: it is loaded, 2: changed packages are reloading, 3:
	 * they are reloaded. Loading kinds stay with an indeterminate progress bar until hidden.
	 */
	void showLoadingNotification(int kind) {
		boolean loading = kind == 0 || kind == 2;
		Notification notification = new Notification.Builder(launcher)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(launcher.getApplicationInfo().loadLabel(packageManager))
				.setProgress(0, 0, loading).setOngoing(loading).build();
		((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(LOADING_NOTIFICATION_ID, notification);
	}

	void hideLoadingNotification() {
		((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(LOADING_NOTIFICATION_ID);
	}

	/** Removes the desktop shortcuts of a removed app; true when there was one. */
	boolean removeApplicationFromDesktopIfExist(LauncherAppInfo info) {
		boolean removed = false;
		WorkspaceControlManager manager = launcher.getElementLocator();
		for (int mode = 0; mode < 2; mode++) {
			for (int i = 0; i < manager.getWorkspaceCountByType(mode); i++) {
				Workspace workspace = manager.getWorkspaceAt(mode, i);
				for (BaseElement e : new ArrayList<BaseElement>(workspace.getElements())) {
					if (e instanceof ShortcutElement && ((ShortcutElement) e).getIntent() != null
							&& info.intent.getComponent().equals(((ShortcutElement) e).getIntent().getComponent())) {
						manager.removeWorkspaceElement(workspace, e);
						removed = true;
					}
				}
			}
		}
		return removed;
	}

	/** Removes the desktop app widgets whose provider is the removed component. */
	void removeWidgetFromDesktopIfExist(ComponentName provider) {
		WorkspaceControlManager manager = launcher.getElementLocator();
		for (int mode = 0; mode < 2; mode++) {
			for (int i = 0; i < manager.getWorkspaceCountByType(mode); i++) {
				Workspace workspace = manager.getWorkspaceAt(mode, i);
				for (BaseElement e : new ArrayList<BaseElement>(workspace.getElements())) {
					if (e instanceof AndroidWidgetElement && ((AndroidWidgetElement) e).getWidgetView() != null
							&& provider.equals(((AndroidWidgetElement) e).getWidgetView().getAppWidgetInfo().provider)) {
						manager.removeWorkspaceElement(workspace, e);
					}
				}
			}
		}
	}

	/** Gives the desktop shortcuts of a newly added app its current icon. */
	void setAppToDesktopShortcut(LauncherAppInfo info) {
		WorkspaceControlManager manager = launcher.getElementLocator();
		for (int mode = 0; mode < 2; mode++) {
			for (int i = 0; i < manager.getWorkspaceCountByType(mode); i++) {
				for (BaseElement e : new ArrayList<BaseElement>(manager.getWorkspaceAt(mode, i).getElements())) {
					if (e instanceof ShortcutElement && ((ShortcutElement) e).getIntent() != null
							&& info.intent.getComponent().equals(((ShortcutElement) e).getIntent().getComponent())) {
						((ShortcutElement) e).refreshIcon(launcher);
					}
				}
			}
		}
	}

	static List<ResolveInfo> queryLauncherActivities(Context context, String pkg) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(pkg);
		return context.getPackageManager().queryIntentActivities(mainIntent, 0);
	}

	/** The activities of a package; none when it is not installed. */
	static List<ActivityInfo> queryPackageActivities(Context context, String pkg) {
		try {
			ActivityInfo[] activities = context.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_ACTIVITIES).activities;
			return activities == null ? new ArrayList<ActivityInfo>() : Arrays.asList(activities);
		} catch (PackageManager.NameNotFoundException e) {
			return new ArrayList<ActivityInfo>();
		}
	}
}
