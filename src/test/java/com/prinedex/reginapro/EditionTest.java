/*
 * Tests for how the free and Pro packages of the launcher differ, run under Robolectric with
 * external storage reported as mounted before each test. A ContextWrapper, or a launcher subclass,
 * makes the same code report the free package name, so free-package refusals can be checked from
 * this build. The refusals checked are a Pro transition effect, the restore of a Pro-made backup,
 * and the folder limit's offer to move settings to Pro. Two helpers support them: one pumps the
 * main looper until a toast appears, and one drains the started-activity queue and keeps only the
 * last entry.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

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
public class EditionTest {

    /**
     * Set only by tests that start a launcher, so tearDown detaches a window only when one exists.
     */
    private ReginaLauncher launcher;

    @Before
    public void mountCard() {
        // The tests read and write regina_launcher.db in the external storage directory, so the
        // card must be reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Detaching the launcher's window ends its render thread, which would otherwise hold the GL context. */
    @After
    public void tearDown() {
        if (launcher != null) {
            launcher.getWindowManager().removeViewImmediate(launcher.getWindow().getDecorView());
        }
    }

    /** The same files, run as the free package. */
    private static Context free(Context base) {
        return new ContextWrapper(base) {
            @Override
            public String getPackageName() {
                // Only the package name changes; every other call goes to the wrapped base
                // context.
                return getString(R.string.regina_free_pkg_name);
            }

            @Override
            public Context getApplicationContext() {
                // Returning this keeps code that asks for the application context on the wrapper,
                // so that code also sees the free name instead of the base's own.
                return this;
            }
        };
    }

    /** Job 77: the free package refuses Pro transition effects and a backup made by the Pro package. */
    @Test
    public void freePackageRefusesProEffectsAndProBackups() {
        ReginaLauncherSettings s = Robolectric.buildActivity(ReginaLauncherSettings.class,
                new Intent().putExtra("IsSecret", true)).setup().get();
        // This precondition shows the refusal below comes only from swapping in the wrapper, not
        // from the activity itself.
        assertTrue(LauncherUtils.isReginaProPackage(s));
        s.mContext = free(s.mContext);
        s.findPreference(s.getString(R.string.rls_key_workspace_transition_effect)).performClick(s.getPreferenceScreen());
        // Item 1 of the effect list should be refused with a toast, and it must not end up in
        // mPendingEffect.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Idling the main looper lets the posted toast show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(s.getString(R.string.can_not_use_pro_feature), ShadowToast.getTextOfLatestToast());
        assertNotEquals(1, s.mPendingEffect);

        SQLiteDatabase pro = SQLiteDatabase.openOrCreateDatabase(
                new File(Environment.getExternalStorageDirectory(), "regina_launcher.db"), null);
        // The file is stamped with version 11, and the restore below is expected to fail with the
        // pro-on-free message.
        pro.setVersion(11);
        pro.close();
        // A one-element array lets the anonymous listener pass the message out, because it can
        // only capture effectively final locals.
        final String[] failure = new String[1];
        BackupTask restore = new BackupTask(free(RuntimeEnvironment.getApplication()), false);
        restore.setListener(new BackupListener2() {
            public void onSuccess(boolean backup) {
            }

            public void onFailure(boolean backup, String msg) {
                failure[0] = msg;
            }
        });
        // run() is called on the test thread, and the assertion relies on onFailure having been
        // called by the time it returns.
        restore.run();
        assertEquals(s.getString(R.string.restore_database_pro_on_free), failure[0]);
    }

    /**
     * Polls at most 200 times, idling the looper and sleeping 10 ms each time; on timeout it
     * returns quietly and leaves the assertion to fail.
     */
    private static void awaitToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Consumes every queued start and returns the last one, or null if none. Calling it therefore
     * also clears earlier starts.
     */
    private static Intent lastStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            last = i;
        }
        return last;
    }

    /** The launcher run as the free package. */
    public static class FreeLauncher extends ReginaLauncher {
        @Override
        public String getPackageName() {
            return getString(R.string.regina_free_pkg_name);
        }
    }

    /**
     * Job 78: a free build adding a folder past its limit offers "move settings to Pro", which backs up, then opens
     * the Pro package's store page and closes.
     */
    @Test
    public void movingSettingsToProBacksUpAndOpensTheStorePage() throws Exception {
        launcher = Robolectric.buildActivity(FreeLauncher.class).setup().get();
        ContentValues folder = new ContentValues();
        // itemType 2 is the folder type, as the HomeScreenTest counts show.
        folder.put("itemType", 2);
        for (int i = 0; i < 5; i++) {
            launcher.getContentResolver().insert(ItemUris.CONTENT_URI, folder);
        }
        // Clearing old toasts makes awaitToast wait for the one this flow produces.
        ShadowToast.reset();
        launcher.handleDialogEvent(1);
        shadowOf(launcher).getDialogById(1).findViewById(R.id.add_folder_btn).performClick();
        // Two alert dialogs are confirmed in turn. The looper idles before each, so the dialog
        // posted by the previous click is the latest one.
        for (int dialog = 0; dialog < 2; dialog++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        awaitToast();

        assertEquals(launcher.getString(R.string.rls_toast_msg_backup_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "regina_launcher.db").exists());
        assertEquals("market://details?id=com.prinedex.reginapro", lastStarted().getDataString());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void failedBackupOnlyTellsWhy() throws Exception {
        launcher = LauncherStart.launch();
        // Deleting the database leaves the backup with no file to copy.
        launcher.getDatabasePath("regina_launcher.db").delete();
        // This discards the starts made during launch, so the final assertNull sees only what the
        // backup started.
        lastStarted();
        ShadowToast.reset();
        new BackupDialogClickListener(launcher).onClick(null, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast();

        assertEquals(launcher.getString(R.string.rls_toast_msg_backup_file_not_found),
                ShadowToast.getTextOfLatestToast());
        assertNull(lastStarted());
        assertFalse(launcher.isFinishing());
    }
}
