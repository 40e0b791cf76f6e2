package com.jalvalor.sdk;

import android.util.Log;

/**
 * Log helper of the SDK and the app. Nothing is printed until init(true) switches debug output on;
 * the overloads with a boolean print only when it is true as well.
 */
public final class Dlog {

    private static final String TAG = ApiConstants.TAG;
    private static boolean sDebug;

    private Dlog() {
    }

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, boolean show) {
        if (show) d(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, boolean show) {
        if (show) e(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (sDebug) Log.v(tag, String.valueOf(msg));
    }
}
