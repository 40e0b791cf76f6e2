/*
 * Lets the driver search fleets by name, page through the results and ask to join one. A search
 * tap or a pull to refresh with a non-blank name calls onRefresh, which resets mTKPage to page 1
 * and calls queryFleet. Scrolling to the bottom calls onLoadMore for the page that the last reply
 * left in mTKPage. Each reply updates mTKPage.page, mIsLoadMoreEnable, fleetList, the adapter and
 * the empty view. A row's join button opens a confirm dialog, and a successful join request
 * removes that row, while blanking the input empties the list.
 */
package com.norvifen.truckerdriver.activity.fleet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.TKFleet;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchFleetActivity extends NewBaseActivity {
    private EditText mEtInputFleetName;
    private TextView mTvSearch;
    private EmptyView mEmptyView;
    private SwipRecycleView mSwipRecyclerView;
    private FleetAdapter mAdapter;
    /**
     * Paging state sent with each request: onRefresh resets page and limit, and a successful reply
     * advances page when more results remain.
     */
    private TKPage<List<TKFleet>> mTKPage = new TKPage<>();
    /**
     * Starts true and is cleared once a reply holds the last page, which stops the bottom-scroll
     * trigger until the next refresh.
     */
    private boolean mIsLoadMoreEnable = true;
    /**
     * Handed to the adapter at construction, then pointed at the list from each non-empty reply,
     * so the failure check and the text watcher act on the latest reply's list.
     */
    private List<TKFleet> fleetList = new ArrayList<>();


    public static void start(Context context) {
        Intent starter = new Intent(context, SearchFleetActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_search_fleet);
        getToolbar().setCenterText("车队查询");
    }

    @Override
    public void findViews() {
        mEtInputFleetName = findViewById(R.id.et_input_fleet_name);
        mTvSearch = findViewById(R.id.tv_search);
        mSwipRecyclerView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mEmptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void initViews() {
        // The empty view is visible before any search runs.
        initEmpty();
        mTvSearch.setOnClickListener(v -> {
            String fleetName = mEtInputFleetName.getText().toString().trim();
            if (StringUtils.isBlank(fleetName)) {
                showToast("请输入要搜索的车队名称");
                return;
            }
            // A blank name only shows a hint and sends no search.
            onRefresh();
        });
        mAdapter = new FleetAdapter(R.layout.layout_search_fleet_item, fleetList);
        mSwipRecyclerView.setRecycleAdapter(mAdapter);
        mSwipRecyclerView.setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                String fleetName = mEtInputFleetName.getText().toString().trim();
                if (StringUtils.isBlank(fleetName)) {
                    showToast("请输入要搜索的车队名称");
                    // Stops the pull spinner that started this callback, since no request will be
                    // sent to stop it.
                    onLoadComplete();
                    return;
                }
                onRefresh();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView) && mIsLoadMoreEnable && !mSwipRecyclerView.isRefreshing()) {
                    // Runs only when scrolling stops with the bottom visible, more pages expected
                    // and no refresh in progress, so a page load never overlaps a refresh.
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The null check drops taps whose position no longer maps to an item.
                final TKFleet tkFleet = (TKFleet) adapter.getItem(position);
                if (tkFleet == null) return;
                ConfirmAndCancelDialog confirmDialog = new ConfirmAndCancelDialog(SearchFleetActivity.this);
                // The prompt is formatted with the fleet leader's name.
                confirmDialog.setMessage(getString(R.string.confirm_join_fleet, tkFleet.getLeader_name()))
                        .setMessageSize(18)
                        .setMessageColor(R.color.color1)
                        .setCancelButtonTextColor(R.color.gray_color3)
                        .setConfirmButtonTextColor(R.color.trucker_red)
                        .setCancelButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmDialog.dismiss();
                            }
                        }).setConfirmButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                        showLoadingDialog();
                        TKFleet.truckerSendJoinFleet(tkFleet.getId(), new TKCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoadingDialog();
                                showToast(getString(R.string.apply_fleet_tips));
                                // On success the row is removed at the position captured when the
                                // button was tapped.
                                mAdapter.remove(position);
                            }

                            @Override
                            public void onFail(String message) {
                                hideLoadingDialog();
                                showToast(message);
                            }
                        });
                    }
                }).show();
            }
        });

        // 监听内容改变
        mEtInputFleetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the shown rows are cleared; mTKPage keeps its page until the next
                // onRefresh.
                if (StringUtils.isBlank(s.toString())) {
                    fleetList.clear();
                    mAdapter.setNewData(fleetList);
                }
            }
        });
    }

    /**
     * Sets the default empty-state message and image and makes the view visible.
     */
    private void initEmpty() {
        mEmptyView.setMessage("暂无车队")
                .setImage(R.drawable.icon_empty_truck)
                .setVisibility(View.VISIBLE);
    }


    /**
     * Reads the trimmed input at call time and requests mTKPage.page with mTKPage.limit; isRefresh
     * chooses between replacing the adapter's rows and appending to them.
     */
    private void queryFleet(final boolean isRefresh) {
        showLoadingDialog();
        TKFleet.searchFleetByName(mEtInputFleetName.getText().toString().trim(), mTKPage.page, mTKPage.limit, new TKGetCallback<TKPage<List<TKFleet>>>() {
            @Override
            public void onSuccess(TKPage<List<TKFleet>> tkPage) {
                onLoadComplete();
                // A null reply only stops the spinner and dialog and leaves the list and paging
                // unchanged.
                if (tkPage != null) {
                    List<TKFleet> tkFleetList = tkPage.data;
                    if (tkFleetList != null && tkFleetList.size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        // The page is compared before it is advanced. Example: limit 10, page 1
                        // requested, reply says 3 pages and returns 10 items, so page becomes 2
                        // and more loading stays on; a later page 3 with 4 items ends loading.
                        if (tkPage.pages > mTKPage.page && tkFleetList.size() == mTKPage.limit) {
                            mTKPage.page = tkPage.page + 1;
                            mIsLoadMoreEnable = true;
                            mAdapter.loadMoreComplete();
                        } else {
                            mIsLoadMoreEnable = false;
                            mAdapter.loadMoreEnd(false);
                        }
                        // A first-page reply clears the old rows before the new list is installed.
                        if (tkPage.page == 1) {
                            fleetList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        fleetList = tkFleetList;
                        if (isRefresh) {
                            mAdapter.setNewData(fleetList);
                            mAdapter.setEnableLoadMore(mIsLoadMoreEnable);
                        } else {
                            mAdapter.addData(tkPage.data);
                        }
                    } else {
                        // An empty reply clears the rows and shows the empty view with a message
                        // naming the searched text.
                        fleetList.clear();
                        mAdapter.setNewData(fleetList);
                        mAdapter.notifyDataSetChanged();

                        mEmptyView.setMessage(getString(R.string.no_find_fleet, mEtInputFleetName.getText().toString().trim()))
                                .setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                onLoadComplete();
                // After a failure the empty view shows only when no rows are held.
                if (fleetList == null || fleetList.size() <= 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                showToast(message);
            }
        });
    }

    /**
     * Hides the loading dialog and stops the pull spinner; both query callbacks call it first.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecyclerView.setRefreshing(false);
    }

    /**
     * Starts a fresh search: page 1, 10 items per page, and the current time stored on mTKPage.
     */
    private void onRefresh() {
        mTKPage.page = 1;
        mTKPage.limit = 10;
        mTKPage.firstTimeStamp = System.currentTimeMillis();
        queryFleet(true);

    }

    /**
     * Requests whatever page the last successful reply set, without resetting paging.
     */
    private void onLoadMore() {
        queryFleet(false);
    }

    /**
     * Binds each fleet's name, leader, phone and head icon, and registers the join button as a
     * child click so the activity's item child listener receives it.
     */
    private class FleetAdapter extends BaseQuickAdapter<TKFleet, BaseViewHolder> {

        public FleetAdapter(int layoutResId, List<TKFleet> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TKFleet item) {
            helper.setText(R.id.tv_fleet_name, item.getName());
            helper.setText(R.id.tv_fleet_leader, item.getLeader_name());
            helper.setText(R.id.tv_fleet_leader_phone, item.getMobilePhoneNumber());
            ImageView imageView = helper.getView(R.id.iv_my_fleet);
            GlideUtils.getInstance().showImage(mContext, item.getHeadIcon(), imageView);
            helper.addOnClickListener(R.id.tv_join);
        }
    }
}
