/*
 * Rebuilds the manager's icon cache on a background-priority thread for up to the first 320
 * visible apps. Bitmaps already held in iconBitmaps are reused, and any other icon is rendered
 * from the resolved activity. The UI is refreshed every eighth app, and stop() sets the volatile
 * flags the loop polls so a run can end early. At the end it clears the manager's icons, cycles
 * the loading notification, marks the manager ready and refreshes, and initialization is written
 * to preferences only when the run was not stopped. If the manager is not yet initialized, the
 * thread then waits on the shared loaderHandler monitor.
 */
package com.prinedex.reginapro;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.Log;

class BitmapCacheLoader implements Runnable {

    private static final String TAG = "AppInfoManager";
    
    final AppInfoManager manager;
    
    /**
     * Set true in the constructor, so isLoading reports true even before run starts; run ends by
     * setting it false.
     */
    private volatile boolean loading;
    /**
     * The loop checks this before each app, so a stop takes effect between apps, never partway
     * through rendering one icon.
     */
    private volatile boolean stopRequested; 
    
    public BitmapCacheLoader(AppInfoManager manager) {
        this.manager = manager;
        loading = true;
    }

    public void stop() {
        loading = false;
        stopRequested = true;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        
        // When the manager has not loaded, nothing is cached, but the flags are still cleared and
        // the wait below can still happen.
        if(manager.loaded) {
            loading = true;
            stopRequested = false;
            manager.ready = false;
            
            manager.showLoadingNotification(0);
            
            manager.iconCache.clear();
            
            // With 500 visible apps only the first 320 are cached; with an empty list the loop
            // body never runs.
            int max = Math.min(manager.visibleApps.size(), 320);            
            DebugLog.debug(TAG, "========== Bitmap Cache Loader start (target size : " + max + ") ==========",
                false);

            for(int i = 0; i < max; i++) {
                if(stopRequested)
                    break;
                
                LauncherAppInfo launcherAppInfo = manager.visibleApps.get(i);
                Intent intent = launcherAppInfo.intent;
                // resolveActivity returns null when no activity matches the intent; such entries
                // are skipped with a warning and get no cache entry.
                ResolveInfo resolveInfo = manager.packageManager.resolveActivity(intent, 0);
                
                if(resolveInfo != null) {
                    Drawable icon = null;
                    // A bitmap already made for this component is reused, which avoids loading and
                    // scaling the icon a second time.
                    Bitmap bmp = manager.iconBitmaps.get(intent.getComponent());
                    if(bmp != null) {
                        DebugLog.debug(TAG, "loading - class name : " + intent.getComponent().flattenToString(),
                                false);
                        DebugLog.debug(TAG, "putting Bitmap cache created from element loader in BitmapCacheLoader!",
                                false);
                        manager.iconCache.put(intent.getComponent().flattenToString(), bmp);
                    } else {
                        icon = resolveInfo.activityInfo.loadIcon(manager.packageManager);
                        bmp = LauncherUtils.renderScaledDrawable(manager.launcher, icon);
                        DebugLog.debug(TAG, "loading - class name : " + intent.getComponent().flattenToString(),
                                false);
                        DebugLog.debug(TAG, "putting Bitmap cache in BitmapCacheLoader!",
                                false);
                        manager.iconCache.put(intent.getComponent().flattenToString(), bmp);                        
                    }
                    // Refreshes after i = 8, 16, 24 and so on; i = 0 is excluded because 0 % 8 is
                    // also 0.
                    if(i != 0 && i % 8 == 0) {
                        manager.refreshOnUiThread();                        
                    }
                } else {
                    Log.w(TAG, "application is removed while loading.");
                }
            }

            manager.clearIcons();
            
            manager.hideLoadingNotification();
            manager.showLoadingNotification(1);
            
            manager.hideLoadingNotification();

            manager.ready = true;

            manager.refreshOnUiThread();
            
            DebugLog.debug(TAG, "========== Bitmap Cache Loader finished ==========",
                    false);

            // A stopped run leaves initialization unrecorded in preferences.
            if (!stopRequested)
            {
                manager.launcher.getPreferences().setInitialization(1);
                manager.launcher.getPreferences().commit();
            }
        }
        // Both flags end in the stopped state, so isLoading returns false from here on.
        loading = false;
        stopRequested = true;

        if(!manager.initialized) {
            // Wait until AppInfoManager notifies this loader
            synchronized (AppInfoManager.loaderHandler) {
                try {
                    // Blocks until another thread notifies loaderHandler; an interrupt only prints
                    // a trace and the run then ends.
                    AppInfoManager.loaderHandler.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
