/*
 * Keeps the launcher's int state (0 when unset) and a one-shot secret access flag in its private
 * preferences. Writes go through one shared editor and reach storage only on commit.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State the home picker (dialog 8) stores before it restarts the launcher's own component.
 */
class LauncherState {
	private static final String STATE_KEY = "regina.launcher.state";
	private static final String SECRET_ACCESS_KEY = "regina.launcher.secret.access";

	private final SharedPreferences prefs;
	/**
	 * This one editor serves every write, so values from setState or setSecretAccess stay pending
	 * until commit, and the commit inside takeSecretAccess writes them as well.
	 */
	private final SharedPreferences.Editor editor;

	LauncherState(Context context) {
		prefs = context.getSharedPreferences(context.getString(R.string.regina_pref_name), Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	int getState() {
		return prefs.getInt(STATE_KEY, 0);
	}

	void setState(int state) {
		editor.putInt(STATE_KEY, state);
	}

	void setSecretAccess(boolean access) {
		editor.putBoolean(SECRET_ACCESS_KEY, access);
	}

	void commit() {
		editor.commit();
	}

	/**
	 * Reads and clears the secret access flag.
	 */
	boolean takeSecretAccess() {
		boolean access = prefs.getBoolean(SECRET_ACCESS_KEY, false);
		if (access) {
			editor.putBoolean(SECRET_ACCESS_KEY, false).commit();
		}
		return access;
	}
}
