/*
 * Default LogSink that forwards each level to the matching android.util.Log call (v, i, d, w, e)
 * with the same tag and message.
 */
package com.prinedex.tiffany.world;

import android.util.Log;

final class LogcatSink implements LogSink {

    @Override
    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void warning(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
