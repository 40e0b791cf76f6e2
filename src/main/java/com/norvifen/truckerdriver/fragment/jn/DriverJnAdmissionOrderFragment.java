/*
 * Shows a paged list of transport orders in the "HAS_ENTERED" status inside a swipe-refresh list.
 * onRefresh resets paging to page 1 with 10 items. An idle scroll that reaches the bottom fetches
 * the next page, but only while mIsLoadMore is set. Each TKQuery response replaces mItems on page
 * 1 or appends to it otherwise, then the adapter is refreshed on mHandler. isEmpty switches the
 * EmptyView between hidden, an empty-data message and a retry button. onResume and the order
 * events reload; the user event rechecks the login state.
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
import com.jalvalor.sdk.TKJNTransport;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DriverJnAdmissionOrderFragment extends NewBaseFragment {


    public static final String TAG = "DriverOrderFragment";
    /**
     * 订单列表数据
     */
    private List<TKNewTransport> mItems = new ArrayList<>();
    private EmptyView mEmptyView;
    private DriverJnAllOrderAdapter mAdapter;

    private SwipRecycleView mSwipRecycleView;

    /**
     * Holds the request state: page, limit and the server's nowTime. Only these fields are used
     * here, not its data list.
     */
    public TKPage<List<TKJNTransport>> mTKPs = new TKPage<>();
    /**
     * True only when the last response suggested another full page. onLoadMore clears it before
     * querying, so further idle scrolls at the bottom cannot send the same page twice.
     */
    private boolean mIsLoadMore;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_jndriver_order);
        getToolbar().hide();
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
        // Adds an 8dp grey divider and wires pull-to-refresh to onRefresh.
        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(getActivity(), 0, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView rv, int newState) {
                        // Loads more only once scrolling has stopped, the bottom is visible, and a
                        // next page is expected.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (RecyclerViewUtils.isVisBottom(rv) && mIsLoadMore) {
                                onLoadMore();
                            }
                        }
                    }
                });
        onRefresh();
    }

    /**
     * isSuccess only matters when mItems is empty. After a successful but empty load, the message
     * shows and the button is hidden. After a failure, a visible retry button calls onRefresh, and
     * the message set by an earlier call stays.
     */
    public void isEmpty(boolean isSuccess) {
        boolean hasData =false;//是否有数据
        if (mItems.size() > 0) {
            hasData = true;
        }else if(isSuccess){
            mEmptyView.setMessage(R.string.tip_now_empty_data);
            mEmptyView.setButtonVisibility(false);
            mEmptyView.setOnEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToFindGoods();
                }
            });
            mEmptyView.setButtonText(R.string.tip_now_find_goods);

        }else{
            mEmptyView.setButtonText(R.string.tip_restart_load_data);
            mEmptyView.setButtonVisibility(true);
            mEmptyView.setOnEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
        mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    private void queryUserTask() {
        /**
         * 处理状态 status 已入驻：HAS_ENTERED
         */
        TKQuery.queryNewTransport(mTKPs.page, mTKPs.limit,0L 
                , "HAS_ENTERED", null, null, null,
                new TKGetCallback<TKPage<List<TKNewTransport>>>() {
                    @Override
                    public void onSuccess(TKPage<List<TKNewTransport>> data) {
                        // The spinner stops before the data is checked, so it also stops when data
                        // or items is null.
                        onLoadcomplete();
                        if (data != null) {
                            List<TKNewTransport> items = data.data;
                            mTKPs.nowTime= data.nowTime;
                            if (items != null) {
                                // Example: limit 10, page 1, server pages 3 and 10 items gives
                                // mIsLoadMore true and next page 2. Seven items, or pages equal to
                                // 1, clears the flag and leaves page unchanged.
                                if (data.pages > mTKPs.page && items.size() == mTKPs.limit) {
                                    mIsLoadMore = true;
                                    mTKPs.page = data.page + 1;
                                } else {
                                    mIsLoadMore = false;
                                }
                                // Page 1 replaces the list, so a refresh drops stale rows; later
                                // pages append.
                                if (data.page == 1) {
                                    mItems.clear();
                                }
                                mItems.addAll(items);
                            }
                        }
                        // Adapter updates go through mHandler. The map URL is rebuilt from the
                        // current user's location at 1000×310 on every response.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setTaskList(mItems);
                                mAdapter.setNowTime(mTKPs.nowTime);
                                mAdapter.setMapUrl(StaticMapManager.getIntance().getSimpleStaticMapUrl(Config.getBaiduStaticMapAK(), Config.getBaiduStaticMapCode(),
                                        TKUser.getCurrentUser().getLocation(), 1000, 310));

                                mAdapter.notifyDataSetChanged();
                                isEmpty(true);
                            }
                        });
                    }

                    @Override
                    public void onFail(String message) {
                        // page only advances on success, so re-enabling load-more after a failure
                        // on a later page lets the next bottom scroll retry that same page.
                        if (mTKPs.page > 1) {
                            mIsLoadMore = true;
                        }
                        onLoadcomplete();
                        showToast(message);
                        // Shows the retry state only if no rows are loaded; an existing list stays
                        // visible.
                        isEmpty(false);
                    }
                });
    }

    public void onEventMainThread(RefreshOrderEvent event) {
        if (event != null) {
            onRefresh();
        }
    }

    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) {
            onStatusChange();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so returning to the screen discards any appended
        // pages.
        onRefresh();
    }

    public void onRefresh() {
        mSwipRecycleView.setRefreshing(true);
        // Resets paging before the query because queryUserTask reads mTKPs.page and mTKPs.limit
        // directly.
        mTKPs.limit=10;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        queryUserTask();
    }

    public void onLoadMore() {
        // Cleared before the request; only a successful full page sets it again.
        mIsLoadMore = false;
        mSwipRecycleView.setRefreshing(true);
        queryUserTask();
    }

    private void onLoadcomplete() {
        mSwipRecycleView.setRefreshing(false);
    }

    /**
     * 去找货源：切换到首页找货源
     */
    private void goToFindGoods() {
        //发送EventBus
        EventBus.getDefault().post(new HomeScrollToTabEvent("driver_home"));
    }

    public void onEventMainThread(CloseOrderDeitalsEvent event) {
        if (event != null) {
            onRefresh();
        }
    }
    /**
     * A blank object id on the current user is treated as logged out. The list is cleared and a
     * login prompt is shown without querying. Otherwise the list is cleared and reloaded from page
     * 1.
     */
    public void onStatusChange(){
        if(StringUtils.isBlank(TKUser.getCurrentUser().getObjectId())){
            //没有登录
            mItems.clear();
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setButtonVisibility(true);
            // Notifies the adapter right after clearing so it stops showing rows from the removed
            // list contents.
            mAdapter.notifyDataSetChanged();
            mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
            mEmptyView.setMessage(R.string.tip_no_login);
            mEmptyView.setOnEmptyButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast(R.string.tip_please_login);
                }
            });
            mEmptyView.setButtonText(R.string.tip_restart_load_data);
        }else{
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            onRefresh();
        }
    }
}
