/*
 * Stand-in for the weather-server companion app (package com.prinedex.regina.weatherserver): its provider
 * content://com.prinedex.regina.weatherserver/weather holds one row per city it serves, and its receiver answers
 * the clock's REQUEST_WEATHER / REMOVE_WEATHER / UPDATE_PERIOD broadcasts the way the clock widget reads them:
 * WEATHERDATA_EXIST for a city it has, WEATHERDATA_ERROR "Invalid Region Code" for one it does not know,
 * "Network is unavailable" while the device has no connection. Storing new data for a city (insert or update)
 * broadcasts WEATHERDATA_CHANGED for it. Tests register the provider with Robolectric.setupContentProvider and
 * the receiver with register(context), as the installed app would have them.
 */
package hosts;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class WeatherServer extends TableProvider {
    public static final String AUTHORITY = "com.prinedex.regina.weatherserver";
    public static long updatePeriod = -1;

    public static Receiver register(Context context) {
        Receiver receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AUTHORITY + ".REQUEST_WEATHER");
        filter.addAction(AUTHORITY + ".REMOVE_WEATHER");
        filter.addAction(AUTHORITY + ".UPDATE_PERIOD");
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        return receiver;
    }

    static void reply(Context context, String action, String cityCode, String errorMsg) {
        Intent reply = new Intent(AUTHORITY + "." + action);
        reply.putExtra("cityCode", cityCode);
        if (errorMsg != null) reply.putExtra("errorMsg", errorMsg);
        context.sendBroadcast(reply);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = super.insert(uri, values);
        reply(getContext(), "WEATHERDATA_CHANGED", values.getAsString("city_code"), null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = super.update(uri, values, selection, args);
        if (n > 0 && args != null) reply(getContext(), "WEATHERDATA_CHANGED", args[0], null);
        return n;
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().substring(AUTHORITY.length() + 1);
            Uri weather = Uri.parse("content://" + AUTHORITY + "/weather");
            if (action.equals("UPDATE_PERIOD")) {
                updatePeriod = intent.getLongExtra("period", -1);
                return;
            }
            String code = intent.getStringExtra("cityCode");
            if (action.equals("REMOVE_WEATHER")) {
                context.getContentResolver().delete(weather, "city_code=?", new String[] { code });
                return;
            }
            NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            android.database.Cursor c = context.getContentResolver().query(weather, new String[] { "_id" }, "city_code=?", new String[] { code }, null);
            boolean known = c.getCount() > 0;
            c.close();
            if (net == null || !net.isConnected()) {
                reply(context, "WEATHERDATA_ERROR", code, "Network is unavailable");
            } else if (known) {
                reply(context, "WEATHERDATA_EXIST", code, null);
            } else {
                reply(context, "WEATHERDATA_ERROR", code, "Invalid Region Code");
            }
        }
    }
}
