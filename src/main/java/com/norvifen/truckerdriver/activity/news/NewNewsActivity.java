/*
 * Shows a paged list of message summaries loaded through TKQuery. Page one is reloaded on every
 * resume and on pull-to-refresh, and the next page is appended when the list comes to rest at the
 * bottom. mTKPages holds the page and limit for the next request, and mLoadMore gates further
 * loads; the request callback updates both. Leaving through the hardware back key or the toolbar
 * back button posts a NewsBackRefreshHomeEvent on the default EventBus.
 */
package com.norvifen.truckerdriver.activity.news;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.news.NewsAdapter;
import com.norvifen.truckerdriver.common.eventbus.NewsBackRefreshHomeEvent;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKSummaryMsgs;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewNewsActivity extends NewBaseActivity {

    private SwipRecycleView mSwipRecyclerView;

    /**
     * The page and limit sent with the next request; onRefresh resets them to 1 and 10, and a
     * successful full page advances the page.
     */
    private TKPage<List<TKSummaryMsgs>> mTKPages = new TKPage<>();

    private List<TKSummaryMsgs> mTkSummaryMsgsList = new ArrayList<>();

    private NewsAdapter mNewsAdapter;

    /**
     * Set to true only after a full page arrives while the server reports more pages; the scroll
     * listener reads it before calling onLoadMore.
     */
    private boolean mLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_news);
        getToolbar().setCenterText("消息").setToolbarLineVisibility(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page one each time the activity resumes, so the list reflects the server
        // state whenever it comes back to the front.
        onRefresh();
    }

    @Override
    public void findViews() {
        mSwipRecyclerView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
    }

    @Override
    public void initViews() {
        mSwipRecyclerView.setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                        // Skipped while a refresh is running, since the refresh has reset the page
                        // counter to 1.
                        if (mLoadMore && !mSwipRecyclerView.isRefreshing()) {
                            onLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });

        // Starts with no data, so the empty view set below stays visible until a response fills
        // the adapter.
        mNewsAdapter = new NewsAdapter(R.layout.layout_news_type_item, null);
        EmptyView emptyView = new EmptyView(this);
        emptyView.setMessage("暂无消息").setImage(R.drawable.icon_empty_msg).setVisibility(View.VISIBLE);
        mNewsAdapter.setEmptyView(emptyView);
        mNewsAdapter.bindToRecyclerView(mSwipRecyclerView.getRecyclerView());

    }

    private void getNewsList(final boolean isRefresh) {

        TKQuery.getSummaryMsgsList(mTKPages.page, mTKPages.limit, new TKGetCallback<TKPage<List<TKSummaryMsgs>>>() {
            @Override
            public void onSuccess(TKPage<List<TKSummaryMsgs>> object) {
                onComplete();
                if (object == null) {
                    return;
                }
                List<TKSummaryMsgs> list = object.data;
                mNewsAdapter.setNowDate(object.getNowTime());
                // On an empty or missing list a refresh clears the adapter and stops loading more;
                // otherwise the adapter and mLoadMore keep their previous values. The server time
                // is still applied first.
                if (list == null || list.size() <= 0) {
                    if (isRefresh) {
                        mLoadMore = false;
                        mTkSummaryMsgsList = new ArrayList<>();
                        mNewsAdapter.setNewData(mTkSummaryMsgsList);
                    }
                    return;
                }

                // Example: page 1 and limit 10 are requested, and the server reports 3 pages and
                // returns 10 items, so mLoadMore becomes true and the next request asks for page
                // 2. Had only 7 items come back, loading would stop.
                if (object.pages > mTKPages.page && list.size() == mTKPages.limit) {
                    mLoadMore = true;
                    mTKPages.page = object.page + 1;
                } else {
                    mLoadMore = false;
                }
                // A page-one response drops the old items before the field is pointed at the new
                // list.
                if (object.page == 1) {
                    mTkSummaryMsgsList.clear();
                }
                mTkSummaryMsgsList = list;
                if (isRefresh) {
                    mNewsAdapter.setEnableLoadMore(true);
                    mNewsAdapter.setNewData(mTkSummaryMsgsList);
                } else {
                    // A load-more response appends only the newly fetched page to what the adapter
                    // already shows.
                    mNewsAdapter.addData(object.data);
                }
            }

            @Override
            public void onFail(String msg) {
                // Both outcomes call onComplete first, so the spinner and loading dialog close
                // even when the request fails.
                onComplete();
                showToast(msg);
            }
        });
    }

    private void onLoadMore() {
        // A load-more request shows the loading dialog, while a refresh uses the pull spinner;
        // onComplete hides both.
        showLoadingDialog();
        getNewsList(false);
    }

    private void onRefresh() {
        mSwipRecyclerView.setRefreshing(true);
        mTKPages.page = 1;
        mTKPages.limit = 10;
        getNewsList(true);
    }

    private void onComplete() {
        mSwipRecyclerView.setRefreshing(false);
        hideLoadingDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) { 
            // Posted before the default key handling runs, so subscribers receive it as the screen
            // is left.
            EventBus.getDefault().post(new NewsBackRefreshHomeEvent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBackClick() {
        EventBus.getDefault().post(new NewsBackRefreshHomeEvent());
        super.onBackClick();
    }
}
