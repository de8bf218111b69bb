/*
 * Checks how ClockWidget reacts to the weather server's error broadcast and to a later
 * connectivity change. A network error for the widget's own city sets a retry flag and shows the
 * network toast; a connectivity broadcast then sends one weather request and clears the flag,
 * while an error for another city changes nothing.
 */
package com.prinedex.regina.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherBroadcastReceiverTest {

    /**
     * Builds the error broadcast the server sends: its action is the contract authority plus
     * ".WEATHERDATA_ERROR", with the city code and an error message.
     */
    private static Intent error(String cityCode) {
        return new Intent(WeatherContract.AUTHORITY + ".WEATHERDATA_ERROR").putExtra("cityCode", cityCode)
                .putExtra("errorMsg", "Network is unavailable");
    }

    /**
     * Counts REQUEST_WEATHER broadcasts sent so far for exactly "KSXX0037".
     */
    private static long requests(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith(".REQUEST_WEATHER") && "KSXX0037".equals(i.getStringExtra("cityCode")))
                .count();
    }

    /** Job 70: the server's "network unavailable" for this clock's city is retried once the network is back. */
    @Test
    public void networkErrorIsRetriedWhenConnectivityReturns() {
        ReginaLauncher launcher = Robolectric.buildActivity(ReginaLauncher.class).setup().get();
        Application app = launcher.getApplication();
        ClockWidget clock = new ClockWidget(launcher, 5L, 1);
        clock.cityCode = "KSXX0037";

        // An error for another city must leave the flag unset.
        app.sendBroadcast(error("XXXX0000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clock.networkRetryPending);

        // The lower-case "ksxx0037" must still match the widget's "KSXX0037", so the city codes
        // are compared without case.
        app.sendBroadcast(error("ksxx0037"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clock.networkRetryPending);
        assertEquals(launcher.getString(R.string.clock_widget_error_network), ShadowToast.getTextOfLatestToast());

        long before = requests(app);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clock.networkRetryPending);
        // Exactly one new request, so the retry fires once and then clears its flag.
        assertEquals(before + 1, requests(app));
    }
}
