/*
 * Shows the current user's transfer history as a paged list. initViews asks for the first page and
 * installs a listener: pull-to-refresh restarts at offset zero, and reaching the bottom while idle
 * loads the next page if the last page was full. Each success reply replaces or extends
 * mTransferList, moves mStartIndex forward by the rows received and recomputes mIsLoadMore, which
 * onLoad clears at the start of every reply. The adapter is created on the first reply and
 * notified on later ones.
 */
package com.norvifen.truckerdriver.activity.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.TransferAccountAdapter;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKTransfer;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账记录
 */
public class TransferAccountRecordActivity extends NewBaseActivity {

    private SwipRecycleView mSwipRecycleView;

    private Activity mContext;

    private TransferAccountAdapter mAdapter;

    /**
     * Shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<TKTransfer> mTransferList = new ArrayList<>();

    /**
     * Offset of the next page: the number of rows received since the last refresh.
     */
    private int mStartIndex = 0;
    private int mPageSize = 10;
    private boolean mIsLoadMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, TransferAccountRecordActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getToolbar().setCenterText(R.string.transfer_accounts_list);
        setActivityContentView(R.layout.layout_swip_recycleview);
    }

    @Override
    public void findViews() {
        mSwipRecycleView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
    }

    @Override
    public void initViews() {
        mSwipRecycleView.setRefreshing(true);
        queryTransferRecords(mStartIndex, mPageSize);
        mSwipRecycleView.setRefreshing(false);

        mSwipRecycleView.setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // More rows load only when scrolling has stopped, the list is at its bottom, and
                // the last page came back full.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView) && mIsLoadMore) {
                    onLoadMore();
                }
            }
        });

    }

    private void onRefresh() {
        // Resetting the offset makes the success callback clear the old rows before it adds the
        // new ones.
        mStartIndex = 0;
        queryTransferRecords(0, mPageSize);
    }

    private void onLoadMore() {
        queryTransferRecords(mStartIndex, mPageSize);
    }

    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new TransferAccountAdapter(mContext, mTransferList);
            mSwipRecycleView.setRecycleAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void queryTransferRecords(int startIndex, int pageSize) {
        TKUser user = TKUser.getCurrentUser();
        user.getTransferRecords(startIndex, pageSize, new TKQueryCallback<TKTransfer>() {
            @Override
            public void onSuccess(List<TKTransfer> list) {
                hideLoadingDialog();
                onLoad();
                // A zero offset means first load or refresh, so the list starts over. Example with
                // page size 10: a first reply of 10 rows sets mStartIndex to 10 and allows more
                // loading; a next reply of 4 sets it to 14 and stops it.
                if (list != null && mStartIndex == 0) {
                    mTransferList.clear();
                    mIsLoadMore = list.size() >= mPageSize;
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                for (TKTransfer record : list) {
                    // Rows already in the list, by its contains check, are skipped, yet
                    // mStartIndex still advances by the full reply size.
                    if (!mTransferList.contains(record))
                        mTransferList.add(record);
                }
                initAdapter();
                mStartIndex = mStartIndex + list.size();
                mIsLoadMore = list.size() >= mPageSize;
                mSwipRecycleView.setRefreshing(false);
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                showToast(s);
                onLoad();
            }
        });
    }

    /**
     * Blocks further load-more until a success reply recomputes the flag; after a failure it stays
     * false until a refresh.
     */
    public void onLoad() {
        mIsLoadMore = false;
    }
}
