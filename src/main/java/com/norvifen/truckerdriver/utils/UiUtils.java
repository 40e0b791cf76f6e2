package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 refuses a fixed orientation for translucent or floating activities and throws.
 * These helpers find such activities and clear their orientation before onCreate.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /** True when the activity's theme makes its window translucent or floating. */
    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }

    /** Sets the activity's requested orientation to unspecified; false when that cannot be done. */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Dlog.e("UiUtils", e.toString());
            return false;
        }
    }
}
