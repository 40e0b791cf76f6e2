/*
 * TextView whose whole drawing, background included, is clipped to a rounded rectangle the size of
 * the view. The corner radius comes from the round_corner attribute of the RoundRelativeLayout
 * styleable and is 0 by default, which gives square corners. onSizeChanged keeps the clip bounds
 * current.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * 按圆角裁剪绘制的TextView
 */
public class RoundBgTextView extends TextView {


    private int mRadius;
    private int mWidth;
    private int mHeight;

    public RoundBgTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public RoundBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundBgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundRelativeLayout);
        mRadius = a.getDimensionPixelOffset(R.styleable.RoundRelativeLayout_round_corner, 0);
        a.recycle();

    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping in draw rather than onDraw also cuts the background and foreground, not only
        // the text.
        Path roundRect = new Path();
        RectF rectF = new RectF(0, 0, mWidth, mHeight);
        roundRect.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CCW);
        // Saving before the clip and restoring afterwards keeps the clip from affecting anything
        // drawn later on the same canvas.
        canvas.save();
        canvas.clipPath(roundRect);
        super.draw(canvas);
        canvas.restore();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
}
