/*
 * Lays out TabItemView children in one horizontal row with equal weights and tracks the selected
 * one. A click on a tab goes through setSelect, which moves the selection with switchToPos and
 * tells the change listener before the click listener hears of it. onTabSwitch lets a caller
 * animate a swipe between two tabs by setting their progress, and commits the selection once
 * progress reaches exactly 1.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * <p/>
 * 功能：导航条目布局
 * <p/>
 */
public class TabSwitchLayout extends LinearLayout {
    /**
     * Starts at 0, but addTab never marks tab 0 as selected, so switchToPos(0) still marks it
     * while it is not drawn selected.
     */
    private int mCurrentSelect = 0;
    private OnTabChangeListener mOnTabChangeListener;
    private OnTabClickListener mOnTabClickListener;

    public TabSwitchLayout(Context context) {
        super(context);
        init(context, null);
    }

    public TabSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabSwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
    }

    public TabSwitchLayout addTab(TabItemView tabView) {
        // MATCH_PARENT width with weight 1 in a horizontal row gives every tab an equal share.
        tabView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        tabView.setOnClickListener(mOnClickListener);
        // The position is the child count before adding, so tabs are numbered 0, 1, 2 in the order
        // added; every child is later cast to TabItemView.
        tabView.setTabPosition(getChildCount());

        addView(tabView);
        return this;
    }

    /**
     * 功能：更新条目状态
     * <p/>
     * @param fromPos	起始的位置
     * @param toPos		目标位置
     * @param moveProgress	移动的幅度
     */
    public void onTabSwitch(int fromPos, int toPos, float moveProgress) {
        // The two tabs get complementary progress: for (0, 1, 0.3), tab 0 goes to 0.7 and tab 1 to
        // 0.3. A progress of 0 or an out-of-range position changes nothing.
        if(moveProgress == 0){
            return;
        }

        int tabCount = getChildCount();
        if (fromPos < 0 || fromPos >= tabCount) {
            return;
        }

        if (toPos < 0 || toPos >= tabCount) {
            return;
        }

        if(tabCount == 0){
            return;
        }

        // 更新两个条目的切换进度
        ((TabItemView) getChildAt(fromPos)).setSwitchProgress(1 - moveProgress);
        ((TabItemView) getChildAt(toPos)).setSwitchProgress(moveProgress);

        // Float.compare matches only exactly 1f, so intermediate values never move mCurrentSelect.
        if (Float.compare(moveProgress, 1f) == 0) {
            switchToPos(toPos);
        }
    }


    /**
     * 功能：选中条目
     * <p/>
     * @param selectPos
     */
    public void setSelect(int selectPos) {
        // onTabChange is called even when switchToPos returns early for an out-of-range or already
        // selected position.
        switchToPos(selectPos);
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChange(selectPos);
        }
    }

    /**
     * 功能：选中指定item
     * <p/>
     * @param pos 改变的指定位置
     */
    public void switchToPos(int pos) {
        int tabCount = getChildCount();
        if (pos < 0 || pos >= tabCount) {
            return;
        }

        if(tabCount == 0){
            return;
        }

        // 已选中的位置
        if(pos == mCurrentSelect && getChildAt(pos).isSelected()){
            return;
        }

        ((TabItemView) getChildAt(mCurrentSelect)).setSelected(false);
        // The previous tab is deselected before the index moves, so its icon and label return to
        // the unselected end.
        mCurrentSelect = pos;
        ((TabItemView) getChildAt(mCurrentSelect)).setSelected(true);
    }

    /**
     * 功能：对于条目改变
     * <p/>
     * @param listener 回调
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    /**
     * 功能：条目的点击事件
     * <p/>
     * @param listener
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * 功能：点击条目的处理
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) v;
                int curSelect = tabItemView.getTabPosition();

                // Selection and onTabChange happen before onTabClick, so the click listener
                // already sees the new selection.
                setSelect(curSelect);
                // 条目点击事件的处理
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(tabItemView, tabItemView.getTabPosition());
                }
            }
        }
    };

    public interface OnTabChangeListener {
        /**
         * 功能：条目改变的处理
         * <p/>
         * @param position 位置
         */
        void onTabChange(int position);
    }

    /**
     * 功能：条目被点击的事件处理
     */
    public interface OnTabClickListener {
        /**
         * 功能：条目点击
         * <p/>
         * @param currentItem 条目
         * @param position	位置
         */
        void onTabClick(TabItemView currentItem, int position);
    }

    /**
     * 功能：获取条目数量
     * <p/>
     * @return 条目数量
     */
    public int getCount() {
        // Counts all children, which are the tabs as long as only addTab adds views.
        return getChildCount();
    }
}
