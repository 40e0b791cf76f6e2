/*
 * Arranges children left to right and starts a new row when the next child, margins included,
 * would pass the available width. onMeasure groups the children into rows in mAllViews and records
 * each row's tallest margin-inclusive height in mLineHeight. onLayout reads these two parallel
 * lists to place children row by row, so it depends on the latest measure pass. Children must
 * carry MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Rows of children, rebuilt on every measure; index i here matches index i in mLineHeight.
     */
    private List<List<View>> mAllViews = new ArrayList<>();
    private List<Integer> mLineHeight = new ArrayList<>();

    /**
     * Row being filled during onMeasure; it is added to mAllViews when a wrap occurs and once more
     * after the loop.
     */
    private List<View> lineViews;
    private String TAG = "TAG";

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int lineCount = mAllViews.size();

        int curL, curT, curR, curB;

        // Vertical offset of the current row inside this view; it grows by each row's stored
        // height, not by the children's own heights.
        int top = 0;

        for (int i = 0; i < lineCount; i++) {

            List<View> childView = mAllViews.get(i);

            int lineMaxHeight = mLineHeight.get(i);

            int left = 0;

            for (int j = 0; j < childView.size(); j++) {

                View v = childView.get(j);
                // GONE children stay in their row's list but are neither placed nor allowed to
                // advance left.
                if (v.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();

                //计算childView的left,top,right,bottom
                curL = left + lp.leftMargin;
                curT = top + lp.topMargin;
                curR = curL + v.getMeasuredWidth();
                curB = curT + v.getMeasuredHeight();

                v.layout(curL, curT, curR, curB);

                //下个控件往右偏移已绘制控件的距离
                left = left + lp.leftMargin + v.getMeasuredWidth() + lp.rightMargin;
            }
            top = top + lineMaxHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // Cleared first because onMeasure can run several times per layout pass; without this,
        // rows would pile up.
        mAllViews.clear();
        mLineHeight.clear();

        int selfWidth = 0;
        int selfHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int modeWidth = 0;
        int modeHeight = 0;
        measureChildren(widthSize, heightSize);
        int count = getChildCount();
        lineViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {

            View childView = getChildAt(i);

            //使子控件测量自身
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            //获得对应的MarginLayoutParams
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();

            //注意childView的getMeasuredWidth （）和getWidth（）的区别
            int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //如果已经需要换行
            if (lineWidth + childWidth > widthSize) {
                //取最大的
                selfWidth = Math.max(selfWidth, lineWidth);
                selfHeight += lineHeight;

                /**
                 * 记录LineHeight
                 */

                mAllViews.add(lineViews);
                mLineHeight.add(lineHeight);

                //重置
                lineViews = new ArrayList<>();
                lineViews.add(childView);

                //重新开启新行，开始记录
                lineWidth = childWidth;
                //重置行高
                lineHeight = childHeight;
            } else {
                //否则累加值lineWidth,lineHeight取最大高度
                lineWidth += childWidth;

                lineHeight = Math.max(lineHeight, childHeight);

                lineViews.add(childView);
            }
            /**
             * 如果是最后一个，则需要保存信息
             */

            if (i == count - 1) {
                selfWidth = Math.max(selfWidth, lineWidth);
                selfHeight += lineHeight;
            }
        }

        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);
        // An EXACTLY spec is used as given. Under AT_MOST or UNSPECIFIED, the size is the widest
        // row and the sum of the row heights, so in the example above the width becomes 250.
        modeWidth = (widthMode != MeasureSpec.EXACTLY) ? selfWidth : widthSize;
        modeHeight = (heightMode != MeasureSpec.EXACTLY) ? selfHeight : heightSize;

        setMeasuredDimension(modeWidth, modeHeight);//宽度为所有行的最大宽度，高度为所有行高之和
    }

    /**
     * 生成当前viewgroup 的布局参数
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets XML layout_margin attributes reach children, so the MarginLayoutParams casts in
        // onMeasure and onLayout succeed for inflated children.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used for children added in code without params; their margins start at zero.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
