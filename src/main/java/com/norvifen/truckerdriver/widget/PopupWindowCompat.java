package com.norvifen.truckerdriver.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose showAsDropDown keeps a full-height popup below its anchor: from Android 7.0
 * on, a MATCH_PARENT height would cover the whole screen, anchor included, so the height is
 * set to the room left under the anchor.
 */
public class PopupWindowCompat extends PopupWindow {
    public PopupWindowCompat(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
