/*
 * Robolectric tests of launcher start-up on a 320x533 dp hdpi screen. They cover the stored
 * default layout, reloading a saved layout, the licence check result, and picking this launcher as
 * home. The checks read the item table through the content resolver, counting rows by SQL
 * selection, and count the elements placed on every workspace of both workspace types.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class HomeScreenTest {

    /**
     * Returns the number of rows matching the selection and closes the cursor.
     */
    private static int count(String selection) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ItemUris.CONTENT_URI, null,
                selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Adds up element counts over the workspaces of types 0 and 1.
     */
    private static int placedElements(ReginaLauncher launcher) {
        int n = 0;
        for (int mode = 0; mode < 2; mode++) {
            for (int i = 0; i < launcher.getElementLocator().getWorkspaceCountByType(mode); i++) {
                n += launcher.getElementLocator().getWorkspaceAt(mode, i).getElements().size();
            }
        }
        return n;
    }

    /** Job 2: a first start stores the default layout. */
    @Test
    public void firstStartStoresDefaultLayout() throws Exception {
        LauncherStart.launch();
        assertEquals(1, count("itemType = 2000"));
        assertEquals(1, count("itemType = 2"));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ItemUris.CONTENT_URI,
                new String[] { "_id" }, "itemType = 2", null, null);
        c.moveToFirst();
        // The folder's children are the rows whose container is its _id, and the default layout
        // has four of them.
        assertEquals(4, count("container = " + c.getLong(0)));
        c.close();
        assertTrue(count("itemType = 2001") >= 1);
        assertEquals(1, count("itemType = 2002"));
    }

    /** Job 1: a later start places the saved rows again; a row whose intent cannot be parsed is skipped. */
    @Test
    public void laterStartLoadsSavedLayout() throws Exception {
        ReginaLauncher first = LauncherStart.launch();
        // Top-level rows have a null container or container -1.
        int topLevel = count("container is null or container = -1");
        ContentValues bad = new ContentValues();
        bad.put("itemType", 0);
        // The intent URI has no closing end marker, so it cannot be parsed.
        bad.put("intent", "#Intent;action=android.intent.action.MAIN");
        // The row gets the current workspace's uid, so it belongs to a workspace that is loaded.
        bad.put("uid", first.getElementLocator().getCurrentUid());
        bad.put("container", -1);
        first.getContentResolver().insert(ItemUris.CONTENT_URI, bad);

        ReginaLauncher second = LauncherStart.launch();
        // Twenty rounds of 100 ms looper time plus a 20 ms real sleep give the second start's
        // loading time to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(topLevel + 1, count("container is null or container = -1"));
        // The table keeps the bad row, giving one more row, while the placed count stays at the
        // old total. This shows the row was skipped, not deleted.
        assertEquals(topLevel, placedElements(second));
    }

    /** Job 76: without a licence service the launcher runs; a start that the service refuses ends the launcher. */
    @Test
    public void purchaseCheckKeepsRefusal() throws Exception {
        ReginaLauncher launcher = LauncherStart.launch();
        // With no licence service installed, the check is never run and the launcher keeps going.
        assertEquals(PurchaseChecker.NOT_CHECKED, launcher.purchaseChecker.result);
        assertFalse(launcher.isFinishing());

        hosts.LicenceService.install(RuntimeEnvironment.getApplication());
        launcher = LauncherStart.launch();
        assertEquals(hosts.LicenceService.REFUSED, launcher.purchaseChecker.result);
        // The service must have been asked about the launcher's own package name.
        assertEquals(launcher.getPackageName(), hosts.LicenceService.asked.get(0));
        assertTrue(launcher.isFinishing());
    }

    /** Job 31: picking this launcher as the home app in dialog 8 leaves the user on the home screen. */
    @Test
    public void pickingThisLauncherAsHomeStaysOnTheHomeScreen() {
        ActivityController<ReginaLauncher> home = Robolectric.buildActivity(ReginaLauncher.class).setup();
        shadowOf((AlertDialog) shadowOf(home.get()).getDialogById(DialogManager.DIALOG_APP_PICKER)).clickOnItem(0);
        // The activity started by picking item 0 is delivered back to the same activity as a new
        // intent.
        home.newIntent(shadowOf(home.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.get().isSecretWorkspace());
    }
}
