/*
 * Draws list dividers as a plain colour block instead of the theme's divider, in whichever
 * orientation the caller passes on to DividerItemDecoration.
 */
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * List divider of the given thickness (px) and colour resource.
 */
public class LCIMRecycleViewDividerDecoration extends DividerItemDecoration {
    public LCIMRecycleViewDividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation);
        GradientDrawable divider = new GradientDrawable();
        // dividerColor is a colour resource id, turned into an ARGB value here, not a colour value
        // itself.
        divider.setColor(ContextCompat.getColor(context, dividerColor));
        // Both sides get dividerHeight because DividerItemDecoration reads the drawable's height
        // for vertical lists and its width for horizontal ones.
        divider.setSize(dividerHeight, dividerHeight);
        setDrawable(divider);
    }
}
