// Small replacement for ImmersionBar 2.x (com.gyf.barlibrary): the status bar height the system gives.
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;

public class ImmersionBar {

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
