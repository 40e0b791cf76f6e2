// Small replacement for SmartTable (com.bin.david.form): a text size in sp and a colour.
package com.bin.david.form.data.style;

import android.content.Context;
import android.graphics.Paint;

public class FontStyle {
    private final float textSize;
    private final int color;

    public FontStyle(Context context, int sp, int color) {
        this.textSize = sp * context.getResources().getDisplayMetrics().scaledDensity;
        this.color = color;
    }

    public void fillPaint(Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(color);
    }
}
