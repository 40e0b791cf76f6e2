/*
 * Keeps two matrices: mBaseMatrix fits the drawable into the view, and mMatrix holds the user's
 * zoom and pan in view coordinates. The shown matrix is the base followed by the user matrix. Each
 * gesture edits mMatrix and then calls applyMatrix, which recentres or clamps the result and
 * writes that correction back into mMatrix. Size and drawable changes call resetBaseMatrix, which
 * recomputes the fit and clears the zoom.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: shown fitted to the view, zoomed by pinching (1x to 4x), moved by dragging, and back to
 * the fit on a double tap. A single tap is a click. Works with the MATRIX scale type.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    /**
     * Stays identity until a drawable with intrinsic size and a laid-out width are both present.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Identity here means the plain fitted image; its scale is measured relative to the fit.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                // Clamps the step so the resulting scale stays between 1 and MAX_SCALE. At current
                // 3.5 with a detector factor of 1.5, min(4/3.5 ≈ 1.143, 1.5) = 1.143, which lands
                // exactly on 4.
                float factor = Math.max(1f / current, Math.min(MAX_SCALE / current, detector.getScaleFactor()));
                // Scaling about the pinch focus keeps the point under the fingers in place.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are previous minus current positions, so they are negated to move
                // the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap arrives only once a double tap is ruled out, so a double
                // tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reading X alone works because only uniform scales and translations are ever applied to
        // mMatrix.
        return values[Matrix.MSCALE_X];
    }

    /** The fit-centre matrix for the current drawable and size; the user's zoom is reset. */
    private void resetBaseMatrix() {
        Drawable d = getDrawable();
        mMatrix.reset();
        mBaseMatrix.reset();
        // With no drawable, no intrinsic width, or no layout yet (width 0), the base stays
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed image over the view: no empty border while it is larger than the view. */
    private void applyMatrix() {
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            // An image narrower than the view is centred; a wider one is shifted just enough to
            // close a gap. For a view 1000 wide and an image spanning 100..1300, dx = min(0, -100)
            // + max(0, -300) = -100, which moves it to 0..1200.
            float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
                    : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
            float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
                    : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
            // The correction goes into mMatrix so later gestures start from the clamped state, and
            // into m for this frame.
            mMatrix.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's own constructor can call this, for example for an android:src attribute,
        // before this class's final fields are assigned; the null check skips the reset then.
        if (mGestureDetector != null) resetBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a new fit, and this also drops any zoom.
        resetBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Drags and taps are ignored during a pinch so moving fingers do not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always returns true so the view keeps receiving the rest of each gesture.
        return true;
    }
}
