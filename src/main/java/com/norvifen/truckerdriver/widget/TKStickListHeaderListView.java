/*
 * Adds pull-to-refresh and pull-up-to-load-more to a sticky-header list. A header view sits above
 * the rows, and a footer view is appended when the adapter is set. Each touch first passes through
 * onTKTouchEvent: moves at the top grow the header's visible height, and moves at the end grow the
 * footer's bottom margin, both scaled down by OFFSET_RADIO. On release the gesture may call
 * onRefresh or onLoadMore, and one shared Scroller then animates the header or footer back frame
 * by frame in computeScroll. Callers end a cycle with stopRefresh, stopLoadMore or stopLoad.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.widget.xlist.XListViewFooter;
import com.norvifen.truckerdriver.widget.xlist.XListViewHeader;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TKStickListHeaderListView extends StickyListHeadersListView {
    /**
     * header view 滚回最初
     */
    private static final int SCROLLBACK_HEADER = 0;

    /**
     * footer view 滚回最初
     */
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * 回滚动画时长
     */
    private static final int SCROLL_DURATION = 400;

    /**
     * 上拉超过该距离时触发加载更多
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * Divisor for finger travel: a 90 px move changes the header or footer by 90 / 1.8 = 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private XListViewHeader mHeaderView;

    /**
     * footer view
     */
    private XListViewFooter mFooterView;

    /**
     * Serves both rollbacks; mScrollBack tells computeScroll whether the current Y is a header
     * height or a footer bottom margin.
     */
    private Scroller mScroller;
    // mScroller在滚动时回调滚动监听器
    private AbsListView.OnScrollListener mScrollListener;
    // 监听下拉和列表行为监听器
    private TKSLHListViewListener mListViewListener;
    // 上次触摸的Y坐标，-1表示没有记录
    private float mLastY = -1;
    // 列表适配器
    private StickyListHeadersAdapter mAdapter;
    // 允许可以刷新
    private boolean mEnablePullRefresh = true;
    // 处于刷新的状态
    private boolean mPullRefreshing = false;
    // header view 的内容视图
    private RelativeLayout mHeaderViewContent;
    // header view 内容的高度
    private int mHeaderViewHeight;
    // 当前回滚的是header还是footer
    private int mScrollBack;
    // 允许上拉加载
    private boolean mEnablePullLoad;
    // 处于加载状态
    private boolean mPullLoading;
    // 检查是否footer view已添加适配器后填充数据
    private boolean mIsFooterReady = false;
    // 列表的总项目数
    private int mTotalItemCount;

    public TKStickListHeaderListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public TKStickListHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public TKStickListHeaderListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * Runs from every constructor, so the header is always added as a list header; the footer is
     * only created here and is attached in setAdapter.
     */
    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // 初始化头view
        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView
                .findViewById(R.id.xlistview_header_content);
        addHeaderView(mHeaderView);
        // 初始化footer view
        mFooterView = new XListViewFooter(context);

        // header view添加全局布局监听器从获取header view中的高度以后删除监听器
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The content height is unknown before the first layout pass, so
                        // mHeaderViewHeight stays 0 until then; it is read once, then the listener
                        // removes itself, so later size changes are not picked up.
                        mHeaderViewHeight = mHeaderViewContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void setAdapter(StickyListHeadersAdapter adapter) {
        // 确保footer view是列表中的最后一个项目
        if (mIsFooterReady == false) {
            // The flag keeps repeated setAdapter calls from adding the footer again.
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        mAdapter = adapter;
        super.setAdapter(mAdapter);
    }

    /**
     * 开启与否下拉刷新功能
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the content is hidden: moves still grow the header, but on release onTKTouchEvent
        // never starts a refresh while this flag is false.
        if (!mEnablePullRefresh) {
            mHeaderViewContent.setVisibility(View.INVISIBLE);
            mHeaderView.stopAnim();
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启与否下拉加载功能
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
            mFooterView.setEnabled(false);
        } else {
            // Clears any pending load so the next pull or footer click can call onLoadMore again.
            mPullLoading = false;
            mFooterView.show();
            // 0：普通状态
            mFooterView.setState(0);
            mFooterView.setEnabled(true);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 在刷新完成停止刷新（无记录）
     */
    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            // The flag is cleared first, so resetHeaderHeight collapses the header to 0 instead of
            // holding it at full height.
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载
     */
    public void stopLoadMore() {
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }

    /**
     * 将调用更新状态的回调监听
     */
    private void invokeOnScrolling() {
        // Only listeners that implement OnSLHScrollListener hear about header and footer movement;
        // a plain OnScrollListener gets just the normal list callbacks.
        if (mScrollListener instanceof OnSLHScrollListener) {
            OnSLHScrollListener l = (OnSLHScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    /**
     * Negative deltas shrink the header; setSelection(0) keeps the list pinned to the header while
     * it changes.
     */
    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta
                + mHeaderView.getVisiableHeight());
        mHeaderView.startAnim();
        setSelection(0); // 滚动到header view。
    }

    /**
     * 重置header view高度
     */
    private void resetHeaderHeight() {
        // A refreshing header taller than mHeaderViewHeight settles at exactly that height, and a
        // refreshing header at or below it stays put; otherwise it goes to 0. Example, 100 px
        // header at 160 px: refreshing scrolls by -60 to 100, idle scrolls by -160 to 0.
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // 不可见。
            return;
        // 刷新中且header view未完全展开时不回滚
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // 默认：收起。
        // 刷新中时回滚到完整显示header view
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        postInvalidate();
    }

    /**
     * With loading enabled and idle, a margin above PULL_LOAD_MORE_DELTA (50) shows the
     * release-to-load state; anything else shows the normal state.
     */
    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                // 1：松开即可加载
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        // A margin of 0 or less needs no animation.
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // 2：加载中
        mFooterView.setState(2);
        // The footer shows loading even if this guard fails, but onLoadMore runs at most once
        // until stopLoadMore or setPullLoadEnable(true) clears mPullLoading.
        if (mListViewListener != null && !mPullLoading) {
            mPullLoading = true;
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        // With no listener the flag stays false and nothing refreshes.
        if (mListViewListener != null && !mPullRefreshing) {
            mPullRefreshing = true;
            mListViewListener.onRefresh();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking here, before normal dispatch, lets the pull work even when a child consumes the
        // touch.
        onTKTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 监听用户触摸
     *
     * @param ev
     */
    public void onTKTouchEvent(MotionEvent ev) {
        // A gesture whose first event is not DOWN starts from its own position, so its first delta
        // is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            // 触摸屏幕
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            // 触摸滑动
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // mAdapter is read here, so setAdapter must be called before a move arrives.
                mTotalItemCount = getChildCount()
                        + mAdapter.getCount();
                // Header pull applies only while the first row is visible and the header is
                // already open or the finger moves down; otherwise the footer branch is tried.
                if (getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // 响应下拉
                    if (deltaY > 1.5*mHeaderViewHeight) { // 单次下拉距离不超过header高度的1.5倍
                        // A single move is capped at 1.5 header heights before scaling: with a 100
                        // px header, a 180 px move adds 150 / 1.8 ≈ 83 px, and a 90 px move adds
                        // 50 px.
                        updateHeaderHeight(1.5f*mHeaderViewHeight/OFFSET_RADIO);
                    } else {
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                    }
                    invokeOnScrolling();
                }else if(getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)){
                    // 响应上拉
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // 触摸结束
            default:
                // The default branch covers every action except DOWN and MOVE, such as UP and
                // CANCEL, and ends the gesture.
                mLastY = -1; // 重置
                if (getFirstVisiblePosition() == 0) {
                    // 下拉超过header高度时触发刷新
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        // startRefresh runs before resetHeaderHeight, so the reset already sees
                        // mPullRefreshing and settles at full header height instead of collapsing.
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // 上拉超过阈值时触发加载更多
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA && !mPullLoading) {
                        // The footer margin is rolled back to 0 whether or not loading starts.
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
    }

    @Override
    public void computeScroll() {
        // postInvalidate below keeps this running each frame until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                // header view 回滚时高度不超过header高度的1.5倍
                int y = mScroller.getCurrY();
                if (y > 1.5 * mHeaderViewHeight) {
                    y = (int) (1.5 * mHeaderViewHeight);
                }
                mHeaderView.setVisiableHeight(y);
                // Stops the header animation once the rollback reaches full collapse.
                if (mScroller.getCurrY() <= 0 && mHeaderView.isStartAnim()) {
                    mHeaderView.stopAnim();
                }
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The listener is stored here and also passed to the superclass.
        mScrollListener = l;
        super.setOnScrollListener(l);
    }

    /**
     * 实现这个接口列触发下拉和加载动作。
     */
    public interface TKSLHListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    public void setTKSLHListViewListener(
            TKSLHListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 停止下拉刷新或加载,不设置刷新时间
     */
    public void stopLoad() {
        stopLoad(null);
    }

    /**
     * 停止下拉刷新或加载，并设置刷新时间
     *
     * @param baseFragment 载体fragment
     */
    public void stopLoad(Fragment baseFragment) {
        // Each stop does nothing if its cycle is not running.
        stopRefresh();
        stopLoadMore();

        // isAdded is checked because getString on a fragment needs it attached to its host.
        if (baseFragment != null && baseFragment.isAdded()) {
            setRefreshTime(baseFragment.getString(R.string.refresh_time));
        }
    }

    /**
     * 设置刷新时间（目前不做处理）。
     */
    public void setRefreshTime(String time) {

    }

    public interface OnSLHScrollListener extends AbsListView.OnScrollListener {
        /**
         * 触摸滑动或回滚时回调，用于更新滚动位置
         *
         * @param view 移动的视图。
         */
        public void onXScrolling(View view);
    }
}
