/*
 * Checks how a started launcher reacts to broadcasts and content changes: package removal against
 * replacement, package and SD-card events that refresh the dialog manager's list and the icons of
 * apps on external storage, SMS, MMS and call-log changes relayed as one broadcast each, and a
 * widget reset that makes the widget host listen again. Broadcasts are sent through the
 * application, and the receivers run only when the main looper is idled, so each send is followed
 * by idle() before any assertion. Every test starts from LauncherStart.launch() and detaches the
 * window afterwards.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * The action every relayed missed-message or missed-call broadcast carries; the relay test
     * counts broadcasts with it.
     */
    private static final String MISSED = "com.prinedex.reginapro.missednoti";
    private ReginaLauncher launcher;
    private Application app;

    @Before
    public void setUp() throws Exception {
        launcher = LauncherStart.launch();
        app = launcher.getApplication();
    }

    /** Detaching the launcher's window ends its render thread, which would otherwise hold the GL context. */
    @After
    public void tearDown() {
        // removeViewImmediate detaches the window at once, before the next test builds its own
        // launcher.
        launcher.getWindowManager().removeViewImmediate(launcher.getWindow().getDecorView());
    }

    private void idle() {
        // Runs every task queued on the main looper, which is where the broadcast receivers are
        // called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An app of the given package, installed with the given flags, as a shortcut on the current workspace. */
    private BaseElement placeShortcut(String pkg, int flags) {
        // Installs a package and its main activity in the shadow package manager so the shortcut's
        // component resolves, then puts the shortcut on the current workspace in memory.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The flags decide whether the app counts as installed on external storage;
        // FLAG_EXTERNAL_STORAGE makes it one of the SD apps.
        info.applicationInfo.flags = flags;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        BaseElement e = launcher.getElementFactory().createShortcut(
                new Intent().setComponent(new ComponentName(pkg, main.name)), false);
        launcher.getElementLocator().getCurrentWorkspace().attachElement(e);
        return e;
    }

    /** Job 68: an uninstalled app's shortcut goes and the dock side that held it is reset; an update keeps both. */
    @Test
    public void uninstalledAppsItemsGoAndDockResets() {
        BaseElement shortcut = placeShortcut("com.example.gone", 0);
        // commit writes the dock's left package before the broadcasts, so the receiver finds it
        // saved.
        launcher.getPreferences().setLeftAppPackage("com.example.gone");
        launcher.getPreferences().commit();
        Workspace workspace = launcher.getElementLocator().getCurrentWorkspace();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));

        // With EXTRA_REPLACING set the removal is an update, so both the shortcut and the dock
        // package must stay.
        app.sendBroadcast(new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        idle();
        assertTrue(workspace.getElements().contains(shortcut));
        assertEquals("com.example.gone", launcher.getPreferences().getLeftAppPackage());

        // The same removal without the extra is a real uninstall: the shortcut leaves the
        // workspace and the left dock package becomes null.
        app.sendBroadcast(removed);
        idle();
        assertFalse(workspace.getElements().contains(shortcut));
        assertNull(launcher.getPreferences().getLeftAppPackage());
    }

    /** Job 69: package and SD-card changes refresh the app chooser; SD apps' shortcuts are redrawn. */
    @Test
    public void packageAndExternalStorageChangesRefreshListsAndIcons() {
        // A one-element array lets the anonymous observer change the count it shares with the
        // test.
        final int[] changes = new int[1];
        DialogManager dialogs = launcher.getDialogManager();
        dialogs.listener.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        ShortcutElement onCard = (ShortcutElement) placeShortcut("com.example.sd", ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        ShortcutElement inPhone = (ShortcutElement) placeShortcut("com.example.phone", 0);
        Drawable cardIcon = onCard.getIcon();
        Drawable phoneIcon = inPhone.getIcon();

        // The added package is not installed; the event alone is expected to notify the list.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        // Only packages named in EXTRA_CHANGED_PACKAGE_LIST are affected by the SD-card event.
        app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)
                .putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "com.example.sd" }));
        idle();
        // Two events, two onChanged calls: one from the package event, one from the SD-card event.
        assertEquals(2, changes[0]);
        // The SD app gets a new icon object, while the phone app keeps the very same one, checked
        // by identity.
        assertNotSame(cardIcon, onCard.getIcon());
        assertSame(phoneIcon, inPhone.getIcon());

        // With the listener set to null, a further package change must not reach the old observer;
        // the count stays at 2.
        dialogs.listener = null;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.new")));
        idle();
        assertEquals(2, changes[0]);
    }

    /** Job 71: a received SMS or MMS, and a change in the call log, are relayed as missednoti. */
    @Test
    public void missedMessagesAndCallsAreRelayed() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        app.sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
                .setType("application/vnd.wap.mms-message"));
        // A change notified on the call log's URI is what the launcher observes for calls.
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        idle();
        // Three events give three relayed broadcasts: one each for the SMS, the MMS push and the
        // call-log change.
        assertEquals(3, shadowOf(app).getBroadcastIntents().stream().filter(i -> MISSED.equals(i.getAction())).count());

        // a reset of the widget rows starts the widget host listening again
        launcher.getWidgetHost().stopListening();
        app.getContentResolver().notifyChange(ReginaProvider.appWidgetResetUri, null);
        idle();
        assertTrue(shadowOf(launcher.getWidgetHost()).isListening());
    }
}
