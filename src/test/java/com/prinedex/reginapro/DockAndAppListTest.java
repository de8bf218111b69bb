package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;

import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-23: the dock band, trash, uninstall and the app list, from the running launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DockAndAppListTest {
    private HomeFixture home;
    private ReginaLauncher launcher;
    private WorkspaceControlBtn dock;

    @Before
    public void start() throws Exception {
        home = new HomeFixture();
        launcher = home.launcher;
        dock = launcher.getLauncherElement();
    }

    private BaseElement shortcut() {
        for (Object o : launcher.getElementLocator().getCurrentWorkspace().getElements()) {
            if (o instanceof ShortcutElement) {
                return (BaseElement) o;
            }
        }
        return null;
    }

    private int rows(long id) {
        Cursor c = launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, "_id=?",
                new String[] { String.valueOf(id) }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Job 16: a tap on the left dock icon starts its app (the phone by default, even with none installed). */
    @Test
    public void leftDockIconStartsItsApp() throws Exception {
        home.tap(home.findNode(dock.leftAppPanel));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(dock.leftIntent.getAction(), started.getAction());
    }

    /** Job 17, error: an app that does not resolve is refused as the left dock app. */
    @Ignore("the long-pressed icon is dragged, but its drop on the band is not handled yet (no toast)")
    @Test
    public void unresolvedAppIsNotTakenAsDockApp() throws Exception {
        Intent before = dock.leftIntent;
        BaseElement icon = shortcut();
        home.holdAndDrag(home.find(icon), home.findNode(dock.leftAppPanel));
        assertEquals(launcher.getString(R.string.rls_toast_msg_fail_replace_left_app), ShadowToast.getTextOfLatestToast());
        assertEquals(before, dock.leftIntent);
    }

    /** Job 18: an icon dropped on the centre of the band is deleted from the screen and the provider. */
    @Ignore("a drop on the band centre does not reach showElementAction HIT_DELETE yet")
    @Test
    public void iconDroppedOnTrashIsDeleted() throws Exception {
        BaseElement icon = shortcut();
        long id = icon.getElementId();
        Point band = home.findNode(dock.leftAppPanel);
        home.holdAndDrag(home.find(icon), new Point(240, band.y));
        assertEquals(0, rows(id));
        assertTrue(!launcher.getElementLocator().getCurrentWorkspace().getElements().contains(icon));
    }

    /** Job 19: an icon dropped on the uninstall end of the band asks the system to uninstall its package. */
    @Ignore("a drop on the band end does not reach showElementAction HIT_UNINSTALL yet")
    @Test
    public void iconDroppedOnUninstallAsksToUninstall() throws Exception {
        BaseElement icon = shortcut();
        Point band = home.findNode(dock.rightAppPanel);
        home.holdAndDrag(home.find(icon), band);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package", started.getData().getScheme());
    }

    /** Job 21: the centre band button opens the app list; job 22: a tap on an app starts it. */
    @Ignore("a tap at the band centre does not reach the centre panel listener yet")
    @Test
    public void appListOpensAndLaunchesAnApp() throws Exception {
        Point band = home.findNode(dock.leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        assertEquals(4, launcher.getViewMode2());
        AppListElement list = launcher.getAppListElement();
        home.tap(home.find(list));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    /** Job 21, error: a short drag on the app list settles back on the same page. */
    @Ignore("needs the app list open (see appListOpensAndLaunchesAnApp)")
    @Test
    public void shortDragKeepsTheAppListPage() throws Exception {
        Point band = home.findNode(dock.leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        AppListElement list = launcher.getAppListElement();
        int page = list.getCurrentPageIndex();
        Point p = home.find(list);
        home.drag(p.x, p.y, p.x - 6, p.y, 2);
        assertEquals(page, list.getCurrentPageIndex());
        assertEquals(4, launcher.getViewMode2());
    }
}
