/*
 * Shows a paged list of trailer plates and prices for the fleet fare detail whose id arrives in
 * the "id" extra. onRefresh sets page to 1 and replaces the adapter's data. onLoadMore appends the
 * next page, and it runs only when scrolling stops at the bottom while more pages remain and no
 * refresh is running. Both go through getFleetFareDetail, which stores in page the next page to
 * ask for and in mIsLoadMore whether one exists.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKFleetMore;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.math.BigDecimal;
import java.util.List;

public class FleetMoreActivity extends NewBaseActivity {

    private SwipRecycleView mSwipRecycleView;
    private FleetMoreAdapter mAdapter;

    private String id;
    /**
     * Next page number to request; set to 1 by onRefresh and moved on only after a successful
     * response.
     */
    private int page;
    /**
     * Starts false, so no load-more happens until a response reports further pages.
     */
    private boolean mIsLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_fleet_more);
    }

    @Override
    public void findViews() {
        id = getIntent().getStringExtra("id");
        mSwipRecycleView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(this, 0, R.drawable.divider_horizontal_grey_8dp)).
                setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView view, int scrollState) {
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                                RecyclerViewUtils.isVisBottom(view) && mIsLoadMore
                                && !mSwipRecycleView.isRefreshing()) {
                            onLoadMore();
                        }
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {
                    }
                });
        // Shows the refresh indicator before the first request, which initViews starts.
        mSwipRecycleView.setRefreshing(true);
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText(getString(R.string.fleet_wallet_details));
        mAdapter = new FleetMoreAdapter(R.layout.item_fleet_more);
        mAdapter.bindToRecyclerView(mSwipRecycleView.getRecyclerView());
        onRefresh();
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, FleetMoreActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public void onRefresh() {
        page = 1;
        getFleetFareDetail(true);
    }

    public void onLoadMore() {
        mSwipRecycleView.setRefreshing(true);
        getFleetFareDetail(false);
    }

    private void getFleetFareDetail(boolean isNew) {
        showLoadingDialog();
        TKQuery.getFleetFareDetail(page, id, new TKGetCallback<TKPage<List<TKFleetMore>>>() {
            @Override
            public void onSuccess(TKPage<List<TKFleetMore>> tkPage) {
                hideLoadingDialog();
                mSwipRecycleView.setRefreshing(false);
                if (tkPage != null) {
                    List<TKFleetMore> beanList = tkPage.getData();
                    // A null page or list only stops the indicators; the rows already shown stay.
                    if (beanList != null) {
                        // Compares against the page just requested. With 3 pages and page 1, more
                        // data exists and page becomes the returned page plus one, 2. On page 3
                        // the flag clears and page stays.
                        if (tkPage.getPages() > page) {
                            mIsLoadMore = true;
                            page = tkPage.getPage() + 1;
                        } else {
                            mIsLoadMore = false;
                        }
                        if (isNew) {
                            mAdapter.setNewData(beanList);
                        } else {
                            mAdapter.addData(beanList);
                        }
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                // On failure page and mIsLoadMore are unchanged, so the next attempt asks for the
                // same page.
                hideLoadingDialog();
                mSwipRecycleView.setRefreshing(false);
                ToastUtils.getInstance().showShortToast(errMsg);
            }
        });
    }

    class FleetMoreAdapter extends BaseQuickAdapter<TKFleetMore, BaseViewHolder> {

        public FleetMoreAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, TKFleetMore item) {
            helper.setText(R.id.tv_plate_num, item.getTrailerPlateNumber());
            // Prices arrive in cents and are shown after a ¥ sign once getUserBalance converts
            // them.
            helper.setText(R.id.tv_more_price, "¥" + getUserBalance(item.getPrice()));
        }
    }

    /**
     * Truncates the value to a long, then divides by 100, which always has an exact decimal
     * result; for example, 12345 gives 123.45.
     */
    public static double getUserBalance(Number balance) {
        BigDecimal b1 = new BigDecimal(balance.longValue());
        BigDecimal b2 = new BigDecimal(100);
        return b1.divide(b2).doubleValue();
    }
}
