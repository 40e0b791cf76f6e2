/*
 * Draws one dot per page in a horizontal row centred in the view, using an 8dp default size or the
 * drawable's intrinsic width. Callers set the page count, the selected index and optionally a
 * drawable resource, and each setter calls invalidate so onDraw repaints from those three fields.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 引导页指示器: one dot per page in a centred row, the selected page's dot marked. With a drawable
 * set (a selector), each dot is that drawable in its selected or normal state; else plain circles.
 */
public class IndicatorView extends View {
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_NORMAL = {};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private int mPageNumber;
    private int mSelectPos;
    private Drawable mDrawable;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8dp to pixels and truncates with the int cast; at density 3 this gives 24 px.
        mDotSize = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
        invalidate();
    }

    public void setSelectPos(int position) {
        mSelectPos = position;
        invalidate();
    }

    public void setmDrawableResId(int resId) {
        mDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDotSize;
        if (mDrawable != null && mDrawable.getIntrinsicWidth() > 0) {
            size = mDrawable.getIntrinsicWidth();
        }
        // The gap equals the dot size, so dots sit one dot-width apart.
        int gap = size;
        // The row is n dots plus n-1 gaps, and Math.max keeps zero pages at zero width. For
        // example, 3 pages of size 24 give 3*24 + 2*24 = 120, so in a 300-px-wide view left = 90.
        int total = mPageNumber * size + Math.max(0, mPageNumber - 1) * gap;
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - size) / 2;
        for (int i = 0; i < mPageNumber; i++) {
            int x = left + i * (size + gap);
            if (mDrawable != null) {
                // One drawable is shared by every dot, so its state is set before each draw. If
                // mSelectPos matches no index, every dot stays normal.
                mDrawable.setState(i == mSelectPos ? STATE_SELECTED : STATE_NORMAL);
                // The bounds are always a size-by-size square, so the drawable's intrinsic height
                // is ignored.
                mDrawable.setBounds(x, top, x + size, top + size);
                mDrawable.draw(canvas);
            } else {
                mPaint.setColor(i == mSelectPos ? Color.WHITE : Color.GRAY);
                // The circle is centred in the dot's square cell with a radius of half the size.
                canvas.drawCircle(x + size / 2f, top + size / 2f, size / 2f, mPaint);
            }
        }
    }
}
