/*
 * Builds one TextView tab per adapter page inside an inner LinearLayout held by this scroll view.
 * setViewPager must come first, because notifyDataSetChanged reads mPager without a null check.
 * Pager callbacks write the scroll progress (mCurrentPosition, mCurrentOffset), which drives the
 * indicator and auto-scroll, and the selected page (mSelectedPosition), which drives the text
 * styles. onDraw then paints the indicator, underline and dividers over the tabs. Style setters
 * store a value and then either restyle the tabs through updateTabStyles or only invalidate,
 * depending on whether the TextViews or onDraw read it.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 与ViewPager联动的标签栏: one tab per page title of the pager's adapter. A tap selects the page;
 * the selected tab takes the selected text colour and an indicator (a bar in the indicator colour,
 * or the drawable given by setDrawableRes) follows the pager's scrolling.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Tabs are added in page order, so a child's index equals its page position; onDraw and the
     * listener rely on this.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mCurrentPosition;
    /**
     * The fraction, 0 up to 1, of the way from mCurrentPosition's tab toward the next tab.
     */
    private float mCurrentOffset;
    private int mSelectedPosition;
    private boolean mShouldExpand;
    private int mIndicatorColor = 0xFFE02020;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    /**
     * A plain 1 px, unlike the heights the constructor scales by density.
     */
    private int mDividerWidth = 1;
    private int mTabPadding;
    private int mTextSize;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF333333;
    /**
     * 0 means no background resource, and updateTabStyles then clears the tab backgrounds.
     */
    private int mTabBackground;
    private Drawable mIndicatorDrawable;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width so weighted tabs can share
        // it. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and
        // without it no indicator would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this makes the indicator 6 px, the underline 2 px and the tab padding 32
        // px; the text size is 14sp converted to pixels.
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) (1 * density);
        mTabPadding = (int) (16 * density);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the point the indicator has reached sits a third of the strip's
                    // width from the left. For example, a tab with left 400, width 200, offset 0.5
                    // and a strip 600 wide gives 400 + 100 - 200 = 300.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                // Text colours switch only when a page is selected, not continuously while
                // dragging.
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // A missing adapter gives zero tabs instead of failing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // An untitled page is labelled by its 1-based number, so page 0 shows "1".
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            // When expanding, tabs get weight 1 with zero width and split the container equally;
            // otherwise each tab is its text plus padding.
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Rebuilding discards the old tabs, so both positions are resynced to the pager's current
        // page.
        mCurrentPosition = mSelectedPosition = mPager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // This cast holds because the container only ever receives TextViews from
            // notifyDataSetChanged.
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Size is given in pixels, so mTextSize is not scaled a second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
            // Marking the tab selected lets a state-list background from setTabBackground show the
            // selected look.
            tab.setSelected(i == mSelectedPosition);
            if (mTabBackground != 0) {
                tab.setBackgroundResource(mTabBackground);
            } else {
                tab.setBackground(null);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // With no tabs there is nothing to draw, and getChildAt below would return null.
        if (count == 0) return;
        int height = getHeight();
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Interpolates toward the next tab. With the current tab at 0..100, the next at 100..250
        // and an offset of 0.4, left = 40 and right = 160.
        if (mCurrentOffset > 0f && next != null) {
            left += mCurrentOffset * (next.getLeft() - left);
            right += mCurrentOffset * (next.getRight() - right);
        }
        if (mIndicatorDrawable != null) {
            // The drawable's width is capped at the indicator span. A drawable with no intrinsic
            // width (-1) gives w <= 0, and the line after falls back to the full span.
            int w = Math.min(mIndicatorDrawable.getIntrinsicWidth(), (int) (right - left));
            int h = mIndicatorDrawable.getIntrinsicHeight() > 0 ? mIndicatorDrawable.getIntrinsicHeight() : mIndicatorHeight;
            if (w <= 0) w = (int) (right - left);
            int center = (int) ((left + right) / 2);
            // Centred under the span and resting on the strip's bottom edge.
            mIndicatorDrawable.setBounds(center - w / 2, height - h, center + w / 2, height);
            mIndicatorDrawable.draw(canvas);
        } else {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        }
        mPaint.setColor(mUnderlineColor);
        // The underline runs across the whole tab row, including tabs scrolled out of view.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
        mPaint.setColor(mDividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            // A divider sits at the right edge of each tab except the last, covering the middle
            // half of the height.
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + mDividerWidth, height * 3 / 4f, mPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        // Layout params are chosen only when tabs are built, so a change needs a rebuild; before a
        // pager is set, the flag is simply used by setViewPager later.
        if (mPager != null) notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        // The indicator, underline and divider values are read only in onDraw, so these setters
        // just invalidate.
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        mIndicatorHeight = heightPx;
        invalidate();
    }

    public void setUnderlineHeight(int heightPx) {
        mUnderlineHeight = heightPx;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /** Size in pixels. */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        // The text setters go through updateTabStyles because they are applied to the existing
        // TextViews.
        updateTabStyles();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabStyles();
    }

    /** A drawable shown under the selected tab in place of the indicator bar; 0 for the bar. */
    public void setDrawableRes(int resId) {
        // Resource id 0 clears the drawable, and onDraw returns to the colour bar.
        mIndicatorDrawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }
}
