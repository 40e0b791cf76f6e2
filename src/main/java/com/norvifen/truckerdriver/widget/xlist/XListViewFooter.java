/*
 * Draws the list's load-more footer: an outer layout holding a fixed-height content row with a
 * spinner and a hint. setState switches the spinner and the text, the margin methods store the
 * pull distance in the content's bottom margin, and hide and show collapse the content to zero
 * height or restore it.
 */
package com.norvifen.truckerdriver.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载底部, built in code. States: 0 normal (查看更多), 1 ready (松开载入更多), 2 loading
 * (spinner). The bottom margin of its content is the pulled distance.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHint;
    /**
     * 50dp in pixels, with the spinner half of it square; e.g. density 3 gives 150 px content and
     * a 75 px spinner.
     */
    private final int mHeight;

    public XListViewFooter(Context context) {
        super(context);
        mHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mContent = new LinearLayout(context);
        mContent.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        mContent.addView(mProgressBar, new LayoutParams(mHeight / 2, mHeight / 2));
        mHint = new TextView(context);
        mHint.setTextColor(Color.GRAY);
        mContent.addView(mHint);
        // These are LinearLayout.LayoutParams, which the casts in the margin methods, hide and
        // show rely on.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        // Every state other than loading hides the spinner.
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // Any value that is not ready or loading, unknown values included, shows the normal hint.
        mHint.setText(state == STATE_LOADING ? "正在加载…" : state == STATE_READY ? "松开载入更多" : "查看更多");
    }

    public void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        // Negative distances are clamped to zero.
        lp.bottomMargin = Math.max(0, height);
        mContent.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        // Zero height hides the content while the footer stays in the list; show restores the 50dp
        // height.
        lp.height = 0;
        mContent.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.height = mHeight;
        mContent.setLayoutParams(lp);
    }
}
