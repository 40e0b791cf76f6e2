package com.jalvalor.sdk.utils;

import android.app.Application;

/**
 * Holds the application that TKCloud.initialize hands in, for the SDK helpers that need a Context.
 */
public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
