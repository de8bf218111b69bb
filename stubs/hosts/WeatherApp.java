/*
 * Stand-in for the weather companion app (com.prinedex.regina.apps.weather): once the user has picked a city in
 * its WeatherApp activity, which the clock started with widgetId (and cityName, cityCode, gmtValue), the app
 * broadcasts CITY_CHANGED for that widgetId with the picked city.
 */
package hosts;

import android.content.Context;
import android.content.Intent;

public class WeatherApp {
    public static final String PACKAGE = "com.prinedex.regina.apps.weather";

    public static void pickCity(Context context, Intent started, String cityCode, String cityName, String gmtValue) {
        Intent changed = new Intent(PACKAGE + ".CITY_CHANGED");
        changed.putExtra("widgetId", started.getLongExtra("widgetId", -1));
        changed.putExtra("cityCode", cityCode);
        changed.putExtra("cityName", cityName);
        changed.putExtra("gmtValue", gmtValue);
        context.sendBroadcast(changed);
    }
}
