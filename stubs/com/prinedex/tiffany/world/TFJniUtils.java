/*
 * Stand-in for the engine's native helper library (libtfjni), which can't be had here. Only the member TFView
 * calls is present. The native original is not available to say what it checks; this stand-in checks nothing
 * beyond being given a context, and is no licence check.
 */
package com.prinedex.tiffany.world;

import android.content.Context;

public final class TFJniUtils {
    private TFJniUtils() {
    }

    public static void verifyContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
    }
}
