// Small replacement for lib_zxing (com.uuzuche.lib_zxing): records the display metrics that the
// scanner screen sizes itself by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        if (context == null) return;
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
