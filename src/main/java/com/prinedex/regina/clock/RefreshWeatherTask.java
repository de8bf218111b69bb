/*
 * Starts a weather refresh for the host's city. With a launcher, a city code, a network connection
 * and no refresh in progress, it shows the refresh text, clears the top texture, marks refreshing
 * and broadcasts a request. Otherwise it shows a toast naming the failure.
 */
package com.prinedex.regina.clock;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ResourceHelper;

class RefreshWeatherTask implements Runnable {
	private final ClockWidget host;
	
	RefreshWeatherTask(ClockWidget host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		if(host.launcher != null && host.cityCode != null) {
			if(host.isNetworkConnected() && !host.refreshing) {
				host.placeholderText = ResourceHelper.getInstance(host.launcher).getString(R.string.clock_widget_refresh_text);
				host.topBack.setTexture(0, (Bitmap) null, (Rect) null);
				// Set before sending, so a second run while refreshing takes the else branch and
				// shows the network toast instead of sending again.
				host.refreshing = true;
				
				WeatherServerClient.sendRequestWeather(host.launcher, host.cityCode);
			} else {
				String error = ResourceHelper.getInstance(host.launcher).getString(R.string.clock_widget_error_network);
				LauncherUtils.makeShortToast(host.launcher, error);
			}
		} else {
			String error = ResourceHelper.getInstance(host.launcher).getString(R.string.clock_widget_error_city_not_selected);
			LauncherUtils.makeShortToast(host.launcher, error);
		}
	}
}
