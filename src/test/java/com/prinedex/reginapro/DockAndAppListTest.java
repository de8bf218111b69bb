package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;

import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.SceneNode;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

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

    /** Job 48 at rest: the secret screens' Slide browser, which hangs under the world, takes no tap on the normal screen. */
    @Test
    public void secretBrowserIsNotPickedAtRest() throws Exception {
        assertNull(home.findNode(launcher.getElementLocator().getWorkspaceViewFor(1).getContainer()));
    }

    /** Job 17: an icon held, dragged onto the left band and dropped there becomes the left dock app. */
    @Test
    public void iconDroppedOnLeftBandBecomesTheLeftDockApp() throws Exception {
        ShortcutElement icon = dropOnTheLeftBand(true);
        LauncherPreferences prefs = new LauncherPreferences(launcher);
        assertEquals(icon.getIconName(), prefs.getLeftAppPackage());
        assertEquals(icon.getSummary(), prefs.getLeftAppClass());
    }

    /** Job 17 with the platform's own icon, which is no bitmap: the band takes it at the drop and at the next start. */
    @Test
    public void bandAppWithANonBitmapIconIsDrawnAtTheDropAndTheStart() throws Exception {
        ShortcutElement icon = dropOnTheLeftBand(false);
        assertEquals(icon.getIconName(), new LauncherPreferences(launcher).getLeftAppPackage());
        assertEquals(icon.getIconName(), new HomeFixture().launcher.getLauncherElement().leftIntent.getComponent().getPackageName());
    }

    /** Holds the screen's first icon and drops it on the left band; its app has an 8x8 bitmap icon or the platform's. */
    private ShortcutElement dropOnTheLeftBand(boolean bitmapIcon) throws Exception {
        ShortcutElement icon = home.element(ShortcutElement.class);
        ActivityInfo app = new ActivityInfo();
        app.packageName = icon.getIconName();
        app.name = icon.getSummary();
        app.icon = bitmapIcon ? 1 : 0;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
        pm.addOrUpdateActivity(app);
        pm.addIntentFilterForActivity(new ComponentName(app.packageName, app.name), new IntentFilter(Intent.ACTION_MAIN));
        pm.addDrawableResolution(app.packageName, 1, new BitmapDrawable(launcher.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Point from = home.find(icon);
        home.touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        home.frames(60);
        Rect band = dock.getLeftRect();
        home.dragAndDrop(from, new Point(band.centerX(), band.centerY()));
        return icon;
    }

    /** Job 18: an icon dropped on the centre of the band is deleted from the screen and the provider. */
    @Test
    public void iconDroppedOnTrashIsDeleted() throws Exception {
        BaseElement icon = home.element(ShortcutElement.class);
        long id = icon.getElementId();
        Point band = home.findNode(dock.leftAppPanel);
        home.holdAndDrag(home.find(icon), new Point(240, band.y));
        assertTrue(home.await(() -> rows(id) == 0));
        assertTrue(!launcher.getElementLocator().getCurrentWorkspace().getElements().contains(icon));
    }

    /** Job 19: an icon dropped on the uninstall end of the band asks the system to uninstall its package. */
    @Test
    public void iconDroppedOnUninstallAsksToUninstall() throws Exception {
        BaseElement icon = home.element(ShortcutElement.class);
        icon.setTitle("/data/app/com.android.vending.apk");
        Point band = home.findNode(dock.rightAppPanel);
        home.holdAndDrag(home.find(icon), band);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package", started.getData().getScheme());
    }

    /** Job 22: a tap on an icon in the app list starts that app (the launcher itself is the one app here). */
    @Test
    public void appListIconStartsItsApp() throws Exception {
        Point band = home.findNode(dock.leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        home.tap(home.find(launcher.getAppListElement()));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ReginaLauncher.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Job 21 after a pause with no frames drawn: Back in the open list still animates the close after its first frame,
     * and once it ends the screen's icon starts its app.
     */
    @Test
    public void listClosedAfterAPauseAnimatesAndEnds() throws Exception {
        BaseElement icon = home.element(ShortcutElement.class);
        AppListElement list = launcher.getAppListElement();
        home.tap(new Point(240, home.findNode(dock.leftAppPanel).y));
        home.frames(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        launcher.onBackPressed();
        home.frames(1);
        assertTrue(list.workspaceThumbHolder.isAnimating());
        assertTrue(home.await(() -> list.animationState == 0));
        home.frames(30);
        home.tap(home.find(icon));
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
    }

    /**
     * Job 6 with the app list open after a swipe: a band drag to the edge moves the screen behind, and the list stays
     * open and starts its app.
     */
    @Test
    public void bandDragAfterASwipeKeepsTheAppList() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        int screen = launcher.getElementLocator().getWorkspaceIndex();
        Point band = home.findNode(dock.leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        home.drag(band.x, band.y, 470, band.y, 12);
        home.frames(60);
        assertTrue(screen != launcher.getElementLocator().getWorkspaceIndex());
        assertEquals(4, launcher.getViewMode2());
        home.tap(home.find(launcher.getAppListElement()));
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
    }

    /**
     * Jobs 6 and 21: with the app list open on screen 2, the right band piece dragged so the screen behind moves on;
     * after the close the items of screen 2 are drawn and picked again.
     */
    @Test
    public void bandDragInTheAppListLeavesTheScreenWhole() throws Exception {
        BaseElement icon = home.element(ShortcutElement.class);
        Point left = home.findNode(dock.leftAppPanel);
        Point right = home.findNode(dock.rightAppPanel);
        home.tap(new Point(240, left.y));
        home.frames(60);
        home.drag(right.x, right.y, 10, right.y, 12);
        home.frames(60);
        assertEquals(4, launcher.getElementLocator().getWorkspaceIndex());
        home.tap(new Point(240, left.y));
        home.frames(60);
        home.drag(100, 300, 400, 300, 6);
        home.drag(100, 300, 400, 300, 6);
        assertEquals(2, launcher.getElementLocator().getWorkspaceIndex());
        assertNotNull(home.find(icon));
    }

    /** Job 23: an app held in the list and dragged out is placed on the screen and stored; it shows there, not on the next screen. */
    @Test
    public void appHeldInTheListIsPlacedOnTheScreen() throws Exception {
        Cursor all = launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, null, null, null);
        int before = all.getCount();
        all.close();
        Point band = home.findNode(dock.leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        Point app = home.find(launcher.getAppListElement());
        home.holdAndDrag(app, new Point(35, 75));
        all = launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, null, null, null);
        assertEquals(before + 1, all.getCount());
        all.close();
        assertEquals(0, launcher.getViewMode2());
        List<?> placed = launcher.getElementLocator().getCurrentWorkspace().getElements();
        BaseElement dropped = (BaseElement) placed.get(placed.size() - 1);
        assertNotNull(home.find(dropped));
        home.drag(400, 300, 100, 300, 6);
        assertNull(home.find(dropped));
    }

    /** Jobs 18 and 23: an app held in the list and dropped on the trash half of the band is left on no screen. */
    @Test
    public void listAppDroppedOnTheTrashLeavesNoPanel() throws Exception {
        Point app = home.holdAppInTheList();
        BaseElement held = launcher.getElementLocator().getSelectedElement();
        Rect trash = dock.getDeleteRect();
        home.dragAndDrop(app, new Point(trash.centerX(), trash.centerY()));
        assertNull(home.findNode(held.getActiveObject()));
        home.drag(400, 300, 100, 300, 6);
        assertNull(home.findNode(held.getActiveObject()));
    }

    /** Job 21: the centre band button opens the app list; error: a short drag on it settles back on the same page. */
    @Test
    public void shortDragKeepsTheAppListPage() throws Exception {
        Point band = home.findNode(dock.leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        assertEquals(4, launcher.getViewMode2());
        AppListElement list = launcher.getAppListElement();
        int page = list.getCurrentPageIndex();
        Point p = home.find(list);
        home.drag(p.x, p.y, p.x - 6, p.y, 2);
        assertEquals(page, list.getCurrentPageIndex());
        assertEquals(4, launcher.getViewMode2());
    }

    /** Installs n apps with a launcher activity (com.app0, ...) and has the launcher load its apps again. */
    private Intent installApps(int n) {
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < n; i++) {
            shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(main, AppInfoManagerTest.app("com.app" + i, "App" + i));
        }
        launcher.getAppInfoManager().load();
        return main;
    }

    /** Job 21: a quick flick in the app list pages the list to a whole page; the hidden home screen stays. */
    @Test
    public void flickPagesTheAppList() throws Exception {
        installApps(20);
        assertTrue(home.await(() -> launcher.getAppInfoManager().getApps().size() > 16));
        Point band = home.findNode(dock.leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        int screen = launcher.getElementLocator().getWorkspaceIndex();
        Point p = home.find(launcher.getAppListElement());
        home.drag(p.x, p.y, p.x - 90, p.y, 3);
        assertTrue(home.await(() -> Math.abs(launcher.getAppListElement().appListHolder.getScrollPosition()) < 0.001f));
        assertEquals(1, launcher.getAppListElement().getCurrentPageIndex());
        assertEquals(screen, launcher.getElementLocator().getWorkspaceIndex());
    }

    /** Job 21: a press on an app in the list shows its highlight over that app, not mirrored across the screen. */
    @Test
    public void pressedListAppIsHighlightedWhereItIs() throws Exception {
        home.tap(new Point(240, home.findNode(dock.leftAppPanel).y));
        home.frames(60);
        Point app = home.find(launcher.getAppListElement());
        home.touch(MotionEvent.ACTION_DOWN, app.x, app.y);
        Container holder = null;
        for (int i = 0; i < launcher.getWorld().getRoot().getChildCount(); i++) {
            if ("Select Panel's Holder".equals(launcher.getWorld().getRoot().getChild(i).name)) {
                holder = (Container) launcher.getWorld().getRoot().getChild(i);
            }
        }
        SceneNode highlight = holder.getChild(0);
        highlight.setPickable(true);
        Point shown = home.findNode(highlight);
        assertNotNull(shown);
        assertTrue(shown + " for " + app, Math.abs(shown.x - app.x) <= 10 && Math.abs(shown.y - app.y) <= 10);
    }

    /**
     * Job 21 with real drawing (recycled bitmaps throw): the launcher starts and draws its screens' thumbnails, and
     * the list's page indicator has its highlighted face.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listIndicatorIsDrawnWithItsHighlight() {
        BitmapSource page = (BitmapSource) launcher.getAppListElement().getIndicatorHolder().getHolder().getChild(0);
        Bitmap normal = page.getBitmap(0);
        Bitmap selected = page.getBitmap(1);
        assertNotEquals(normal.getPixel(normal.getWidth() / 2, normal.getHeight() / 2),
                selected.getPixel(selected.getWidth() / 2, selected.getHeight() / 2));
    }

    /**
     * Job 21: the page indicator follows the list's pages before the list is first shown: a jump of two pages turns
     * the new page's panel, and panels of pages that went leave the scene.
     */
    @Test
    public void listIndicatorFollowsJumpsAndRemovedPages() throws Exception {
        Intent main = installApps(40);
        AppListIndicator indicator = launcher.getAppListElement().getIndicatorHolder();
        assertTrue(home.await(() -> indicator.getHolder().getChildCount() == 3));
        indicator.moveIndicator(2);
        assertEquals(180f, indicator.getHolder().getChild(2).getRotation(1), 0f);

        for (int i = 0; i < 40; i++) {
            shadowOf(launcher.getPackageManager()).removeResolveInfosForIntent(main, "com.app" + i);
        }
        launcher.getAppInfoManager().load();
        assertTrue(home.await(() -> indicator.getHolder().getChildCount() == 1));
        for (int i = 0; i < launcher.getWorld().getRoot().getChildCount(); i++) {
            assertNotEquals("AppList Indicator Panel", launcher.getWorld().getRoot().getChild(i).name);
        }
    }
}
