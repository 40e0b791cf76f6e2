/*
 * Shows the driver's transport orders as a paged list with pull-to-refresh and load-more on
 * scroll. onRefresh resets the paging state in mTKPs to page 1 with 10 items per page. Scrolling
 * to the bottom calls onLoadMore, but only while mIsLoadMore allows it. Both paths run
 * queryUserTask, whose callback appends to mItems, moves the page cursor and decides whether
 * another page exists. The adapter shares mItems, and isEmpty switches the empty view between a
 * no-data message and a retry button. EventBus events for order refreshes, closed order details
 * and user changes trigger a refresh or, on a user change, a logged-out check in onStatusChange.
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
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.util.StaticMapManager;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKJNTransport;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DriverJnAllOrderFragment extends NewBaseFragment {
    public static final String TAG = "DriverOrderFragment";
    /**
     * Backing list given to the adapter in initView and again after each successful load; a page-1
     * reply replaces its contents, later pages append.
     */
    private List<TKNewTransport> mItems = new ArrayList<>();
    private SwipRecycleView mSwipRecycleView;
    private DriverJnAllOrderAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Set after each successful page when another full page is expected; it gates the scroll
     * listener so load-more fires only then.
     */
    private boolean mIsLoadMore;
    /**
     * Paging state: page is the next page to request, limit is the page size, nowTime is the
     * server time from the last reply, and firstTimeStamp is set at each refresh.
     */
    public TKPage<List<TKJNTransport>> mTKPs = new TKPage<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_jndriver_order);
        getToolbar().hide();
    }

    @Override
    public void onResume() {
        // Reloads from page 1 every time the fragment resumes, so any pages loaded beyond the
        // first are dropped when it comes back.
        super.onResume();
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
                // Load-more starts only once scrolling settles with the bottom visible, and only
                // while mIsLoadMore is true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                        //加载更多
                        if (mIsLoadMore) {
                            onLoadMore();
                        }
                    }
                }
            }
        });
        // Initial load; onResume also refreshes, so each may issue its own page-1 request.
        onRefresh();
    }

    /**
     * q is true after a successful load and false after a failure. With an empty list, success
     * shows the empty-data text and hides the button, while failure shows a retry button wired to
     * onRefresh. A non-empty list hides the empty view in both cases.
     */
    public void isEmpty(boolean q) {
        boolean isShow = true;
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
     * 加载所有配货单
     */
    private void queryUserTask() {
        // Passes 0 and nulls as the filter arguments, unlike the cancelled list, which passes
        // "CANCEL" as its status.
        TKQuery.queryNewTransport(mTKPs.page, mTKPs.limit, 0, null, null, null, null, new TKGetCallback<TKPage<List<TKNewTransport>>>() {
            @Override
            public void onSuccess(TKPage<List<TKNewTransport>> t) {
                // Stops the spinner first so it clears even when the reply is null.
                onLoadcomplete();
                if (t != null) {
                    List<TKNewTransport> list = t.data;
                    mTKPs.nowTime = t.nowTime;
                    if (list != null) {
                        // More pages exist only if the server reports more pages than the one
                        // requested and this page came back full. Example: pages=3, page=1 and 10
                        // of 10 items gives true, and the next request asks for page 2. On page 3,
                        // or with 7 items, it gives false and the cursor stays put.
                        mIsLoadMore = t.pages > mTKPs.page
                                && list.size() == mTKPs.limit ? true : false;
                        // Clearing on the returned page rather than the requested one keeps a
                        // page-1 reply from duplicating rows already shown.
                        if (t.page == 1) {
                            mItems.clear();
                        }
                        if (mIsLoadMore) {
                            mTKPs.page = t.page + 1;
                        }
                        mItems.addAll(list);
                    }
                    mAdapter.setNowTime(mTKPs.nowTime);
                    mAdapter.setTaskList(mItems);
                    mAdapter.notifyDataSetChanged();
                    isEmpty(true);
                }
                // Sets the map URL through mHandler after the list update, using the current
                // user's location with the fixed arguments 1000 and 310; this runs even when t is
                // null.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setMapUrl(StaticMapManager.getIntance().getSimpleStaticMapUrl(Config.getBaiduStaticMapAK(), Config.getBaiduStaticMapCode(), TKUser.getCurrentUser().getLocation(), 1000, 310));
                    }
                });
            }

            @Override
            public void onFail(String message) {
                onLoadcomplete();
                // After a failed later page, the cursor already points at the page that failed, so
                // re-enabling load-more lets the next scroll to the bottom retry it. A failed
                // first page leaves the flag unchanged.
                if (mTKPs.page > 1) {
                    mIsLoadMore = true;
                }
                showToast(message);
                // Shows the retry button only if nothing is listed; rows already loaded stay
                // visible.
                isEmpty(false);
            }
        });
    }

    /**
     * Handlers follow the EventBus onEventMainThread naming, so once the fragment is registered
     * they run on the main thread.
     */
    public void onEventMainThread(RefreshOrderEvent event) {
        if (event != null) onRefresh();
    }

    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) onStatusChange();
    }

    /**
     * Resets paging before querying; the callback then clears mItems because the reply is page 1.
     */
    public void onRefresh() {
        mSwipRecycleView.setRefreshing(true);
        mTKPs.limit = 10;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        queryUserTask();
    }

    public void onLoadMore() {
        // Cleared before the request so that further idle-at-bottom scrolls do not start a second
        // request for the same page; the callback sets it again.
        mIsLoadMore = false;
        mSwipRecycleView.setRefreshing(true);
        queryUserTask();
    }

    private void onLoadcomplete() {
        mSwipRecycleView.setRefreshing(false);
    }

    private void goToFindGoods() {
        // Posts a HomeScrollToTabEvent carrying the key "driver_home" on the default EventBus.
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
        // A blank object id counts as logged out. The list is emptied and the empty view shows a
        // login prompt whose button only shows a toast, and no request is sent.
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
            // Logged in: clears the old rows at once, then reloads page 1 for the current user.
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            onRefresh();
        }
    }
}
