package com.norvifen.truckerdriver.utils;

import java.lang.reflect.Method;

/**
 * Facts about the phone's system software.
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    /** The MIUI version name (e.g. "V12"), or "" on other systems. */
    public static String getMiuiVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "ro.miui.ui.version.name", "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public static boolean isMIUI() {
        return !StringUtils.isBlank(getMiuiVersion());
    }
}
