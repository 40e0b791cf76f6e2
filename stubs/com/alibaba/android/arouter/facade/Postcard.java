// Stand-in for ARouter's facade.Postcard: a small replacement; a route path with the extras to put
// into the intent of the activity it starts.
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();
    private int flags;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public Postcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    /** Starts the activity whose @Route has this path; null when no declared activity has it. */
    public Object navigation() {
        return navigation(null);
    }

    /** As navigation(), started from the given context (the application's when null). */
    public Object navigation(Context context) {
        return ARouter.getInstance().navigation(context, this);
    }
}
