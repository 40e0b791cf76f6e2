/*
 * Draws the list's pull-to-refresh header: an outer container whose height starts at zero and
 * follows the pull, holding a 60dp content block pinned to its bottom. setVisiableHeight and
 * getVisiableHeight write and read the container's height. startAnim and stopAnim switch the
 * spinner and the hint and record whether a refresh is running.
 */
package com.norvifen.truckerdriver.widget.xlist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * 下拉刷新头部, built in code: a container whose height is the pulled distance, holding the
 * content (R.id.xlistview_header_content, 60dp) with a spinner shown while the animation runs.
 */
public class XListViewHeader extends LinearLayout {
    private final LinearLayout mContainer;
    private final ProgressBar mProgressBar;
    private final TextView mHint;
    /**
     * True between startAnim and stopAnim; read through isStartAnim.
     */
    private boolean mStartAnim;

    public XListViewHeader(Context context) {
        super(context);
        int contentHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mContainer = new LinearLayout(context);
        // Bottom gravity keeps the content's lower edge on the container's bottom, so while the
        // container is shorter than 60dp the top of the content is cut off first.
        mContainer.setGravity(Gravity.BOTTOM);
        RelativeLayout content = new RelativeLayout(context);
        // A fixed id so the content block can be found with findViewById.
        content.setId(R.id.xlistview_header_content);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mProgressBar = new ProgressBar(context);
        // Invisible rather than gone, so the hint keeps its place when the spinner appears.
        mProgressBar.setVisibility(INVISIBLE);
        row.addView(mProgressBar, new LayoutParams(contentHeight / 2, contentHeight / 2));
        mHint = new TextView(context);
        mHint.setTextColor(Color.GRAY);
        mHint.setText("下拉刷新");
        row.addView(mHint);
        RelativeLayout.LayoutParams rowLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(row, rowLp);
        mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        // Height 0 hides the header until a pull sets it.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped to zero; e.g. a 90 px pull on a 180 px content block shows
        // its lower 90 px.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the stored layout height, not the measured one, so it returns the last value set
        // even before a new layout pass.
        return mContainer.getLayoutParams().height;
    }

    public void startAnim() {
        mStartAnim = true;
        mProgressBar.setVisibility(VISIBLE);
        mHint.setText("正在刷新…");
    }

    public void stopAnim() {
        mStartAnim = false;
        mProgressBar.setVisibility(INVISIBLE);
        mHint.setText("下拉刷新");
    }

    public boolean isStartAnim() {
        return mStartAnim;
    }
}
