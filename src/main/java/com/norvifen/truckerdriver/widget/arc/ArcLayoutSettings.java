package com.norvifen.truckerdriver.widget.arc;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ArcLayout's settings from its XML attributes: arc_cropDirection (0 crop inside, the default;
 * 1 crop outside) and arc_height in dp (default 20), both in the app's namespace.
 */
public class ArcLayoutSettings {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private final boolean mCropInside;
    private final float mArcHeight;
    private float mElevation;

    public ArcLayoutSettings(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        mCropInside = attrs == null || attrs.getAttributeIntValue(NS, "arc_cropDirection", 0) == 0;
        mArcHeight = (attrs == null ? 20 : attrs.getAttributeIntValue(NS, "arc_height", 20)) * density;
    }

    public boolean isCropInside() {
        return mCropInside;
    }

    public float getArcHeight() {
        return mArcHeight;
    }

    public float getElevation() {
        return mElevation;
    }

    public void setElevation(float elevation) {
        mElevation = elevation;
    }
}
