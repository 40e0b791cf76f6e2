/*
 * Shows a searchable, paged list of card-issuing banks fetched with TKQuery.bankList and returns
 * the tapped bank to the caller. A refresh restarts at page 1 with 20 items per page. Scrolling to
 * the bottom while idle loads the next page only when the last response suggested more. Tapping a
 * row sets result code BANK_REQUEST_CODE with the item under BANK_ITEM and finishes the activity.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKBankListItem;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BankListActivity extends NewBaseActivity {

    /**
     * Used as the result code, not a request code; AddBankcardFragment checks for it in
     * onActivityResult.
     */
    public static final int BANK_REQUEST_CODE = 19;
    public static final String BANK_ITEM = "BANK_ITEM";
    private EditText etInputFleetName;
    private TextView tvSearch;
    private SwipRecycleView mSwipRecyclerView;
    private BankListAdapter mAdapter;
    /**
     * Set from the last response, and true only when another full page is expected.
     */
    private boolean mIsLoadMoreEnable;
    private TKPage<List<TKBankListItem>> mTKPage = new TKPage<>();
    private List<TKBankListItem> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_bank_list);
    }

    @Override
    public void findViews() {
        etInputFleetName = findViewById(R.id.et_input_fleet_name);
        tvSearch = findViewById(R.id.tv_search);
        mSwipRecyclerView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mSwipRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(this, 0, R.drawable.divider_line_horizontal_grey))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                // Loads more only when scrolling has stopped at the bottom, more pages are
                // expected and no pull-to-refresh is running, so paging does not overlap a
                // refresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(mRecyclerView)) {
                    if (mIsLoadMoreEnable && !mSwipRecyclerView.isRefreshing()) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });
        // The search button is throttled to one refresh per second, and each refresh sends the
        // current keyword.
        RxView.clicks(tvSearch).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onRefresh());
        etInputFleetName.addTextChangedListener(new TextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Editing the keyword only rewinds to page 1; nothing is fetched until search is
                // tapped or a refresh occurs.
                mTKPage.page = 1;
            }
        });
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText(getString(R.string.issuing_bank));
        mAdapter = new BankListAdapter(R.layout.item_bank_list_layout, mItems);
        mAdapter.bindToRecyclerView(mSwipRecyclerView.getRecyclerView());
        EmptyView emptyView = new EmptyView(this);
        emptyView.setMessage("暂无发卡银行").setImage(R.drawable.icon_empty_order).setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(emptyView);
        // Loads the first page on start, while the keyword field is still empty.
        onRefresh();
    }

    /**
     * Called on both success and failure, so the loading dialog and the refresh spinner are
     * cleared on either outcome.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecyclerView.setRefreshing(false);
    }

    private void onRefresh() {
        this.mTKPage.page = 1;
        this.mTKPage.limit = 20;
        this.mTKPage.firstTimeStamp = System.currentTimeMillis();
        queryBankList(true);
    }

    private void onLoadMore() {
        queryBankList(false);
    }

    private void queryBankList(boolean refreshState) {
        showLoadingDialog();
        String keyword = etInputFleetName.getText().toString().trim();
        TKQuery.bankList(mTKPage.page, mTKPage.limit, keyword, new TKGetCallback<TKPage<List<TKBankListItem>>>() {
            @Override
            public void onSuccess(TKPage<List<TKBankListItem>> result) {
                onLoadComplete();
                if (result != null) {
                    List<TKBankListItem> data = result.data;
                    if (data != null && data.size() > 0) {
                        // More pages exist when the server reports more pages than the one
                        // requested and this page came back full. For example, pages 3, page 1 and
                        // 20 items gives next page 2, while 12 items ends loading.
                        if (result.pages > (mTKPage.page) && data.size() == mTKPage.limit) {
                            mTKPage.page = result.page + 1;
                            mIsLoadMoreEnable = true;
                            mAdapter.loadMoreComplete();
                        } else {
                            mIsLoadMoreEnable = false;
                            mAdapter.loadMoreEnd(false);
                        }
                        // A first-page response clears what the adapter already shows before the
                        // new rows are set or added.
                        if(result.page==1){
                            mAdapter.getData().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mItems = data;
                        // A refresh replaces the adapter data with this page; load-more appends it
                        // instead.
                        if (refreshState) {
                            mAdapter.setNewData(mItems);
                            mAdapter.setEnableLoadMore(mIsLoadMoreEnable);
                        } else {
                            mAdapter.addData(result.data);
                        }
                    } else {
                        // An empty page clears the list so the empty view appears.
                        mItems.clear();
                        mAdapter.setNewData(mItems);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                onLoadComplete();
                showToast(error);
            }
        });
    }

    class BankListAdapter extends BaseQuickAdapter<TKBankListItem, BaseViewHolder> {

        public BankListAdapter(int layoutResId, List<TKBankListItem> list) {
            super(layoutResId, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, TKBankListItem item) {
            // Tapping a row hands the bank back to the caller and closes the list.
            helper.setText(R.id.tv_bank_name, item.getBankName());
            helper.getConvertView().setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra(BANK_ITEM, item);
                setResult(BANK_REQUEST_CODE, intent);
                finish();
            });
        }
    }
}
