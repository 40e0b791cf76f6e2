/*
 * Button that shrinks while pressed and springs back on release, with its scale driven by a
 * Rebound spring. Touch events set the spring target to 1 on press and to 0 on release or cancel.
 * The listener maps the moving spring value to a scale from 1 down to 0.8. The listener is
 * attached only while the view is in a window, so spring updates after detaching do not reach the
 * view.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

/**
 * 按钮的自定义rebound
 */
public class ReboundButton extends Button {
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    private SimpleSpringListener mSimpleSpringListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Linear map from spring range 0 to 1 onto scale 1 to 0.8: a spring value of 0.5 gives
            // 0.9, and overshoot past 1 shrinks the button slightly further.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(),
                    0, 1, 1, 0.8);
            setScaleX(scale);
            setScaleY(scale);
        }
    };

    public ReboundButton(Context context) {
        super(context);
        init(context, null);
    }

    public ReboundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ReboundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mScaleSpring = mSpringSystem.createSpring();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScaleSpring.setEndValue(1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScaleSpring.setEndValue(0);
                break;
            default:
                break;
        }
        // Passing the event on keeps normal press, click and state handling; the spring only adds
        // the visual effect.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mScaleSpring.addListener(mSimpleSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScaleSpring.removeListener(mSimpleSpringListener);
    }

}
