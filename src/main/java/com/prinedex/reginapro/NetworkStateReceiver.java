/*
 * Tracks the connection type in mSelectedPackage, which UpdateAllClickListener puts in front of
 * the update-all message: it is empty on Wi-Fi and holds a mobile-data warning on a mobile
 * connection.
 */
package com.prinedex.reginapro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateReceiver extends BroadcastReceiver {
	final ReginaCheckForUpdate activity;
	
	NetworkStateReceiver(ReginaCheckForUpdate activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		
		if (ni.isConnected()) {
			// A connected network of any other type leaves the previous value in place.
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				activity.mSelectedPackage = "";
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				activity.mSelectedPackage = activity.getString(R.string.ru_warning_3g);
			}
		}	// Do nothing if isConnected() == false
	}
}
