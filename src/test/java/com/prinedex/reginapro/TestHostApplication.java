package com.prinedex.reginapro;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.TestLifecycleApplication;

/**
 * The host's part that Android does and Robolectric doesn't: a home activity's window goes away when the
 * activity is replaced or the test ends, so its 3D view's render thread stops and gives up the GL context.
 */
public class TestHostApplication extends Application implements TestLifecycleApplication {
    private static final List<Activity> windows = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        windows.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                windows.add(activity);
            }
            public void onActivityStarted(Activity activity) {
            }
            public void onActivityResumed(Activity activity) {
            }
            public void onActivityPaused(Activity activity) {
            }
            public void onActivityStopped(Activity activity) {
            }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
            public void onActivityDestroyed(Activity activity) {
                windows.remove(activity);
            }
        });
    }

    /** Removes the windows of the launchers started so far. */
    static void closeLaunchers() {
        for (Activity activity : new ArrayList<Activity>(windows)) {
            View decor = activity.getWindow().peekDecorView();
            if (activity instanceof ReginaLauncher && decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    public void beforeTest(Method method) {
    }

    public void prepareTest(Object test) {
    }

    public void afterTest(Method method) {
        closeLaunchers();
    }
}
