/*
 * RelativeLayout that clips its child views to a rounded rectangle covering the layout. The radius
 * is read from the round_corner attribute and is 0 by default, and the clip bounds follow
 * onSizeChanged.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norvifen.truckerdriver.R;

/**
 * 圆角RelativeLayout
 */
public class RoundRelativeLayout extends RelativeLayout {

    private int mRadius;
    private int mWidth;
    private int mHeight;

    public RoundRelativeLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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
    protected void dispatchDraw(Canvas canvas) {
        // Clipping in dispatchDraw affects only the children; the layout's own background is drawn
        // earlier by View.draw and keeps its square corners.
        Path roundRect = new Path();
        RectF rectF = new RectF(0, 0, mWidth, mHeight);
        // Both corner radii use the same value, so each corner is a circular arc.
        roundRect.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CCW);
        // The save and restore pair keeps the clip from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(roundRect);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
}
