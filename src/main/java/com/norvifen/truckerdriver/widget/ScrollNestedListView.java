/*
 * ListView that, inside a scrolling parent, measures itself tall enough to show every row and
 * leaves scrolling to the parent.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ScrollView包含ListView,无法显示ListView所有的View
 */
public class ScrollNestedListView extends ListView {

    public ScrollNestedListView(Context context) {
        super(context);
    }

    public ScrollNestedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度AT_MOST测量，使列表展开显示全部子项
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
