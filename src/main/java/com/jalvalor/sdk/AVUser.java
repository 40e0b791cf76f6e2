package com.jalvalor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvalor.sdk.callback.Convert;
import com.jalvalor.sdk.callback.ITKCallback;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.lzy.okgo.model.HttpHeaders;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of TKUser. Holds the logged-in user and its session cookie, kept in SharedPreferences so a
 * restart stays logged in, the in-memory caches of users, routes and navigation pictures, and the
 * request helpers shared by the SDK classes.
 */
public class AVUser {

    private static final String PREFS = "tk_current_user";
    private static final String KEY_USER = "user";
    private static final String KEY_COOKIE = "cookie";

    private static boolean sDebug;
    private static boolean sLoaded;
    private static TKUser sCurrentUser;
    private static final Map<String, TKUser> sUserCache = new HashMap<>();
    private static final Map<String, TKRoute> sRouteCache = new HashMap<>();
    private static final List<TKNavigation> sNavigationCache = new ArrayList<>();

    /**
     * The debug and release environments keep their sessions apart. The stored user is read again
     * on the next getCurrentUser.
     */
    public static void init(boolean isDebug) {
        sDebug = isDebug;
        sLoaded = false;
        sCurrentUser = null;
    }

    private static SharedPreferences prefs() {
        return TKCloud.mContext.getSharedPreferences(sDebug ? PREFS + "_debug" : PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user with its cookie, or null when nobody is logged in.
     */
    public static TKUser getCurrentUser() {
        if (!sLoaded && TKCloud.mContext != null) {
            sLoaded = true;
            SharedPreferences sp = prefs();
            String json = sp.getString(KEY_USER, null);
            if (json != null) {
                sCurrentUser = parseTkUser(json);
                if (sCurrentUser != null) sCurrentUser.setCookie(sp.getString(KEY_COOKIE, null));
            }
        }
        return sCurrentUser;
    }

    /**
     * Makes user the current user and stores its JSON and cookie. A user without a cookie (a
     * refresh answered without Set-Cookie) keeps the session of the same current user.
     */
    public static void setTKUser(TKUser user, JSONObject json) {
        TKUser old = getCurrentUser();
        if (TextUtils.isEmpty(user.getCookie()) && old != null
                && TextUtils.equals(old.getObjectId(), user.getObjectId())) {
            user.setCookie(old.getCookie());
        }
        sCurrentUser = user;
        sLoaded = true;
        prefs().edit().putString(KEY_USER, json.toString()).putString(KEY_COOKIE, user.getCookie()).apply();
    }

    public static boolean isCurrentUser(String userId) {
        TKUser user = getCurrentUser();
        return user != null && userId != null && userId.equals(user.getObjectId());
    }

    public static void logOut() {
        sCurrentUser = null;
        sLoaded = true;
        sUserCache.clear();
        if (TKCloud.mContext != null) prefs().edit().clear().apply();
    }

    public static TKUser parseTkUser(String json) {
        return Convert.fromJson(json, TKUser.class);
    }

    /**
     * The session cookie of the current user as the Cookie header; empty when nobody is logged in.
     */
    public static HttpHeaders getCookieHeaders() {
        HttpHeaders headers = new HttpHeaders();
        TKUser user = getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getCookie())) {
            headers.put(ApiConstants.COOKIE_KEY, user.getCookie().trim());
        }
        return headers;
    }

    private static boolean isLoggedIn() {
        TKUser user = getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getObjectId());
    }

    private static String noLoginTip() {
        return TKCloud.mContext.getString(R.string.tip_no_login);
    }

    /**
     * True when a user is logged in. Otherwise the callback, when given, fails with the
     * tip_no_login text and false is returned.
     */
    public static boolean checkUserLogin(ITKCallback callback) {
        if (isLoggedIn()) return true;
        if (callback != null) callback.onFail(noLoginTip());
        return false;
    }

    public static boolean checkUserLogin(TKResultCallback<?> callback) {
        if (isLoggedIn()) return true;
        if (callback != null) callback.onFail(noLoginTip());
        return false;
    }

    public static HashMap<String, Object> getPageParams(int page, int limit, long firstTimeStamp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PAGE_KEY, page);
        params.put(ApiConstants.LIMIT_KEY, limit);
        params.put("firstTimeStamp", firstTimeStamp);
        return params;
    }

    /**
     * Creates an object of the named class on the server: POST v1/create with the cookie and the
     * body {className, data}. Nothing is sent when nobody is logged in.
     */
    public static <T> void updateObject(String className, Map<String, ?> params, TKResultCallback<?> callback, JsonCallback<T> jsonCallback) {
        if (!checkUserLogin(callback)) return;
        createObject(className, params, jsonCallback);
    }

    /**
     * Same as above with the object's own JSON as data, under its simple class name.
     */
    public static <T> void updateObject(Object object, ITKCallback callback, JsonCallback<T> jsonCallback) {
        if (!checkUserLogin(callback)) return;
        createObject(object.getClass().getSimpleName(), Convert.toMap(Convert.toJson(object)), jsonCallback);
    }

    private static <T> void createObject(String className, Map<String, ?> data, JsonCallback<T> jsonCallback) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("className", className);
        body.put("data", data);
        TKOkGo.<T>postByCookie(body, ApiConstants.getCreateApi()).execute(jsonCallback);
    }

    public static void putCacheTKUser(TKUser user) {
        sUserCache.put(user.getObjectId(), user);
    }

    public static TKUser getCacheTKUser(String userId) {
        return sUserCache.get(userId);
    }

    public static void putCacheTKRoute(TKRoute route) {
        sRouteCache.put(route.getObjectId(), route);
    }

    public static TKRoute getCacheTKRoute(String routeId) {
        return sRouteCache.get(routeId);
    }

    public static void cleanCacheTKNavigations() {
        sNavigationCache.clear();
    }

    public static void putCacheTKNavigation(TKNavigation navigation) {
        sNavigationCache.add(navigation);
    }

    public static List<TKNavigation> getCacheTKNavigationLists(int position) {
        List<TKNavigation> result = new ArrayList<>();
        for (TKNavigation navigation : sNavigationCache) {
            if (navigation.getPosition() == position) result.add(navigation);
        }
        return result;
    }
}
