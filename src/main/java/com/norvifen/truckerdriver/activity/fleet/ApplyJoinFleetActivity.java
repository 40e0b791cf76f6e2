/*
 * Shows a paged list of requests to join the current user's fleet and lets the fleet owner agree
 * to or reject each one. initViews wires a swipe list: pull-to-refresh calls onRefresh, and an
 * idle scroll at the bottom calls onLoadMore. Both go through getApplyJoinFleet, which queries the
 * server with the page and limit held in mTKPage. Each successful result updates mTKPage.page and
 * mIsLoadMoreEnable, and the scroll listener reads both to decide whether another page may be
 * requested. Agreeing or rejecting calls the server, then drops the row and reloads from page 1.
 */
package com.norvifen.truckerdriver.activity.fleet;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.fleet.ApplyJoinFleetAdapter;
import com.norvifen.truckerdriver.common.eventbus.FinishActivityEvent;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKFleet;
import com.jalvalor.sdk.TKFleetJoinMsg;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ApplyJoinFleetActivity extends NewBaseActivity {

    /**
     * Rows handed to the adapter; this field is reassigned to each fetched page's list, so it does
     * not keep one list for the life of the screen.
     */
    private List<TKFleetJoinMsg> applyFleetItems = new ArrayList<>();
    private SwipRecycleView mSwipRecyclerView;
    private ApplyJoinFleetAdapter mApplyJoinFleetAdapter;
    /**
     * Paging cursor: page is the next page to request and limit is the page size; onRefresh resets
     * them to 1 and 10.
     */
    private TKPage<List<TKFleetJoinMsg>> mTKPage = new TKPage<>();
    /**
     * Gate read by the scroll listener; it starts true and is then set from each successful
     * non-empty response.
     */
    private boolean mIsLoadMoreEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_apply_join_fleet);
        getToolbar().setCenterText("入队申请");
    }

    @Override
    public void findViews() {
        mSwipRecyclerView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
    }

    @Override
    public void initViews() {
        // Marks the list as refreshing before the first request, so a bottom scroll cannot start a
        // load-more alongside it; onLoadComplete clears the flag.
        mSwipRecyclerView.setRefreshing(true);
        mApplyJoinFleetAdapter = new ApplyJoinFleetAdapter(R.layout.layout_apply_fleet_item, applyFleetItems);
        // bind adapter
        mApplyJoinFleetAdapter.bindToRecyclerView(mSwipRecyclerView.getRecyclerView());
        EmptyView emptyView = new EmptyView(this);
        emptyView.setMessage("暂无申请消息")
                .setVisibility(View.VISIBLE);
        // The adapter shows this view whenever its row list is empty, for example after a refresh
        // returns no requests.
        mApplyJoinFleetAdapter.setEmptyView(emptyView);

        mSwipRecyclerView.setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load more fires only when scrolling stops at the bottom, more pages are
                // expected, and no refresh is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动到底部
                    if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                        if (mIsLoadMoreEnable) {
                            if (mSwipRecyclerView.isRefreshing()) {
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

        mApplyJoinFleetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter at click time; the position is passed on so
                // the row can be removed after the server answers.
                TKFleetJoinMsg fleetJoinMsg = (TKFleetJoinMsg) adapter.getItem(position);
                if (fleetJoinMsg != null) {
                    switch (view.getId()) {
                        case R.id.tv_agree:
                            applyJoinFleet(true, position, fleetJoinMsg);
                            break;
                        case R.id.tv_cancel:
                            applyJoinFleet(false, position, fleetJoinMsg);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Initial load runs once the listeners are in place, using the first page of 10.
        onRefresh();
    }

    /**
     * apply true agrees and false rejects. On success the row at the position captured at click
     * time is removed locally and the list is reloaded from page 1 so later pages stay aligned.
     */
    private void applyJoinFleet(final boolean apply, final int position, TKFleetJoinMsg fleetJoinMsg) {
        showLoadingDialog();
        // The request carries only the decision and the message id; the loading dialog opened
        // above is closed in both callbacks.
        TKFleet.getFleetOwnerDealMsg(apply, fleetJoinMsg.getId(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // Posted on every successful decision, agree or reject, before the local list is
                // changed.
                EventBus.getDefault().post(new FinishActivityEvent());
                showToast(apply ? "同意" + fleetJoinMsg.getUserName() + "入队成功" : "拒绝" + fleetJoinMsg.getUserName() + "入队");
                mApplyJoinFleetAdapter.remove(position);
                onRefresh();
            }

            @Override
            public void onFail(String error) {
                hideLoadingDialog();
                showToast(error);
            }
        });
    }

    private void getApplyJoinFleet(final boolean isRefresh) {

        showLoadingDialog();
        // The query is scoped to the current user's fleet id and uses the page and limit stored in
        // mTKPage.
        TKQuery.queryFleetOwnerJoinMsgList(mTKPage.page, mTKPage.limit, TKUser.getCurrentUser().getFleetId(), new TKGetCallback<TKPage<List<TKFleetJoinMsg>>>() {
            @Override
            public void onSuccess(TKPage<List<TKFleetJoinMsg>> tkPage) {
                // The dialog and refresh spinner are cleared first, whether or not the page has
                // data.
                onLoadComplete();
                if (tkPage != null) {
                    List<TKFleetJoinMsg> applyFleetJoinList = tkPage.data;
                    // On load more, a null or empty page changes nothing: the list and
                    // mIsLoadMoreEnable keep their previous values. On refresh, the list is cleared.
                    if (applyFleetJoinList != null && applyFleetJoinList.size() > 0) {
                        //根据你的条目设置
                        if (tkPage.pages > mTKPage.page && applyFleetJoinList.size() == mTKPage.limit) {
                            mTKPage.page = (tkPage.page + 1);
                            mIsLoadMoreEnable = true;
                            //完成本次加载
                            mApplyJoinFleetAdapter.loadMoreComplete();
                        } else {
                            mIsLoadMoreEnable = false;
                            //没有更多的条目了
                            mApplyJoinFleetAdapter.loadMoreEnd(false);
                        }
                        // A first-page result clears the old rows before the new ones are applied,
                        // so a refresh does not show stale items.
                        if (tkPage.page == 1) {
                            applyFleetItems.clear();
                            mApplyJoinFleetAdapter.notifyDataSetChanged();
                        }
                        applyFleetItems = applyFleetJoinList;
                        // A refresh replaces the adapter data and resyncs the adapter's own
                        // load-more switch; a load-more appends this page after the rows already
                        // shown.
                        if (isRefresh) {
                            mApplyJoinFleetAdapter.setNewData(applyFleetItems);
                            mApplyJoinFleetAdapter.setEnableLoadMore(mIsLoadMoreEnable);
                        } else {
                            mApplyJoinFleetAdapter.addData(tkPage.data);
                        }
                    } else if (isRefresh) {
                        mIsLoadMoreEnable = false;
                        applyFleetItems = new ArrayList<>();
                        mApplyJoinFleetAdapter.setNewData(applyFleetItems);
                    }

                }

            }

            @Override
            public void onFail(String error) {
                // On failure the cursor and load-more flag are unchanged, so the next attempt
                // requests the same page again.
                onLoadComplete();
                showToast(error);
            }
        });
    }

    /**
     * Shared end step for every query callback: it closes the loading dialog and stops the refresh
     * spinner.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecyclerView.setRefreshing(false);
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        // Resets the cursor to the first page of 10 and stamps the refresh time before querying.
        mTKPage.page = 1;
        mTKPage.limit = 10;
        mTKPage.firstTimeStamp = System.currentTimeMillis();
        getApplyJoinFleet(true);
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // No reset here: the request uses the cursor left by the last successful response, which
        // is the page after the last one loaded.
        getApplyJoinFleet(false);

    }
}
