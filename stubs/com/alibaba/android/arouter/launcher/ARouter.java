// Stand-in for ARouter's launcher.ARouter: a small replacement. Its route table maps each @Route
// path to the activity that carries it, read from the activities the app's manifest declares;
// navigation starts that activity with the postcard's extras, on the main thread.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static Application context;
    private Map<String, Class<?>> routes;

    public static void init(Application application) {
        context = application;
    }

    public static ARouter getInstance() {
        // ARouter itself throws its own InitException here; this stub throws IllegalStateException
        // instead.
        if (context == null) throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Used by Postcard.navigation(); from the application when from is null. */
    public Object navigation(Context from, Postcard postcard) {
        final Context start = from == null ? context : from;
        Class<?> target = routes().get(postcard.getPath());
        // ARouter hands a lost route to a NavigationCallback or a DegradeService; this stub only
        // logs it.
        if (target == null) {
            Log.w(TAG, "There is no route match the path [" + postcard.getPath() + "]");
            return null;
        }
        final Intent intent = new Intent(start, target).putExtras(postcard.getExtras())
                .addFlags(postcard.getFlags() | (from instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.startActivity(intent);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> start.startActivity(intent));
        }
        return null;
    }

    private synchronized Map<String, Class<?>> routes() {
        if (routes != null) return routes;
        routes = new HashMap<>();
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                try {
                    Class<?> cls = Class.forName(info.name, false, context.getClassLoader());
                    Route route = cls.getAnnotation(Route.class);
                    if (route != null) routes.put(route.path(), cls);
                } catch (ClassNotFoundException | LinkageError e) {
                    Log.w(TAG, "Cannot load " + info.name + ": " + e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot read the manifest's activities", e);
        }
        return routes;
    }
}
