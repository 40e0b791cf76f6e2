package com.norvifen.truckerdriver.utils;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the festival tab icons in memory for the main screen, which lets them go with clear()
 * when it closes.
 */
public class FestivalIconUtil {

    private static final FestivalIconUtil INSTANCE = new FestivalIconUtil();
    private final Map<String, Drawable> mIcons = new HashMap<>();

    private FestivalIconUtil() {
    }

    public static FestivalIconUtil instance() {
        return INSTANCE;
    }

    public void clear() {
        mIcons.clear();
    }
}
