package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class HomeScreenTest {

    private static int count(String selection) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ItemUris.CONTENT_URI, null,
                selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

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
        assertEquals(4, count("container = " + c.getLong(0)));
        c.close();
        assertTrue(count("itemType = 2001") >= 1);
        assertEquals(1, count("itemType = 2002"));
    }

    /** Job 1: a later start places the saved rows again; a row whose intent cannot be parsed is skipped. */
    @Test
    public void laterStartLoadsSavedLayout() throws Exception {
        ReginaLauncher first = LauncherStart.launch();
        int topLevel = count("container is null or container = -1");
        ContentValues bad = new ContentValues();
        bad.put("itemType", 0);
        bad.put("intent", "#Intent;action=android.intent.action.MAIN");
        bad.put("uid", first.getElementLocator().getCurrentUid());
        bad.put("container", -1);
        first.getContentResolver().insert(ItemUris.CONTENT_URI, bad);

        ReginaLauncher second = LauncherStart.launch();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(topLevel + 1, count("container is null or container = -1"));
        assertEquals(topLevel, placedElements(second));
    }

    /** The purchase check asks the licence service and keeps its refusal; nothing answers for it. */
    @Test
    public void purchaseCheckKeepsRefusal() throws Exception {
        ReginaLauncher launcher = LauncherStart.launch();
        assertEquals(PurchaseChecker.NOT_CHECKED, launcher.purchaseChecker.result);

        hosts.LicenceService.install(RuntimeEnvironment.getApplication());
        launcher.purchaseChecker.check();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hosts.LicenceService.REFUSED, launcher.purchaseChecker.result);
        assertEquals(launcher.getPackageName(), hosts.LicenceService.asked.get(0));
    }
}
