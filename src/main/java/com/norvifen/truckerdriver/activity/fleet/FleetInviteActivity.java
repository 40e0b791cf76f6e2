/*
 * Lists invitations for the current trucker to join fleets, paged from the server, and lets the
 * trucker accept or decline each one. initInvitationList builds the adapter, empty view, divider
 * and swipe listener, then triggers the first refresh. Pull-to-refresh and an idle scroll at the
 * bottom both funnel into initEmptyFleet, through onRefresh and onLoadMore respectively. mTKPage
 * carries the next page number and size between requests, and mIsLoadMoreEnable, set from each
 * response, gates further loads. Accepting closes the screen, while declining removes just that
 * row; both post a TruckerFleetEvent.
 */
package com.norvifen.truckerdriver.activity.fleet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.fleet.TruckerJoinMsgAdapter;
import com.norvifen.truckerdriver.common.eventbus.TruckerFleetEvent;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKFleetTruckerJoinMsg;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 车队邀请
 */

public class FleetInviteActivity extends NewBaseActivity {


    private SwipRecycleView mInvitationRecyclerView;
    private TruckerJoinMsgAdapter mTruckerJoinMsgAdapter;
    /**
     * Rows given to the adapter; the field is swapped for each fetched page's list on success.
     */
    private List<TKFleetTruckerJoinMsg> mTkFleetTruckerJoinMsgList = new ArrayList<>();
    /**
     * Paging cursor shared by refresh and load-more: page is the next page to ask for and limit is
     * the page size.
     */
    private TKPage<List<TKFleetTruckerJoinMsg>> mTKPage = new TKPage<>();
    /**
     * Starts false, so no scroll-triggered load happens until a response reports that further
     * pages exist.
     */
    private boolean mIsLoadMoreEnable;

    /**
     * Opens the screen with a plain intent that carries no extras.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, FleetInviteActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_invite_fleet);
    }

    @Override
    public void findViews() {
        mInvitationRecyclerView = findViewById(R.id.swip_refresh_layout);

    }

    @Override
    public void initViews() {
        getToolbar().setCenterText("车队邀请");

        initInvitationList();
    }

    /**
     * 车队邀请
     */
    private void initInvitationList() {

        mTruckerJoinMsgAdapter = new TruckerJoinMsgAdapter(R.layout.layout_apply_fleet_item, mTkFleetTruckerJoinMsgList);
        // bind adapter
        mTruckerJoinMsgAdapter.bindToRecyclerView(mInvitationRecyclerView.getRecyclerView());
        EmptyView emptyView = new EmptyView(FleetInviteActivity.this);
        emptyView.setMessage("您当前暂无邀请")
                .setImage(R.drawable.icon_empty_truck)
                .setVisibility(View.VISIBLE);
        mTruckerJoinMsgAdapter.setEmptyView(emptyView);

        // A grey divider drawable separates the rows, and the listener maps a swipe to refresh and
        // an idle bottom scroll to load more.
        mInvitationRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(this,
                0, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {

                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Load more needs the scroll to be idle at the bottom, a later page to
                        // exist, and no refresh to be running.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            //滚动到底部
                            if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                                if (mIsLoadMoreEnable) {
                                    if (mInvitationRecyclerView.isRefreshing()) {
                                        // 刷新中，不加载更多
                                    } else {
                                        //请求数据
                                        onLoadMore();
                                    }
                                }
                            }
                        }
                    }
                });

        // The agree and cancel buttons inside a row share this handler; clicks on other child
        // views, and positions with no item, are ignored.
        mTruckerJoinMsgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TKFleetTruckerJoinMsg fleetTruckerJoinMsg = (TKFleetTruckerJoinMsg) adapter.getItem(position);
            if (fleetTruckerJoinMsg != null) {
                switch (view.getId()) {
                    case R.id.tv_agree:
                        applyJoinFleet(true, position, fleetTruckerJoinMsg);
                        break;
                    case R.id.tv_cancel:
                        applyJoinFleet(false, position, fleetTruckerJoinMsg);
                        break;
                    default:
                        break;
                }
            }
        });

        onRefresh();
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        mTKPage.page = 1;
        mTKPage.limit = 10;
        mTKPage.firstTimeStamp = System.currentTimeMillis();
        // Setting refreshing before the query blocks scroll-driven load-more until onLoadComplete
        // clears it.
        mInvitationRecyclerView.setRefreshing(true);
        initEmptyFleet(true);

    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // No reset here: the request uses the page number advanced by the last successful
        // response.
        initEmptyFleet(false);

    }


    /**
     * 获取车队邀请列表
     */
    private void initEmptyFleet(boolean isRefresh) {

        showLoadingDialog();
        // Only the page and limit from mTKPage are sent with this query.
        TKQuery.queryTruckerJoinMsgList(mTKPage.page, mTKPage.limit, new TKGetCallback<TKPage<List<TKFleetTruckerJoinMsg>>>() {
            @Override
            public void onSuccess(TKPage<List<TKFleetTruckerJoinMsg>> tkPage) {
                // The dialog and spinner are cleared on every success, even when the returned page
                // is null.
                onLoadComplete();
                if (tkPage != null) {
                    List<TKFleetTruckerJoinMsg> applyFleetJoinList = tkPage.data;
                    // A null page, or an empty one when loading more, leaves the list and
                    // mIsLoadMoreEnable unchanged. An empty refresh empties the list.
                    if (applyFleetJoinList != null && applyFleetJoinList.size() > 0) {
                        //根据你的条目设置
                        if (tkPage.pages > mTKPage.page) {
                            mTKPage.page = (tkPage.page + 1);
                            mIsLoadMoreEnable = true;
                            //完成本次加载
                            mTruckerJoinMsgAdapter.loadMoreComplete();
                        } else {
                            mIsLoadMoreEnable = false;
                            //没有更多的条目了
                            mTruckerJoinMsgAdapter.loadMoreEnd(false);
                        }
                        // A first-page result clears the old rows and notifies the adapter before
                        // the new page is applied.
                        if (tkPage.page == 1) {
                            mTkFleetTruckerJoinMsgList.clear();
                            mTruckerJoinMsgAdapter.notifyDataSetChanged();
                        }
                        mTkFleetTruckerJoinMsgList = applyFleetJoinList;
                        // A refresh replaces the adapter data and updates its load-more switch; a
                        // load-more appends the page after the rows already shown.
                        if (isRefresh) {
                            mTruckerJoinMsgAdapter.setNewData(mTkFleetTruckerJoinMsgList);
                            mTruckerJoinMsgAdapter.setEnableLoadMore(mIsLoadMoreEnable);
                        } else {
                            mTruckerJoinMsgAdapter.addData(tkPage.data);
                        }
                    } else if (isRefresh) {
                        mTkFleetTruckerJoinMsgList.clear();
                        mTruckerJoinMsgAdapter.setNewData(mTkFleetTruckerJoinMsgList);
                    }

                }


            }

            @Override
            public void onFail(String error) {
                // A failed request leaves the cursor untouched, so the next attempt asks for the
                // same page.
                onLoadComplete();
                showToast(error);
            }
        });

    }

    /**
     * Common end step for each query callback; both success and failure call it.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        //结束刷新
        mInvitationRecyclerView.setRefreshing(false);
    }


    /**
     * 车队邀请处理
     */
    private void applyJoinFleet(final boolean apply, final int position, TKFleetTruckerJoinMsg fleetJoinMsg) {
        showLoadingDialog();
        // The message object sends the decision along with its own id.
        fleetJoinMsg.truckerDealMsg(apply, fleetJoinMsg.getId(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // Accepting posts the event and finishes the screen, so the remaining invitations
                // are not reloaded. Declining keeps the screen open and removes only the row at
                // the clicked position.
                if (apply) {
                    showToast("加入车队成功");
                    EventBus.getDefault().post(new TruckerFleetEvent());
                    finish();
                } else {
                    showToast("拒绝加入该车队");
                    mTruckerJoinMsgAdapter.remove(position);
                    EventBus.getDefault().post(new TruckerFleetEvent());
                }

            }

            @Override
            public void onFail(String error) {
                // On failure the row stays in place and only the error text is shown.
                hideLoadingDialog();
                showToast(error);
            }
        });
    }


}
