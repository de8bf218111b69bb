/*
 * Applies a batch of package changes to the shared AppInfoManager state: the ordered launcherApps
 * list, its iconCache and the desktop. run only proceeds once the manager is both loaded and
 * ready; until then it reposts itself on loaderHandler every 500 ms. While working it holds
 * cacheLocked and sends each name to addPackage, updatePackage or removePackage by type. It then
 * clears the flags, asks for a UI-thread refresh and blocks on loaderHandler's monitor until
 * notified. updatePackage is a remove followed by an add and a full re-sort.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Process;

import java.util.Collections;
import java.util.List;

/**
 * A task intended to handle package changes like install, update, remove and
 * reload.
 */
class ChangedPackageTask implements Runnable {
    
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_CHANGE = 2;
    public static final int TYPE_REMOVE = 3;
    public static final int TYPE_RELOAD = 4;
    public static final int TYPE_REMOVE_ALL = 5;

    final AppInfoManager appInfoManager;

    /**
     * Package names to process; must not be null, since run reads its length. Null or empty
     * entries are skipped by the helpers.
     */
    String[] packages;
    /**
     * One of the TYPE_ constants; TYPE_NONE or any other value matches no case, so run only resets
     * the flags and refreshes.
     */
    int type;

    public ChangedPackageTask(final AppInfoManager appInfoManager,
            int type_package, String[] packages) {
        this.appInfoManager = appInfoManager;
        type = type_package;
        this.packages = packages;
    }

    @Override
    public void run() {
        if (appInfoManager.loaded && appInfoManager.ready) {// all bitmaps are
                                                        // cached
            appInfoManager.cacheLocked = true;
            Process.setThreadPriority(1);

            final String[] pkgs = packages;
            final int N = pkgs.length;
            switch (type) {
            case TYPE_ADD:
                for (int i = 0; i < N; i++) {
                    addPackage(pkgs[i]);
                }
                break;
            case TYPE_CHANGE:
                for (int i = 0; i < N; i++) {
                    updatePackage(pkgs[i]);
                }
                break;
            case TYPE_REMOVE:
            // Both remove types share one path, in which each name is removed as a single package.
            case TYPE_REMOVE_ALL:
                for (int i = 0; i < N; i++) {
                    removePackage(pkgs[i]);
                }
                break;
            case TYPE_RELOAD:
                // show loading of changed packages notification
                appInfoManager.showLoadingNotification(2);
                for (int i = 0; i < N; i++) {
                    // reload all changed packages
                    addPackage(pkgs[i]);
                }
                // close loading of changed packages notification
                appInfoManager.hideLoadingNotification();
                // Notification 3 is shown and hidden at once, before the workspaces and the app
                // list pages are redrawn with the reloaded entries.
                appInfoManager.showLoadingNotification(3);
                appInfoManager.hideLoadingNotification();
                appInfoManager.launcher.getElementLocator().refreshAllWorkspaces();
                appInfoManager.launcher.getAppListElement().refreshPages();
                break;
            }

            // Both flags are reset after every processed batch, whatever its type; initialized was
            // set true by the retry branch below.
            appInfoManager.initialized = false;
            appInfoManager.cacheLocked = false;

            appInfoManager.refreshOnUiThread();
            // wait must hold loaderHandler's monitor, so it runs inside synchronized; the thread
            // then blocks until another thread calls notify or notifyAll on it. An interrupt only
            // prints the trace and ends run.
            synchronized (AppInfoManager.loaderHandler) {
                try {
                    AppInfoManager.loaderHandler.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {// bitmap caches are not loaded yet
            // Not ready yet: initialized is set and this same task is reposted after 500 ms, so
            // the batch is retried until loaded and ready are both true.
            appInfoManager.initialized = true;
            AppInfoManager.loaderHandler.postDelayed(this, 500);
            DebugLog.info("AppInfoManager", "tried to run ChangedPackageTask, but bitmap cache loading is not completed", true);
        }
    }

    /**
     * Removes every launcherApps entry whose component package equals pkgName and drops its icon,
     * keyed by the flattened component name. It then clears the entry from the desktop as an app
     * shortcut or, if that reports nothing removed, as a widget.
     */
    private void removePackage(final String pkgName) {
        if (pkgName != null && pkgName.length() > 0) {
            // Walks backward so that removing index i never shifts an entry not yet visited; a
            // forward walk would skip the entry after each removal.
            for (int i = appInfoManager.launcherApps.size() - 1; i >= 0; i--) {
                final LauncherAppInfo info = appInfoManager.launcherApps.get(i);
                if (pkgName.equals(info.intent.getComponent()
                        .getPackageName()))
                {
                    // removed from the list application information
                    DebugLog.debug("AppInfoManager", "remove package : " + info.intent.getComponent().flattenToString(), false);

                    final LauncherAppInfo removed = appInfoManager.launcherApps.remove(i);
                    appInfoManager.iconCache.remove(removed.intent.getComponent()
                            .flattenToString());

                    if (!appInfoManager.removeApplicationFromDesktopIfExist(info)) {
                        appInfoManager.removeWidgetFromDesktopIfExist(info.intent.getComponent());
                    }
                }
            }
        }
    }

    /**
     * Queries the launcher activities of pkgName and inserts each one not already listed at its
     * title position, then sets up its desktop shortcut. If the neighbour's icon is cached, it
     * also renders the new icon and stores it in the matching cache slot. A package with no
     * matching activities changes nothing.
     */
    private void addPackage(final String pkgName) {
        if (pkgName != null && pkgName.length() > 0) {
            DebugLog.debug("AppInfoManager", "addPackage called!! - " + pkgName, false);

            final List<ResolveInfo> matches = AppInfoManager.queryLauncherActivities(
                    appInfoManager.launcher, pkgName);
            DebugLog.debug("AppInfoManager", "mAppInfoData size : "
                    + appInfoManager.launcherApps.size(), false);
            if (matches.size() > 0) {
                for (ResolveInfo info : matches) {
                    LauncherAppInfo newInfo = new LauncherAppInfo();
                    newInfo.title = info.activityInfo.loadLabel(appInfoManager.packageManager);
                    newInfo.setLauncherIntent(new ComponentName(
                            info.activityInfo.applicationInfo.packageName,
                            info.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    // Presence is judged by the list's contains, so it follows LauncherAppInfo's
                    // equals; matches already listed are skipped.
                    if (appInfoManager.launcherApps.contains(newInfo)) {
                        // If the new application information already exists in
                        // launcherApps list

                        DebugLog.warn("AppInfoManager", "this application has already added, no need to add : "
                                        + newInfo.intent.getComponent().flattenToString(), false);
                        continue;
                    } else {// If the new application information does not
                            // exist in launcherApps list
                        DebugLog.warn("AppInfoManager", "index = "
                                        + appInfoManager.launcherApps.indexOf(newInfo), false);
                        DebugLog.warn("AppInfoManager", "this application has not added : "
                                        + newInfo.intent.getComponent().flattenToString(), false);

                        // The loop inserts before the first entry whose title compares greater,
                        // ignoring case. Example: with titles Alpha and Delta and new Charlie,
                        // Alpha is smaller and Delta greater, so Charlie goes to index 1 and
                        // follow is Delta. Equal titles never compare greater, so the new entry
                        // lands after them.
                        boolean success = false;
                        LauncherAppInfo follow = null;

                        // Sorted by app title
                        for (int i = 0, size = appInfoManager.launcherApps.size(); i < size; i++) {
                            if (appInfoManager.launcherApps.get(i).title.toString().equals(newInfo.title.toString())) {
                                continue;
                            }
                            if (appInfoManager.launcherApps.get(i).title.toString().compareToIgnoreCase(
                                            newInfo.title.toString()) > 0) {
                                follow = appInfoManager.launcherApps.get(i);
                                appInfoManager.launcherApps.add(i, newInfo);
                                success = true;
                                break;
                            }
                        }

                        // No greater title was found, so the entry goes to the end and follow
                        // stays null.
                        if (!success) {
                            appInfoManager.launcherApps.add(newInfo);
                        }

                        appInfoManager.setAppToDesktopShortcut(newInfo);

                        // Appropriate set the bitmap index

                        if (follow != null) {// in this case, added middle of the
                                             // application information

                            int prevPosition = appInfoManager.iconCache.indexOf(
                                    follow.intent.getComponent().flattenToString());
                            // follow now sits one index after the new entry, and its cache slot is
                            // where the new icon is put. Nothing is cached when follow has no
                            // cached icon (-1) or its slot is above 319.
                            if (prevPosition != -1 && prevPosition <= 319) {
                                // Enlarge the existing cache size, and prepare for
                                // new cache
                                appInfoManager.iconCache.reserve(1);

                                final Bitmap newInfoBitmap = LauncherUtils.renderScaledDrawable(
                                        appInfoManager.launcher, info.activityInfo.loadIcon(appInfoManager.packageManager));
                                DebugLog.debug("AppInfoManager", "addPackage called - BitmapCache update! : "
                                                + newInfo.intent.getComponent().flattenToString(), false);
                                appInfoManager.iconCache.put(prevPosition,
                                        newInfo.intent.getComponent().flattenToString(), newInfoBitmap);

                                // Returns to the original capacity
                                appInfoManager.iconCache.reserve(appInfoManager.cacheMode);
                            }
                        } else {
                            // Appended case: the previous last entry is now at size - 2, and the
                            // new icon goes one slot after that entry's cached icon. If that icon
                            // is not cached, indexOf gives -1, the slot becomes 0 and the put is
                            // skipped.
                            LauncherAppInfo prev = appInfoManager.launcherApps
                                    .get(appInfoManager.launcherApps.size() - 2);
                            int prevPosition = appInfoManager.iconCache.indexOf(
                                    prev.intent.getComponent().flattenToString()) + 1;

                            if (prevPosition != 0 && prevPosition <= 319) {
                                appInfoManager.iconCache.reserve(1);
                                final Bitmap newInfoBitmap = LauncherUtils.renderScaledDrawable(
                                        appInfoManager.launcher, info.activityInfo.loadIcon(appInfoManager.packageManager));
                                DebugLog.debug("AppInfoManager", "addPackage called - BitmapCache update! : "
                                                + newInfo.intent.getComponent().flattenToString(), false);
                                appInfoManager.iconCache.put(prevPosition,
                                        newInfo.intent.getComponent().flattenToString(), newInfoBitmap);

                                appInfoManager.iconCache.reserve(appInfoManager.cacheMode);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * A changed package is fully removed and then added, after which the whole list is sorted by
     * AppInfoComparator, so its order then follows that comparator rather than the insertion rule
     * in addPackage.
     */
    private void updatePackage(final String pkgName) {
        removePackage(pkgName);
        addPackage(pkgName);
        Collections.sort(appInfoManager.launcherApps, new AppInfoComparator());
    }
}
