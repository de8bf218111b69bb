/*
 * Tests ReginaLauncherSettings and what it changes in the launcher: the passcode pad dialogs, the
 * display, transition, endless and language preferences, backup, restore, reset, restart and
 * uninstall, the help items, and Hide apps with its effect on app lists, screens and folders.
 * Helpers open the settings either on their own or from the launcher's menu, pausing the launcher
 * underneath, and the launcher reads the changes when it is resumed or started again. The corner
 * code is entered by tapping screen corners through the launcher's input intercepter. All tests
 * share the regina_pref_name preferences and the items database, and the default locale is
 * restored after each test.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Captured when each test instance is made, so tearDown can undo a language test's change of
     * the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static ReginaLauncherSettings open() {
        // Every settings screen opened this way gets the IsSecret extra set to true.
        return Robolectric.buildActivity(ReginaLauncherSettings.class, new Intent().putExtra("IsSecret", true))
                .setup().get();
    }

    /**
     * The preference is found by the string its resource id names; a key not on the screen returns
     * null and the click throws.
     */
    private static Preference click(ReginaLauncherSettings s, int key) {
        Preference pref = s.findPreference(s.getString(key));
        pref.performClick(s.getPreferenceScreen());
        return pref;
    }

    /**
     * Digits map to the four buttons by c - '1', so '1' is index 0 and '4' index 3; any other
     * digit, such as '5' (index 4) or '0' (index -1), throws.
     */
    private static void pad(ReginaLauncherSettings s, int dialogId, String digits) {
        Dialog dialog = s.mDialogFactory.getDialog(dialogId);
        int[] ids = {R.id.secret_workspace_btn01, R.id.secret_workspace_btn02, R.id.secret_workspace_btn03,
                R.id.secret_workspace_btn04};
        for (char c : digits.toCharArray()) {
            dialog.findViewById(ids[c - '1']).performClick();
        }
        dialog.findViewById(R.id.secret_workspace_btn_done).performClick();
    }

    /** Opens the settings from the launcher's menu (item 14); the launcher pauses under them. */
    private static ReginaLauncherSettings openFrom(ActivityController<ReginaLauncher> home) {
        // The launcher is paused right after the menu click, and the intent it started is used to
        // build the settings, so its extras reach them.
        shadowOf(home.get()).clickMenuItem(14);
        home.pause();
        return Robolectric.buildActivity(ReginaLauncherSettings.class, shadowOf(home.get()).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Counts every item row in the database, closing the cursor.
     */
    private static int rows(Context context) {
        android.database.Cursor c = context.getContentResolver().query(ItemUris.CONTENT_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private static void confirm(int button) {
        // The main looper is idled so the work the button posts has run before the test reads the
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secretCodeIsSetAfterConfirmationAndAskedBeforeChange() {
        ReginaLauncherSettings s = open();
        click(s, R.string.rls_key_secret_menu_password);
        // Dialog 1 takes the new code and dialog 3 its confirmation; the same digits store the
        // code.
        pad(s, 1, "1234");
        pad(s, 3, "1234");
        assertEquals("1234", s.getSecretPasscode());

        click(s, R.string.rls_key_secret_menu_password);
        // With a code saved, dialog 2 asks for it first: a wrong code shows the incorrect toast,
        // the right one opens dialog 1.
        pad(s, 2, "4321");
        assertEquals(s.getString(R.string.secret_dialog_check_incorrect), ShadowToast.getTextOfLatestToast());
        pad(s, 2, "1234");
        assertTrue(s.mDialogFactory.getDialog(1).isShowing());
        pad(s, 1, "4321");
        // A confirmation that differs from the new code shows the incorrect toast and keeps the
        // old code 1234.
        pad(s, 3, "4444");
        assertEquals(s.getString(R.string.secret_dialog_check_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", s.getSecretPasscode());
    }

    @Test
    public void padSequenceTogglesDeveloperMode() {
        ReginaLauncherSettings s = open();
        click(s, R.string.rls_key_secret_menu_password);
        // This nine-digit sequence on dialog 1 turns developer mode on instead of becoming a code.
        pad(s, 1, "131422134");
        assertTrue(s.getPrefs().getBoolean("regina.launcher.modev", false));
        assertEquals("Developer Mode On", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidingSecretMenuNeedsAPasscode() {
        ReginaLauncherSettings s = open();
        // With no code set the box stays unchecked and a dialog explains that a passcode is
        // needed.
        CheckBoxPreference hide = (CheckBoxPreference) click(s, R.string.rls_key_secret_menu_hide);
        assertFalse(hide.isChecked());
        assertEquals(s.getString(R.string.rls_dialog_msg_hidesecretmenu),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void displayOptionIsSaved() {
        ReginaLauncherSettings s = open();
        click(s, R.string.rls_key_workspace_vibration);
        // The default true is read back as false, so the click stored the vibration option turned
        // off.
        assertFalse(s.getPrefs().getBoolean(s.getString(R.string.rls_key_workspace_vibration), true));
    }

    /** Job 52: with "endless" turned on, the secret screens still stop at the last one (next start). */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void endlessLeavesSecretScreensUnwrapped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The code is written straight to the preferences so the fixture started below finds it.
        app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit()
                .putString("regina.launcher.secret.passnum", "1234").commit();
        click(open(), R.string.rls_key_workspace_endless);
        HomeFixture home = new HomeFixture();
        // Corners 1, 2, 3, 4 match the saved code 1234 and enter the secret screens.
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(60);
        WorkspaceControlManager workspaces = home.launcher.getElementLocator();
        assertTrue(home.launcher.isSecretWorkspace());
        int last = workspaces.getWorkspaceCount() - 1;
        // One swipe more than the screens left to the last: from index 0 with 3 screens, last is 2
        // and three swipes are made, so the last swipe must stop instead of wrapping.
        for (int i = workspaces.getWorkspaceIndex(); i <= last; i++) {
            // A drag from x 400 to x 100 at y 300 in 6 steps moves to the next screen.
            home.drag(400, 300, 100, 300, 6);
        }
        assertEquals(last, workspaces.getWorkspaceIndex());
        assertEquals(app.getString(R.string.rls_toast_msg_end_right_workspace), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transitionEffectIsSavedOnOkOnly() throws Exception {
        ReginaLauncherSettings s = open();
        String key = s.getString(R.string.rls_key_workspace_transition_effect);
        click(s, R.string.rls_key_workspace_transition_effect);
        // Item 1 is picked and the dialog cancelled, so nothing is stored under the key.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(s.getPrefs().contains(key));

        click(s, R.string.rls_key_workspace_transition_effect);
        // The last effect the list offers is picked and confirmed; its index is what the
        // preference must hold.
        int last = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length - 1;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(last);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(last, s.getPrefs().getInt(key, 0));
        assertTrue(s.getPrefs().getBoolean(s.getString(R.string.rls_key_workspace_transition_changed), false));
        // the list offers only effects the browser has: a new start with the last one works
        new HomeFixture();
        // a second pick in the same visit is stored too
        click(s, R.string.rls_key_workspace_transition_effect);
        // A second pick, item 0, with OK overwrites the earlier stored index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, s.getPrefs().getInt(key, -1));
    }

    /** Job 53: the effect chosen from the launcher's menu is the launcher's browser once it resumes. */
    @Test
    public void chosenTransitionEffectShowsOnResume() {
        ActivityController<ReginaLauncher> home = Robolectric.buildActivity(ReginaLauncher.class).setup();
        ReginaLauncherSettings s = openFrom(home);
        click(s, R.string.rls_key_workspace_transition_effect);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(AlertDialog.BUTTON_POSITIVE);
        // Resuming is when the launcher reads the new effect; afterwards the changed flag has been
        // cleared, as checked below.
        home.resume();
        assertTrue(home.get().getElementLocator().getCurrentEditor().getContainer()
                instanceof com.prinedex.reginapro.workspacebrowser.WorkspaceBrowser);
        assertFalse(s.getPrefs().contains(s.getString(R.string.rls_key_workspace_transition_changed)));
    }

    /**
     * Job 53: endless ticked and a new effect picked in one visit: back at the launcher the old browsers have left
     * the scene, and swipes go one screen at a time and stop at the last (endless, like the holders, from the next
     * start).
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void newEffectAndEndlessInOneVisitKeepSwipesInStep() throws Exception {
        HomeFixture home = new HomeFixture();
        shadowOf(home.launcher).clickMenuItem(14);
        // HomeFixture keeps no ActivityController, so the launcher is paused and resumed through
        // Instrumentation directly.
        android.app.Instrumentation host = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        host.callActivityOnPause(home.launcher);
        ReginaLauncherSettings s = Robolectric.buildActivity(ReginaLauncherSettings.class,
                shadowOf(home.launcher).getNextStartedActivity()).setup().get();
        click(s, R.string.rls_key_workspace_endless);
        click(s, R.string.rls_key_workspace_transition_effect);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(AlertDialog.BUTTON_POSITIVE);
        host.callActivityOnResume(home.launcher);
        home.frames(30);
        int browsers = 0;
        // Root children that are BrowserCallbacks are counted; 2 remain once the old browsers have
        // left.
        for (int i = 0; i < home.launcher.getWorld().getRoot().getChildCount(); i++) {
            browsers += home.launcher.getWorld().getRoot().getChild(i)
                    instanceof com.prinedex.reginapro.workspacebrowser.BrowserCallbacks ? 1 : 0;
        }
        assertEquals(2, browsers);
        WorkspaceControlManager workspaces = home.launcher.getElementLocator();
        for (int i = workspaces.getWorkspaceIndex(); i < workspaces.getWorkspaceCount(); i++) {
            home.drag(400, 300, 100, 300, 6);
            // Each swipe moves one screen on, capped at the last: with 3 screens from index 0 the
            // expected indexes are 1, 2 and 2.
            assertEquals(Math.min(i + 1, workspaces.getWorkspaceCount() - 1), workspaces.getWorkspaceIndex());
        }
    }

    @Test
    public void languageIsAppliedAndScreenReopens() {
        ReginaLauncherSettings s = open();
        click(s, R.string.rls_key_language_korean);
        // Picking Korean stores ko, sets the default locale and finishes the screen, which starts
        // itself again.
        assertEquals("ko", s.getPrefs().getString(s.getString(R.string.rls_key_language), null));
        assertEquals("ko", Locale.getDefault().getLanguage());
        assertTrue(s.isFinishing());
        assertEquals(ReginaLauncherSettings.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 54: the saved language is applied when the launcher starts again (in a new process). */
    @Test
    public void savedLanguageIsAppliedOnStart() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit()
                .putString(app.getString(R.string.rls_key_language), "es").commit();
        // sLocale is static and so outlives an activity within one test run; clearing it makes the
        // launcher start read the saved language as a new process would.
        ReginaLauncherSettings.sLocale = null;
        ReginaLauncher launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        assertEquals("es", launcher.getResources().getConfiguration().locale.getLanguage());
        assertEquals("es", Locale.getDefault().getLanguage());
    }

    /** Job 54: Korean, then Spanish, picked from the launcher's menu: the reopened settings and the restarted launcher show them. */
    @Test
    public void chosenLanguageIsShownInSettingsAndAfterRestart() {
        ActivityController<ReginaLauncher> home = Robolectric.buildActivity(ReginaLauncher.class).setup();
        ReginaLauncherSettings s = openFrom(home);
        click(s, R.string.rls_key_language_korean);
        // The settings are rebuilt from the restart intent the Korean pick started, so they show
        // Korean titles from the resources.
        s = Robolectric.buildActivity(ReginaLauncherSettings.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("전환 효과", s.findPreference(s.getString(R.string.rls_key_workspace_transition_effect)).getTitle());
        assertEquals("한국어", s.findPreference(s.getString(R.string.rls_key_language_korean)).getTitle());
        click(s, R.string.rls_key_language_spanish);
        // sLocale is cleared again before the new launcher starts, so it takes Spanish from the
        // saved preference.
        ReginaLauncherSettings.sLocale = null;
        ReginaLauncher launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        launcher.openOptionsMenu();
        assertEquals("Ajustes del launcher", shadowOf(launcher).getOptionsMenu().findItem(14).getTitle());
    }

    /** Confirms the backup or restore and lets its task end before the UI thread runs; the progress dialog goes. */
    private static void runToEnd(ReginaLauncherSettings s) throws InterruptedException {
        // The thread in place before the click is noted; main-looper tasks run one at a time until
        // the field holds the thread the confirmation started, and the loop keeps running if no
        // new thread is ever set.
        Thread last = s.mBackupThread;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (s.mBackupThread == last) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // join waits for the copy to end, then idle runs what it posted on the UI thread, such as
        // the toast and the dialog's dismissal.
        s.mBackupThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backupThenRestoreCopiesDatabaseAndPreferences() throws Exception {
        // Storage must be mounted, or backup shows the sdcard-not-prepared toast, as the next test
        // checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReginaLauncherSettings s = open();
        // An empty database file is created so the backup has a file to copy.
        s.openOrCreateDatabase("regina_launcher.db", 0, null).close();
        s.getPrefs().edit().putString("regina.test", "saved").commit();

        click(s, R.string.rls_key_backup);
        runToEnd(s);
        assertEquals(s.getString(R.string.rls_toast_msg_backup_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "regina_launcher.db").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ReginaBackup/.nomedia").exists());

        click(s, R.string.rls_key_restore);
        runToEnd(s);
        assertEquals(s.getString(R.string.rls_toast_msg_restore_success), ShadowToast.getTextOfLatestToast());
        // A restore sets the restart flag, so the launcher starts again on the restored data.
        assertTrue(s.getPrefs().getBoolean("regina.launcher.restart", false));
    }

    @Test
    public void backupAndRestoreCheckStorageAndFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReginaLauncherSettings s = open();
        click(s, R.string.rls_key_restore);
        // A restore with no backup on the card only shows a toast.
        assertEquals(s.getString(R.string.rls_toast_msg_backup_file_not_exist), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(s, R.string.rls_key_backup);
        assertEquals(s.getString(R.string.rls_toast_msg_sdcard_not_prepared), ShadowToast.getTextOfLatestToast());
        // With storage unmounted, backup shows the toast and no confirmation dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a backup with no database to copy keeps the earlier backup
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An earlier backup file is made; these settings have created no database, so the backup
        // finds nothing to copy.
        File earlier = new File(Environment.getExternalStorageDirectory(), "regina_launcher.db");
        earlier.createNewFile();
        click(s, R.string.rls_key_backup);
        runToEnd(s);
        assertEquals(s.getString(R.string.rls_toast_msg_backup_file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(earlier.exists());
    }

    @Test
    public void restartSetsFlagAndCloses() {
        ReginaLauncherSettings s = open();
        click(s, R.string.rls_key_restart_launcher);
        assertTrue(s.getPrefs().getBoolean("regina.launcher.restart", false));
        assertTrue(s.isFinishing());
    }

    /**
     * Jobs 56-58: back at the launcher, a restored or reset database is what the restarted launcher reads; a restore
     * brings back the preferences too: a screen removed after the backup is there again with its items.
     */
    @Test
    public void restoreAndResetRestartTheLauncherOnResume() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<ReginaLauncher> home = Robolectric.buildActivity(ReginaLauncher.class).setup();
        // The default row count and number of normal screens are taken before the backup, to
        // compare after the restore.
        int defaults = rows(home.get());
        int screens = home.get().getElementLocator().getWorkspaceCountByType(0);
        ReginaLauncherSettings s = openFrom(home);
        click(s, R.string.rls_key_backup);
        confirm(AlertDialog.BUTTON_POSITIVE);
        s.mBackupThread.join();
        home.resume();
        // Normal screen 2 is removed after the backup, so only the restore can bring it back.
        home.get().getElementLocator().removeWorkspace(0, 2);
        s = openFrom(home);
        click(s, R.string.rls_key_restore);
        confirm(AlertDialog.BUTTON_POSITIVE);
        s.mBackupThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        home.resume();
        // On resume after a restore the launcher finishes, and its package is recorded by the
        // shadow activity manager as the background package killed.
        assertTrue(home.get().isFinishing());
        assertEquals(s.getPackageName(), shadowOf((android.app.ActivityManager) s.getSystemService(
                Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        home = Robolectric.buildActivity(ReginaLauncher.class).setup();
        assertEquals(defaults, rows(home.get()));
        assertEquals(screens, home.get().getElementLocator().getWorkspaceCountByType(0));
        Workspace restored = home.get().getElementLocator().getWorkspaceAt(0, 2);
        // Up to 100 rounds of 20 ms sleep and 100 ms of looper time wait for the screen's five
        // items to load.
        for (int i = 0; i < 100 && restored.getElements().size() < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(5, restored.getElements().size());
        // Reset to defaults is confirmed; the launcher started after the resume holds the default
        // rows again.
        click(openFrom(home), R.string.rls_key_settodef_launcher);
        confirm(AlertDialog.BUTTON_POSITIVE);
        home.resume();
        assertEquals(defaults, rows(Robolectric.buildActivity(ReginaLauncher.class).setup().get()));
    }

    @Test
    public void resetClearsPreferencesAfterConfirmation() {
        ReginaLauncherSettings s = open();
        s.getPrefs().edit().putString("regina.test", "x").commit();
        click(s, R.string.rls_key_settodef_launcher);
        confirm(AlertDialog.BUTTON_POSITIVE);
        // The confirmation clears the custom key and sets the settodefaults flag before the screen
        // finishes.
        assertFalse(s.getPrefs().contains("regina.test"));
        assertTrue(s.getPrefs().getBoolean("regina.launcher.settodefaults", false));
        assertTrue(s.isFinishing());
    }

    @Test
    public void uninstallAsksForInstalledCompanionsAndLauncher() {
        ReginaLauncherSettings s = open();
        PackageInfo server = new PackageInfo();
        server.packageName = "com.prinedex.regina.weatherserver";
        // The companion package is installed, so the uninstall asks to remove it as well as the
        // launcher.
        shadowOf(s.getPackageManager()).installPackage(server);
        click(s, R.string.rls_key_uninstall_launcher);
        confirm(AlertDialog.BUTTON_POSITIVE);

        Set<String> started = new HashSet<>();
        // Every started activity is drained into a set, so the two delete requests match in any
        // order.
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; ) {
            started.add(i.getAction() + " " + i.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList(Intent.ACTION_DELETE + " package:com.prinedex.regina.weatherserver",
                Intent.ACTION_DELETE + " package:" + s.getPackageName())), started);
    }

    @Test
    public void helpAnnouncementAndUpdateItemsOpenTheirScreens() {
        ReginaLauncherSettings s = open();
        click(s, R.string.rls_key_manual_faq);
        Intent help = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(s.getString(R.string.rls_manual_faq_link), help.getDataString());

        click(s, R.string.rls_key_regina_announcement);
        assertEquals("com.prinedex.regina.announcement.AnnouncementListActivity",
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        Preference updater = click(s, R.string.rls_key_regina_launcher_updater);
        // The updater row's title reads Version 1.0.0 once clicked, and it starts
        // ReginaCheckForUpdate.
        assertEquals("Version 1.0.0", updater.getTitle().toString());
        assertEquals(ReginaCheckForUpdate.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenAppsAreChosenFromSecretWorkspaces() {
        ReginaLauncherSettings s = open();
        // Three secret screens are declared, with uids 11, 12 and 13 saved under the keys
        // regina.workspace.uid.0.s to .2.s.
        SharedPreferences.Editor prefs = s.getPrefs().edit().putInt(s.getString(R.string.rls_key_secret_workspace_count), 3);
        for (int i = 0; i < 3; i++) {
            prefs.putInt("regina.workspace.uid." + i + ".s", 11 + i);
        }
        prefs.commit();
        android.content.ContentValues row = new android.content.ContentValues();
        // Mail, itemType 0, sits on the second secret screen (uid 12) and is the one app the
        // selector lists.
        row.put("uid", 12);
        row.put("itemType", 0);
        row.put("title", "Mail");
        row.put("packageName", "com.mail");
        row.put("className", "com.mail.Main");
        s.getContentResolver().insert(ItemUris.CONTENT_URI, row);
        // a shortcut on the first secret screen is no app to hide
        row.put("uid", 11);
        row.put("itemType", 1);
        row.put("title", "Web");
        row.put("packageName", "com.web");
        row.put("className", "com.web.Page");
        s.getContentResolver().insert(ItemUris.CONTENT_URI, row);

        click(s, R.string.rls_key_secret_menu_hide_app);
        SecretAppSelector selector = Robolectric.buildActivity(SecretAppSelector.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals(1, selector.getListView().getCount());
        // Row 0 is selected and OK sends ACTION_SET_SECRET_APPLIST with Mail's component first in
        // AddComponentNameList.
        shadowOf(selector.getListView()).performItemClick(0);
        selector.findViewById(R.id.OK).performClick();

        List<Intent> broadcasts = shadowOf(s.getApplication()).getBroadcastIntents();
        Intent sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals("ACTION_SET_SECRET_APPLIST", sent.getAction());
        assertEquals(new android.content.ComponentName("com.mail", "com.mail.Main"),
                sent.getParcelableArrayListExtra("AddComponentNameList").get(0));
        assertTrue(selector.isFinishing());
    }

    /** Lets the launcher run until its app list shows the one app and not the other (its loaders wait on the UI thread); up to about 6 s, for a loaded machine. */
    private static void awaitAppList(ReginaLauncher launcher, String shown, String hidden) throws InterruptedException {
        String apps = "";
        // The loop stops as soon as the shown name is in the list text and the hidden one is not.
        for (int i = 0; i < 300 && !(apps.contains(shown) && !apps.contains(hidden)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // wakes a loader an earlier test left waiting, without touching the lists a running loader fills
            synchronized (AppInfoManager.loaderHandler) {
                AppInfoManager.loaderHandler.notifyAll();
            }
            apps = launcher.getAppInfoManager().getApps().toString();
        }
        // The list's text is the failure message, so a failed wait shows what the list held.
        assertTrue(apps, apps.contains(shown) && !apps.contains(hidden));
    }

    /** Opens the settings from the launcher's menu, taps the given rows of Hide apps and OK, and returns to the launcher. */
    private static void hideApps(ActivityController<ReginaLauncher> home, int... rows) {
        hideRows(openFrom(home), rows);
        home.resume();
    }

    /** Taps the given rows of the settings' Hide apps and OK. */
    private static void hideRows(ReginaLauncherSettings s, int... rows) {
        click(s, R.string.rls_key_secret_menu_hide_app);
        SecretAppSelector selector = Robolectric.buildActivity(SecretAppSelector.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        for (int row : rows) {
            shadowOf(selector.getListView()).performItemClick(row);
        }
        selector.findViewById(R.id.OK).performClick();
    }

    private static boolean showsMail(ReginaLauncher launcher) {
        // Only normal screen 0 is searched, for a shortcut whose icon name is com.Mail.
        for (Object e : launcher.getElementLocator().getWorkspaceAt(0, 0).getElements()) {
            if (e instanceof ShortcutElement && "com.Mail".equals(((ShortcutElement) e).getIconName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Job 49: hidden apps leave the running launcher's app list and normal screens and stay hidden after a new start;
     * an app tapped twice stays; an ended launcher no longer answers.
     */
    @Test
    public void hiddenAppsLeaveTheAppListAlsoAfterANewStart() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<ReginaLauncher> ended = Robolectric.buildActivity(ReginaLauncher.class).setup();
        // Rows 0 and 1, Mail and Maps, are installed apps saved on secret screen 0; row 2 is a
        // second Mail on normal screen 0 with container -1.
        String[] names = { "Mail", "Maps", "Mail" };
        for (int i = 0; i < 3; i++) {
            String name = names[i];
            android.content.ContentValues row = new android.content.ContentValues();
            if (i < 2) {
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, AppInfoManagerTest.app("com." + name, name));
            } else {
                // Mail is on the first normal screen too
                row.put("container", -1);
            }
            row.put("intent", new Intent(Intent.ACTION_MAIN).setClassName("com." + name, "com." + name + ".Main").toUri(0));
            row.put("uid", ended.get().getPreferences().getWorkspaceUid(0, i < 2));
            row.put("itemType", 0);
            row.put("title", name);
            row.put("packageName", "com." + name);
            row.put("className", "com." + name + ".Main");
            app.getContentResolver().insert(ItemUris.CONTENT_URI, row);
        }
        // The first launcher, used only to read the screen uids, is ended before the one under
        // test starts.
        ended.pause().stop().destroy();
        ActivityController<ReginaLauncher> home = Robolectric.buildActivity(ReginaLauncher.class).setup();
        ReginaLauncher launcher = home.get();
        for (int i = 0; i < 100 && !showsMail(launcher); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(showsMail(launcher));

        // Row 1 is tapped twice and so ends unselected: only Mail is hidden, leaving one row of
        // hidden names.
        hideApps(home, 0, 1, 1);
        awaitAppList(launcher, "Maps", "Mail");
        assertFalse(showsMail(launcher));
        android.database.Cursor hidden = app.getContentResolver().query(SecretNamesUri.SECRET_COMPONENT_NAMES_URI, null,
                null, null, null);
        assertEquals(1, hidden.getCount());
        hidden.close();
        // Tapping rows 0 and 1 again swaps them: Mail comes back and Maps is hidden, in this
        // launcher and in a newly built one.
        hideApps(home, 0, 1);
        awaitAppList(launcher, "Mail", "Maps");
        awaitAppList(Robolectric.buildActivity(ReginaLauncher.class).setup().get(), "Mail", "Maps");
    }

    /** Adds Mail (itemType 0) or a folder (2) to a screen (container -1, with its uid) or a folder; returns the row's id. */
    private static long addRow(Context context, int itemType, long container, Integer uid, int rowNum) {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("container", container);
        row.put("uid", uid);
        // rowNum is the item's slot, in its folder when the container is a folder's id.
        row.put("rowNum", rowNum);
        row.put("itemType", itemType);
        row.put("title", "Mail");
        if (itemType == 0) {
            row.put("intent", new Intent(Intent.ACTION_MAIN).setClassName("com.Mail", "com.Mail.Main").toUri(0));
            row.put("packageName", "com.Mail");
            row.put("className", "com.Mail.Main");
        }
        return android.content.ContentUris.parseId(context.getContentResolver().insert(ItemUris.CONTENT_URI, row));
    }

    /** Like hideApps, for a fixture's launcher (it has no controller): it pauses under the settings and resumes. */
    private static void hideApps(ReginaLauncher launcher, int... rows) {
        shadowOf(launcher).clickMenuItem(14);
        android.app.Instrumentation host = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        host.callActivityOnPause(launcher);
        hideRows(Robolectric.buildActivity(ReginaLauncherSettings.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get(), rows);
        host.callActivityOnResume(launcher);
    }

    private static boolean holdsMail(UserFolder folder) {
        for (BaseElement e : folder.getElements()) {
            if (e instanceof ShortcutElement && "com.Mail".equals(e.getIconName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Job 49: a hidden app leaves the open folder on a normal screen and the folder inside it, now and after a new
     * start (their rows have no uid); in a folder on a secret screen it stays.
     */
    @Test
    public void hiddenAppLeavesFoldersOnNormalScreensOnly() throws Exception {
        HomeFixture home = new HomeFixture();
        ReginaLauncher launcher = home.launcher;
        int secret = launcher.getPreferences().getWorkspaceUid(0, true);
        addRow(launcher, 0, -1, secret, 0);
        // A secret-screen folder with Mail at slot 0; with the secret screen's own Mail, these two
        // rows are the ones to keep.
        addRow(launcher, 0, addRow(launcher, 2, -1, secret, 0), null, 0);
        UserFolderElement folder = home.element(UserFolderElement.class);
        // On the normal folder, Mail goes to slot 4 and a folder holding Mail to slot 5.
        addRow(launcher, 0, folder.getElementId(), null, 4);
        addRow(launcher, 0, addRow(launcher, 2, folder.getElementId(), null, 5), null, 0);
        home.tap(home.find(folder));
        home.frames(30);
        assertTrue(holdsMail(folder.getHolder()));

        hideApps(launcher, 0);
        home.frames(30);
        assertFalse(holdsMail(folder.getHolder()));
        // Mail's slot 4 was freed, so the inner folder has moved from slot 5 to slot 4.
        UserFolderElement inner = (UserFolderElement) folder.getHolder().getElements()[4];
        home.tap(home.find(inner));
        home.frames(30);
        assertFalse(holdsMail(inner.getHolder()));
        android.database.Cursor left = launcher.getContentResolver().query(ItemUris.CONTENT_URI, null,
                "packageName = ?", new String[] { "com.Mail" }, null);
        // Only the two Mail rows on the secret screen and in its folder remain.
        assertEquals(2, left.getCount());
        left.close();
    }

    /**
     * Job 49 with the folders closed: the rows left in a folder and in the folder inside it are numbered on, so the
     * folder opens with no gap and a new item's row is free.
     */
    @Test
    public void appHiddenFromClosedFoldersLeavesNoGap() throws Exception {
        HomeFixture home = new HomeFixture();
        ReginaLauncher launcher = home.launcher;
        UserFolderElement folder = home.element(UserFolderElement.class);
        addRow(launcher, 0, -1, launcher.getPreferences().getWorkspaceUid(0, true), 0); // Hide apps lists the secret screens' apps
        addRow(launcher, 0, folder.getElementId(), null, 4);
        // The inner folder holds Mail at slot 0 and a kept folder at slot 1.
        long inner = addRow(launcher, 2, folder.getElementId(), null, 5);
        addRow(launcher, 0, inner, null, 0);
        long kept = addRow(launcher, 2, inner, null, 1);
        hideApps(launcher, 0);
        home.tap(home.find(folder));
        home.frames(30);
        // With the folders closed, hiding Mail moves the inner folder from slot 5 to 4 and the
        // kept folder from slot 1 to 0.
        assertEquals(inner, folder.getHolder().getElements()[4].getElementId());
        assertEquals(0, launcher.getSlotIndexOf(kept));
    }

    /** Job 49: an app hidden while its icon is on a normal screen leaves the screen and is drawn nowhere. */
    @Test
    public void hiddenAppLeavesTheScreens() throws Exception {
        ReginaLauncher first = new HomeFixture().launcher;
        addRow(first, 0, -1, first.getPreferences().getWorkspaceUid(0, true), 0); // Hide apps lists the secret screens' apps
        // The rows are added through the first launcher; the fixture started next loads them.
        addRow(first, 0, -1, first.getElementLocator().getCurrentWorkspace().getUid(), 0);
        HomeFixture home = new HomeFixture();
        BaseElement mail = null;
        for (Object e : home.launcher.getElementLocator().getCurrentWorkspace().getElements()) {
            // The last element with the com.Mail icon name is kept.
            mail = "com.Mail".equals(((BaseElement) e).getIconName()) ? (BaseElement) e : mail;
        }
        assertNotNull(home.find(mail));
        hideApps(home.launcher, 0);
        home.frames(30);
        assertNull(home.find(mail));
    }

    /**
     * Job 48: inside, the secret screen is what is picked, also after a swipe with the Cube effect; after leaving,
     * the normal screen is picked again and the secret one is not.
     */
    @Test
    public void secretScreensArePickedInsideAndNormalOnesAfterLeaving() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Besides the code, the transition effect preference is set to 1, which the Javadoc names
        // Cube.
        app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit()
                .putString("regina.launcher.secret.passnum", "1234")
                .putInt(app.getString(R.string.rls_key_workspace_transition_effect), 1).commit();
        HomeFixture home = new HomeFixture();
        WorkspaceControlManager workspaces = home.launcher.getElementLocator();
        ShortcutElement icon = home.element(ShortcutElement.class);
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(30);
        // Inside, the normal screen's icon is not picked, while the secret workspace is.
        assertNull(home.find(icon));
        assertNotNull(home.findNode(workspaces.getCurrentWorkspace()));
        home.drag(400, 300, 100, 300, 6);
        Workspace secret = workspaces.getCurrentWorkspace();
        assertNotNull(home.findNode(secret));
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(30);
        assertNotNull(home.find(icon));
        assertNull(home.findNode(secret));
    }

    /**
     * Jobs 16 and 21 after job 48: once the corner code has been tapped, the dock icon and centre button take taps. The
     * normal Slide browser, shown by a swipe, is not picked inside, and out of developer mode (job 3) the code's corners
     * move no camera.
     */
    @Test
    public void dockTakesTapsAfterTheCornerCode() throws Exception {
        HomeFixture home = homeWithCode();
        WorkspaceControlBtn dock = home.launcher.getLauncherElement();
        WorkspaceControlManager workspaces = home.launcher.getElementLocator();
        // The camera's third coordinate is kept, to show the corners moved no camera.
        float z = home.launcher.getWorld().getCamera().getPosition(2);
        home.drag(400, 300, 100, 300, 6);
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(30);
        // The normal browser, workspace view 0, is not picked while inside.
        assertNull(home.findNode(workspaces.getWorkspaceViewFor(0).getContainer()));
        assertEquals(z, home.launcher.getWorld().getCamera().getPosition(2), 0.001f);
        home.tap(home.findNode(dock.leftAppPanel));
        assertEquals(dock.leftIntent.getAction(), shadowOf(home.launcher).getNextStartedActivity().getAction());
        // x 240 is the middle of the 480 pixel wide screen, on the dock panel's row: the centre
        // button.
        home.tap(new Point(240, home.findNode(dock.leftAppPanel).y));
        home.frames(60);
        assertEquals(4, home.launcher.getViewMode2());
    }

    /**
     * Job 48 with a folder, then the app list, open: the code leaves it, so nothing of it is picked inside, and after
     * leaving the folder on the normal screen takes taps again; the secret Slide browser, shown by a swipe inside, is
     * not picked after leaving.
     */
    @Test
    public void cornerCodeLeavesAnOpenFolderOrAppList() throws Exception {
        HomeFixture home = homeWithCode();
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        UserFolder opened = folder.getHolder();
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(30);
        assertNull(home.findNode(opened));
        home.drag(400, 300, 100, 300, 6);
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(30);
        // After leaving, the secret browser, workspace view 1, is not picked.
        assertNull(home.findNode(home.launcher.getElementLocator().getWorkspaceViewFor(1).getContainer()));
        home.tap(new Point(240, home.findNode(home.launcher.getLauncherElement().leftAppPanel).y));
        home.frames(60);
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(30);
        assertNull(home.find(home.launcher.getAppListElement()));
        tapCorners(home.launcher, 1, 2, 3, 4);
        home.frames(30);
        home.tap(home.find(folder));
        assertEquals(7, home.launcher.getViewMode2());
    }

    /** Saves the corner code 1234 and starts the launcher. */
    private static HomeFixture homeWithCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit()
                .putString("regina.launcher.secret.passnum", "1234").commit();
        return new HomeFixture();
    }

    /**
     * Odd corners are on the left (x 10) and even ones on the right (w - 10); corners 1 and 2 are
     * at the top (y 10) and 3 and 4 at the bottom (h - 10), so on a 480 wide screen corner 4 is
     * (470, h - 10).
     */
    private static void tapCorners(ReginaLauncher launcher, int... corners) {
        int w = LauncherUtils.getScreenWidth(launcher);
        int h = LauncherUtils.getUsableScreenHeight(launcher);
        for (int corner : corners) {
            launcher.getInputIntercepter().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    corner % 2 == 1 ? 10 : w - 10, corner < 3 ? 10 : h - 10, 0));
            launcher.getInputIntercepter().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                    corner % 2 == 1 ? 10 : w - 10, corner < 3 ? 10 : h - 10, 0));
        }
        // One second of looper time after all taps lets the code be checked and the switch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Job 48: a code set from the launcher's menu unlocks the running launcher once it resumes. */
    @Test
    public void newCodeUnlocksTheRunningLauncher() {
        ActivityController<ReginaLauncher> home = Robolectric.buildActivity(ReginaLauncher.class).setup();
        ReginaLauncherSettings s = openFrom(home);
        click(s, R.string.rls_key_secret_menu_password);
        pad(s, 1, "4321");
        pad(s, 3, "4321");
        home.resume();
        // The corners 4, 3, 2, 1 match the new code 4321.
        tapCorners(home.get(), 4, 3, 2, 1);
        assertTrue(home.get().isSecretWorkspace());
    }

    @Test
    public void cornerCodeEntersAndLeavesSecretWorkspace() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit()
                .putString("regina.launcher.secret.passnum", "1234").commit();
        ReginaLauncher launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();

        // The right corners in the wrong order, 1, 2, 4, 3, do not enter.
        tapCorners(launcher, 1, 2, 4, 3);
        assertFalse(launcher.isSecretWorkspace());
        tapCorners(launcher, 1, 2, 3, 4);
        assertTrue(launcher.isSecretWorkspace());
        // The same code once more leaves the secret workspace and shows the exiting toast.
        tapCorners(launcher, 1, 2, 3, 4);
        assertFalse(launcher.isSecretWorkspace());
        assertEquals(app.getString(R.string.toast_exiting_secret), ShadowToast.getTextOfLatestToast());
    }
}
