package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image: a RoundRectImageView of the circle type.
 */
public class CircleImageView extends RoundRectImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
