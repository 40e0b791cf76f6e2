/*
 * Shows one page of orders for the status given to newInstance, loaded in pages through
 * TKQuery.queryNewTransport. onRefresh resets paging to page 1 with a limit of 10 and a new
 * timestamp. Scrolling to the bottom while idle calls onLoadMore for the next page. Results
 * collect in mItems, the same list the adapter displays. Pull-to-refresh, onResume, becoming the
 * visible tab and several EventBus events all trigger a refresh. A sequence number drops replies
 * to superseded queries, and a flag blocks load-more while any query is in flight.
 */
package com.norvifen.truckerdriver.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.order.PersonalDriverOrderAdapter;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshPersonalOrderEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.common.eventbus.TabEvent;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKRoute;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonalOrderStatusFragment extends NewBaseFragment {


    /**
     * Bundle key for the status string. newInstance writes it and onCreate reads it back, so the
     * value also returns when the fragment is recreated from its arguments.
     */
    private static final String STATUS_PARAM = "STATUS_PARAM";

    private SwipRecycleView mSwipRecycleView;
    private PersonalDriverOrderAdapter mAdapter;
    /**
     * The adapter holds this same list and setNewData passes it back each time, so clearing or
     * appending here changes what is shown.
     */
    private List<TKNewTransport> mItems = new ArrayList<>();


    /**
     * Paging state. page is the next page to request, limit is the page size, and firstTimeStamp
     * is sent unchanged with every page of one refresh cycle.
     */
    public TKPage<List<TKRoute>> mTKPs = new TKPage<>();

    /**
     * Null until the first RefreshPersonalOrderEvent arrives, and then the last search text
     * received.
     */
    private String filterParams;
    /**
     * True only after a reply reported more pages than the page just requested.
     */
    private boolean mIsLoadMore;

    private String statusParams;



    public PersonalOrderStatusFragment() {
        // Required empty public constructor
    }

    public static PersonalOrderStatusFragment newInstance(String param1) {
        PersonalOrderStatusFragment fragment = new PersonalOrderStatusFragment();
        Bundle args = new Bundle();
        args.putString(STATUS_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            statusParams = getArguments().getString(STATUS_PARAM);
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_personal_status);

        getToolbar().hide();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        mSwipRecycleView = view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTKPs.limit = 10;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        mAdapter = new PersonalDriverOrderAdapter(R.layout.layout_transport_driver_item, mItems);
        mAdapter.setmContext(getActivity());

        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(getActivity(), 0, R.drawable.divider_horizontal_grey_8dp)).setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                // The indicator stays on until onLoadcomplete runs on a reply or a failure.
                mSwipRecycleView.setRefreshing(true);
                onRefresh();
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page only when scrolling has stopped with the last row visible
                // and the server reported more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView)) {
                    if (mIsLoadMore) {
                        onLoadMore();
                    }
                }

            }
        });
        EmptyView emptyView = new EmptyView(getActivity());
        emptyView.setMessage("暂无订单").setImage(R.drawable.icon_empty_order).setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(emptyView);
        mAdapter.bindToRecyclerView(mSwipRecycleView.getRecyclerView());
        // onResume also refreshes, so two queries can start close together. The sequence check
        // keeps only the later reply.
        onRefresh();
    }

    public void onRefresh() {
        if (getActivity() != null) {
            // Hides the soft keyboard, which may still be open from the search box in the parent
            // fragment.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        mTKPs.limit = 10;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        queryUserTask(false);

    }

    public void onLoadMore() {
        queryUserTask(true);
    }

   boolean flag;
    private int mQuerySeq;
    /**
     * Load-more calls return early while a query is in flight. Refreshes always go through and
     * bump mQuerySeq, which makes every older callback ignore its reply. For example, refresh A
     * gets seq 1 and refresh B gets seq 2. A's reply sees mQuerySeq 2 and returns, and flag stays
     * true until B's reply clears it.
     */
    private void queryUserTask(boolean isLoadMore) {
        if (isLoadMore) {
            if (flag) {
                return;
            }
        }
        flag = true;
        final int seq = ++mQuerySeq;
        TKQuery.queryNewTransport(mTKPs.page, mTKPs.limit, mTKPs.firstTimeStamp, statusParams, filterParams, null, null, new TKGetCallback<TKPage<List<TKNewTransport>>>() {
            @Override
            public void onSuccess(TKPage<List<TKNewTransport>> page) {
                if (seq != mQuerySeq) {
                    return;
                }

                flag = false;
                onLoadcomplete();
                if (page != null) {
                    List<TKNewTransport> tempList = page.data;
                    if (tempList != null) {
                        // Example with pages = 3: after page 1, 3 > 1, so next page becomes 2 and
                        // load-more is on. After page 3, 3 > 3 fails, so load-more turns off.
                        if (page.pages > mTKPs.page) {
                            mIsLoadMore = true;
                            mTKPs.page = page.page + 1;
                        } else {
                            mIsLoadMore = false;
                        }
                        // A first page replaces the list, and later pages append to it.
                        if (page.page == 1) {
                            mItems.clear();
                        }
                        mItems.addAll(page.data);
                    }
                }
                // Runs even when the reply or its data is null, which keeps the current rows on
                // screen.
                mAdapter.setNewData(mItems);
                mAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFail(String errorMsg) {

                if (seq != mQuerySeq) {
                    return;
                }
                flag = false;
                onLoadcomplete();
                showToast(errorMsg);
            }
        });
    }
    private void onLoadcomplete() {
        mSwipRecycleView.setRefreshing(false);
    }

    public void onEventMainThread(RefreshOrderEvent event) {
        if (event != null) {
            onRefresh();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    public void onEventMainThread(RefreshPersonalOrderEvent event) {
        // Every page fragment that receives the event stores the filter, but only the visible one
        // queries at once. The others apply the filter on their next refresh, for example when
        // their tab becomes visible.
        filterParams = event.getFilterParams();
        if (event != null && getUserVisibleHint()) {
            onRefresh();
        }
    }

    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) {
            onStatusChange();
        }
    }

    /**
     * Clears the list before reloading, so rows fetched for the previous user never show. Nothing
     * changes while logged out.
     */
    public void onStatusChange() {
        if (LoginManager.getInstance().isLogin()) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            onRefresh();
        }
    }
    public void onEventMainThread(TabEvent event) {
        if (event.getFlag() == 1) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is null until initView runs, so a visibility change before the views exist does
        // not query.
        if (getUserVisibleHint() && mAdapter != null) {
            onRefresh();
        }
    }
}
