/*
 * Tests the launcher's own widgets by having them draw their rows into bitmaps and reading the
 * texts the DrawnText shadow records, together with the touch items the rows leave in the widget's
 * first page. Content providers from the hosts package are registered per test for tasks, calendar
 * instances, the call log and SMS; without a provider a widget falls back to rows that open the
 * missing app or show zero. Two tests instead drive the add dialog and a widget's back side
 * through alert dialogs. DrawnText.texts is static, so it is cleared after each launcher start.
 */
package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Time;

import com.prinedex.regina.DrawnText;
import com.prinedex.regina.appt.AppointmentWidget;
import com.prinedex.regina.carousel.apps.AppManagerWidget;
import com.prinedex.regina.missedcall.MissedNotiWidget;
import com.prinedex.regina.widget.WidgetType;
import com.prinedex.regina.widget.tasks.TaskWidget;

import hosts.CalendarHost;
import hosts.TasksApp;
import hosts.TelephonyHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** What each Regina widget shows comes from the stand-in host it reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = DrawnText.class)
public class ReginaWidgetTest {
    private ReginaLauncher launcher;

    @Before
    public void setUp() {
        // The main looper is idled so the start's posted work has run, and the texts drawn by the
        // start are then cleared so only the widget under test is read.
        launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DrawnText.texts.clear();
    }

    /**
     * Pairs alternate column name and value; Long and Integer values keep their type and any other
     * value must be a String or the cast throws, and an odd count of arguments throws an
     * ArrayIndexOutOfBoundsException.
     */
    private static void insert(ReginaLauncher l, String uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Long) v.put((String) pairs[i], (Long) value);
            else if (value instanceof Integer) v.put((String) pairs[i], (Integer) value);
            else v.put((String) pairs[i], (String) value);
        }
        l.getContentResolver().insert(Uri.parse(uri), v);
    }

    /** Draws the widget's rows as the panel providers do and returns the touch items they made. */
    private static List rows(WidgetItem w, int count) {
        // Each row i is drawn on a fresh 400 by 60 bitmap into the band from y = i × 60 to i × 60
        // + 60; row 2, for example, gets 120 to 180.
        w.hasTitleBar();
        for (int i = 0; i < count; i++) {
            w.drawRow(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888), new Rect(0, i * 60, 400, i * 60 + 60), i);
        }
        // The touch items come from the widget's first page.
        return (List) w.pageLists.get(0);
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void widgetPickedInTheAddDialogIsPlacedOnTheWorkspace() {
        Workspace workspace = launcher.getElementLocator().getCurrentWorkspace();
        // The elements are copied first, because removing while iterating the live list would
        // fail; the workspace is left empty.
        for (Object e : new ArrayList<Object>(workspace.getElements())) workspace.removeElement((BaseElement) e);
        launcher.handleDialogEvent(3);
        // The item at position 4 of the alert dialog from event 3 is what places a
        // MissedNotiWidget of item type 2004.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        shadowOf(Looper.getMainLooper()).idle();

        boolean placed = false;
        for (Object e : workspace.getElements()) {
            placed |= e instanceof MissedNotiWidget && ((BaseElement) e).getItemType() == 2004;
        }
        assertTrue(placed);
    }

    /** Jobs 38, 44: the tasks widget asked for without the tasks app shows dialog 9; with it, the row count. */
    @Test
    public void tasksWidgetWithoutTheTasksAppAsksToInstallIt() {
        // The package is installed at the end of the first pass, so the first pass runs without
        // the tasks app and expects dialog 9, the second with it and expects dialog 6.
        for (int installed = 0; installed < 2; installed++) {
            launcher.handleDialogEvent(3);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            assertTrue(shadowOf(launcher).getDialogById(installed == 0 ? 9 : 6).isShowing());
            PackageInfo tasks = new PackageInfo();
            tasks.packageName = "com.prinedex.regina.apps.tasks";
            shadowOf(launcher.getPackageManager()).installPackage(tasks);
        }
    }

    @Test
    public void tasksWidgetListsTasksInTheTasksAppsOrderAndTogglesDone() {
        // The settings row is inserted before any task, and the rows are read through the
        // launcher's resolver.
        Robolectric.setupContentProvider(TasksApp.class, TasksApp.AUTHORITY);
        String tasks = "content://" + TasksApp.AUTHORITY + "/tasks";
        insert(launcher, "content://" + TasksApp.AUTHORITY + "/settings", "filter_complete", 0, "filter_incomplete", 0,
                "sort_priority", 0, "sort_start_date", Integer.MAX_VALUE, "sort_end_date", Integer.MAX_VALUE);
        // Pay rent, priority 2, is inserted first and gets id 1; Buy milk, priority 0, gets id 2.
        insert(launcher, tasks, "priority", 2, "title", "Pay rent", "start_date", Long.MAX_VALUE, "end_date", Long.MAX_VALUE, "end_yn", 0);
        insert(launcher, tasks, "priority", 0, "title", "Buy milk", "start_date", Long.MAX_VALUE, "end_date", Long.MAX_VALUE, "end_yn", 0);

        List items = rows(new TaskWidget(launcher), 2);

        // Buy milk is drawn before Pay rent even though it was inserted after it, so row 0 is Buy
        // milk, task id 2.
        int milk = DrawnText.texts.indexOf("Buy milk");
        assertTrue(milk >= 0 && milk < DrawnText.texts.indexOf("Pay rent"));
        // row 0: the checkbox (runs ToggleTaskRunnable), then the row opening the task in the tasks app
        assertEquals("2", ((WidgetTouchItem) items.get(1)).getIntent().getStringExtra("ID"));
        ((WidgetTouchItem) items.get(0)).performClick();
        // Clicking row 0's checkbox item changed task 2's end_yn from 0 to 1, read back from the
        // provider.
        Cursor c = launcher.getContentResolver().query(Uri.parse(tasks), null, "_id=2", null, null);
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("end_yn")));
        c.close();
    }

    @Test
    public void tasksWidgetWithoutTheTasksAppShowsOnlyRowsThatOpenIt() {
        // With no tasks provider registered nothing is drawn, and the single row's item opens the
        // tasks app's TaskApp activity.
        List items = rows(new TaskWidget(launcher), 1);
        assertTrue(DrawnText.texts.isEmpty());
        assertEquals("com.prinedex.regina.apps.tasks.TaskApp", ((WidgetTouchItem) items.get(0)).getIntent().getComponent().getClassName());
    }

    @Test
    public void appointmentWidgetShowsTheWeeksCalendarInstances() {
        Robolectric.setupContentProvider(CalendarHost.class, CalendarHost.AUTHORITY);
        // Time.setToNow gives the current time; the appointment runs from 3600000 ms (one hour) to
        // 7200000 ms (two hours) from now, inside the week the widget reads.
        Time time = new Time();
        time.setToNow();
        long now = time.toMillis(false);
        insert(launcher, "content://com.android.calendar/instances", "title", "Dentist", "begin", now + 3600000,
                "dtstart", now + 3600000, "end", now + 7200000, "allday", 0, "selected", 1);

        List items = rows(new AppointmentWidget(launcher), 2);

        assertTrue(DrawnText.shows("Dentist"));
        // no calendar app chosen: a row tap only refreshes the launcher
        assertEquals(6, ((WidgetTouchItem) items.get(0)).getActionType());
    }

    /** Job 43: the back side's calendar-app row lists the apps; the one picked is what the rows open. */
    @Test
    public void calendarAppPickedOnTheBackSideIsWhatTheRowsOpen() {
        // Two launcher activities, Agenda then Calendar, are what the back side's app row can
        // list.
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String app : new String[] { "Agenda", "Calendar" }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + app;
            info.activityInfo.name = "com.example." + app + ".Main";
            info.activityInfo.nonLocalizedLabel = app;
            info.activityInfo.applicationInfo = new ApplicationInfo();
            shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(main, info);
        }
        WidgetItem w = (WidgetItem) launcher.getElementFactory().createReginaWidget(new WidgetType(1), null, 2, -1L);
        // The widget's second page is its back side; the calendar-app row is its last touch item.
        List back = (List) w.pageLists.get(1);
        ((WidgetTouchItem) back.get(back.size() - 1)).performClickOnUiThread();
        // Position 1 in the list is expected to be Calendar, and it is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // After the pick, the front page's first row opens Calendar's Main activity.
        assertEquals("com.example.Calendar.Main",
                ((WidgetTouchItem) ((List) w.pageLists.get(0)).get(0)).getIntent().getComponent().getClassName());
    }

    @Test
    public void appManagerListsInstalledAppsAndOpensTheirDetails() {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // The package has code and a label, Notes, which the rows should draw.
        notes.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(launcher.getPackageManager()).installPackage(notes);

        boolean listed = false;
        // Both rows are checked; one is enough if its intent opens the app details screen for
        // com.example.notes.
        for (Object item : rows(new AppManagerWidget(launcher), 2)) {
            Intent details = ((WidgetTouchItem) item).getIntent();
            listed |= Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(details.getAction())
                    && "package:com.example.notes".equals(details.getDataString());
        }
        assertTrue(listed && DrawnText.shows("Notes"));
    }

    @Test
    public void missedNotiWidgetCountsMissedCallsAndUnreadMessages() {
        // The same provider class answers for both the call_log and the sms authorities.
        Robolectric.setupContentProvider(TelephonyHost.class, "call_log");
        Robolectric.setupContentProvider(TelephonyHost.class, "sms");
        // Only the two rows of type 3 are to be counted; the type 1 row is not.
        insert(launcher, "content://call_log/calls", "type", 3, "new", 1);
        insert(launcher, "content://call_log/calls", "type", 3, "new", 1);
        insert(launcher, "content://call_log/calls", "type", 1, "new", 1);
        // Only the unread message (read 0) counts, giving 1.
        insert(launcher, "content://sms/inbox", "read", 0);
        insert(launcher, "content://sms/inbox", "read", 1);

        rows(new MissedNotiWidget(launcher), 3);

        // labels and counts: calls 2, SMS 1, MMS (no provider) 0
        assertEquals("2", DrawnText.texts.get(0));
        assertEquals("1", DrawnText.texts.get(2));
        assertEquals("0", DrawnText.texts.get(4));
    }
}
