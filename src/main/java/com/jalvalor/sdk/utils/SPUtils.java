package com.jalvalor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the SDK in the SharedPreferences file "sdk_sp" of the application given to
 * Utils.init.
 */
public final class SPUtils {

    private static SPUtils sInstance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("sdk_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SPUtils(Utils.getApp());
        }
        return sInstance;
    }

    /** -1 when the key was never written. */
    public long getLong(String key) {
        return sp.getLong(key, -1L);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
