package com.norvifen.truckerdriver.utils;

/**
 * The app's log helper. It hands every call on to the SDK's {@link com.jalvalor.sdk.Dlog}, so one
 * switch (com.jalvalor.sdk.Dlog.init) turns the output of both on and off.
 */
public final class Dlog {

    private Dlog() {
    }

    public static void d(String msg) {
        com.jalvalor.sdk.Dlog.d(msg);
    }

    public static void d(String tag, String msg) {
        com.jalvalor.sdk.Dlog.d(tag, msg);
    }

    public static void d(String tag, String msg, boolean show) {
        com.jalvalor.sdk.Dlog.d(tag, msg, show);
    }

    public static void e(String msg) {
        com.jalvalor.sdk.Dlog.e(msg);
    }

    public static void e(String tag, String msg) {
        com.jalvalor.sdk.Dlog.e(tag, msg);
    }

    public static void i(String msg) {
        com.jalvalor.sdk.Dlog.i(msg);
    }

    public static void i(String tag, String msg) {
        com.jalvalor.sdk.Dlog.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        com.jalvalor.sdk.Dlog.v(tag, msg);
    }
}
