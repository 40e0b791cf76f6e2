/*
 * Draws a grid of lines around the children of a RecyclerView laid out by a GridLayoutManager.
 * getItemOffsets reserves mBorderWidth pixels on each item's right and bottom, and also on its top
 * for items in the first row. onDraw then fills rectangles in that space from the positions of the
 * children currently attached. It draws a right edge for each first-row column plus a left edge
 * for column 0, and a bottom edge for the first child of each row plus a top edge for row 0.
 */
package com.norvifen.truckerdriver.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public static final int BORDER_WIDTH = 1;
    public static final int BORDER_COLOR = Color.BLACK;
    protected int mBorderWidth = BORDER_WIDTH;
    protected int mBorderColor = BORDER_COLOR;
    private Paint mPaint;

    public GridItemDecoration(int borderColor, int borderWidth) {
        // A width of zero or less keeps the default of 1 pixel; the colour is always taken as
        // given.
        if (borderWidth > 0) {
            this.mBorderWidth = borderWidth;
        }
        this.mBorderColor = borderColor;
        this.mPaint = new Paint();
        this.mPaint.setColor(mBorderColor);
    }

    public GridItemDecoration() {
        this(BORDER_COLOR, BORDER_WIDTH);
    }

    /**
     * @param c 画布
     * @param parent RecyclerView
     * @param state RecycleView.State
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // 防止不是 GridLayoutManager的情况
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int childCount = parent.getChildCount();
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

        // 行数
        int rowCount = (int) Math.ceil(childCount * 1.0 / spanCount);
        // 横线的左右边界
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // 竖线的上下边界
        int top = parent.getPaddingTop();
        int bottom;

        // 调用 getChildAt(index) 时 index 可能超出当前屏幕内的条目，获取失败时使用容器底部
        try {
            // 最后一行的第一个View（第一个Item）
            int index = (rowCount - 1) * spanCount;
            View childView = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            //底部Y   = 最后一行的第一个View（第一个Item）的 最底部Y + 底部参数值 bottomMargin
            bottom = childView.getBottom() + params.bottomMargin;
        } catch (Exception e) {
            // 获取不到值使用容器的底部值
            bottom = parent.getHeight() - parent.getPaddingBottom();
            e.printStackTrace();
        }

        // 取 spanCount 和 childCount 的最小值，绘制每一列右侧的竖线
        int l = Math.min(spanCount, childCount);
        for (int index = 0; index < l; index++) {
            View childView = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int rightChild = childView.getRight() + params.rightMargin;
            // Each vertical line sits just right of the child's right margin, inside the right
            // offset reserved by getItemOffsets.
            Rect buttonRect = new Rect(rightChild, top, rightChild + mBorderWidth, bottom);
            c.drawRect(buttonRect, mPaint);

            // 绘制第一列的左边边界线
            if (index == 0) {
                int startChild = childView.getLeft() - params.leftMargin;
                buttonRect = new Rect(startChild - mBorderWidth, top, startChild, bottom);
                c.drawRect(buttonRect, mPaint);
            }
        }

        for (int index = 0; index < rowCount; index++) {
            // index * spanCount 是每一行第一个View的索引值
            View childView = parent.getChildAt(index * spanCount);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int topChild = childView.getBottom() + params.bottomMargin;
            Rect buttonRect = new Rect(left, topChild, right, topChild + mBorderWidth);
            c.drawRect(buttonRect, mPaint);

            // 绘制第一行的上边边界线
            if (index == 0) {
                int startChild = childView.getTop() - params.topMargin;
                buttonRect = new Rect(left, startChild - mBorderWidth, right, startChild);
                c.drawRect(buttonRect, mPaint);
            }
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This assumes a GridLayoutManager, since the cast has no instanceof guard like the one in
        // onDraw.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int mTopPx = 0;
        // Adapter positions 0 to spanCount-1 form the first row, which also needs room for the top
        // line drawn in onDraw.
        if (parent.getChildLayoutPosition(view) < manager.getSpanCount()) {
            // 第一行需要留出顶部边线的高度
            mTopPx = mBorderWidth;
        }
        // 右侧和底部留出边线的宽度
        outRect.set(0, mTopPx, mBorderWidth, mBorderWidth);
    }
}
