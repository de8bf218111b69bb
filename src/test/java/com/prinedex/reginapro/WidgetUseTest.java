package com.prinedex.reginapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.prinedex.regina.DrawnText;
import com.prinedex.regina.appt.AppointmentWidget;
import com.prinedex.regina.clock.ClockWidget;
import com.prinedex.regina.clock.DigitHolder;
import com.prinedex.regina.clock.WeatherServerClientTest;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.SceneNode;
import com.prinedex.tiffany.world.TextureData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import hosts.WeatherApp;
import hosts.WeatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 39 and 42: a Regina widget on the running launcher's workspace, used by taps and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class WidgetUseTest {
    private ReginaLauncher launcher;

    /** A new process: the resource helper singleton left by an earlier test (other density) goes. */
    @Before
    public void newProcess() throws Exception {
        Field instance = ResourceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            launcher.getWorld().requestRender();
            Thread.sleep(5);
        }
    }

    /** Taps the item off its middle, its rect in the pixels of the panel as the world draws it. */
    private void tap(WidgetTouchItem item, SceneNode panel) throws InterruptedException {
        Rect r = item.getHitBounds();
        Rect p = onScreen(panel);
        for (int i = 0; i < 50 && p.isEmpty(); i++) {
            frames(2);
            p = onScreen(panel);
        }
        tapAt(p.left + r.left + r.width() * 3 / 4, p.top + r.top + r.height() * 3 / 4);
        frames(30);
    }

    /** A touch down and up at the screen point, through the launcher's touch entry. */
    private void tapAt(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private long down;

    private void touch(int action, float x, float y) throws InterruptedException {
        if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        launcher.getInputIntercepter().dispatchTouchEvent(e);
        e.recycle();
        frames(1);
    }

    private void awaitAnimations() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            frames(30);
        }
    }

    /** The app manager widget (3 rows) alone on the shown workspace, listing seven more apps. */
    private WidgetItem placeAppManager() throws InterruptedException {
        launcher = LauncherStart.launch();
        for (int i = 0; i < 7; i++) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.example.app" + i;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
            shadowOf(launcher.getPackageManager()).installPackage(p);
        }
        Workspace ws = launcher.getElementLocator().getCurrentWorkspace();
        for (Object e : new ArrayList<Object>(ws.getElements())) ws.detachElement((BaseElement) e);
        launcher.handleDialogEvent(3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        WidgetItem w = (WidgetItem) ws.getElements().get(0);
        for (int i = 0; i < 100 && item(w, 0, -1).getActionType() != WidgetTouchItem.ACTION_LONG_PRESS; i++) {
            frames(2);
        }
        return w;
    }

    private static WidgetTouchItem item(WidgetItem w, int list, int i) {
        List items = (List) w.pageLists.get(list);
        return (WidgetTouchItem) items.get(i < 0 ? items.size() + i : i);
    }

    @Test
    public void widgetPagesOpensRowsFlipsAndTakesNewRowCount() throws Exception {
        WidgetItem w = placeAppManager();
        tap(item(w, 0, -1), w.frontCenterItemPanel);
        assertEquals(1, w.pageIndex);
        Intent details = item(w, 0, 0).getIntent();
        tap(item(w, 0, 0), w.frontCenterItemPanel);
        assertTrue(details.filterEquals(shadowOf(launcher).getNextStartedActivity()));

        tap(item(w, 2, 0), w.frontTitlePanel);
        awaitAnimations();
        assertEquals(WidgetItem.SIDE_BACK, w.getViewType());
        tap(item(w, 1, 0), w.backCenterPanel);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        awaitAnimations();
        tap(item(w, 3, 0), w.backTitlePanel);
        awaitAnimations();

        assertEquals(WidgetItem.SIDE_FRONT, w.getViewType());
        assertEquals(2, w.getRowNum2());
        Cursor c = launcher.getContentResolver().query(ItemUris.getItemUri(w.getElementId(), false), null, null, null, null);
        c.moveToFirst();
        assertEquals(2, c.getInt(c.getColumnIndexOrThrow("rowNum")));
        c.close();
    }

    @Test
    public void rowWithoutIntentShowsStartError() throws Exception {
        WidgetItem w = placeAppManager();
        item(w, 0, 0).setIntent(null);
        tap(item(w, 0, 0), w.frontCenterItemPanel);
        assertEquals(launcher.getString(R.string.toast_start_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** Job 43: the calendar app chosen on appointment widget #10's back row is what #12's rows open after a tap on one. */
    @Test
    public void calendarAppChosenOnOneAppointmentWidgetReachesTheOther() throws Exception {
        launcher = LauncherStart.launch();
        WidgetItem w = null;
        for (Object e : launcher.getElementLocator().getCurrentWorkspace().getElements()) {
            if (e instanceof AppointmentWidget) w = (WidgetItem) e;
        }
        item(w, 1, -1).performClickOnUiThread();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        WidgetItem other = (WidgetItem) launcher.getElementLocator().getWorkspaceAt(0, 3).getElements().get(0);
        item(other, 0, 0).performClickOnUiThread();
        frames(5);
        assertEquals(item(w, 0, 0).getIntent().getComponent(), item(other, 0, 0).getIntent().getComponent());
    }

    private ClockWidget placedClock() throws InterruptedException {
        launcher = LauncherStart.launch();
        for (Object e : launcher.getElementLocator().getCurrentWorkspace().getElements()) {
            if (e instanceof ClockWidget) return (ClockWidget) e;
        }
        return null;
    }

    /** Job 40: a tap on the clock's digits starts the chosen clock app, once. */
    @Test
    public void tapOnClockDigitsStartsTheClockApp() throws Exception {
        placedClock();
        ComponentName clockApp = new ComponentName("com.example.clock", "com.example.clock.Clock");
        launcher.getPreferences().setClockApp(clockApp);
        launcher.getPreferences().commit();
        float x = 0, y = 0;
        for (int i = 0; i < 480 * 800 && !onDigits(launcher.getWorld().pick(x, y)); i += 5) {
            x = i % 480;
            y = i / 480 * 5;
        }
        tapAt(x, y);
        assertEquals(clockApp, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    private static boolean onDigits(SceneNode node) {
        return node != null && node.getParent() instanceof DigitHolder;
    }

    @Test
    public void clockBackSideSetsUnitHourModeAndPeriod() throws Exception {
        ClockWidget clock = placedClock();
        launcher.setPendingItem(clock);
        launcher.handleDialogEvent(12);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        launcher.handleDialogEvent(13);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        launcher.handleDialogEvent(16);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals(1, clock.getTempUnits());
        assertTrue(clock.isHour24());
        assertTrue(launcher.getPreferences().isClockHourMode(String.valueOf(clock.getElementId())));
        assertEquals(ClockWidget.UPDATE_PERIODS_MS[0], launcher.getPreferences().getClockUpdatePeriod());
    }

    private static Object field(ClockWidget clock, String name) throws Exception {
        Field f = ClockWidget.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(clock);
    }

    private Rect onScreen(ClockWidget clock, String panel) throws Exception {
        return onScreen((SceneNode) field(clock, panel));
    }

    /** The bounds of the screen points (every 4th pixel) where the world picks the panel. */
    private Rect onScreen(SceneNode node) {
        Rect r = new Rect(480, 800, -1, -1);
        for (int y = 0; y < 800; y += 4) {
            for (int x = 0; x < 480; x += 4) {
                if (launcher.getWorld().pick(x, y) == node) r.set(Math.min(r.left, x), Math.min(r.top, y), Math.max(r.right, x), Math.max(r.bottom, y));
            }
        }
        return r;
    }

    /** Taps the clock's touch item off its middle, its rect in the pixels of the face shown at faceOnScreen. */
    private void tapItem(ClockWidget clock, Rect faceOnScreen, String items, int i) throws Exception {
        Rect r = ((List<WidgetTouchItem>) field(clock, items)).get(i).getHitBounds();
        tapAt(faceOnScreen.left + r.left + r.width() * 3 / 4, faceOnScreen.top + r.top + r.height() * 3 / 4);
        frames(30);
    }

    /** The first-run clock after a tap on its placeholder had the weather app pick Seoul for it; the clock unfolds. */
    private ClockWidget clockWithCity() throws Exception {
        return pickCity(placedClock());
    }

    private ClockWidget pickCity(ClockWidget clock) throws Exception {
        Application app = launcher.getApplication();
        Robolectric.setupContentProvider(WeatherServer.class, WeatherServer.AUTHORITY);
        WeatherServer.register(app);
        WeatherServerClientTest.serveCity(app, "KSXX0037", "Seoul, KR", 50, 32);
        for (String pkg : new String[] { WeatherServer.AUTHORITY, WeatherApp.PACKAGE }) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            p.versionCode = 700;
            shadowOf(launcher.getPackageManager()).installPackage(p);
        }
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(new ComponentName(WeatherApp.PACKAGE, WeatherApp.PACKAGE + ".WeatherApp"));
        Rect face = onScreen(clock, "digitBackground");

        tapItem(clock, face, "footerTouchItems", 1);
        Intent asked = shadowOf(launcher).getNextStartedActivity();
        assertEquals(clock.getElementId(), asked.getLongExtra("widgetId", -1));
        WeatherApp.pickCity(app, asked, "KSXX0037", "Seoul, KR", "+09:00");
        awaitAnimations();
        assertEquals(2, clock.getRowNum2());
        return clock;
    }

    /** Job 41: taps on the clock's face ask the weather app for a city, refresh, and open it from the icon; weather unfolds the forecast. */
    @Test
    public void clockFaceTapsPickCityRefreshAndOpenWeather() throws Exception {
        ClockWidget clock = clockWithCity();
        Application app = launcher.getApplication();
        Rect face = onScreen(clock, "digitBackground");
        // the top panel (date, temperature, city, gear, refresh) is drawn: shown and its texture uploaded
        BitmapSource top = (BitmapSource) field(clock, "topBack");
        Field loaded = TextureData.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        assertTrue(top.isVisible() && (Boolean) loaded.get(top.getTextureInfo(0).getState()));
        // so were the four forecast panels while their holder faded in as the clock unfolded
        Container forecast = (Container) field(clock, "forecastHolder");
        for (int i = 0; i < 4; i++) {
            BitmapSource day = (BitmapSource) forecast.getChild(i);
            assertTrue(day.isVisible() && (Boolean) loaded.get(day.getTextureInfo(0).getState()));
        }
        tapItem(clock, face, "footerTouchItems", 1);
        assertEquals("KSXX0037", shadowOf(launcher).getNextStartedActivity().getStringExtra("cityCode"));
        int requests = shadowOf(app).getBroadcastIntents().size();
        tapItem(clock, face, "footerTouchItems", 2);
        assertTrue(shadowOf(app).getBroadcastIntents().subList(requests, shadowOf(app).getBroadcastIntents().size()).stream()
                .anyMatch(i -> i.getAction().endsWith("REQUEST_WEATHER")));
        Rect icon = onScreen(clock, "weatherPanel");
        tapAt(icon.centerX(), icon.centerY());
        assertEquals(WeatherApp.PACKAGE, shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());

        // jobs 5, 29: a long press and a swipe that start on the icon (it has no pick listener) throw nothing
        touch(MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
        frames(60);
        touch(MotionEvent.ACTION_UP, icon.centerX(), icon.centerY());
        touch(MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
        touch(MotionEvent.ACTION_MOVE, icon.centerX() - 150, icon.centerY());
        frames(60);
        touch(MotionEvent.ACTION_UP, icon.centerX() - 150, icon.centerY());
        frames(30);
    }

    /** Job 42: the gear turns the clock over; its back rows open dialogs 12 and 13 and the clock app choice, its gear turns it back; unfolded, the update period row opens dialog 16. */
    @Test
    public void clockBackRowsOpenTheirDialogsByTaps() throws Exception {
        ClockWidget clock = placedClock();
        Rect face = onScreen(clock, "digitBackground");
        tapItem(clock, face, "footerTouchItems", 0);
        awaitAnimations();
        assertEquals(WidgetItem.SIDE_BACK, clock.getViewType());

        tapItem(clock, face, "rowTouchItems", 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, clock.getTempUnits());
        tapItem(clock, face, "rowTouchItems", 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(launcher.getPreferences().getClockApp() != null);
        tapItem(clock, face, "rowTouchItems", 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(clock.isHour24());
        tapItem(clock, face, "titleTouchItems", 0);
        awaitAnimations();
        assertEquals(WidgetItem.SIDE_FRONT, clock.getViewType());

        // unfolded by a city, over the appointment widget below it: the update period row is where it is drawn
        updatePeriodRowOpensItsDialog(pickCity(clock), face);
    }

    /** The gear turns the unfolded clock over, and a tap on its update period row (over #10) opens dialog 16. */
    private void updatePeriodRowOpensItsDialog(ClockWidget clock, Rect face) throws Exception {
        tapItem(clock, face, "footerTouchItems", 0);
        awaitAnimations();
        tapItem(clock, face, "rowTouchItems", 3);
        assertTrue(shadowOf(launcher).getDialogById(16).isShowing());
    }

    /** Jobs 41, 42: a clock saved unfolded sits where it sat after one and two restarts, and its back row over #10 takes the tap. */
    @Test
    public void clockRestoredUnfoldedSitsInPlaceAndTakesItsTaps() throws Exception {
        ClockWidget clock = clockWithCity();
        Rect face = onScreen(clock, "digitBackground");
        for (int i = 0; i < 2; i++) {
            clock = placedClock();
            assertEquals(2, clock.getRowNum2());
            assertEquals(face, onScreen(clock, "digitBackground"));
        }
        updatePeriodRowOpensItsDialog(clock, face);
    }

    /** Jobs 46, 54: with Spanish chosen, the missed-calls widget added from the menu shows its row labels in Spanish. */
    @Test
    @Config(shadows = DrawnText.class)
    public void missedCallsWidgetLabelsFollowTheLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.regina_pref_name), 0).edit()
                .putString(app.getString(R.string.rls_key_language), "es").commit();
        Locale locale = Locale.getDefault();
        try {
            launcher = LauncherStart.launch();
            Workspace ws = launcher.getElementLocator().getCurrentWorkspace();
            for (Object e : new ArrayList<Object>(ws.getElements())) ws.detachElement((BaseElement) e);
            DrawnText.texts.clear();
            launcher.handleDialogEvent(3);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
            frames(60);
            assertTrue(DrawnText.shows("Llamadas perdidas") && DrawnText.shows("Mensajes SMS") && DrawnText.shows("Mensajes MMS"));
        } finally {
            ReginaLauncherSettings.sLocale = null;
            Locale.setDefault(locale);
        }
    }

    @Test
    public void hourModeWithoutPendingClockStillCloses() throws Exception {
        ClockWidget clock = placedClock();
        boolean hour24 = clock.isHour24();
        launcher.setPendingItem(null);
        launcher.handleDialogEvent(13);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(hour24 ? 0 : 1);
        assertNull(shadowOf(launcher).getDialogById(13));
        assertEquals(hour24, clock.isHour24());
    }
}
