package com.norvifen.truckerdriver.widget;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * A span that forces each line to the given height, scaling the
 * descent proportionally and placing the ascent above it.
 */

public class ExcludeInnerLineSpaceSpan implements LineHeightSpan {
    private final int mHeight;

    public ExcludeInnerLineSpaceSpan(int height) {
        mHeight = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
                             int spanstartv, int v, Paint.FontMetricsInt fm) {
        int height = fm.descent - fm.ascent;
        // A zero or negative font height would make the ratio divide by zero, so the metrics are
        // left unchanged.
        if (height <= 0) {
            return;
        }
        // For example, with ascent -30, descent 10 and mHeight 60, the ratio is 1.5, descent
        // becomes 15 and ascent -45.
        float ratio = mHeight * 1.f / height;
        fm.descent = Math.round(fm.descent * ratio);
        fm.ascent = fm.descent - mHeight;
    }
}
