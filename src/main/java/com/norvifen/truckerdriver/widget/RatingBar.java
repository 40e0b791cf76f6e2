/*
 * Custom star rating view that draws mNumStars stars in a row, each full, empty or split at the
 * fractional rating, and can let the user change the rating by touch. Attributes read in the
 * constructor set the size, spacing, count, images and starting rating. onMeasure sizes the row
 * from those values, and onDraw rescales the fill and empty bitmaps for every star on each pass.
 * Touches go through getRelativePosition to turn an x coordinate into a rating, then through
 * setRating. setRating caps the value, redraws and reports it to the optional listener with a flag
 * saying whether the user caused it.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvifen.truckerdriver.R;

/**
 * 评分控件RatingBar
 *
 * RatingBar is a star rating bar that displays a rating out of a maximum integral number of (user-selected) stars.
 * 可以自由定制星星的个数、空星星、满星星的图片，
 * 以及是否显示为指示器(Indicator)、星星的大小间隔等;
 * 可以通过设置属性slidable的值以控制星星是否能够通过滑
 * 动来动态改变个数。另外一些常用的属性如下：
 * 设置当前分值: ratingbar.setRating(float rating)
 * 设置最多分值: ratingbar.setNumStars(int count);
 *
 *  rating 初始显示的评分
 *  slidable 星的个数是否能够通过滑动动态改变
 *  startNum 星的个数
 *  starFill 已选中的星星图标
 *  starEmpty 未选中的星星图标
 *  starSpace 星星之间的间隔
 *  starSize 星星的大小
 *  ratingIndicator 表示是否作为评分条使用 true表示作为指示条使用 false是手势滑动改变评分数
 */
public class RatingBar extends View {

    /**
     * Number of star slots drawn and the upper cap for the rating; defaults to 5 when the startNum
     * attribute is absent.
     */
    private int mNumStars = 5;

    private int mStarCount = 0;

    /**
     * Current rating, possibly fractional; setRating caps it at mNumStars but stores negative
     * values as they are.
     */
    private float mRating = 0;

    /**
     * When true, onTouchEvent consumes every touch without changing the rating.
     */
    private boolean mIndicator;

    private OnRatingBarChangeListener mOnRatingBarChangeListener;

    private Drawable mStarFillDrawable, mStarEmptyDrawable;

    /**
     * Star edge length and gap between stars in pixels, both 0 when the attribute is absent; every
     * star is drawn as a square of mStarSize.
     */
    private float mStarSize, mStarSpace;

    private float mSlidePosition;

    /**
     * When false, touch ratings are rounded up to whole stars.
     */
    private boolean isSlidable;

    private Context mContext;

    private static final String TAG = "RatingBar";

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both drawable attributes must resolve to BitmapDrawable instances, because onDraw casts
        // them to read their bitmaps.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar, defStyle, 0);
        mIndicator = typedArray.getBoolean(R.styleable.RatingBar_ratingIndicator, false);
        mRating = typedArray.getFloat(R.styleable.RatingBar_rating, 0);
        mStarSize = typedArray.getDimension(R.styleable.RatingBar_starSize, 0);
        mStarSpace = typedArray.getDimension(R.styleable.RatingBar_starSpace, 0);
        isSlidable = typedArray.getBoolean(R.styleable.RatingBar_slidable, true);
        mNumStars = typedArray.getInteger(R.styleable.RatingBar_startNum, mNumStars);
        mStarCount = typedArray.getInteger(R.styleable.RatingBar_starCount, 0);
        mStarEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBar_starEmpty);
        mStarFillDrawable = typedArray.getDrawable(R.styleable.RatingBar_starFill);
        typedArray.recycle();
        setIndicator(mIndicator);
        // Goes through setRating so an initial value above the star count is capped; the listener
        // is still null here, so nothing is reported.
        setRating(mRating);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For rating 2.5 with five stars, indexes 0 and 1 are full because 1 and 2 do not exceed
        // 2.5. Index 2 has currentRating 0.5 and is split, and indexes 3 and 4 take the empty
        // branch.
        for (int i = 0; i < mNumStars; i++) {
            float currentRating = mRating - i;
            int count = i + 1;

            if (count <= mRating) {
                final Drawable star = mStarFillDrawable;
                // Stars sit left to right at multiples of size plus gap, all at the top edge; with
                // size 20 and gap 4 the third star starts at x 48.
                final int starLeft = (int) (i * (mStarSize + mStarSpace));
                Bitmap scaleBitmap = reSizeBitmap(((BitmapDrawable) (star)).getBitmap(),
                        (int) mStarSize, (int) mStarSize);
                Bitmap bitmap = Bitmap.createBitmap(scaleBitmap, 0, 0,
                        (int) (mStarSize), (int) (mStarSize));
                canvas.drawBitmap(bitmap, starLeft, 0, null);
                if (bitmap!=null && bitmap.isRecycled()){

                }
            } else if (currentRating > 0 && currentRating < 1) {
                // 部分星: 左侧画满星的一部分, 右侧画空星的剩余部分
                final Drawable rbStar;
                int cutWidth;
                int cutWidthTwo;
                rbStar = mStarFillDrawable;
                final int starLeft = (int) (i * (mStarSize + mStarSpace));

                // Fill width is truncated to whole pixels: a fraction of 0.5 on a 20 pixel star
                // gives 10 filled and 10 empty pixels, and a fraction under one pixel skips the
                // filled slice.
                cutWidth = (int) (currentRating * mStarSize);
                cutWidthTwo = (int) mStarSize - cutWidth;

                if (cutWidth > 0) {
                    final Bitmap fillBitmap = ((BitmapDrawable) (rbStar)).getBitmap();
                    Bitmap scaleBitmap = reSizeBitmap(fillBitmap,
                            (int) mStarSize, (int) mStarSize);
                    Bitmap left = Bitmap.createBitmap(scaleBitmap, 0, 0,
                            (cutWidth), (int) mStarSize);
                    canvas.drawBitmap(left, starLeft, 0, null);
                    if (left!=null && left.isRecycled()){

                    }
                }
                if (cutWidthTwo > 0) {
                    final Bitmap emptyBitmap = ((BitmapDrawable) (mStarEmptyDrawable)).getBitmap();
                    Bitmap scaleBitmap = reSizeBitmap(emptyBitmap,
                            (int) mStarSize, (int) mStarSize);
                    // Takes the right slice of the scaled empty star from the same cut column, so
                    // the two slices join into one star-sized square.
                    Bitmap right = Bitmap.createBitmap(scaleBitmap, cutWidth, 0,
                            (cutWidthTwo), (int) mStarSize);
                    canvas.drawBitmap(right, starLeft + cutWidth, 0, null);
                    if (right!=null && right.isRecycled()){

                    }
                }
            } else {
                final Drawable star = mStarEmptyDrawable;
                final int starLeft = (int) (i * (mStarSize + mStarSpace));
                Bitmap scaleBitmap = reSizeBitmap(((BitmapDrawable) (star)).getBitmap(),
                        (int) mStarSize, (int) mStarSize);
                Bitmap bitmap = Bitmap.createBitmap(scaleBitmap, 0, 0,
                        (int) (mStarSize), (int) (mStarSize));
                canvas.drawBitmap(bitmap, starLeft, 0, null);
                if (bitmap!=null && bitmap.isRecycled()){

                }
            }
        }
    }

    /**
     * Scales a bitmap to exactly width by height with one matrix, so the aspect ratio changes when
     * the target shape differs from the source; filtering smooths the scaled pixels.
     */
    public static Bitmap reSizeBitmap(Bitmap bitmap, int width, int height){
        int bmW = bitmap.getWidth();
        int bmH = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)width / bmW, (float)height / bmH);
        return Bitmap.createBitmap(bitmap, 0, 0, bmW, bmH, matrix, true);
    }

    public int getNumStars() {
        return mNumStars;
    }

    public void setNumStars(int numStars) {
        this.mNumStars = numStars;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        this.setRating(rating, false);
    }

    /**
     * Only the upper bound is enforced, and the listener hears about every call, including calls
     * where the value does not change.
     */
    void setRating(float rating, boolean fromUser) {
        if (rating > mNumStars) {
            rating = mNumStars;
        }
        this.mRating = rating;
        invalidate();
        this.dispatchRatingChange(fromUser);
    }

    public boolean isIndicator() {
        return mIndicator;
    }

    public void setIndicator(boolean indicator) {
        this.mIndicator = indicator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        if (mStarFillDrawable != null) {
            // Width covers all stars plus the gaps between them: five 20 pixel stars with 4 pixel
            // gaps need 116 pixels, and the height is one star. Without a fill drawable the size
            // from super.onMeasure stands.
            setMeasuredDimension(resolveSizeAndState((int) mStarSize * mNumStars
                            + (int) mStarSpace * (mNumStars - 1), widthMeasureSpec,
                    0), resolveSizeAndState((int) mStarSize, heightMeasureSpec, 0));
        }
    }

    public void setSlidable(boolean slidable) {
        this.isSlidable = slidable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still claims the gesture, so the touches do not go on to other views.
        if (mIndicator) {
            return true;
        }
        // ACTION_DOWN is ignored; the rating only changes once the finger moves or lifts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float currentRating = getRelativePosition(event.getX());
                // Skips changes smaller than a thousandth of a star, so small jitter does not
                // redraw or notify.
                if (Math.abs(currentRating - mRating) > 0.001) {
                    if (!isSlidable) {
                        // Any value under 1 becomes 1, and any other fraction rounds up to the
                        // next whole star: 2.3 becomes 3 while 3.0 stays 3, so a non-slidable bar
                        // never reports zero from touch.
                        if (currentRating < 1) {
                            currentRating = 1;
                        } else {
                            currentRating = (int) currentRating + ((currentRating - (int) currentRating) > 0 ? 1 : 0);
                        }
                    }
                    setRating(currentRating, true);
                }
                break;
        }
        return true;
    }

    private float getRelativePosition(float x) {
        // Each star plus its trailing gap counts as one unit: with size 20 and gap 4, x 60 maps to
        // 2.5.
        final float offsetPerStar = x / (mStarSize + mStarSpace);
        // A touch at or past the right edge snaps to the full count, and the result is then
        // clamped to 0 through mNumStars, so a drag left of the view gives 0.
        if (x >= getMeasuredWidth()) {
            x = mNumStars;
        } else {
            x = offsetPerStar;
        }
        x = Math.max(0, x);
        return Math.min(x, mNumStars);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.mOnRatingBarChangeListener = listener;
    }

    public OnRatingBarChangeListener getOnRatingBarChangeListener() {
        return mOnRatingBarChangeListener;
    }

    /**
     * The listener receives the already capped value from getRating.
     */
    void dispatchRatingChange(boolean fromUser) {
        if (null != mOnRatingBarChangeListener) {
            mOnRatingBarChangeListener.onRatingChanged(RatingBar.this, getRating(), fromUser);
        }
    }


    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * Drops the references to both star drawables; onMeasure then keeps the size from
     * super.onMeasure.
     */
    public void onDestory(){
        mStarEmptyDrawable = null;
        mStarFillDrawable = null;
    }
}
