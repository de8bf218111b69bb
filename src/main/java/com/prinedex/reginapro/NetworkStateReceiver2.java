/*
 * Sets the updater's description prefix from connectivity broadcasts: empty on Wi-Fi, a
 * mobile-data warning on a mobile connection.
 */
package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateReceiver2 extends BroadcastReceiver {
	final ReginaUpdater updater;
	
	NetworkStateReceiver2(ReginaUpdater updater) {
		this.updater = updater;
	}
	
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		
		// A disconnected network or any other connection type leaves the current description
		// untouched.
		if (networkInfo.isConnected()) {
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				// updateDescription is prepended to the update dialog message, so an empty string
				// adds nothing there.
				updater.updateDescription = "";
				break;
			case ConnectivityManager.TYPE_MOBILE :
				updater.updateDescription = updater.getString(R.string.ru_warning_3g);
				break;
			}
		}
	}
}
