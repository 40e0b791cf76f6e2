/*
 * GridView that measures its height to fit its content, so that inside a scrolling parent every
 * row is shown rather than a clipped window. The nested GridViewUtils helper sizes a grid's width
 * instead. It picks the column count from the item count and a cap, measures the first items at
 * their natural width, and sets the grid's layout width to their sum plus spacing.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.lang.reflect.Field;

/**
 * ScrollView包含GridView,无法显示GridView所有的View
 */
public class ScrollNestedGridView extends GridView {

    public ScrollNestedGridView(Context context) {
        super(context);
    }

    public ScrollNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNestedGridView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid report its full content height; the size is
        // shifted right by two because the top two bits of a MeasureSpec hold the mode.
        int expandSpec =
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    /** 工具类
     * 使用方法：GridViewUtils.updateGridViewLayoutParams(mGvMessage, 5);
     * 设置指定列的项上限。在没有达到上限之前，GridView的大小会根据内部项的SubView的大小 来进行动态适配，
     * 从而避免出现SubView大小不同时可能出现的GridView大小显示不正确的问题。
     */
    public static class GridViewUtils {
        /**
         * Keyed by column count; the values are total widths in pixels.
         */
        static SparseIntArray mGvWidth = new SparseIntArray();
        public static void updateGridViewLayoutParams(GridView gv, int nEachItemIndex) {
            // The grid must already have an adapter and layout params; an empty adapter leaves the
            // grid unchanged.
            int nCount = gv.getAdapter().getCount();
            if (nCount > 0) {
                // Fewer items than the cap give one column per item, otherwise the cap is used: 3
                // items with a cap of 5 give 3 columns, and 7 items give 5.
                int nColumns = nCount < nEachItemIndex ? (nCount % nEachItemIndex) : nEachItemIndex;
                gv.setNumColumns(nColumns);
                // Widths are measured on every call, since grids with the same column count may
                // have different item widths. The static map only records the first width found
                // for a count.
                int nTotalWidth = 0;
                if (nTotalWidth == 0) {
                    nCount = (nCount < nEachItemIndex ? nCount : nEachItemIndex);
                    // GridView has a public horizontal spacing getter from API 16, so older
                    // releases go through the helper below.
                    int nHorizontalSpacing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? gv.getHorizontalSpacing() : getHorizontalSpacing(gv);
                    for (int i = 0; i < nCount; i++) {
                        View view = gv.getAdapter().getView(i, null, gv);
                        // A zero spec is UNSPECIFIED, so each item reports its natural width;
                        // three 80 pixel items with 10 pixel spacing sum to 260.
                        view.measure(0, 0);
                        nTotalWidth += (i == 0) ? view.getMeasuredWidth() : (view.getMeasuredWidth() + nHorizontalSpacing);
                    }
                }
                ViewGroup.LayoutParams params = gv.getLayoutParams();
                params.width = nTotalWidth;
                gv.setLayoutParams(params);
                if(mGvWidth.get(nColumns)==0)
                    mGvWidth.append(nColumns, nTotalWidth);
            }
        }
        private static int getHorizontalSpacing(GridView gv) {
                try {
                        Field horizontalSpacing = gv.getClass().getDeclaredField("mHorizontalSpacing");
                        horizontalSpacing.setAccessible(true);
                        Field requestedHorizontalSpacing = gv.getClass().getDeclaredField("mRequestedHorizontalSpacing");
                        requestedHorizontalSpacing.setAccessible(true);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return 0;
        }
    }
}
