/*
 * Runs the component update screen (ReginaCheckForUpdate) and the single-component updater
 * (ReginaUpdater) against a local UpdateServer whose URL is written into the launcher's
 * preferences before each test. The server offers Weather at the same version code as the
 * installed package and Tasks, which is not installed, so the list shows one available update.
 * Work that finishes off the main thread is awaited by loops that sleep and then idle the main
 * looper until the expected view state or started intent appears. External storage is marked
 * mounted in setUp so the download path can write; one test unmounts it to reach the warning
 * toast.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import hosts.UpdateServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        // Version codes map to shown versions as in the asserts below: 10100 becomes "1.1.0" and
        // 10001 becomes "1.0.1". The byte array is the package body, so Tasks downloads as 3
        // bytes.
        server.add("Weather", "com.prinedex.regina.apps.weather", 10203, "2011-05-01", new byte[] {1});
        server.add("Tasks", "com.prinedex.regina.apps.tasks", 10100, "2011-06-01", new byte[] {1, 2, 3});
        PackageInfo weather = new PackageInfo();
        weather.packageName = "com.prinedex.regina.apps.weather";
        weather.versionCode = 10203;
        // Weather is installed at 10203, equal to the server's offer, so only Tasks counts as an
        // update.
        shadowOf(app.getPackageManager()).installPackage(weather);
        prefs().putString("regina.launcher.update.server", server.url()).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Each test gets a new server, so this stops the one created in setUp.
        server.stop();
    }

    /**
     * Writes to the launcher's named preference file; callers must commit so the activity built
     * afterwards reads the values.
     */
    private android.content.SharedPreferences.Editor prefs() {
        return app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit();
    }

    private ReginaCheckForUpdate openList() throws InterruptedException {
        ReginaCheckForUpdate activity = Robolectric.buildActivity(ReginaCheckForUpdate.class).setup().get();
        ViewSwitcher switcher = activity.findViewById(R.id.profileSwitcher);
        // The switcher leaves child 0 once the list is shown; the loop gives up after 3000 rounds
        // of 10 ms, about 30 seconds.
        for (int i = 0; i < 3000 && switcher.getDisplayedChild() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.statustext)).getText().toString();
    }

    @Test
    public void listsComponentsAndOpensStorePage() throws Exception {
        ReginaCheckForUpdate activity = openList();
        assertEquals(2, activity.getListView().getCount());
        assertEquals("1 update available", status(activity));

        // Row 1 is Tasks, so its store page URL carries the Tasks package name.
        shadowOf(activity.getListView()).performItemClick(1);
        assertEquals("market://details?id=com.prinedex.regina.apps.tasks",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noServerLeavesOneRowAndDisablesUpdateAll() throws Exception {
        // Stopping the server before the list opens makes the fetch fail, so only one row and the
        // network status text remain.
        server.stop();
        ReginaCheckForUpdate activity = openList();
        assertEquals(1, activity.getListView().getCount());
        assertEquals(activity.getString(R.string.ru_status_network_disable), status(activity));
        assertFalse(activity.findViewById(R.id.updateAll).isEnabled());
    }

    @Test
    public void updateAllDownloadsAndStartsInstaller() throws Exception {
        // Set before the list opens, as in the other tests that go on from the list to a download
        // or to ReginaUpdater.
        prefs().putBoolean("regina.launcher.modev", true).commit();
        ReginaCheckForUpdate activity = openList();
        ((Button) activity.findViewById(R.id.updateAll)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent install = null;
        // The download is awaited by polling for the started install intent, at most 500 rounds of
        // 10 ms.
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // Only Tasks is downloaded; its file name joins the nameplate with the version shown as
        // 1.1.0.
        assertEquals("Tasks_1.1.0.apk", apk.getName());
        assertEquals(3, apk.length());
    }

    @Test
    public void updateAllWithoutStorageWarns() throws Exception {
        prefs().putBoolean("regina.launcher.modev", true).commit();
        ReginaCheckForUpdate activity = openList();
        // Storage is unmounted only after the list is loaded, so only the update step sees it and
        // shows the sdcard warning toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ((Button) activity.findViewById(R.id.updateAll)).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ru_warning_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updaterConfirmsInstallAndCancels() {
        // A hand-built record stands in for the one the list would pass under the "XMLRECORD"
        // extra; "10100" must show as "1.1.0" in the confirm message.
        VersionInfo info = new VersionInfo();
        info.setNameplate("Tasks");
        info.setModel("com.prinedex.regina.apps.tasks");
        info.setLatestVersion("10100");
        info.setChangeLog("2011-06-01");
        ReginaUpdater updater = Robolectric.buildActivity(ReginaUpdater.class,
                new Intent().putExtra("XMLRECORD", info)).setup().get();

        updater.findViewById(R.id.OK).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // endsWith is used because the dialog message may carry text before the formatted warning.
        assertTrue(message, message.endsWith(String.format(updater.getString(R.string.ru_warning_install), "Tasks", "1.1.0")));

        updater.findViewById(R.id.Cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(updater).getResultCode());
        assertTrue(updater.isFinishing());
    }

    @Test
    public void updaterShowsAShortDateWhole() throws Exception {
        // The short date "2011-6-1" must reach the release line unchanged; the test takes row 2 to
        // be Clock, added after Weather and Tasks.
        server.add("Clock", "com.prinedex.regina.apps.clock", 10001, "2011-6-1", new byte[] {1});
        prefs().putBoolean("regina.launcher.modev", true).commit();
        ReginaCheckForUpdate activity = openList();
        shadowOf(activity.getListView()).performItemClick(2);
        ReginaUpdater updater = Robolectric.buildActivity(ReginaUpdater.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("1.0.1 / 2011-6-1", ((TextView) updater.findViewById(R.id.releaseInfo)).getText().toString());
    }
}
