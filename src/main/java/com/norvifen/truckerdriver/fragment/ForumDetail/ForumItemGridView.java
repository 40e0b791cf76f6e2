/*
 * GridView that asks for as much height as its rows need instead of using the height its parent
 * offers, so every row is laid out at full size.
 */
package com.norvifen.truckerdriver.fragment.ForumDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Gridview 
 *
 */
public class ForumItemGridView extends GridView {

    public ForumItemGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ForumItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForumItemGridView(Context context) {
        super(context);
    }

    /**
     * Measures with an unbounded height so that all rows are shown.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit the remaining bits. Used with AT_MOST, it lets the grid take its full content
        // height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
