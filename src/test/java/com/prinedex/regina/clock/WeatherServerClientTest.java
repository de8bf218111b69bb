/*
 * Checks WeatherServerClient.queryWeather against rows inserted into a fake WeatherServer
 * provider. serveCity writes one city's current weather and five days of forecasts; the test then
 * reads the location, current values, the last forecast and the update time back, and expects null
 * for an unknown city.
 */
package com.prinedex.regina.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;

import hosts.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherServerClientTest {

    /**
     * Also used by ClockWidgetTest to serve a city. Forecast day i is dated i days after the
     * update time, with high temp + i and low temp − 10 − i.
     */
    public static void serveCity(Application app, String code, String location, int temp, int weather) {
        ContentValues v = new ContentValues();
        v.put("city_code", code);
        v.put("location", location);
        v.put("last_update", 1_700_000_000_000L);
        v.put("temp_units", 1);
        v.put("cur_temp", temp);
        v.put("cur_weather", weather);
        for (int i = 0; i < 5; i++) {
            v.put("for" + i + "_date", 1_700_000_000_000L + i * 86_400_000L);
            v.put("for" + i + "_temp_high", temp + i);
            v.put("for" + i + "_temp_low", temp - 10 - i);
            v.put("for" + i + "_weather", weather);
        }
        app.getContentResolver().insert(WeatherContract.CONTENT_URI, v);
    }

    @Test
    public void readsTheCitysCurrentWeatherAndForecastsOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(WeatherServer.class, WeatherServer.AUTHORITY);
        serveCity(app, "KSXX0037", "Seoul, KR", 50, 32);

        WeatherContract data = WeatherServerClient.queryWeather(app, "KSXX0037");
        assertEquals("Seoul, KR", data.getLocation());
        assertEquals(50, data.getCurrent().getTemperature());
        assertEquals(32, data.getCurrent().getWeatherCode());
        // Day 4 from temp 50: high 50 + 4 = 54 and low 50 − 10 − 4 = 36.
        assertEquals(54, data.getForecast(4).getHigh());
        assertEquals(36, data.getForecast(4).getLow());
        assertEquals(Long.valueOf(1_700_000_000_000L), data.getLastUpdate());
        // A code with no row must give null, not empty data.
        assertNull(WeatherServerClient.queryWeather(app, "XXXX0000"));
    }
}
