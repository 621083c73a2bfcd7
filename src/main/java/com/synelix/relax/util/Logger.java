/*
 * Writes debug, error, verbose and info messages to the Android log under Const.RELAX_LOG_TAG,
 * each only when Utils.isInDebug returns true; otherwise the message is dropped.
 */
package com.synelix.relax.util;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        if (Utils.isInDebug()) {
            Log.d(Const.RELAX_LOG_TAG, message);
        }
    }

    public static void e(String message) {
        if (Utils.isInDebug()) {
            Log.e(Const.RELAX_LOG_TAG, message);
        }
    }

    public static void v(String message) {
        if (Utils.isInDebug()) {
            Log.v(Const.RELAX_LOG_TAG, message);
        }
    }

    public static void i(String message) {
        if (Utils.isInDebug()) {
            Log.i(Const.RELAX_LOG_TAG, message);
        }
    }
}
