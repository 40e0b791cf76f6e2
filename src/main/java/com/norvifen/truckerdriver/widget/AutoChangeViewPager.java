/*
 * A ViewPager that can advance pages on a timer and animates every page change over a fixed
 * duration. init replaces the pager's private scroller with FixedSpeedScroller through reflection
 * and registers an internal page-change listener in the superclass slot. The public
 * setOnPageChangeListener stores the caller's listener, and the internal one forwards every event
 * to it. startAutoChange posts mChangeTask, which advances a page while the pager is idle and then
 * reposts itself; the internal listener cancels the task during a drag or settle and reposts it on
 * returning to idle. onInterceptTouchEvent reads private ViewPager fields reflectively to stop
 * ancestors from taking horizontal swipes.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 自动切换Viewpager
 */

public class AutoChangeViewPager extends ViewPager {
    /**
     * Mirrors the latest scroll state from the internal listener and is read by mChangeTask to
     * skip ticks while the pager is moving.
     */
    private int mPageScrollState = SCROLL_STATE_IDLE;
    private boolean mIsAutoChange = false;
    /**
     * Milliseconds between automatic page changes.
     */
    private int mChangeInterval = 4000;
    /**
     * Stays null if the reflective swap in init failed, and in that case setDuration returns
     * false.
     */
    private FixedSpeedScroller mScroller;
    /**
     * A quintic ease-out curve handed to the replacement scroller.
     */
    private final Interpolator mInterpolator;

    public AutoChangeViewPager(Context context) {
        super(context);
        mInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // f(t) = (t-1)^5 + 1, so t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1; most of
                // the movement happens early.
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };
        init();
    }

    public AutoChangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };
        init();
    }

    private void init() {
        super.setOnPageChangeListener(mOnPageChangeListener);
        try {
            Field mScroller;
            // Any exception here leaves the default scroller in place and this.mScroller null.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(),
                    mInterpolator);
            this.mScroller = scroller;
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // By default the ancestors are asked not to intercept, so this pager keeps the gesture.
        boolean isRequestDisallowInterceptTouchEvent = true;
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (MotionEvent.ACTION_MOVE == action) {
            int mActivePointerId = getInt("mActivePointerId");
            // getInt also returns -1 when reflection fails, and either way the ancestors are
            // allowed to intercept.
            if (mActivePointerId == -1) {
                isRequestDisallowInterceptTouchEvent = false;
            } else {
                int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
                        mActivePointerId);
                float y = MotionEventCompat.getY(ev, activePointerIndex);
                float mLastMotionY = getFloat("mLastMotionY");
                int mTouchSlop = getInt("mTouchSlop");
                float dy = y - mLastMotionY;
                // With a touch slop of 16 and dy of 20, the move counts as vertical and the
                // ancestors may intercept it, for example to scroll a list.
                if (Math.abs(dy) > mTouchSlop) {
                    isRequestDisallowInterceptTouchEvent = false;
                }
            }
        }
        ViewParent viewParent = getParent();
        // The walk updates every ancestor up to and including the nearest ViewPager, then stops.
        while (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(isRequestDisallowInterceptTouchEvent);
            if (viewParent instanceof ViewPager) {
                break;
            }
            viewParent = viewParent.getParent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Reads a private ViewPager int field by name and returns -1 if the field is missing or cannot
     * be read.
     */
    private int getInt(String name) {
        int val = -1;
        try {
            Field field;
            field = ViewPager.class.getDeclaredField(name);
            if (field != null) {
                field.setAccessible(true);
                val = field.getInt(AutoChangeViewPager.this);
            }
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
        return val;
    }

    /**
     * The float counterpart of getInt, with -1f as the fallback value.
     */
    private float getFloat(String name) {
        float val = -1f;
        try {
            Field field;
            field = ViewPager.class.getDeclaredField(name);
            if (field != null) {
                field.setAccessible(true);
                val = field.getFloat(AutoChangeViewPager.this);
            }
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
        return val;
    }

    private Runnable mChangeTask = new Runnable() {
        public void run() {
            // Ticks that arrive while the user drags or the pager settles change nothing but still
            // reschedule.
            if (getAdapter() != null && mPageScrollState == SCROLL_STATE_IDLE) {
                // Wraps to the first page, so with 3 pages and the current index 2, the next index
                // is 0.
                int i = (getCurrentItem() + 1) % getAdapter().getCount();
                setCurrentItem(i, true);
            }
            // Reposts unconditionally, so only removeCallbacks ends the chain.
            postDelayed(mChangeTask, getRealChangeInterval());
        }
    };

    public void startAutoChange() {
        mIsAutoChange = true;
        // Removing any pending task first keeps repeated calls from stacking several chains.
        removeCallbacks(mChangeTask);
        postDelayed(mChangeTask, getRealChangeInterval());
    }

    public void stopAutoChange() {
        mIsAutoChange = false;
        removeCallbacks(mChangeTask);
    }

    private int getRealChangeInterval() {
        if (mScroller != null) {
            return (mChangeInterval);
        } else {
            return mChangeInterval;
        }
    }

    public void setChangeInterval(int milliseconds) {
        // Values of zero or less are ignored, and the previous interval stays.
        if (milliseconds <= 0)
            return;
        mChangeInterval = milliseconds;
        // While auto change is running, the pending tick is rescheduled so the new interval
        // applies at once.
        if (mIsAutoChange) {
            removeCallbacks(mChangeTask);
            postDelayed(mChangeTask, getRealChangeInterval());
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mOnPageChangeListenerInstead != null) {
                mOnPageChangeListenerInstead.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListenerInstead != null) {
                mOnPageChangeListenerInstead.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Recorded before the auto-change logic so mChangeTask sees the current state.
            mPageScrollState = state;
            if (mIsAutoChange) {
                // Returning to idle restarts the countdown, and any drag or settle cancels the
                // pending tick.
                if (state == SCROLL_STATE_IDLE) {
                    postDelayed(mChangeTask, getRealChangeInterval());
                } else {
                    removeCallbacks(mChangeTask);
                }
            }
            if (mOnPageChangeListenerInstead != null) {
                mOnPageChangeListenerInstead.onPageScrollStateChanged(state);
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListenerInstead;

    /**
     * The superclass slot is already taken by mOnPageChangeListener, so the caller's listener is
     * only stored and receives events forwarded from there.
     */
    @Override
    public void setOnPageChangeListener(
            ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListenerInstead = onPageChangeListener;
    }

    private class FixedSpeedScroller extends Scroller {
        /**
         * Fixed animation length in milliseconds; every startScroll call uses it.
         */
        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }

    }

    /**
     * Set the fixed duration used for page scroll animations
     */
    public boolean setDuration(int time) {
        // Returns false when the reflective scroller swap failed, because the duration would then
        // have no effect.
        if (null == mScroller) {
            return false;
        }
        mScroller.setmDuration(time);
        return true;
    }
}
