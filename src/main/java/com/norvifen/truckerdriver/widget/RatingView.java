/*
 * Draws five fixed star images in one row from an integer level between 0 and 10, where every two
 * levels fill one star and an odd level ends in a half star. Star width is the view width minus
 * the four gaps, divided by five, and each star takes the full view height. The drawables are
 * loaded when the view is attached and cleared when it is detached. draw skips any null drawable,
 * so no stars appear while the view is detached.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norvifen.truckerdriver.R;

public class RatingView extends View {
    private  final int STAR_COUNT = 5;
    //满星类型
    private  final int STAR_FULL_ID = R.drawable.icon_star_full;
    //半星类型
    private  final int STAR_HALF_ID = R.drawable.icon_star_half;
    //空星类型
    private  final int STAR_EMPTY_ID = R.drawable.icon_star_none;
    private final int MIN_LEVEL = 0;
    /**
     * Ten levels give two steps for each of the five stars.
     */
    private final int MAX_LEVEL = 10;

    private int mHeight;
    private int mWidth;
    private int mHorizontalSpace;
    private int mLevel;
    private Drawable mStarFullDrawable;
    private Drawable mStarHalfDrawable;
    private Drawable mStarNoneDrawable;

    public RatingView(Context context) {
        super(context);
        init();
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHorizontalSpace = getResources().getDimensionPixelOffset(R.dimen.rating_star_margin);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mStarFullDrawable = getResources().getDrawable(STAR_FULL_ID);
        mStarHalfDrawable = getResources().getDrawable(STAR_HALF_ID);
        mStarNoneDrawable = getResources().getDrawable(STAR_EMPTY_ID);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mStarFullDrawable = null;
        mStarHalfDrawable = null;
        mStarNoneDrawable = null;
    }


    public void setLevel(int level) {
        // Out-of-range input is clamped rather than rejected: -3 becomes 0 and 12 becomes 10.
        mLevel = Math.min(MAX_LEVEL, Math.max(MIN_LEVEL, level));
        invalidate();
    }

    public int getLevel() {
        return mLevel;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        mHorizontalSpace = horizontalSpace;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the stars are painted over the background and any other
        // content.
        super.draw(canvas);
        // With width 200 and a 10 pixel gap, the four gaps take 40 pixels, leaving 32 per star.
        float starWidth = (mWidth - mHorizontalSpace * (STAR_COUNT - 1)) * 1f / STAR_COUNT;
        float starHeight = mHeight;

        for (int count = 1; count <= STAR_COUNT; count++) {
            Drawable drawable;

            // Level 7 gives full stars 1 to 3 because 2, 4 and 6 are at most 7, a half star 4
            // because 2*4-1 is 7, and an empty star 5.
            if (count * 2 <= mLevel) {
                drawable = mStarFullDrawable;
            } else if (count * 2 - 1 == mLevel){
                drawable = mStarHalfDrawable;
            } else {
                drawable = mStarNoneDrawable;
            }

            if (drawable != null) {
                int starLeft = (int)((count - 1) * (starWidth + mHorizontalSpace));
                int starRight = starLeft + (int)starWidth;
                drawable.setBounds(starLeft, 0, starRight, (int)starHeight);
                drawable.draw(canvas);
            }
        }

    }

}
