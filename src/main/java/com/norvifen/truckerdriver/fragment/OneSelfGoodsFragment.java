/*
 * Shows the open routes of one user, whose id comes from the "tkUser" fragment argument, as a
 * paged list with pull-to-refresh and load-more at the bottom of the list. onRefresh resets the
 * paging state in mTKPRoute to page 1 with a limit of 10 and a new timestamp, while onLoadMore
 * reuses the current state. Both go through getData, whose callback updates the next page, the
 * load-more flag and the accumulated list. It then calls onLoadComplete and onLoadIsEmpty to
 * redraw the list or show the empty view.
 */
package com.norvifen.truckerdriver.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity;
import com.norvifen.truckerdriver.adapter.TKRouteAdapter;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKRoute;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.ArrayList;
import java.util.List;

public class OneSelfGoodsFragment extends NewBaseFragment {

    private SwipRecycleView mSwipeRecycle;
    private TKRouteAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Paging state shared by every query: page, limit and firstTimeStamp are sent with each
     * request, and data holds every route received since the last page-1 response.
     */
    private TKPage<List<TKRoute>> mTKPRoute = new TKPage<>();
    /**
     * Turned off by getData once a page comes back short or the last page is reached, which stops
     * the scroll listener from calling onLoadMore.
     */
    private boolean mIsLoadMoreEnable = true;
    private String mUserId;

    @Override
    public void initContentView() {
        // Reads the user id before the layout is set, so it is in place when initView starts the
        // first load.
        initIntent();
        setContentView(R.layout.fragment_user_center_tab);
        getToolbar().hide();
    }

    public void initIntent() {
        Bundle bundle = getArguments();
        if (ValidUtils.isValid(bundle)) {
            TKUser tkUser = (TKUser) bundle.getSerializable("tkUser");
            if (ValidUtils.isValid(tkUser)) {
                mUserId = tkUser.getObjectId();
            }
        }
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mSwipeRecycle = (SwipRecycleView) view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());

        mTKPRoute.data = new ArrayList<>();
        mAdapter = new TKRouteAdapter(getActivity());
        mSwipeRecycle.setRecycleAdapter(mAdapter);
        mSwipeRecycle.addRecycleItemDecoration(new LinearItemDecoration(getActivity(), 0, R.drawable.divider_line_horizontal_grey))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                                                  @Override
                                                  public void refreshing() {
                                                      onRefresh();
                                                  }

                                                  @Override
                                                  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                      // Loads the next page only when scrolling has
                                                      // stopped at the bottom, more pages are expected and
                                                      // no pull-to-refresh is running.
                                                      if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView) && mIsLoadMoreEnable && !mSwipeRecycle.isRefreshing()) {
                                                          onLoadMore();
                                                      }
                                                  }

                                                  @Override
                                                  public void onScrolled(int dx, int dy) {

                                                  }
                                              }
                );
        mAdapter.setOnItemOnClickListener(new TKRouteAdapter.OnItemOnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Dlog.e("setOnItemClickListener" + position);
                // Ignores positions outside the accumulated list instead of throwing
                // IndexOutOfBoundsException.
                if (mTKPRoute.data.size() > position) {
                    TKRoute tkRoute = mTKPRoute.data.get(position);
                    DedicatedLineDetailsActivity.start(getActivity(), tkRoute.getObjectId(), false, true);

                }

            }
        });
        onRefresh();
    }

    public void onRefresh() {
        mTKPRoute.page = 1;
        mTKPRoute.limit = 10;
        // The timestamp is sent unchanged with every later page until the next refresh.
        mTKPRoute.firstTimeStamp = System.currentTimeMillis();//第一次请求，获取当前时间戳
        getData();
    }

    public void setRefreshEnable(boolean refresh) {
        if (mSwipeRecycle != null)
            mSwipeRecycle.setEnabled(refresh);
    }

    public void onLoadMore() {
        // Only load-more shows the loading dialog; onLoadComplete hides it and the swipe indicator
        // together.
        showLoadingDialog();
        getData();
    }

    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipeRecycle.setRefreshing(false);
        // Passes the whole accumulated list, not just the page just received.
        mAdapter.addData(mTKPRoute.data);
    }

    public void getData() {
        // With a blank id nothing is requested and neither callback runs.
        if (StringUtils.isBlank(mUserId)) return;
        TKQuery.queryRoutes(mTKPRoute.page, mTKPRoute.limit, mTKPRoute.firstTimeStamp, mUserId, TKRoute.TKRouteStatus.OPEN, new TKGetCallback<TKPage<List<TKRoute>>>() {
            @Override
            public void onSuccess(TKPage<List<TKRoute>> object) {
                if (object != null) {
                    List<TKRoute> data = object.data;
                    if (data != null) {
                        // Paging goes on only when the server reports more pages than the one
                        // requested and a full page came back. For example, with limit 10 and
                        // pages 3, a page-1 response of 10 routes sets page to 2. A response of 7
                        // routes, or any response for page 3, turns load-more off.
                        if (object.pages > mTKPRoute.page && data.size() == mTKPRoute.limit) {
                            mTKPRoute.page = object.page + 1;
                            mIsLoadMoreEnable = true;
                        } else {
                            mIsLoadMoreEnable = false;
                        }
                        // A page-1 response replaces the list instead of appending to it, so a
                        // refresh discards the older routes.
                        if (object.page == 1) {
                            mTKPRoute.data.clear();
                        }
                        mTKPRoute.data.addAll(data);
                    }
                }
                onLoadComplete();
                // true marks a finished request, so an empty list shows the no-data message
                // instead of the retry button.
                onLoadIsEmpty(true);
            }

            @Override
            public void onFail(String errorMsg) {
                onLoadComplete();
                showToast(errorMsg);
                onLoadIsEmpty(false);
            }
        });
    }

    /**
     * Shows the list whenever any route is held, whatever isRequest says. Otherwise it shows the
     * empty view: a message and no button after a successful request, or a retry button after a
     * failure.
     */
    public void onLoadIsEmpty(boolean isRequest) {
        Boolean isShow = false;
        if (mTKPRoute.data.size() > 0) {
            isShow = true;
        } else {
            if (isRequest) {
                mEmptyView.setMessage(R.string.tip_now_empty_data);
                mEmptyView.setButtonVisibility(false);
            } else {
                mEmptyView.setButtonText(R.string.tip_restart_load_data);
                mEmptyView.setButtonVisibility(true);
                // Retry starts over from page 1 and shows the loading dialog, which onLoadComplete
                // hides when the request returns.
                mEmptyView.setOnEmptyButtonClickListener(v -> {
                    showLoadingDialog();
                    onRefresh();
                });
            }
        }
        mSwipeRecycle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }
}
