package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-36: the Add/Edit panel, shortcuts, app widgets, moving items and folders, from the running launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ItemsAndFoldersTest {
    private HomeFixture home;
    private ReginaLauncher launcher;

    @Before
    public void start() throws Exception {
        home = new HomeFixture();
        launcher = home.launcher;
    }

    private int count(String selection) {
        Cursor c = launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private Dialog addEditPanel() {
        shadowOf(launcher).clickMenuItem(11);
        return ShadowDialog.getLatestDialog();
    }

    /** Job 25: Menu > Add shows the Add tab; the Edit tab switches to wallpaper and name. */
    @Test
    public void addEditPanelSwitchesTabs() {
        Dialog panel = addEditPanel();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.addTabLayout).getVisibility());
        panel.findViewById(R.id.dialog_edit_tab).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.editTabLayout).getVisibility());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.addTabLayout).getVisibility());
    }

    /** Job 26: a tap on a shortcut starts its intent; with no such activity a toast tells. */
    @Test
    public void tappedShortcutStartsItsApp() throws Exception {
        ShortcutElement shortcut = home.element(ShortcutElement.class);
        home.tap(home.find(shortcut));
        home.frames(30);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(shortcut.getIntent().getComponent(), started.getComponent());
    }

    @Test
    public void unknownShortcutActivityShowsToast() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        home.tap(home.find(home.element(ShortcutElement.class)));
        home.frames(30);
        assertEquals(launcher.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** Add > Shortcut, answered by the system picker with picked; what the launcher starts next. */
    private Intent addShortcut(Intent picked) {
        addEditPanel().findViewById(R.id.add_shortcut_btn).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, picked);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Job 27: Add > Shortcut > Applications asks for an activity; the picked one is placed and stored, one uninstalled meanwhile is not. */
    @Test
    public void pickedShortcutIsPlacedAndStored() {
        int before = count("itemType in (0, 1)");
        Intent pick = addShortcut(new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_applications)));
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        Intent app = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(launcher, ReginaLauncherSettings.class));
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, app);
        assertEquals(before + 1, count("itemType in (0, 1)"));
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent(app).setClassName("gone.app", "gone.app.Main"));
        assertEquals(before + 1, count("itemType in (0, 1)"));
    }

    /** The centre pixel of the icon as the launcher draws it. */
    private int centre(android.graphics.drawable.Drawable icon) {
        Bitmap b = LauncherUtils.renderScaledDrawable(launcher, icon);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Job 27: shortcuts another app creates are placed, stored, and back with their names, intents and own icons (a bitmap, a resource) after a restart. */
    @Test
    public void createdShortcutSurvivesRestart() throws Exception {
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Intent creator = addShortcut(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("hosts", "hosts.Dialer"));
        shadowOf(launcher).receiveResult(creator, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Mia")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, red));
        creator = addShortcut(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("hosts", "hosts.Maps"));
        shadowOf(launcher).receiveResult(creator, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=home")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Route home")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(launcher, R.drawable.ic_launcher_folder)));
        assertEquals(2, count("itemType = 1 and title in ('Call Mia', 'Route home')"));
        HomeFixture again = new HomeFixture();
        Map<String, ShortcutElement> restored = new HashMap<>();
        again.await(() -> {
            for (Object o : again.launcher.getElementLocator().getCurrentWorkspace().getElements()) {
                if (o instanceof ShortcutElement) {
                    restored.put(((ShortcutElement) o).getLabel(), (ShortcutElement) o);
                }
            }
            return restored.containsKey("Call Mia") && restored.containsKey("Route home");
        });
        assertEquals("tel:1", restored.get("Call Mia").getIntent().getDataString());
        assertEquals(Color.RED, centre(restored.get("Call Mia").getIcon()));
        assertEquals(centre(launcher.getDrawable(R.drawable.ic_launcher_folder)), centre(restored.get("Route home").getIcon()));
    }

    /** Job 28: Add > Android widget asks the system picker; a cancelled pick adds nothing. */
    @Test
    public void cancelledWidgetPickAddsNothing() {
        int before = count(null);
        addEditPanel().findViewById(R.id.add_android_widget_btn).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        assertEquals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(before, count(null));
    }

    /** Add > Android widget, answered by the picker with a widget of the given size bound (0: not bound); its id. */
    private int addWidget(int size) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(launcher, ReginaLauncher.class);
        info.initialLayout = android.R.layout.simple_list_item_1;
        info.minWidth = info.minHeight = size;
        AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
        shadowOf(widgets).addInstalledProvider(info);
        addEditPanel().findViewById(R.id.add_android_widget_btn).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (size > 0) {
            shadowOf(widgets).bindAppWidgetId(id, info.provider);
        }
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent());
        return id;
    }

    /** Job 28: a picked and bound app widget is stored and shown; job 30: a tap on its panel reaches its view. */
    @Test
    public void placedWidgetIsStoredAndTakesTaps() throws Exception {
        int id = addWidget(1);
        home.frames(30);
        assertEquals(1, count("appWidgetId = " + id));

        AndroidWidgetElement widget = (AndroidWidgetElement) launcher.getElementLocator().getCurrentWorkspace().findWidgetElement(id);
        int[] taps = new int[1];
        widget.getWidgetView().setOnClickListener(v -> taps[0]++);
        Point corner = home.find(widget);
        home.tap(new Point(corner.x + 20, corner.y + 20)); // inside, not on its edge
        assertEquals(1, taps[0]);
        // a long press on another item of its screen leaves it shown
        home.longPress(home.find(home.element(ShortcutElement.class)));
        assertNotNull(home.find(widget));
    }

    /** Job 28, errors: an id the picker never bound adds nothing; a widget with no room tells so and is not stored. */
    @Test
    public void widgetWithoutRoomOrBindingAddsNothing() {
        int before = count(null);
        addWidget(0);
        addWidget(5000);
        assertEquals(launcher.getString(R.string.toast_no_more_room), ShadowToast.getTextOfLatestToast());
        assertEquals(before, count(null));
    }

    /** Job 28: an app widget added while a folder is open goes onto the screen, not into the folder. */
    @Test
    public void widgetAddedInOpenFolderGoesToTheScreen() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        int id = addWidget(1);
        assertEquals(4, launcher.getFolderItemCount(folder));
        assertEquals(1, count("container = -1 and appWidgetId = " + id));
        assertNotNull(launcher.getElementLocator().getCurrentWorkspace().findWidgetElement(id));
    }

    /** Job 29: a long-pressed icon dragged across the screen is stored at its new place. */
    @Test
    public void movedIconIsStoredAtNewPlace() throws Exception {
        ShortcutElement shortcut = home.element(ShortcutElement.class);
        float x = shortcut.getWorldX(), y = shortcut.getWorldY();
        Point p = home.find(shortcut);
        home.holdAndDrag(p, new Point(p.x - 30, p.y - 560));
        Cursor c = launcher.getContentResolver().query(ItemUris.getItemUri(shortcut.getElementId(), false), null, null, null, null);
        c.moveToFirst();
        assertTrue(x != c.getFloat(c.getColumnIndexOrThrow("elementX")) || y != c.getFloat(c.getColumnIndexOrThrow("elementY")));
        c.close();
    }

    /** Job 32: Add > Folder places a folder named "Folder" and stores it; a second one goes beside it, not onto it. */
    @Test
    public void addedFolderIsStored() {
        int before = count("itemType = 2");
        addEditPanel().findViewById(R.id.add_folder_btn).performClick();
        addEditPanel().findViewById(R.id.add_folder_btn).performClick();
        assertEquals(before + 2, count("itemType = 2 and title = '"
                + launcher.getString(R.string.folder_initial_default_name) + "'"));
        Cursor c = launcher.getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "elementX", "elementY" }, "title = ?",
                new String[] { launcher.getString(R.string.folder_initial_default_name) }, "_id desc");
        c.moveToFirst();
        float x = c.getFloat(0), y = c.getFloat(1);
        c.moveToNext();
        android.graphics.RectF icon = home.element(UserFolderElement.class).getRect3D();
        assertTrue(Math.abs(x - c.getFloat(0)) > icon.width() - 0.01f || Math.abs(y - c.getFloat(1)) > icon.top - icon.bottom - 0.01f);
        c.close();
    }

    /** Job 33: a tap on a folder opens it (view mode 7) with its items; a tap on an item starts it. */
    @Test
    public void tappedFolderOpens() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        home.frames(60);
        assertEquals(7, launcher.getViewMode2());
        assertEquals(4, launcher.getFolderItemCount(folder));
        ShortcutElement item = (ShortcutElement) folder.getHolder().getElements()[1];
        home.tap(home.find(item));
        assertEquals(item.getIntent().getComponent(), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    /** Job 33: a folder in the open folder opens on a tap; Back closes one level, the breadcrumb's workspace panel all; jobs 16, 21: then the dock and the band take taps. */
    @Test
    public void nestedFolderClosesByBackAndBreadcrumb() throws Exception {
        Point dock = home.findNode(launcher.getLauncherElement().leftAppPanel);
        UserFolderElement folder = home.element(UserFolderElement.class);
        FolderElement added = (FolderElement) launcher.getElementFactory().createFolder();
        added.setTitle2("Inner");
        FolderElementLocator folders = launcher.getFolderController();
        folders.addElementToFolder(added, folder, true);
        home.tap(home.find(folder));
        // taps are refused until the folder animation has ended, as a user sees it end
        home.await(() -> !folders.isBusy());
        UserFolderElement inner = (UserFolderElement) folder.getHolder().getElements()[4];
        home.tap(home.find(inner));
        assertEquals(inner, folders.getOpenedFolder());
        home.await(() -> !folders.isBusy());
        home.back();
        home.await(() -> !folders.isBusy());
        assertEquals(folder, folders.getOpenedFolder());
        assertFalse(launcher.isFinishing());
        home.tap(home.find(inner));
        home.await(() -> !folders.isBusy());
        // below the top left corner, where a tap moves the camera (job 3)
        Point crumb = home.findNode(folders.getTrayScene().mainStack.getChild(0));
        home.tap(new Point(crumb.x, crumb.y + 25));
        home.frames(30);
        assertEquals(0, folders.getCurrentDepth());
        assertEquals(0, launcher.getViewMode2());
        home.tap(dock);
        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(launcher).getNextStartedActivity().getAction());
        home.tap(new Point(240, dock.y));
        home.frames(60);
        assertEquals(4, launcher.getViewMode2());
    }

    /** Job 33: while a folder level closes, a tap on the breadcrumb or on the folder is refused (the folder stack settles only at the close's end); both act after. */
    @Test
    public void tapsWhileFolderClosesAreRefused() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        FolderElement added = (FolderElement) launcher.getElementFactory().createFolder();
        FolderElementLocator folders = launcher.getFolderController();
        folders.addElementToFolder(added, folder, true);
        home.tap(home.find(folder));
        home.await(() -> !folders.isBusy());
        UserFolderElement inner = (UserFolderElement) folder.getHolder().getElements()[4];
        Point at = home.find(inner);
        home.tap(at);
        home.await(() -> !folders.isBusy());
        Point crumb = home.findNode(folders.getTrayScene().mainStack.getChild(0));
        home.back();
        home.touch(MotionEvent.ACTION_DOWN, crumb.x, crumb.y + 25);
        home.touch(MotionEvent.ACTION_UP, crumb.x, crumb.y + 25);
        home.await(() -> launcher.getWorld().pick(at.x, at.y) != null && inner.containsObject(launcher.getWorld().pick(at.x, at.y)));
        assertTrue(folders.isBusy());
        home.tap(at);
        home.await(() -> !folders.isBusy());
        assertEquals(1, folders.getCurrentDepth());
        assertEquals(folder, folders.getOpenedFolder());
        home.tap(at);
        home.await(() -> !folders.isBusy());
        assertEquals(inner, folders.getOpenedFolder());
        home.tap(new Point(crumb.x, crumb.y + 25));
        home.await(() -> !folders.isBusy());
        assertEquals(0, folders.getCurrentDepth());
    }

    /** Back leaves the app list and the switcher's edit mode, and never ends the home screen. */
    @Test
    public void backLeavesTheOpenViewOnly() throws Exception {
        Point band = home.findNode(launcher.getLauncherElement().leftAppPanel);
        home.tap(new Point(240, band.y));
        home.frames(60);
        home.back();
        home.frames(60);
        assertEquals(0, launcher.getViewMode2());
        home.back();
        assertFalse(launcher.isFinishing());
        shadowOf(launcher).clickMenuItem(15);
        home.frames(40);
        home.longPress(home.findNode(launcher.getElementLocator().getCurrentHolderController().workspaceContainer.getChild(0)));
        home.back();
        home.frames(40);
        assertEquals(ReginaLauncher.VIEW_WORKSPACE_SWITCHER, launcher.getViewMode2());
    }

    /** Job 34: an icon dropped on a closed folder is stored in it and drawn nowhere else, not on the next screen. */
    @Test
    public void iconDroppedOnFolderGoesIntoIt() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        ShortcutElement shortcut = home.element(ShortcutElement.class);
        home.holdAndDrag(home.find(shortcut), home.find(folder));
        assertEquals(5, launcher.getFolderItemCount(folder));
        assertEquals(1, count("container = " + folder.getElementId() + " and _id = " + shortcut.getElementId()));
        home.drag(400, 300, 100, 300, 6);
        assertNull(home.find(shortcut));
    }

    /** Job 34: an item dragged out of an open folder onto the area above the band goes to the screen below. */
    @Test
    public void itemDraggedOutOfFolderGoesToTheScreen() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        ShortcutElement item = (ShortcutElement) folder.getHolder().getElements()[1];
        home.holdAndDrag(home.find(item), new Point(240, 560));
        assertEquals(3, launcher.getFolderItemCount(folder));
        assertEquals(1, count("container = -1 and _id = " + item.getElementId()));
    }

    /**
     * Opens My Folder and holds its item 1 on the strip below the grid, pressing Back there if asked, until the folder
     * closes, then lets go: the item lands on the screen and the strip's frame is then drawn and picked nowhere.
     */
    private void restOnTheStrip(boolean back) throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        com.prinedex.tiffany.world.GLGroup frame = launcher.getElementLocator().getCurrentWorkspace().getAttachedPanel();
        BaseElement item = folder.getHolder().getElements()[1];
        dragAndRest(home.find(item), new Point(240, 560), back);
        assertEquals(1, count("container = -1 and _id = " + item.getElementId()));
        assertNull(home.findNode(frame));
    }

    /** Jobs 33, 34: an item held over the strip below the open folder's grid until the folder closes leaves no frame. */
    @Test
    public void itemRestedBelowTheFolderGridLeavesNoFrame() throws Exception {
        restOnTheStrip(false);
    }

    /** Jobs 33, 34: Back pressed while an item of the open folder is held on the strip waits for the let-go, so nothing throws and no frame is left. */
    @Test
    public void backWhileAFolderItemIsHeldWaitsForTheLetGo() throws Exception {
        restOnTheStrip(true);
    }

    /** Jobs 32, 33, 35: a long press on the open folder's crumb or on empty space in it selects it for its panel, whose buttons add a folder, add an app, rename. */
    @Test
    public void folderPanelButtonsActOnTheOpenFolder() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        home.longPress(home.findNode(launcher.getFolderController().getTrayScene().topStack.getChild(0)));
        assertEquals(folder, launcher.getSelectedFolder());
        ShadowDialog.getLatestDialog().dismiss();
        home.longPress(new Point(240, 400));
        assertEquals(folder, launcher.getSelectedFolder());
        ShadowDialog.getLatestDialog().findViewById(R.id.add_user_folder_btn).performClick();
        assertEquals(1, count("itemType = 2 and container = " + folder.getElementId()));
        home.longPress(new Point(240, 400));
        ShadowDialog.getLatestDialog().findViewById(R.id.add_shortcut_btn).performClick();
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_applications)));
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        Intent app = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(launcher, ReginaLauncherSettings.class));
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, app);
        assertEquals(6, launcher.getFolderItemCount(folder));
        home.longPress(new Point(240, 400));
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_name_btn).performClick();
        assertEquals(folder, launcher.getCurrentFolder());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.folder_name));
    }

    /** Adds the settings app to the open folder through its panel (long press on empty space). */
    private void addAppThroughPanel() throws Exception {
        home.longPress(new Point(240, 400));
        ShadowDialog.getLatestDialog().findViewById(R.id.add_shortcut_btn).performClick();
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_applications)));
        Intent app = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(launcher, ReginaLauncherSettings.class));
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK, app);
    }

    /** Closes and opens the folder on the fixture's screen; asserts each stored item shows in the slot of its row. */
    private UserFolder reopenAndCheckSlots(HomeFixture at, UserFolderElement folder) throws Exception {
        at.back();
        at.frames(60);
        at.tap(at.find(folder));
        at.frames(30);
        UserFolder view = folder.getHolder();
        Cursor c = at.launcher.getContentResolver().query(ItemUris.CONTENT_URI, new String[] { "_id", "rowNum" },
                "container = " + folder.getElementId(), null, null);
        int shown = 0;
        for (BaseElement e : view.getElements()) {
            shown += e == null ? 0 : 1;
        }
        assertEquals(c.getCount(), shown);
        while (c.moveToNext()) {
            assertEquals(c.getLong(0), view.getElements()[c.getInt(1)].getElementId());
        }
        c.close();
        return view;
    }

    /** Long-presses at from, drags to to and rests there until the open folder makes room, then lets go. */
    private void dragAndRest(Point from, Point to) throws Exception {
        dragAndRest(from, to, false);
    }

    /** As dragAndRest, pressing Back first where it rests if asked. */
    private void dragAndRest(Point from, Point to, boolean back) throws Exception {
        home.touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        home.frames(50);
        home.touch(MotionEvent.ACTION_MOVE, to.x, to.y);
        if (back) {
            home.back();
        }
        home.frames(40);
        home.dragAndDrop(to, to);
    }

    /** Jobs 18, 34: an item trashed from an open folder frees its own slot, so an app added next takes a free one, also after a restart. */
    @Test
    public void trashedFolderItemFreesItsSlot() throws Exception {
        Point band = home.findNode(launcher.getLauncherElement().leftAppPanel);
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        BaseElement item = folder.getHolder().getElements()[1];
        home.holdAndDrag(home.find(item), new Point(240, band.y));
        assertTrue(home.await(() -> count("_id = " + item.getElementId()) == 0));
        addAppThroughPanel();
        assertEquals(4, launcher.getFolderItemCount(folder));
        reopenAndCheckSlots(home, folder);
        HomeFixture again = new HomeFixture();
        reopenAndCheckSlots(again, again.element(UserFolderElement.class));
    }

    /** The point over the item in slot to that lies where p lies over the item in slot at. */
    private Point inSlot(Point p, int at, int to) {
        float[] a = launcher.getFolderController().getSlotPosition(at);
        float[] b = launcher.getFolderController().getSlotPosition(to);
        return new Point(p.x + LauncherUtils.fractionToCenterXRounded(launcher, b[0]) - LauncherUtils.fractionToCenterXRounded(launcher, a[0]),
                p.y + LauncherUtils.fractionToCenterYRounded(launcher, b[1]) - LauncherUtils.fractionToCenterYRounded(launcher, a[1]));
    }

    /** Job 34: an item dropped on a slot of the open folder takes that slot, toward the end or the start, and the items it shifts keep theirs; one dropped on a folder inside goes into it. */
    @Test
    public void itemsReorderedInOpenFolderKeepTheirSlots() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        ContentValues row = new ContentValues();
        row.put("container", folder.getElementId());
        row.put("itemType", 2); // a folder in slot 4, after the four apps
        row.put("rowNum", 4);
        launcher.getContentResolver().insert(ItemUris.CONTENT_URI, row);
        home.tap(home.find(folder));
        BaseElement[] items = folder.getHolder().getElements().clone();
        Point from = home.find(items[0]);
        dragAndRest(from, inSlot(from, 0, 2));
        assertEquals(2, items[0].getFolderId());
        items = reopenAndCheckSlots(home, folder).getElements().clone();
        from = home.find(items[3]);
        dragAndRest(from, inSlot(from, 3, 0));
        assertEquals(0, items[3].getFolderId());
        items = reopenAndCheckSlots(home, folder).getElements().clone();
        from = home.find(items[1]);
        home.holdAndDrag(from, inSlot(from, 1, 4));
        assertEquals(1, count("container = " + items[4].getElementId() + " and _id = " + items[1].getElementId()));
        assertEquals(4, launcher.getFolderItemCount(folder));
        reopenAndCheckSlots(home, folder);
    }

    /** Taps the item where it shows; asserts the launcher starts its app. */
    private void tapStarts(BaseElement item) throws Exception {
        home.tap(home.find(item));
        home.frames(30);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(((ShortcutElement) item).getIntent().getComponent(), started == null ? null : started.getComponent());
    }

    /** Job 33 after jobs 18, 34: the items a trash and then a reorder move in the open folder start their apps when tapped. */
    @Test
    public void itemsMovedInOpenFolderStartWhenTapped() throws Exception {
        Point band = home.findNode(launcher.getLauncherElement().leftAppPanel);
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        BaseElement[] items = folder.getHolder().getElements().clone();
        home.holdAndDrag(home.find(items[0]), new Point(240, band.y));
        assertTrue(home.await(() -> count("_id = " + items[0].getElementId()) == 0 && !launcher.getWorld().isInputLocked()));
        for (int i = 1; i < 4; i++) {
            tapStarts(items[i]);
        }
        Point from = home.find(items[1]);
        dragAndRest(from, inSlot(from, 0, 2));
        tapStarts(items[2]);
        tapStarts(items[3]);
    }

    /** Jobs 23, 33: an app held in the list opened over a folder and dropped on its free slot shows only in the folder, and starts from there after Back and a reopen. */
    @Test
    public void listAppDroppedIntoOpenFolderStaysInIt() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        Point slot = inSlot(home.find(folder.getHolder().getElements()[0]), 0, 4);
        Point app = home.holdAppInTheList();
        BaseElement held = launcher.getElementLocator().getSelectedElement();
        home.dragAndDrop(app, slot);
        assertEquals(held, folder.getHolder().getElements()[4]);
        home.back();
        home.frames(60);
        assertNull(home.findNode(held.getActiveObject()));
        home.tap(home.find(folder));
        home.frames(30);
        tapStarts(folder.getHolder().getElements()[4]);
    }

    /** Job 68: two apps uninstalled one right after the other while their folder is open leave it, drawn nowhere; the others keep their own slots and rows. */
    @Test
    public void appsUninstalledFromOpenFolderLeaveNoIcon() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        BaseElement[] items = folder.getHolder().getElements().clone();
        for (int i = 1; i <= 2; i++) {
            launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + items[i].getIconName())));
        }
        home.frames(30);
        assertEquals(items[3], folder.getHolder().getElements()[1]);
        reopenAndCheckSlots(home, folder);
        assertEquals(2, launcher.getFolderItemCount(folder));
        assertNull(home.find(items[1]));
        assertNull(home.find(items[2]));
    }

    /** Job 68: an app's shortcut put on a screen (Add > Shortcut) and the app then removed leaves the screen and is drawn nowhere. */
    @Test
    public void uninstalledAppLeavesTheScreens() throws Exception {
        Intent pick = addShortcut(new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_applications)));
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(launcher, ReginaLauncher.class)));
        java.util.List<?> placed = launcher.getElementLocator().getCurrentWorkspace().getElements();
        BaseElement added = (BaseElement) placed.get(placed.size() - 1);
        home.frames(30);
        assertNotNull(home.find(added));
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + launcher.getPackageName())));
        home.frames(30);
        assertFalse(placed.contains(added));
        assertNull(home.find(added));
    }

    /** Jobs 68, 34: an app uninstalled from a closed folder leaves no gap: the folder opens with its items in consecutive slots and an app added next takes a free one, also after a restart. */
    @Test
    public void uninstallFromClosedFolderLeavesNoGap() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        String gone = folder.getHolder().getElements()[2].getIconName();
        home.back();
        home.frames(60);
        launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + gone)));
        home.frames(10);
        home.tap(home.find(folder));
        home.await(() -> !launcher.getFolderController().isBusy());
        addAppThroughPanel();
        assertEquals(4, launcher.getFolderItemCount(folder));
        reopenAndCheckSlots(home, folder);
        HomeFixture again = new HomeFixture();
        reopenAndCheckSlots(again, again.element(UserFolderElement.class));
    }

    /** Job 19 from the screen and from an open folder: an item dropped on the uninstall end asks to uninstall; if the app stays, so do the item and its row, and a tap on it starts it at once. */
    @Test
    public void cancelledUninstallKeepsTheItem() throws Exception {
        Point uninstall = home.findNode(launcher.getLauncherElement().rightAppPanel);
        BaseElement icon = home.element(ShortcutElement.class);
        icon.setTitle("/data/app/" + icon.getIconName() + ".apk");
        home.holdAndDrag(home.find(icon), uninstall);
        assertEquals(Intent.ACTION_DELETE, shadowOf(launcher).getNextStartedActivity().getAction());
        tapStarts(icon);
        UserFolderElement folder = home.element(UserFolderElement.class);
        home.tap(home.find(folder));
        BaseElement item = folder.getHolder().getElements()[1];
        item.setTitle("/data/app/" + item.getIconName() + ".apk");
        home.holdAndDrag(home.find(item), uninstall);
        assertEquals(Intent.ACTION_DELETE, shadowOf(launcher).getNextStartedActivity().getAction());
        assertEquals(1, count("container = " + folder.getElementId() + " and _id = " + item.getElementId()));
        tapStarts(item);
        reopenAndCheckSlots(home, folder);
    }

    /** Jobs 38, 35: with a folder open, Add > Regina widget shows the widget list, also after the folder's panel was used. */
    @Test
    public void reginaWidgetButtonInOpenFolderShowsTheList() throws Exception {
        home.tap(home.find(home.element(UserFolderElement.class)));
        home.longPress(new Point(240, 400));
        ShadowDialog.getLatestDialog().dismiss();
        addEditPanel().findViewById(R.id.add_regina_widget_btn).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.pw_title), shadowOf(list).getTitle().toString());
    }

    /** Job 35: the rename dialog stores the folder's new title. */
    @Test
    public void renamedFolderKeepsItsTitle() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        launcher.editFolder(folder);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.folder_name)).setText("Tools");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.frames(2);
        assertEquals(1, count("itemType = 2 and title = 'Tools' and _id = " + folder.getElementId()));
    }

    /** Drops the folder on the trash band; the dialog that asks. */
    private AlertDialog dropOnTrash(UserFolderElement folder) throws Exception {
        Point band = home.findNode(launcher.getLauncherElement().leftAppPanel);
        home.holdAndDrag(home.find(folder), new Point(240, band.y));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Job 36: a deleted folder takes a folder inside it and that folder's items with it. */
    @Test
    public void deletedFolderTakesNestedFolderItems() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        ContentValues row = new ContentValues();
        row.put("itemType", 2);
        row.put("container", folder.getElementId());
        long inner = ContentUris.parseId(launcher.getContentResolver().insert(ItemUris.CONTENT_URI, row));
        row.put("itemType", 0);
        row.put("container", inner);
        launcher.getContentResolver().insert(ItemUris.CONTENT_URI, row);
        dropOnTrash(folder).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(home.await(() -> count("_id = " + folder.getElementId() + " or container in (" + folder.getElementId() + ", " + inner + ")") == 0));
    }

    /** Jobs 18, 36: from an open folder, an item and then a folder holding an item, dropped on the trash, are deleted with what they hold; Cancel keeps what the folder holds. */
    @Test
    public void trashInOpenFolderDeletesItemAndNestedFolder() throws Exception {
        Point band = home.findNode(launcher.getLauncherElement().leftAppPanel);
        UserFolderElement folder = home.element(UserFolderElement.class);
        FolderElement added = (FolderElement) launcher.getElementFactory().createFolder();
        launcher.getFolderController().addElementToFolder(added, folder, true);
        ContentValues row = new ContentValues();
        row.put("itemType", 0);
        row.put("container", added.getElementId());
        long held = ContentUris.parseId(launcher.getContentResolver().insert(ItemUris.CONTENT_URI, row));
        home.tap(home.find(folder));
        BaseElement item = folder.getHolder().getElements()[1];
        UserFolderElement inner = (UserFolderElement) folder.getHolder().getElements()[4];
        home.holdAndDrag(home.find(item), new Point(240, band.y));
        assertTrue(home.await(() -> count("_id = " + item.getElementId()) == 0));
        assertEquals(4, launcher.getFolderItemCount(folder));
        dropOnTrash(inner).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(home.await(() -> home.find(inner) != null && !launcher.getWorld().isInputLocked()));
        assertEquals(1, launcher.getFolderItemCount(inner));
        dropOnTrash(inner).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(home.await(() -> count("_id in (" + inner.getElementId() + ", " + held + ")") == 0));
        assertEquals(3, launcher.getFolderItemCount(folder));
    }

    /** Job 36, error: a folder with items dropped on the trash asks first; Cancel keeps it, and the next tap (the dock's) is taken. */
    @Test
    public void cancelledFolderDeleteKeepsIt() throws Exception {
        UserFolderElement folder = home.element(UserFolderElement.class);
        AlertDialog confirm = dropOnTrash(folder);
        assertEquals(launcher.getString(R.string.folder_remove_warning_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        home.frames(10);
        assertEquals(1, count("_id = " + folder.getElementId()));
        assertEquals(4, launcher.getFolderItemCount(folder));
        home.await(() -> !launcher.getWorld().isInputLocked());
        home.tap(home.findNode(launcher.getLauncherElement().leftAppPanel));
        assertEquals(Intent.ACTION_CALL_BUTTON, shadowOf(launcher).getNextStartedActivity().getAction());
    }
}
