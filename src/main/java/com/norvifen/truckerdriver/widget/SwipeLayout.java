/*
 * Turns a two-child row into a swipe-to-reveal item by scrolling its own content rather than
 * moving the children. onInterceptTouchEvent watches for a mostly horizontal drag and then takes
 * the gesture from the children, and onTouchEvent follows the finger and snaps open or closed on
 * release. open and close keep the shared SwipeManager pointing at the one open row.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单条目: the first child is the row's content, the second its menu (e.g. a delete button),
 * laid out to the right of the content. Swiping left opens the menu, swiping right or close()
 * closes it; a tap without a swipe is reported to the OnSwipeLayoutClickListener. Only one row is
 * open at a time (SwipeManager).
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Set only by open and close within this class.
     */
    public SwipeState mState = SwipeState.close;
    private OnSwipeLayoutClickListener mClickListener;
    /**
     * Distance in pixels a finger must move before a move counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * scrollX at the down event, so a drag that starts on an open row continues from the menu
     * width instead of jumping back to zero.
     */
    private int mDownScroll;
    /**
     * True once the current gesture is a horizontal drag; it turns intercepting on and stops the
     * release from counting as a tap.
     */
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Zero with fewer than two children, which clamps every scroll at 0, so such a row cannot
     * open.
     */
    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() < 2) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        View content = getChildAt(0);
        View menu = getChildAt(1);
        int w = right - left;
        content.layout(0, 0, w, content.getMeasuredHeight());
        // The menu starts just past the right edge; e.g. row 1080 px and menu 200 px puts it at
        // 1080 to 1280, and scrollX 200 brings it on screen at 880 to 1080.
        menu.layout(w, 0, w + menu.getMeasuredWidth(), menu.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScroll = getScrollX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Only a move past the slop that is more across than down counts, so the list can
                // still scroll vertically; e.g. slop 16: 30 across and 10 down is a drag, 30
                // across and 40 down is not.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Stops the parent list from taking the rest of the gesture for its own
                    // scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Once this is true, the following events go to onTouchEvent and the children get a
        // cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScroll = getScrollX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which raises scrollX and opens the menu.
                float dx = mDownX - ev.getX();
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Clamped to 0..menu width; e.g. menu 200 and down at 0: 150 px left gives
                    // 150, 300 px left gives 200, any move right gives 0.
                    scrollTo((int) Math.max(0, Math.min(getMenuWidth(), mDownScroll + dx)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Snaps at half the menu: with a 200 px menu, a release at scrollX 101 opens
                    // and at 100 closes.
                    if (getScrollX() > getMenuWidth() / 2) open();
                    else close();
                } else {
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag always ends closed, even past the halfway point.
                if (mDragging) close();
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mClickListener != null) {
            mClickListener.click();
        }
        return true;
    }

    public void open() {
        SwipeManager manager = SwipeManager.getInstance();
        // Closing the previous row first keeps at most one row open.
        if (manager.mOpenLayout != null && manager.mOpenLayout != this) {
            manager.mOpenLayout.close();
        }
        manager.mOpenLayout = this;
        scrollTo(getMenuWidth(), 0);
        mState = SwipeState.open;
    }

    public void close() {
        scrollTo(0, 0);
        mState = SwipeState.close;
        SwipeManager manager = SwipeManager.getInstance();
        // Clears the manager only when it holds this row, so closing a closed row leaves another
        // open row tracked.
        if (manager.mOpenLayout == this) {
            manager.mOpenLayout = null;
        }
    }

    public void setOnSwipeLayoutClickListener(OnSwipeLayoutClickListener listener) {
        mClickListener = listener;
    }

    public enum SwipeState {
        open, close
    }

    public interface OnSwipeLayoutClickListener {
        void click();
    }

    /** Keeps the one open row, so opening another closes it. */
    public static class SwipeManager {
        private static final SwipeManager sInstance = new SwipeManager();
        private SwipeLayout mOpenLayout;

        public static SwipeManager getInstance() {
            return sInstance;
        }

        /** Forgets the open row (its list item is gone). */
        public void clearSwipeLayout() {
            mOpenLayout = null;
        }
    }
}
