/*
 * Drives a ClockWidget attached to a running ReginaLauncher, with a fake WeatherServer content
 * provider and a fake WeatherApp companion standing in for the other apps. The DrawnText shadow
 * records every string drawn on a canvas, so rendering the widget's top bitmap can be checked by
 * text. Tests call the widget's tasks directly, answer its dialogs by clicking list items, and
 * read the results back from launcher preferences, toasts and started activities or broadcasts.
 * Covered are picking a city and its settings, refreshing with no city, a city the server rejects,
 * and choosing the clock app once.
 */
package com.prinedex.regina.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.Calendar;
import java.util.TimeZone;

import com.prinedex.regina.DrawnText;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;

import hosts.WeatherApp;
import hosts.WeatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = DrawnText.class)
public class ClockWidgetTest {
    private ReginaLauncher launcher;
    private Application app;
    private ClockWidget clock;

    @Before
    public void setUp() {
        // DrawnText.texts is static, so it is emptied before each test to keep older strings from
        // matching.
        DrawnText.texts.clear();
        launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        app = launcher.getApplication();
        Robolectric.setupContentProvider(WeatherServer.class, WeatherServer.AUTHORITY);
        WeatherServer.register(app);
        // Widget id 5 is the key "5" under which the preferences below are stored.
        clock = new ClockWidget(launcher, 5L, 1);
    }

    /** The companion app's package (and its activity, if any) as the installed app puts them on the device. */
    private void install(String pkg, int versionCode, String activity) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (activity != null) shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
    }

    private void idle() {
        // Runs work posted to the main looper, such as broadcast receivers reacting to
        // sendBroadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedCityShowsTheWeatherServersTemperatureAndCity() {
        install(WeatherServer.AUTHORITY, 508, null);
        install(WeatherApp.PACKAGE, 700, WeatherApp.PACKAGE + ".WeatherApp");
        WeatherServerClientTest.serveCity(app, "KSXX0037", "Seoul, KR", 50, 32);

        // With no city stored, the initial task starts the city picker, passing widget id 5 as
        // widgetId.
        clock.initialTextTask.run();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(5L, started.getLongExtra("widgetId", -1));
        // The fake companion answers the picker with the chosen city code, name and "+09:00" zone.
        WeatherApp.pickCity(app, started, "KSXX0037", "Seoul, KR", "+09:00");
        idle();

        assertEquals("KSXX0037", launcher.getPreferences().getClockCityCode("5"));
        // A time tick makes the clock recompute its hour in the city's zone, compared against the
        // current hour at GMT+09:00.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals(Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00")).get(Calendar.HOUR_OF_DAY), clock.hour);
        clock.renderTopBitmap(clock.placeholderText);
        assertTrue(DrawnText.shows("Seoul"));
        assertTrue(DrawnText.shows("50\u2109"));

        // Celsius picked on the back side (dialog 12)
        clock.launchSettingsTask.run();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DrawnText.texts.clear();
        clock.renderTopBitmap(clock.placeholderText);
        // The served 50 in Fahrenheit is now drawn in Celsius: (50 − 32) × 5 / 9 = 10.
        assertTrue(DrawnText.shows("10\u2103"));
        assertEquals(1, launcher.getPreferences().getClockTempUnit("5"));
        // 24-hour mode (dialog 13) and the first update period (dialog 16)
        clock.showPageZeroTask.run();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(clock.isHour24());
        clock.versionCheckTask.run();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 of the period dialog stores the first entry of UPDATE_PERIODS_MS.
        assertEquals(ClockWidget.UPDATE_PERIODS_MS[0], launcher.getPreferences().getClockUpdatePeriod());
    }

    @Test
    public void refreshWithoutCityOnlyAsksForOne() {
        // With no city chosen, refresh must only show the error toast and send no REQUEST_WEATHER
        // broadcast.
        clock.refreshWeatherTask.run();
        assertEquals(launcher.getString(R.string.clock_widget_error_city_not_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(i -> i.getAction().endsWith("REQUEST_WEATHER")));
    }

    @Test
    public void cityTheServerRejectsIsForgotten() {
        install(WeatherApp.PACKAGE, 700, WeatherApp.PACKAGE + ".WeatherApp");
        clock.openWeatherApp();
        // The server package is not installed here, and "XXXX0000" has no row, so the pick is
        // rejected and the code must be cleared from the field and the preferences.
        WeatherApp.pickCity(app, shadowOf(app).getNextStartedActivity(), "XXXX0000", "Nowhere", "Default");
        idle();

        assertNull(clock.cityCode);
        assertNull(launcher.getPreferences().getClockCityCode("5"));
        assertEquals(launcher.getString(R.string.clock_widget_error_region_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void digitsTapOpensTheClockAppPickedTheFirstTime() throws Exception {
        // The only launcher activity present, so the picker opened on the first tap lists it at
        // item 0.
        ComponentName clockApp = new ComponentName("com.example.clock", "com.example.clock.Clock");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(clockApp);
        IntentFilter launcherApps = new IntentFilter(Intent.ACTION_MAIN);
        launcherApps.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(clockApp, launcherApps);

        clock.openClockApp();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        ComponentName chosen = launcher.getPreferences().getClockApp();

        // The second tap uses the stored choice and must start that component directly.
        clock.openClockApp();
        assertEquals(chosen, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
