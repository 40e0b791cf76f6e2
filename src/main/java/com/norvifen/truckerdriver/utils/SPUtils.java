package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvalor.sdk.TKProvince;
import com.norvifen.truckerdriver.TApplication;

import java.util.List;

/**
 * The app's settings store: one SharedPreferences file. Arrays and the province list are kept as
 * JSON text (Gson, field by field, as the beans have no setters).
 */
public class SPUtils {

    private static final String FILE_NAME = "truckerdriver_sp";
    private static final String KEY_THREE_LOCATION_BEAN = "key_three_location_bean";
    private static final String KEY_THREE_LOCATION_VERSION = "key_three_location_version";

    private static final Gson GSON = new Gson();
    private static SPUtils sInstance;
    private final SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils instance() {
        if (sInstance == null) {
            sInstance = new SPUtils(TApplication.getInstance());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    /** Keeps the order of the array. */
    public void putStringArray(String key, String[] values) {
        putString(key, values == null ? null : GSON.toJson(values));
    }

    /** Null when nothing is stored under key. */
    public String[] getStringArray(String key) {
        String json = getString(key, null);
        return json == null ? null : GSON.fromJson(json, String[].class);
    }

    /** The cached province, city and county list; null when none is stored. */
    public List<TKProvince> getThreeLocationBean() {
        String json = getString(KEY_THREE_LOCATION_BEAN, null);
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<TKProvince>>() {}.getType());
    }

    public void putThreeLocationBean(List<TKProvince> provinces) {
        putString(KEY_THREE_LOCATION_BEAN, provinces == null ? null : GSON.toJson(provinces));
    }

    /** The version of the cached province list; null when none is stored. */
    public String getThreeLocationVersion() {
        return getString(KEY_THREE_LOCATION_VERSION, null);
    }

    public void putThreeLocationVersion(String version) {
        putString(KEY_THREE_LOCATION_VERSION, version);
    }
}
