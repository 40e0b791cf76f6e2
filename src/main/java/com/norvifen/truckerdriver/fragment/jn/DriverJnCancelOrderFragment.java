/*
 * Shows the driver's cancelled transport orders as a paged list with pull-to-refresh and load-more
 * on scroll. onRefresh resets mTKPs to page 1 with 10 items per page, and scrolling to the bottom
 * fetches the next page while mIsLoadMore is true. Each reply is merged into mItems, which the
 * adapter shares. After every successful reply, the adapter refresh and the empty-view check are
 * posted through mHandler. EventBus events for order refreshes, closed order details and user
 * changes reload the list or, on a user change, show a login prompt when no user is logged in.
 */
package com.norvifen.truckerdriver.fragment.jn;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.jn.DriverJnAllOrderAdapter;
import com.norvifen.truckerdriver.common.eventbus.CloseOrderDeitalsEvent;
import com.norvifen.truckerdriver.common.eventbus.HomeScrollToTabEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DriverJnCancelOrderFragment extends NewBaseFragment {
    public static final String TAG = "DriverOrderFragment";
    /**
     * Shared with the adapter; a page-1 reply clears it and later pages append.
     */
    private List<TKNewTransport> mItems = new ArrayList<>();
    private SwipRecycleView mSwipRecycleView;
    private DriverJnAllOrderAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * True only after a full page when the server reports more pages; the scroll listener clears
     * it before calling onLoadMore.
     */
    private boolean mIsLoadMore;
    /**
     * Paging cursor and size, plus the server time from the last reply that the adapter receives.
     */
    public TKPage<List<TKNewTransport>> mTKPs = new TKPage<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_jndriver_order);
        getToolbar().hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, dropping any pages loaded beyond the first.
        onRefresh();
    }

    @Override
    protected void findView(View view) {
        mSwipRecycleView = (SwipRecycleView) view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty);

    }

    @Override
    protected void initView(View view) {
        mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
        mAdapter = new DriverJnAllOrderAdapter(getActivity(), mItems);
        mSwipRecycleView.setRecycleAdapter(mAdapter);
        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_horizontal_grey_8dp)).setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling stops with the bottom visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                        //加载更多
                        if (mIsLoadMore) {
                            // Clearing here, not in onLoadMore, blocks repeat scrolls until the
                            // reply arrives; a direct onLoadMore call does not touch the flag.
                            mIsLoadMore = false;
                            onLoadMore();
                        }
                    }
                }
            }
        });
        onRefresh();
    }

    /**
     * q distinguishes success from failure. An empty list shows either the empty-data text with
     * the button hidden, or a retry button that calls onRefresh. Any rows hide the empty view.
     */
    public void isEmpty(boolean q) {
        Boolean isShow = true;
        if (mItems.size() <= 0) {
            if (q) {
                mEmptyView.setMessage(R.string.tip_now_empty_data);
                mEmptyView.setButtonVisibility(false);
                mEmptyView.setOnEmptyButtonClickListener(v -> goToFindGoods());
                mEmptyView.setButtonText(R.string.tip_now_find_goods);
            } else {
                mEmptyView.setButtonText(R.string.tip_restart_load_data);
                mEmptyView.setButtonVisibility(true);
                mEmptyView.setOnEmptyButtonClickListener(v -> onRefresh());
            }
            isShow = false;
        }
        mEmptyView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 加载已取消的配货单
     */
    private void queryUserTask() {
        // Passes "CANCEL" as the status argument, with 0 and nulls for the remaining filters.
        TKQuery.queryNewTransport(mTKPs.page, mTKPs.limit, 0, "CANCEL", null, null, null, new TKGetCallback<TKPage<List<TKNewTransport>>>() {
            @Override
            public void onSuccess(TKPage<List<TKNewTransport>> t) {
                onLoadcomplete();
                if (t != null) {
                    List<TKNewTransport> list = t.data;
                    mTKPs.nowTime = t.nowTime;
                    if (list != null) {
                        // Example: pages=4, requested page=2 and 10 of 10 items gives true, so the
                        // cursor moves to 3. A short page such as 6 items, or the last page, gives
                        // false.
                        mIsLoadMore = t.pages > mTKPs.page
                                && list.size() == mTKPs.limit ? true : false;
                        // Keyed on the returned page, so only a page-1 reply replaces the list.
                        if (t.page == 1) {
                            mItems.clear();
                        }
                        if (mIsLoadMore) {
                            mTKPs.page = t.page + 1;
                        }
                        mItems.addAll(list);
                    }
                }
                // Posted through mHandler and run even when t is null, so a null reply with no
                // rows still shows the empty-data message.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setTaskList(mItems);
                        mAdapter.setNowTime(mTKPs.nowTime);
                        mAdapter.notifyDataSetChanged();
                        isEmpty(true);
                    }
                });
            }

            @Override
            public void onFail(String message) {
                onLoadcomplete();
                // On a failed later page, the cursor still points at that page, so re-enabling
                // load-more lets the next scroll retry it.
                if (mTKPs.page > 1) {
                    mIsLoadMore = true;
                }
                showToast(message);
                isEmpty(false);
            }
        });
    }

    /**
     * EventBus onEventMainThread handlers; once the fragment is registered, they run on the main
     * thread.
     */
    public void onEventMainThread(RefreshOrderEvent event) {
        if (event != null) onRefresh();
    }

    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) onStatusChange();
    }

    /**
     * Resets paging so the reply is page 1 and replaces mItems.
     */
    public void onRefresh() {
        mSwipRecycleView.setRefreshing(true);
        mTKPs.limit = 10;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        queryUserTask();
    }

    /**
     * Reuses the cursor that the last successful reply already advanced.
     */
    public void onLoadMore() {
        mSwipRecycleView.setRefreshing(true);
        queryUserTask();
    }

    private void onLoadcomplete() {
        mSwipRecycleView.setRefreshing(false);
    }

    private void goToFindGoods() {
        EventBus.getDefault().post(new HomeScrollToTabEvent("driver_home"));
    }

    public void onEventMainThread(CloseOrderDeitalsEvent event) {
        if (event != null) onRefresh();
    }

    /**
     * 切换用户登录
     */
    public void onStatusChange() {
        TKUser user = TKUser.getCurrentUser();
        // A blank object id means no logged-in user. The list is emptied and a login prompt is
        // shown whose button only toasts, with no request made.
        if (StringUtils.isBlank(user.getObjectId())) {
            mItems.clear();
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setButtonVisibility(true);
            mAdapter.notifyDataSetChanged();
            mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
            mEmptyView.setMessage(R.string.tip_no_login);
            mEmptyView.setOnEmptyButtonClickListener(v -> showToast(R.string.tip_please_login));
            mEmptyView.setButtonText(R.string.tip_restart_load_data);
        } else {
            // Logged in: drops the old rows, then reloads page 1.
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            onRefresh();
        }
    }
}
