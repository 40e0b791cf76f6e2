/*
 * Scrolls one bitmap horizontally in an endless loop by drawing it twice, each copy stretched to
 * the view's size and placed side by side. offsetX runs from 0 to MAX_OFFSET and maps to a
 * fraction of the width. startAnim drives it with an ObjectAnimator that reaches setOffsetX
 * through the property name "offsetX", and each set redraws the view. The listener keeps
 * isStartAnim in step with the animator, so startAnim does nothing while one is already running.
 */
package com.norvifen.truckerdriver.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class TileImageView extends View {
    private BitmapDrawable mDrawable;
    private float offsetX = 0;
    private ObjectAnimator mObjectAnimator;
    /**
     * Scale of offsetX: at this value the image has shifted by exactly one view width.
     */
    private static final float MAX_OFFSET = 1000;
    private long mAnimDuration = 2000;
    private boolean isStartAnim = false;

    public static final int DIRECTION_LEFT_TO_RIGHT = 1;
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;
    /**
     * Any value other than DIRECTION_LEFT_TO_RIGHT is drawn right to left.
     */
    private int direction = DIRECTION_RIGHT_TO_LEFT;

    public TileImageView(Context context) {
        super(context);
        init(context, null);
    }

    public TileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Nothing is drawn before layout gives a size, or before setImageRes supplies an image.
        if (width == 0 || height == 0 || mDrawable == null) return;
        canvas.save();
        if (DIRECTION_LEFT_TO_RIGHT == direction) {
            // With width 400 and offsetX 250, the canvas shifts right by 100, so the copies cover
            // -300..100 and 100..500, still filling 0..400.
            canvas.translate((offsetX / MAX_OFFSET) * width, 0);
            mDrawable.setBounds(0, 0, width, height);
            mDrawable.draw(canvas);
            mDrawable.setBounds(-width, 0, 0, height);
            mDrawable.draw(canvas);
        } else {
            // With width 400 and offsetX 250, the canvas shifts left by 100, so the copies cover
            // -100..300 and 300..700, still filling 0..400.
            canvas.translate(-(offsetX / MAX_OFFSET) * width, 0);
            mDrawable.setBounds(0, 0, width, height);
            mDrawable.draw(canvas);
            mDrawable.setBounds(width, 0, width * 2, height);
            mDrawable.draw(canvas);
        }
        canvas.restore();
    }

    public void setImageRes(int drawRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawRes);
        mDrawable = new BitmapDrawable(getResources(), bitmap);
        mDrawable.setFilterBitmap(true);
        invalidate();
    }

    public void startAnim() {
        if (!isStartAnim) {
            // "offsetX" must match getOffsetX/setOffsetX. Restarting from 0 after MAX_OFFSET looks
            // seamless because a one-width shift draws the same picture as no shift.
            mObjectAnimator = ObjectAnimator.ofFloat(this, "offsetX", 0.0f, MAX_OFFSET);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            mObjectAnimator.setDuration(mAnimDuration);
            mObjectAnimator.addListener(new AnimListener());
            mObjectAnimator.start();
        }
    }

    public boolean isAnim() {
        return isStartAnim;
    }

    public void stopAnim() {
        if (mObjectAnimator != null) {
            // end() jumps to the final value and fires onAnimationEnd, which clears isStartAnim so
            // that startAnim can create a new animator.
            mObjectAnimator.end();
            mObjectAnimator = null;
        }
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        invalidate();
    }

    public void setAnimDuration(long duration) {
        this.mAnimDuration = duration;
        // Also updates a running animator, not only future ones.
        if (mObjectAnimator != null) {
            mObjectAnimator.setDuration(duration);
        }
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    private class AnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            isStartAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isStartAnim = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
