/*
 * Handles the broadcasts that drive the clock widget, choosing a branch by the intent action
 * string. Minute ticks and city changes update the owner's time or city fields, then post
 * owner.periodicRefresh to the UI thread. Weather server replies act only when their cityCode
 * extra matches the owner's city, ignoring case. Depending on canUpdateNow, they load data at once
 * or mark an update pending. A network error sets networkRetryPending, and the next connectivity
 * change that finds a connection clears that flag and requests the weather again.
 */
package com.prinedex.regina.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.R;

class WeatherBroadcastReceiver extends BroadcastReceiver {
	final ClockWidget owner;

	WeatherBroadcastReceiver(ClockWidget owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent _intent) {
		if (_intent.getAction().equals("android.intent.action.TIME_TICK")) {
			// Ticks that arrive while editing are dropped, so the minute and hour counters do not
			// advance then.
			if (!owner.isEditing()) {
				owner.minute++;

				DebugLog.debug(owner.logTag, "ACTION_TIME_TICK!! - mHour : mMinute = " + owner.hour + " : " + owner.minute,
						false);

				// Rollover example: 23:59 plus one tick gives 0:00, which also calls updateTime
				// and resetPlaceholder.
				if (owner.minute == 60) {
					owner.minute = 0;
					owner.hour++;

					if (owner.hour == 24) {
						owner.hour = 0;
						owner.updateTime();
						owner.resetPlaceholder();
					}
				}

				// The refresh is posted on every counted tick, not only when the hour changes.
				owner.launcher.runOnUiThread(owner.periodicRefresh);
			}
		} else if (_intent.getAction().equals("com.prinedex.regina.weatherserver.WEATHERDATA_PULL")) {
			// The pull is forwarded only when both a launcher and a city code exist.
			if ((owner.launcher != null) && (owner.cityCode != null)) {
				WeatherServerClient.sendRequestWeather(owner.launcher, owner.cityCode);
			}
		} else if (_intent.getAction().equals("com.prinedex.regina.weatherserver.WEATHERDATA_CHANGED")) {
			String _cityCode = _intent.getStringExtra("cityCode");
			// equalsIgnoreCase is called on the extra, so the match ignores case, and a null owner
			// cityCode never matches.
			if (_cityCode.equalsIgnoreCase(owner.cityCode)) {
				// Only a CHANGED reply clears firstWeatherPending; an EXIST reply leaves it as it
				// is.
				if (owner.firstWeatherPending) {
					owner.firstWeatherPending = false;
				}
				if (owner.canUpdateNow()) {
					owner.loadWeatherData(owner.cityCode);
					DebugLog.debug(owner.logTag, "update!!", false);
				} else {
					owner.setUpdatePending();
					DebugLog.debug(owner.logTag, "pending - update!!", false);
				}
			}
		} else if (_intent.getAction().equals("com.prinedex.regina.weatherserver.WEATHERDATA_EXIST")) {
			String _cityCode = _intent.getStringExtra("cityCode");

			if (_cityCode.equalsIgnoreCase(owner.cityCode)) {
				if (owner.canUpdateNow()) {
					owner.loadWeatherData(owner.cityCode);
					DebugLog.debug(owner.logTag, "update!!", false);
				} else {
					owner.setUpdatePending();
					DebugLog.debug(owner.logTag, "pending - update!!", false);
				}
			}
		} else if (_intent.getAction().equals("com.prinedex.regina.apps.weather.CITY_CHANGED")) {

			long _widgetId = _intent.getLongExtra("widgetId", -1);
			// Only the widget whose element id matches acts; a missing widgetId extra defaults to
			// -1.
			if (_widgetId != owner.getElementId())
				return;

			String _code = _intent.getStringExtra("cityCode");
			// An absent or empty city code ends the handling before any state changes.
			if (_code == null || _code.equalsIgnoreCase(""))
				return;

			// While the launcher is not active the city change is dropped rather than queued.
			if (owner.launcher.isActive()) {
				owner.placeholderText = owner.resources.getString(R.string.clock_widget_loading_text);

				owner.topBack.setTexture(0, (Bitmap) null, (Rect) null);

				if ((owner.launcher != null) && (owner.cityCode != null)) {
					// The previous city is removed from the weather server before the new code
					// replaces it.
					WeatherServerClient.sendRemoveWeather(owner.launcher, owner.cityCode);
				}

				String name = _intent.getStringExtra("cityName");
				// This reads the same extra as _code, which is already known to be non-empty.
				String code = _intent.getStringExtra("cityCode");
				String gmt = _intent.getStringExtra("gmtValue");

				DebugLog.debug(owner.logTag, "received from weatherApp - name : " + name + ", code : " + code + ", gmt : "
						+ gmt, false);

				owner.cityCode = code;
				owner.cityName = name;
				owner.gmtOffset = gmt;

				if (code != null && name != null && gmt != null) {
					owner.savePreferences(name, code, gmt);
				}

				// The request goes out even if name or gmt is missing. Only savePreferences
				// needs all three.
				WeatherServerClient.sendRequestWeather(owner.launcher, code);

				owner.updateTime();

				owner.launcher.runOnUiThread(owner.periodicRefresh);
			}

		} else if (_intent.getAction().equals("com.prinedex.regina.weatherserver.WEATHERDATA_ERROR")) {
			String _cityCode = _intent.getStringExtra("cityCode");

			if (_cityCode.equalsIgnoreCase(owner.cityCode)) {
				String _errorMsg = _intent.getStringExtra("errorMsg");

				// Error messages are matched exactly and case-sensitively, so any other text falls
				// through without action.
				if (_errorMsg.equals("Invalid Region Code")) {
					String _msg = owner.resources.getString(R.string.clock_widget_error_region_code);

					LauncherUtils.makeToast(owner.launcher, _msg, Toast.LENGTH_LONG);

					owner.placeholderText = null;
					owner.topBack.setTexture(0, (Bitmap) null, (Rect) null);

					// Only the region-code error also forgets the GMT offset and the city itself
					// through clearCity.
					owner.gmtOffset = null;

					// -1 marks that no weather icon is displayed, and the panel is hidden to
					// match.
					owner.displayedWeatherCode = -1;
					owner.weatherPanel.setVisible(false);

					owner.launcher.runOnUiThread(owner.periodicRefresh);

					owner.clearCity();
				} else if (_errorMsg.equals("Network is unavailable")) {
					String _msg = owner.resources.getString(R.string.clock_widget_error_network);

					LauncherUtils.makeToast(owner.launcher, _msg, Toast.LENGTH_LONG);

					owner.placeholderText = null;
					owner.topBack.setTexture(0, (Bitmap) null, (Rect) null);

					owner.displayedWeatherCode = -1;
					owner.weatherPanel.setVisible(false);

					// retried once connectivity comes back
					owner.networkRetryPending = true;

					owner.onNetworkError();
					owner.launcher.runOnUiThread(owner.periodicRefresh);
				} else if (_errorMsg.equals("Failed to get weather data")) {

				}
			}
		} else if (_intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// The flag is cleared before the request is sent, so each network error leads to one
			// retry at most.
			if (owner.networkRetryPending) {
				if (owner.isNetworkConnected()) {
					owner.networkRetryPending = false;

					WeatherServerClient.sendRequestWeather(owner.launcher, owner.cityCode);
				}
			}

			DebugLog.debug(owner.logTag, "connectivity changed!!!", false);
		}
	}
}
