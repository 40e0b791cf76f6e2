/*
 * Keeps a process-wide singleton that holds the current user's id, role, mobile number and version
 * name in memory. It also provides typed get/set helpers over one SharedPreferences file named by
 * PREFS_NAME. The in-memory fields are never written to preferences by this class, so they are
 * lost when the process dies. Each preference setter commits synchronously, and each getter
 * returns a fixed default when the key is absent.
 */
package com.norvifen.truckerdriver.business;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 单例模式保存用户登录信息,同时存比较用到值
 */

public class UserStatus {
    /**
     * 偏好设置文件名及存用户是否登陆、当前用户id的键
     */
    public static final String PREFS_NAME = "KCSJPrefs";
    /**
     * These are keys inside PREFS_NAME. They are used through the generic helpers, for example
     * setPreferencesBoolean(LOGGEDIN, true).
     */
    public static final String LOGGEDIN = "hasLoggedIn";
    public static final String USERID = "currentUserId";

    private static UserStatus mInstance;
    private String userID;
    private String userRole;//用户角色
    private String mobile;
    private String version;
    /**
     * This always holds the application context, not an Activity, because getInstance converts the
     * context before constructing.
     */
    private Context mContext;

    private UserStatus(Context context) {
        this.mContext = context;
    }

    /**
     * 单例
     */
    public static synchronized UserStatus getInstance(Context context) {
        // Only the first call's context is used. Later calls ignore their argument and return the
        // same instance. The synchronized modifier keeps two threads from each creating one.
        if (mInstance == null) {
            mInstance = new UserStatus(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * The value is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
     * for putBoolean.
     */
    public void setPreferencesBoolean(String name, Boolean value) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        // commit() writes to disk on the calling thread before returning, and its boolean result
        // is discarded here.
        editor.commit();
    }

    public Boolean getPreferencesBoolean(String key) {
        Boolean result;
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        // A missing key yields false. If the key holds another type, getBoolean throws
        // ClassCastException.
        result = prefs.getBoolean(key, false);
        return result;
    }

    public void setPreferencesFloat(String name, float value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(name, value);
        editor.commit();
    }

    public float getPreferencesFloat(String key) {
        float result;
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        // A missing key yields 0f, which cannot be told apart from a stored 0.
        result = prefs.getFloat(key, 0f);
        return result;
    }

    public void setPreferencesInt(String name, int value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public int getPreferencesInt(String key) {
        int result;
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        // A missing key yields 0.
        result = prefs.getInt(key, 0);
        return result;
    }

    public void setPreferencesLong(String name, long value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public long getPreferencesLong(String key) {
        long result;
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        // A missing key yields 0L.
        result = prefs.getLong(key, 0);
        return result;
    }

    public void setPreferencesString(String name, String value) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Passing null as the value removes the key instead of storing anything.
        editor.putString(name, value);
        editor.commit();
    }

    public String getPreferencesString(String key) {
        String result;
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, 0);
        // A missing key returns an empty string, not null, so a stored empty string looks the same
        // as an absent one.
        result = prefs.getString(key, "");
        return result;
    }

    public void setVersionName(String version) {
        // This is held in memory only and is null until set.
        this.version = version;
    }

    public String getVersionName() {
        return version;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
