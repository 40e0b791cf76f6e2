package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStrip;

/**
 * The common look of tab strips: tabs share the width, a 4dp indicator in the role colour, no
 * underline or dividers, 16sp text.
 */
public final class TabStripUtil {

    private TabStripUtil() {
    }

    /** Indicator in the colour of the current role. */
    public static void setTabAttr(Context context, PagerSlidingTabStrip tabStrip, DisplayMetrics dm) {
        apply(tabStrip, dm, context.getResources().getColor(UserUtils.getCurrentRoleColor()));
    }

    /** Indicator in the colour of user's role. */
    public static void setTabAttr(Context context, PagerSlidingTabStrip tabStrip, DisplayMetrics dm, TKUser user) {
        apply(tabStrip, dm, UserUtils.getCurrentColor(context, user));
    }

    private static void apply(PagerSlidingTabStrip tabStrip, DisplayMetrics dm, int color) {
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabStrip.setIndicatorColor(color);
        tabStrip.setSelectedTextColor(color);
        tabStrip.setTabBackground(0);
    }
}
