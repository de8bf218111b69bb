/*
 * Callback that PermissionRequestTask hands to the session object. The Bundle overload saves the
 * value returned by facebook.b() under the announcement_offline_access preference and reloads the
 * note list. The no-argument overload closes the list activity. The overloads taking com.a.a.i and
 * com.a.a.e do nothing.
 */
package com.prinedex.regina.announcement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.prinedex.reginapro.DebugLog;
import com.prinedex.reginapro.R;

class AuthListener implements com.a.a.h {
	final PermissionRequestTask requester;
	AuthListener(PermissionRequestTask requester) {
		this.requester = requester;
	}

	@Override
	public void a(com.a.a.i error) {
	}

	@Override
	public void a(com.a.a.e error) {
	}

	@Override
	public void a(Bundle values) {
		SharedPreferences.Editor editor = requester.loader.activity.getSharedPreferences(
				requester.loader.activity.getString(R.string.regina_pref_name),
				Context.MODE_PRIVATE).edit();
		
		editor.putString(requester.loader.activity.getString(R.string.announcement_offline_access),
				requester.loader.activity.facebook.b()); // save new key
		// commit writes the preference synchronously, before the reload starts.
		editor.commit();

		DebugLog.debug(AnnouncementListActivity.TAG, "Expired access token was replaced with new access token..", true);
		requester.loader.activity.loadAnnouncements(); // refresh
	}

	@Override
	public void a() {
		requester.loader.activity.finish();
	}
}
