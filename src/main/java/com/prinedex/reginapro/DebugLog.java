package com.prinedex.reginapro;

import android.util.Log;

/**
 * Logcat output; the boolean argument of a call turns that call's logging on.
 */
public class DebugLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, boolean enabled) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void info(String tag, String msg, boolean enabled) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void log(String tag, String msg, boolean enabled) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, boolean enabled) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, boolean enabled) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
