/*
 * Shows evaluation comment items in a swipe-to-refresh list with an empty-state view. findView
 * sets up the list view, its divider, its swipe and scroll listener and the empty view. initView
 * then fills mItems with twenty items of two kinds, binds the adapter and starts a refresh. Both
 * refresh and load-more end in queryData, which clears the loading indicators and redraws from
 * mItems.
 */
package com.norvifen.truckerdriver.fragment.evalution;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.EvalutionCommentAdapter;
import com.norvifen.truckerdriver.bean.EvalutionCommentItem;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKEvalutionReviewed;
import com.jalvalor.sdk.TKPage;

import java.util.ArrayList;
import java.util.List;

public class EvalutionCommentFragment extends NewBaseFragment {

    private SwipRecycleView mSwipRecycleView;
    private EvalutionCommentAdapter mAdapter;
    private EmptyView mEmptyView;
    private TKPage<List<TKEvalutionReviewed>> mTKPages;
    /**
     * The scroll listener calls onLoadMore only while this is true.
     */
    private boolean mIsLoadMore;
    private List<EvalutionCommentItem> mItems;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_evalution_comment);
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
        // Relies on findView having run first, because mSwipRecycleView is used below to bind the
        // adapter.
        super.initView(view);
        getToolbar().hide();
        mTKPages = new TKPage<>();
        mItems = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Every third index from zero gets type 2 and the rest get type 1. Indices 0, 3, …, 18
            // give seven type-2 items, leaving thirteen of type 1.
            if(i %3 != 0) {
                mItems.add(new EvalutionCommentItem(1));
            }else{
                mItems.add(new EvalutionCommentItem(2));
            }
        }
        mAdapter = new EvalutionCommentAdapter(mItems, getActivity());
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
                        // State 0 is RecyclerView's idle state. A load starts only once scrolling
                        // stops at the bottom and no refresh is running, so loads do not overlap.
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
        boolean empty = mItems.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void onRefresh() {
        showLoadingDialog();
        mSwipRecycleView.setRefreshing(true);
        mTKPages.page = 1;
        mTKPages.firstTimeStamp = System.currentTimeMillis();
        queryData();
    }

    public void onLoadMore() {
        // Unlike onRefresh, this keeps the current page and shows no loading dialog.
        mSwipRecycleView.setRefreshing(true);
        queryData();
    }

    private void queryData() {
        // Clears the dialog and the swipe indicator set by either caller, then redraws every row.
        hideLoadingDialog();
        mSwipRecycleView.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }


}
