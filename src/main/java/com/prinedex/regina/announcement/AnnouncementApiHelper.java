package com.prinedex.regina.announcement;

import android.content.Context;

import com.prinedex.reginapro.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The shared sign-in session and the request parts every announcement call uses.
 */
class AnnouncementApiHelper {
	private static final String APP_ID = "regina.launcher";
	private static final String PAGE_ID = "regina";
	static com.a.a.f session;

	static synchronized com.a.a.f getSharedSession() {
		if (session == null) {
			session = new com.a.a.f(APP_ID);
		}
		return session;
	}

	static String getLocalizedAppId() {
		return PAGE_ID;
	}

	/**
	 * The query for a Graph path: the device locale, and the access token stored by AuthListener.
	 */
	static String buildRequestUrl(Context context) {
		String token = context.getSharedPreferences(context.getString(R.string.regina_pref_name), 0)
				.getString(context.getString(R.string.announcement_offline_access), null);
		return "?locale=" + Locale.getDefault() + (token == null ? "" : "&access_token=" + token);
	}

	static String formatDate(Long millis) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
	}
}
