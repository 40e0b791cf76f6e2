/*
 * Shows the driver's orders with status "WAIT_CONFIRMED" as a paged list with pull-to-refresh.
 * onRefresh puts mTKPs back on page 1 and calls queryUserTask. An idle scroll that ends at the
 * bottom calls onLoadMore for the page stored by the last reply. Successful replies fill mItems,
 * which the adapter shares, and a Runnable posted on mHandler pushes the list, server time and map
 * URL to the adapter before isEmpty runs. Event-bus handlers and onStatusChange route outside
 * changes back into a reload.
 */
package com.norvifen.truckerdriver.fragment.jn;

import android.view.View;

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
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DriverJnWaitConfirmOrderFragment extends NewBaseFragment {

    public static final String TAG = "DriverOrderFragment";
    private SwipRecycleView mSwipRecycleView;
    private DriverJnAllOrderAdapter mAdapter;
    /**
     * Shared with the adapter through its constructor, so it is only cleared and added to, never
     * reassigned.
     */
    private List<TKNewTransport> mItems = new ArrayList<>();
    /**
     * Set only when the previous reply filled a whole page and more pages remain; without it
     * onLoadMore is never triggered.
     */
    private boolean mIsLoadMore;
    /**
     * Raised by onLoadMore and lowered in onLoadcomplete, which both callbacks call first, so each
     * load-more request finishes before another can start.
     */
    private boolean mIsLoading;
    /**
     * Carries the next page number, the page size and the server's nowTime; only a successful
     * reply advances page.
     */
    public TKPage<List<TKNewTransport>> mTKPs = new TKPage<>();
    private EmptyView mEmptyView;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_jndriver_order);
        getToolbar().hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so the list reflects changes made on other screens.
        onRefresh();
    }

    @Override
    protected void findView(View view) {
        mSwipRecycleView = (SwipRecycleView) view
                .findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty);
    }

    @Override
    protected void initView(View view) {
        mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
        mAdapter = new DriverJnAllOrderAdapter(getActivity(),mItems);
        mSwipRecycleView.setRecycleAdapter(mAdapter);
        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(getActivity(),
                0, R.drawable.divider_horizontal_grey_8dp)).setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fetches the next page only after scrolling stops with the last row visible,
                    // paging is still open, and no load-more is pending.
                    if (RecyclerViewUtils.isVisBottom(recyclerView) && mIsLoadMore && !mIsLoading) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

        });
        onRefresh();
    }

    /**
     * Sets the empty view after a load: hidden if mItems has rows, a no-data message after
     * success, and a retry button wired to onRefresh after failure.
     */
    public void isEmpty(boolean isSucced) {
        Boolean isHide = false;
        if (mItems.size() > 0) {
            isHide = true;
        } else if (isSucced) {
            mEmptyView.setMessage(R.string.tip_now_empty_data);
            mEmptyView.setButtonVisibility(false);
            mEmptyView.setOnEmptyButtonClickListener(view -> goToFindGoods());
            mEmptyView.setButtonText(R.string.tip_now_find_goods);
        }else {
            mEmptyView.setButtonText(R.string.tip_restart_load_data);
            mEmptyView.setButtonVisibility(true);
            mEmptyView.setOnEmptyButtonClickListener(view -> onRefresh());
        }
        mEmptyView.setVisibility(isHide?View.GONE:View.VISIBLE);
    }

    /*** 查询我的任务列表*/
    private void queryUserTask() {
        // Requests orders in status "WAIT_CONFIRMED" for mTKPs.page and mTKPs.limit; the other
        // arguments are passed unchanged.
        TKQuery.queryNewTransport(mTKPs.page, mTKPs.limit, 0L, "WAIT_CONFIRMED", null, null, null, new TKGetCallback<TKPage<List<TKNewTransport>>>() {
            @Override
            public void onSuccess(TKPage<List<TKNewTransport>> page) {
                onLoadcomplete();
                if (page != null) {
                    List<TKNewTransport> res = page.data;
                    mTKPs.nowTime = page.nowTime;
                    if (res != null) {
                        // Example: with limit 10, a reply for page 2 with pages=4 and 10 rows
                        // stores page 3 and keeps paging open; a reply with 4 rows, or with
                        // pages=2, closes it.
                        if (page.pages > mTKPs.page && res.size() == mTKPs.limit) {
                            mIsLoadMore = true;
                            mTKPs.page = page.page + 1;
                        } else {
                            mIsLoadMore = false;
                        }
                        // Only a page-1 reply clears the list, so a refresh replaces the rows
                        // while later pages append to them.
                        if (page.page == 1) {
                            mItems.clear();
                        }
                        mItems.addAll(res);
                    }
                }
                // The adapter is updated inside a Runnable on mHandler rather than in the callback
                // itself; TKUser's current location feeds the map URL.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setTaskList(mItems);
                        mAdapter.setNowTime(mTKPs.nowTime);
                        mAdapter.setMapUrl(StaticMapManager.getIntance().getSimpleStaticMapUrl(Config.getBaiduStaticMapAK(),
                                Config.getBaiduStaticMapCode(), TKUser.getCurrentUser().getLocation(), 1000, 310));
                        mAdapter.notifyDataSetChanged();
                        isEmpty(true);
                    }
                });

            }

            @Override
            public void onFail(String error) {
                // On failure the rows already loaded stay, so the retry view appears only if
                // mItems is empty.
                onLoadcomplete();
                showToast(error);
                isEmpty(false);
            }
        });
    }

    /**
     * greenrobot EventBus delivers posted events of this type to onEventMainThread on the main
     * thread while the fragment is registered; an order refresh event restarts from page 1.
     */
    public void onEventMainThread(RefreshOrderEvent event) {
        if (event != null) {
            onRefresh();
        }
    }

    /**
     * A user change is handled by onStatusChange, which checks for a signed-in user before
     * reloading.
     */
    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) {
            onStatusChange();
        }
    }

    /***
     * 刷新
     */
    public void onRefresh() {
        // Restarts paging at page 1 with 10 rows per page; the spinner turned on here is turned
        // off in onLoadcomplete.
        mSwipRecycleView.setRefreshing(true);
        mTKPs.limit = 10;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        queryUserTask();
    }

    /*** 加载更多*/
    public void onLoadMore() {
        // Keeps the page number saved by the last successful reply, so this request continues from
        // there.
        mIsLoading = true;
        mSwipRecycleView.setRefreshing(true);
        queryUserTask();
    }

    /*** 刷新结束*/
    private void onLoadcomplete() {
        mIsLoading = false;
        mSwipRecycleView.setRefreshing(false);
    }

    /*** 切换到首页找货*/
    private void goToFindGoods() {
        // Posts a HomeScrollToTabEvent so its subscriber can move to the "driver_home" tab.
        EventBus.getDefault().post(new HomeScrollToTabEvent("driver_home"));
    }

    public void onEventMainThread(CloseOrderDeitalsEvent event) {
        if (event != null)
            onRefresh();
    }

    /*** 用户改变了认证状态，更新列表状态*/
    public void onStatusChange() {
        // With a blank object id no user is signed in: rows are removed and the empty view shows a
        // no-login message whose button only displays a login prompt toast.
        if (StringUtils.isBlank(TKUser.getCurrentUser().getObjectId())) {
            mItems.clear();
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setButtonVisibility(true);
            mAdapter.notifyDataSetChanged();
            mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
            mEmptyView.setMessage(R.string.tip_no_login);
            mEmptyView.setOnEmptyButtonClickListener(view -> showToast(R.string.tip_please_login));
            mEmptyView.setButtonText(R.string.tip_restart_load_data);

        } else {
            // Clearing before the reload keeps old rows from showing while page 1 is fetched.
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            onRefresh();
        }
    }

}
