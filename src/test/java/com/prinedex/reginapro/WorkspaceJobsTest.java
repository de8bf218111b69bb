package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-12: corners, menu, swiping, the band, the switcher, names and wallpapers, from the running launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class WorkspaceJobsTest {
    private HomeFixture home;
    private ReginaLauncher launcher;
    private WorkspaceControlManager workspaces;

    @Before
    public void start() throws Exception {
        home = new HomeFixture();
        launcher = home.launcher;
        workspaces = launcher.getElementLocator();
    }

    private String text(int id) {
        return launcher.getString(id);
    }

    private void openSwitcher() throws Exception {
        shadowOf(launcher).clickMenuItem(15);
        home.frames(40);
    }

    private Point deleteMark(int i) {
        return home.findNode(((com.prinedex.tiffany.world.Container) workspaces.getCurrentHolderController()
                .workspaceContainer.getChild(i)).getChild(2));
    }

    /** The screen point of thumb i of the switcher. */
    private Point thumb(int i) {
        WorkspaceSwitcher switcher = workspaces.getCurrentHolderController();
        return home.findNode(switcher.workspaceContainer.getChild(i));
    }

    /** Screen i is shown on the home screen, in the middle of the screen group. */
    private void assertShown(int i) throws Exception {
        assertTrue(home.await(() -> launcher.getViewMode2() == 0));
        assertEquals(i, workspaces.getWorkspaceIndex());
        assertEquals(workspaces.getWorkspaceView(0, i), launcher.getWorkspaceGroup(false).getChildAt(1));
    }

    /** Swipes on to the last screen, opens the switcher, long presses a thumb and taps "+": the count before. */
    private int addAfterTheShownLastScreen() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        home.drag(400, 300, 100, 300, 6);
        int count = workspaces.getWorkspaceCount();
        openSwitcher();
        home.longPress(thumb(0));
        home.tap(thumb(count));
        return count;
    }

    /** In edit mode drags a thumb from one point to another, goes back and opens thumb i: the shown view. */
    private void reorderAndOpen(Point from, Point to, int i, WorkspaceView shown) throws Exception {
        home.drag(from.x, from.y, to.x, to.y, 8);
        launcher.onBackPressed();
        home.frames(40);
        home.tap(thumb(i));
        home.frames(60);
        assertShown(i);
        assertEquals(shown, workspaces.getWorkspaceView(0, i));
    }

    /** Job 3 in developer mode (job 51): a tap on the top right corner lights it and moves the camera back, the top left one brings back the start view; (0,0) is ignored. */
    @Test
    public void cornerTapsMoveTheCamera() throws Exception {
        launcher.getSharedPreferences(text(R.string.regina_pref_name), 0).edit().putBoolean("regina.launcher.modev", true).commit();
        SecretPointChecker corners = launcher.getInputIntercepter().getOverlayRenderer();
        float start = launcher.getWorld().getCamera().getPosition(2);
        home.touch(MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(0, corners.litIndex);
        home.touch(MotionEvent.ACTION_UP, 0, 0);
        home.touch(MotionEvent.ACTION_DOWN, 475, 5);
        assertEquals(2, corners.litIndex);
        home.touch(MotionEvent.ACTION_UP, 475, 5);
        home.frames(40);
        assertEquals(6f, launcher.getWorld().getCamera().getPosition(2), 0.01f);
        assertEquals(0, corners.litIndex);
        home.tap(new Point(5, 5));
        assertEquals(start, launcher.getWorld().getCamera().getPosition(2), 0.001f);
    }

    /** Job 4: Regina settings opens with the secret flag; the system settings item carries its own intent. */
    @Test
    public void optionsMenuOpensSettings() throws Exception {
        shadowOf(launcher).clickMenuItem(14);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ReginaLauncherSettings.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("IsSecret"));
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(launcher);
        launcher.onCreateOptionsMenu(menu);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, menu.findItem(13).getIntent().getAction());
    }

    /** Job 5: a horizontal drag goes to the next screen; past the last one (not endless) a toast tells. */
    @Test
    public void swipeGoesToNextScreenAndStopsAtTheEnd() throws Exception {
        int count = workspaces.getWorkspaceCount();
        int start = workspaces.getWorkspaceIndex();
        home.drag(400, 300, 100, 300, 6);
        assertEquals(start + 1, workspaces.getWorkspaceIndex());
        for (int i = start + 1; i < count - 1; i++) {
            home.drag(400, 300, 100, 300, 6);
        }
        assertEquals(count - 1, workspaces.getWorkspaceIndex());
        // a swipe that goes on while the browser zooms out flings it past the last screen
        final com.prinedex.reginapro.workspacebrowser.WorkspaceBrowser2 browser =
                (com.prinedex.reginapro.workspacebrowser.WorkspaceBrowser2) workspaces.getCurrentEditor().getContainer();
        home.touch(MotionEvent.ACTION_DOWN, 400, 300);
        home.touch(MotionEvent.ACTION_MOVE, 340, 300);
        assertTrue(home.await(() -> browser.getZone() == 2));
        for (int x = 280; x > -400; x -= 60) {
            home.touch(MotionEvent.ACTION_MOVE, x, 300);
        }
        home.touch(MotionEvent.ACTION_UP, -400, 300);
        home.frames(60);
        assertEquals(count - 1, workspaces.getWorkspaceIndex());
        home.drag(400, 300, 100, 300, 6);
        assertEquals(count - 1, workspaces.getWorkspaceIndex());
        assertEquals(text(R.string.rls_toast_msg_end_right_workspace), ShadowToast.getTextOfLatestToast());
    }

    /** Job 5, endless: a swipe from the last screen goes on to the first, and back; the first stays in view. */
    @Test
    public void endlessSwipeWrapsRound() throws Exception {
        launcher.getSharedPreferences(text(R.string.regina_pref_name), 0).edit()
                .putBoolean(text(R.string.rls_key_workspace_endless), true).commit();
        start();
        int count = workspaces.getWorkspaceCount();
        for (int i = workspaces.getWorkspaceIndex(); i < count; i++) {
            home.drag(400, 300, 100, 300, 6);
        }
        assertEquals(0, workspaces.getWorkspaceIndex());
        assertEquals(workspaces.getWorkspaceView(0, 0), launcher.getWorkspaceGroup(false).getChildAt(1));
        home.drag(100, 300, 400, 300, 6);
        assertEquals(count - 1, workspaces.getWorkspaceIndex());
    }

    /**
     * Job 6: the dock band dragged to the screen edge browses on to another screen; on the last screen (not endless)
     * dragged toward the next one it tells the edge and stays, and the band comes back, its icon taking a tap.
     */
    @Test
    public void bandDraggedToTheEdgeChangesScreen() throws Exception {
        int index = workspaces.getWorkspaceIndex();
        Point band = home.findNode(launcher.getLauncherElement().leftAppPanel);
        home.drag(band.x, band.y, 470, band.y, 12);
        home.frames(60);
        assertTrue(index != workspaces.getWorkspaceIndex());
        int last = workspaces.getWorkspaceCount() - 1;
        for (int i = workspaces.getWorkspaceIndex(); i < last; i++) {
            home.drag(400, 300, 100, 300, 6);
        }
        home.drag(band.x, band.y, 10, band.y, 12);
        home.frames(60);
        assertEquals(last, workspaces.getWorkspaceIndex());
        assertEquals(text(R.string.rls_toast_msg_end_right_workspace), ShadowToast.getTextOfLatestToast());
        assertEquals(band, home.findNode(launcher.getLauncherElement().leftAppPanel));
        home.tap(band);
        assertNotNull(shadowOf(launcher).getNextStartedActivity());
    }

    /**
     * Job 7: Menu > Workspaces shows the switcher; tapping a thumb zooms into that screen, the first from the last;
     * the next swipe shows the browser again.
     */
    @Test
    public void switcherJumpsToTappedScreen() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        home.drag(400, 300, 100, 300, 6);
        openSwitcher();
        home.tap(thumb(0));
        home.frames(60);
        assertEquals(0, launcher.getViewMode2());
        assertEquals(0, workspaces.getWorkspaceIndex());
        assertEquals(workspaces.getWorkspaceView(0, 0), launcher.getWorkspaceGroup(false).getChildAt(1));
        home.touch(MotionEvent.ACTION_DOWN, 400, 300);
        home.touch(MotionEvent.ACTION_MOVE, 340, 300);
        assertTrue(workspaces.getCurrentEditor().getContainer().isVisible());
        home.touch(MotionEvent.ACTION_UP, 340, 300);
    }

    /**
     * Job 7: a jump from the start screen 2 to thumb 4, then to thumb 0, and a swipe on: screen 2 takes no pick
     * after either jump, and only the shown screen and its neighbours are drawn.
     */
    @Test
    public void screenLeftByAJumpIsNotDrawnOverTheNewOne() throws Exception {
        Workspace left = workspaces.getWorkspaceAt(0, 2);
        openSwitcher();
        home.tap(thumb(4));
        assertShown(4);
        assertNull(home.findNode(left));
        openSwitcher();
        home.tap(thumb(0));
        assertShown(0);
        assertNull(home.findNode(left));
        for (int shown = 1; shown < 4; shown++) {
            home.drag(400, 300, 100, 300, 6);
            assertShown(shown);
            for (int i = 0; i < workspaces.getWorkspaceCount(); i++) {
                assertEquals("screen " + i, Math.abs(i - shown) <= 1, workspaces.getWorkspaceAt(0, i).isVisible());
            }
        }
    }

    /** Job 5 with Cube and endless after job 7: from thumb 4 a swipe wraps to screen 0; screen 2, left by the jump, takes no pick. */
    @Test
    public void cubeSwipeAfterAJumpShowsOnlyTheNewScreen() throws Exception {
        launcher.getSharedPreferences(text(R.string.regina_pref_name), 0).edit()
                .putBoolean(text(R.string.rls_key_workspace_endless), true)
                .putInt(text(R.string.rls_key_workspace_transition_effect), 1).commit();
        start();
        Workspace left = workspaces.getWorkspaceAt(0, 2);
        openSwitcher();
        home.tap(thumb(4));
        home.drag(400, 300, 100, 300, 6);
        assertShown(0);
        assertNull(home.findNode(left));
    }

    /**
     * Jobs 21-23 after job 7: from thumb 0 the app list is opened and closed by the centre button, opened and closed
     * by a drop, opened and closed again. Screen 2 takes no pick, the dropped app does, and no screen's items stay
     * hidden.
     */
    @Test
    public void appListClosedAfterAJumpShowsOnlyTheNewScreen() throws Exception {
        Workspace left = workspaces.getWorkspaceAt(0, 2);
        openSwitcher();
        home.tap(thumb(0));
        Point centre = new Point(240, home.findNode(launcher.getLauncherElement().leftAppPanel).y);
        for (int i = 0; i < 6; i++) {
            if (i == 3) {
                home.holdAndDrag(home.find(launcher.getAppListElement()), new Point(35, 75));
                assertNotNull(home.find((BaseElement) workspaces.getCurrentWorkspace().getElements().get(0)));
            } else {
                home.tap(centre);
                home.frames(60);
            }
            if (i == 1 || i == 3) {
                assertShown(0);
                assertNull(home.findNode(left));
            }
        }
        for (int i = 0; i < workspaces.getWorkspaceCount(); i++) {
            assertTrue("screen " + i, workspaces.getWorkspaceAt(0, i).getElementHolder().isVisible());
        }
    }

    /** Job 7: Back in the switcher opened from the menu goes back to the screen it was opened from. */
    @Test
    public void backLeavesTheSwitcherToTheScreenItWasOpenedFrom() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        openSwitcher();
        launcher.onBackPressed();
        home.frames(60);
        assertShown(3);
    }

    /**
     * Job 8: long press a thumb, tap "+": a sixth screen is stored; in the secret set editing is refused. Out of
     * edit mode, a tap on the new thumb opens the new screen.
     */
    @Test
    public void switcherAddsAScreen() throws Exception {
        openSwitcher();
        home.longPress(thumb(0));
        assertEquals(ReginaLauncher.VIEW_WORKSPACE_EDIT, launcher.getViewMode2());
        int count = workspaces.getWorkspaceCount();
        home.tap(thumb(count));
        assertEquals(count + 1, workspaces.getWorkspaceCount());
        assertEquals(count + 1, launcher.getPreferences().getWorkspaceCount(false));
        assertEquals("1", launcher.getPreferences().getWallpaper2(launcher.getPreferences().getWorkspaceUid(count, false)));
        launcher.onBackPressed();
        home.frames(40);
        home.tap(thumb(count));
        home.frames(60);
        assertEquals(count, workspaces.getWorkspaceIndex());
        assertEquals(workspaces.getWorkspaceView(0, count), launcher.getWorkspaceGroup(false).getChildAt(1));
    }

    /**
     * Job 8: a screen added while the last one is shown opens from its new thumb, and swipes go on from it both
     * ways.
     */
    @Test
    public void screenAddedAfterTheShownLastOneOpens() throws Exception {
        int count = addAfterTheShownLastScreen();
        launcher.onBackPressed();
        home.frames(40);
        home.tap(thumb(count));
        home.frames(60);
        assertShown(count);
        home.drag(100, 300, 400, 300, 6);
        assertShown(count - 1);
        home.drag(400, 300, 100, 300, 6);
        assertShown(count);
    }

    /** Job 8, error: at the maximum of 7 screens the "+" slot is hidden. */
    @Test
    public void addSlotHidesAtTheMaximum() throws Exception {
        openSwitcher();
        home.longPress(thumb(0));
        int max = launcher.getPreferences().getMaxWorkspaceNo(false);
        for (int n = workspaces.getWorkspaceCount(); n < max; n++) {
            home.tap(thumb(n));
        }
        assertEquals(max, launcher.getPreferences().getWorkspaceCount(false));
        assertNull(thumb(max));
    }

    /**
     * Job 9: after swiping to the last screen, the first thumb's delete mark removes that empty screen at once;
     * the mark of a screen with items asks first, then removes screen, items and uid.
     */
    @Test
    public void switcherRemovesAScreenAfterConfirming() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        home.drag(400, 300, 100, 300, 6);
        int uid = launcher.getPreferences().getWorkspaceUid(2, false);
        assertTrue(workspaces.getWorkspaceAt(0, 2).getElements().size() > 0);
        openSwitcher();
        home.longPress(thumb(0));
        home.tap(deleteMark(0));
        home.frames(60);
        assertEquals(4, launcher.getPreferences().getWorkspaceCount(false));
        home.tap(deleteMark(1));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.frames(60);
        assertEquals(3, launcher.getPreferences().getWorkspaceCount(false));
        for (int i = 0; i < 3; i++) {
            assertTrue(uid != launcher.getPreferences().getWorkspaceUid(i, false));
        }
        android.database.Cursor c = launcher.getContentResolver().query(ItemUris.CONTENT_URI, null, "uid=?",
                new String[] { String.valueOf(uid) }, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /**
     * Job 9: removing a screen before the shown last one (Yes on the confirm) keeps the last one shown; removing the
     * shown last screen shows the one before it; the home screen keeps no view of it.
     */
    @Test
    public void removingTheShownLastScreenShowsTheOneBefore() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        home.drag(400, 300, 100, 300, 6);
        WorkspaceView removed = workspaces.getCurrentWorkspace().getWorkspaceView();
        openSwitcher();
        home.longPress(thumb(0));
        home.tap(deleteMark(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.frames(60);
        assertEquals(3, workspaces.getWorkspaceIndex());
        assertEquals(removed, workspaces.getCurrentWorkspace().getWorkspaceView());
        home.tap(deleteMark(3));
        home.frames(60);
        assertEquals(2, workspaces.getWorkspaceIndex());
        android.view.ViewGroup group = launcher.getWorkspaceGroup(false);
        for (int i = 0; i < group.getChildCount(); i++) {
            assertTrue(group.getChildAt(i) != removed);
        }
    }

    /** Job 9 after job 8 in one visit: with the last screen shown, "+" and then the empty first screen's mark. */
    @Test
    public void removalAfterAnAddInOneVisit() throws Exception {
        int count = addAfterTheShownLastScreen();
        home.tap(deleteMark(0));
        home.frames(60);
        assertEquals(count, launcher.getPreferences().getWorkspaceCount(false));
        assertEquals(workspaces.getWorkspaceView(0, workspaces.getWorkspaceIndex()), launcher.getWorkspaceGroup(false).getChildAt(1));
    }

    /** Job 9, error: at the minimum of 3 screens a delete mark shows the error and removes nothing. */
    @Test
    public void lastScreensCannotBeRemoved() throws Exception {
        openSwitcher();
        home.longPress(thumb(0));
        int min = launcher.getPreferences().getMinWorkspaceNo(false);
        for (int n = workspaces.getWorkspaceCount(); n > min; n--) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            home.tap(deleteMark(n - 1));
            if (ShadowAlertDialog.getLatestAlertDialog() != before) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            home.frames(60);
        }
        assertEquals(min, launcher.getPreferences().getWorkspaceCount(false));
        home.tap(deleteMark(0));
        assertEquals(text(R.string.workspace_remove_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(min, workspaces.getWorkspaceCount());
    }

    /** Job 10: dragging the first thumb onto the third slot stores the new order. */
    @Test
    public void switcherReordersScreens() throws Exception {
        int first = launcher.getPreferences().getWorkspaceUid(0, false);
        openSwitcher();
        Point from = thumb(0);
        Point to = thumb(2);
        home.longPress(from);
        home.drag(from.x, from.y, to.x, to.y, 8);
        assertTrue(first != launcher.getPreferences().getWorkspaceUid(0, false));
        java.util.Set<Integer> uids = new java.util.HashSet<Integer>();
        for (int i = 0; i < workspaces.getWorkspaceCount(); i++) {
            uids.add(launcher.getPreferences().getWorkspaceUid(i, false));
            assertEquals(launcher.getPreferences().getWorkspaceUid(i, false), workspaces.getWorkspaceAt(0, i).getUid());
        }
        assertTrue(uids.contains(first));
    }

    /** Job 10: Back pressed while a thumb is dragged in edit mode waits for the let-go: each thumb then opens the screen it shows, at its full size. */
    @Test
    public void backWhileAThumbIsDraggedWaitsForTheLetGo() throws Exception {
        openSwitcher();
        Point from = thumb(0);
        Point to = thumb(2);
        home.longPress(from);
        home.touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        for (int i = 1; i <= 8; i++) {
            home.touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 8, from.y + (to.y - from.y) * i / 8);
        }
        home.back();
        home.touch(MotionEvent.ACTION_MOVE, to.x + 3, to.y);
        home.touch(MotionEvent.ACTION_UP, to.x + 3, to.y);
        home.frames(60);
        com.prinedex.tiffany.world.Container thumbs = workspaces.getCurrentHolderController().workspaceContainer;
        for (int i = 0; i < workspaces.getWorkspaceCount(); i++) {
            com.prinedex.tiffany.world.GLGroup thumb = (com.prinedex.tiffany.world.GLGroup) thumbs.getChild(i);
            assertEquals(workspaces.getWorkspaceAt(0, i).getUid(), thumb.getInt(0));
            assertEquals(1f, thumb.getScale(), 0f);
        }
    }

    /**
     * Job 10: a reorder that moves the shown screen, toward either end, keeps it the shown one; a tap on a thumb
     * then opens that thumb's screen, and swipes go on from it both ways.
     */
    @Test
    public void reorderMovingTheShownScreenKeepsItShown() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        WorkspaceView shown = workspaces.getCurrentWorkspace().getWorkspaceView();
        openSwitcher();
        Point from = thumb(0);
        Point to = thumb(3);
        home.longPress(from);
        reorderAndOpen(from, to, 2, shown);
        home.drag(100, 300, 400, 300, 6);
        assertShown(1);
        home.drag(400, 300, 100, 300, 6);
        home.drag(400, 300, 100, 300, 6);
        home.drag(400, 300, 100, 300, 6);
        shown = workspaces.getCurrentWorkspace().getWorkspaceView();
        openSwitcher();
        to = thumb(0);
        home.longPress(to);
        // the last thumb moves in edit mode: its picture, clear of the delete mark
        from = home.findNode(((com.prinedex.tiffany.world.Container) workspaces.getCurrentHolderController()
                .workspaceContainer.getChild(4)).getChild(1));
        reorderAndOpen(from, to, 0, shown);
        home.drag(400, 300, 100, 300, 6);
        assertShown(1);
        home.drag(100, 300, 400, 300, 6);
        assertShown(0);
    }

    /** Add/Edit > Edit > Name, the name typed, OK. */
    private void renameShownScreen(String name) throws Exception {
        shadowOf(launcher).clickMenuItem(11);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.dialog_edit_tab).performClick();
        panel.findViewById(R.id.edit_name_btn).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.et_wsname)).setText(name);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.frames(2);
    }

    /** Job 11: Add/Edit > Edit > Name, type, OK: the screen's name is stored. */
    @Test
    public void renameCurrentScreen() throws Exception {
        renameShownScreen("Games");
        assertEquals("Games", launcher.getPreferences().getWorkspaceName(workspaces.getWorkspaceIndex(), false));
    }

    /** Job 11, error: a blank name is not stored; the next rename, after a swipe, names the screen then shown. */
    @Test
    public void blankScreenNameIsNotStored() throws Exception {
        int index = workspaces.getWorkspaceIndex();
        renameShownScreen("   ");
        assertNull(launcher.getPreferences().getWorkspaceName(index, false));
        home.drag(400, 300, 100, 300, 6);
        renameShownScreen("Games");
        assertEquals("Games", launcher.getPreferences().getWorkspaceName(index + 1, false));
        assertNull(launcher.getPreferences().getWorkspaceName(index, false));
    }

    /** Menu > Wallpaper > Gallery, a picture picked: whether it is stored as the wallpaper of the screen with the uid. */
    private boolean galleryWallpaperStoredOn(int uid) throws Exception {
        shadowOf(launcher).clickMenuItem(16);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        java.io.File png = new java.io.File(launcher.getCacheDir(), "pick.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(png);
        android.graphics.Bitmap.createBitmap(48, 80, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(launcher).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(png)));
        String path = launcher.getPreferences().getWallpaper2(uid);
        return path != null && new java.io.File(path).exists();
    }

    /** Job 12: Edit > Wallpaper > Gallery asks for a cropped image; its result becomes the screen's wallpaper. */
    @Test
    public void galleryPictureBecomesScreenWallpaper() throws Exception {
        assertTrue(galleryWallpaperStoredOn(workspaces.getCurrentUid()));
    }

    /** Jobs 9 and 12: in the switcher opened from screen 3, screen 0 removed, then a gallery picture: it goes on the screen opened from. */
    @Test
    public void wallpaperAfterARemovalGoesOnTheScreenOpenedFrom() throws Exception {
        home.drag(400, 300, 100, 300, 6);
        int shown = workspaces.getCurrentUid();
        openSwitcher();
        home.longPress(thumb(0));
        home.tap(deleteMark(0));
        home.frames(60);
        assertTrue(galleryWallpaperStoredOn(shown));
    }

    /** Job 12, error: Regina Gallery absent: a toast and its store page. */
    @Test
    public void missingGalleryAppLeadsToStore() throws Exception {
        shadowOf(launcher).clickMenuItem(16);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(text(R.string.regina_gallery_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(launcher).getNextStartedActivity().getData().toString().startsWith("market://"));
    }

    /** Job 15: a long press on an icon gives a short vibration. */
    @Test
    public void longPressVibrates() throws Exception {
        home.longPress(home.find(home.element(ShortcutElement.class)));
        android.os.Vibrator vibrator = (android.os.Vibrator) launcher.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    /** Job 15, error: a press on an icon cancelled before the long press fires starts no long press and no drag. */
    @Test
    public void cancelledPressStartsNoLongPress() throws Exception {
        Point icon = home.find(home.element(ShortcutElement.class));
        home.touch(MotionEvent.ACTION_DOWN, icon.x, icon.y);
        home.frames(3);
        home.touch(MotionEvent.ACTION_CANCEL, icon.x, icon.y);
        home.frames(60);
        assertFalse(workspaces.isLongPressMode());
        assertEquals(0, launcher.getViewMode2());
    }

    /** Job 15: dragging through the screens in the browser vibrates at each step. */
    @Test
    public void browsingVibratesPerStep() throws Exception {
        final com.prinedex.reginapro.workspacebrowser.WorkspaceBrowser2 browser =
                (com.prinedex.reginapro.workspacebrowser.WorkspaceBrowser2) workspaces.getCurrentEditor().getContainer();
        android.os.Vibrator vibrator = (android.os.Vibrator) launcher.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        home.touch(MotionEvent.ACTION_DOWN, 400, 300);
        home.touch(MotionEvent.ACTION_MOVE, 340, 300);
        assertTrue(home.await(() -> browser.getZone() == 3));
        home.touch(MotionEvent.ACTION_MOVE, 130, 300);
        assertTrue(shadowOf(vibrator).isVibrating());
        home.frames(5);
        home.touch(MotionEvent.ACTION_MOVE, 340, 300);
        assertTrue(shadowOf(vibrator).isVibrating());
        home.touch(MotionEvent.ACTION_UP, 340, 300);
    }

    /**
     * Job 31: a start with no home app chosen opens the home picker, which lists this launcher; picking it starts
     * it with the secret access stored, and the next start doesn't ask again.
     */
    @Test
    public void pickedHomeAppStarts() {
        Dialog picker = shadowOf(launcher).getDialogById(DialogManager.DIALOG_APP_PICKER);
        assertTrue(picker != null && picker.isShowing());
        shadowOf((AlertDialog) picker).clickOnItem(0);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ReginaLauncher.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.getLauncherState().takeSecretAccess());
        ReginaLauncher next = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        assertNull(shadowOf(next).getDialogById(DialogManager.DIALOG_APP_PICKER));
    }
}
