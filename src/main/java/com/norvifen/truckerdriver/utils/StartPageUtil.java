package com.norvifen.truckerdriver.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norvifen.truckerdriver.TApplication;

import java.io.File;

/**
 * The start page picture shown on the splash screen: the file start_page.png in the app's files
 * folder, where a start page configured by the server is kept.
 */
public class StartPageUtil {

    public static final String START_PAGE_FILE = "start_page.png";
    private static final StartPageUtil INSTANCE = new StartPageUtil();

    private StartPageUtil() {
    }

    public static StartPageUtil instance() {
        return INSTANCE;
    }

    /** The start page picture, or null (no background) when none is kept. */
    public Drawable getStartPage() {
        File file = new File(TApplication.getInstance().getFilesDir(), START_PAGE_FILE);
        if (!file.isFile()) {
            return null;
        }
        return new BitmapDrawable(TApplication.getInstance().getResources(), file.getAbsolutePath());
    }
}
