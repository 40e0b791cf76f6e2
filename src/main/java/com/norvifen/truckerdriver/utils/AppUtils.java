/*
 * Converts between dp and pixels with the display density and reads the default display's size in
 * pixels.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    public AppUtils() {
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results to nearest: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px. Any exception returns the input truncated and unscaled.
     */
    public static int dp2px(Context context, float dpValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5F);
        } catch (Exception e) {
            return (int) dpValue;
        }
    }

    public static int px2dp(Context context, float pxValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5F);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }



    public static int getPhoneWidthPixels(Context context) {
        // With no WindowManager the new DisplayMetrics is never filled, so its zero width is
        // returned.
        WindowManager wm = (WindowManager) context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.widthPixels;
    }


    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.heightPixels;
    }
}
