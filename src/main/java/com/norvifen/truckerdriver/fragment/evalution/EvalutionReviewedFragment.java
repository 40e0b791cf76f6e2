/*
 * Shows reviewed evaluations in a swipe-to-refresh list with an empty-state view. findView sets up
 * the list view, its divider, its swipe and scroll listener and the empty view. initView then
 * fills mItems with ten default TKEvalutionReviewed objects, binds the list adapter and starts a
 * refresh. Refresh and load-more both finish in queryData, which resets the indicators and redraws
 * the adapter from mItems.
 */
package com.norvifen.truckerdriver.fragment.evalution;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.EvalutionReviewedListAdapter;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKEvalutionReviewed;
import com.jalvalor.sdk.TKPage;

import java.util.ArrayList;
import java.util.List;

public class EvalutionReviewedFragment extends NewBaseFragment {

    private SwipRecycleView mSwipRecycleView;
    private EvalutionReviewedListAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Paging cursor: each refresh sets it back to page 1 and stamps the current time.
     */
    private TKPage<List<TKEvalutionReviewed>> mTKPages;
    private boolean mIsLoadMore;
    private List<TKEvalutionReviewed> mItems;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_evalution_reviewed);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mSwipRecycleView = (SwipRecycleView) view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty);
        initRecycRefresh();
        initEmptyView();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getToolbar().hide();
        mTKPages = new TKPage<>();
        mItems = new ArrayList<>();
        // Ten default-constructed entries, so the list starts with ten rows.
        for (int i = 0; i < 10; i++) {
            mItems.add(new TKEvalutionReviewed());
        }
        // Each row uses the item_list_evalution_reviewed layout and is backed by mItems.
        mAdapter = new EvalutionReviewedListAdapter(R.layout.item_list_evalution_reviewed, mItems);
        mAdapter.bindToRecyclerView(mSwipRecycleView.getRecyclerView());
        onRefresh();
    }

    private void initRecycRefresh() {
        mSwipRecycleView
                .addRecycleItemDecoration(new LinearItemAllRoundDecoration(getActivity(), R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        // Needs an idle scroll state (0), a visible bottom, mIsLoadMore set and no
                        // refresh in progress. The last check stops a second load while the first
                        // is shown as running.
                        if (newState == 0 && RecyclerViewUtils.isVisBottom(view) && mIsLoadMore && !mSwipRecycleView.isRefreshing()) {
                            onLoadMore();
                        }
                    }
                });

    }

    private void initEmptyView() {
        mEmptyView.setImage(R.drawable.icon_empty_order);
        mEmptyView.setMessage("暂无评价");
    }

    public void onIsEmpty() {
        // The empty view is shown only for an empty list; GONE removes it from layout.
        boolean empty = mItems.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows both the dialog and the swipe indicator, then restarts paging from the first page.
     */
    public void onRefresh() {
        showLoadingDialog();
        mSwipRecycleView.setRefreshing(true);
        mTKPages.page = 1;
        mTKPages.firstTimeStamp = System.currentTimeMillis();
        queryData();
    }

    public void onLoadMore() {
        mSwipRecycleView.setRefreshing(true);
        queryData();
    }

    private void queryData() {
        hideLoadingDialog();
        // Redraws all rows from the current contents of mItems.
        mSwipRecycleView.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }


}
