package com.norvifen.truckerdriver.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view for photos (pound slips, certificates). TKImageViewNew is the same view.
 */
public class TKImageView extends ImageView {
    public TKImageView(Context context) {
        super(context);
    }

    public TKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
