package com.norvifen.truckerdriver.widget.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same view as TKImageView, under the name the newer certification views use.
 */
public class TKImageViewNew extends TKImageView {
    public TKImageViewNew(Context context) {
        super(context);
    }

    public TKImageViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
