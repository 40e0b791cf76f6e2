/*
 * Clips the canvas to a shape and then lets ImageView draw, so the image is cut to that shape; the
 * path and rect are reused on every frame. Any type value other than TYPE_CIRCLE gives the rounded
 * rectangle.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (TYPE_CIRCLE, the default) or a rectangle with rounded
 * corners (TYPE_ROUND_RECT).
 */
public class RoundRectImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private int mType = TYPE_CIRCLE;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 6dp in pixels, which is 12 px at density 2.
        mRadius = 6 * getResources().getDisplayMetrics().density;
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        if (mType == TYPE_CIRCLE) {
            // The diameter is the shorter side, so a 200x100 view shows a centred circle of radius
            // 50.
            mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        // save and restore limit the clip to the image drawing. The background is drawn by View
        // before onDraw, so it is not clipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
