/*
 * Combines a SwipeRefreshLayout and a WrapRecycleView from one inflated layout into a list with
 * pull-to-refresh. A single optional OnSwipRecycleViewListener receives the pull gesture as
 * refreshing() and every scroll callback of the list. Each forward checks for null, so the
 * listener may be set or replaced at any time after construction. The other methods delegate to
 * the list or the refresh layout. The add, remove, adapter and swipe setters return this so calls
 * can be chained.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;

public class SwipRecycleView extends RelativeLayout {
    private WrapRecycleView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OnSwipRecycleViewListener mListener;

    public SwipRecycleView(Context context) {
        super(context);
        init(context);
    }

    public SwipRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_swip_recycler,this);
        mSwipeRefreshLayout = findViewById(R.id.srl_refresh);
        mRecyclerView = findViewById(R.id.rv_history_list);
        initRefresh(context);
    }
    
    private void initRefresh(Context context) {
        // findFirstVisibleItemPosition and findLastVisibleItemPosition cast the layout manager set
        // here to LinearLayoutManager. Replacing it through getRecyclerView with another kind
        // makes those casts throw ClassCastException.
        mRecyclerView.setLayoutManager(new TKLinearLayoutManager(context));
        // Fires on the user's pull gesture; the spinner then stays visible until
        // setRefreshing(false) is called.
        mSwipeRefreshLayout.setOnRefreshListener(() ->{
            if(mListener!=null){
                mListener.refreshing();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (mListener != null) {
                    mListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only the deltas are forwarded; the RecyclerView argument is dropped here, unlike
                // in onScrollStateChanged.
                if (mListener != null) {
                    mListener.onScrolled(dx, dy);
                }
            }
        });
    }

    public void smoothScrollToPosition(int toPosition) {
        mRecyclerView.smoothScrollToPosition(toPosition);
    }

    public void setOnSwipRecycleViewListener(OnSwipRecycleViewListener l){
        this.mListener=l;
    }
    
    public SwipRecycleView addRecycleItemDecoration(RecyclerView.ItemDecoration decoration){
        this.mRecyclerView.addItemDecoration(decoration);
        return this;
    }

    public void setRefreshing(boolean refreshing) {
        this.mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return this.mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * Passing false turns off the pull gesture, so the user can no longer trigger refreshing().
     */
    public SwipRecycleView setSwipEnbale(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
        return this;
    }
    
    public SwipRecycleView setRecycleAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Header and footer views are added through WrapRecycleView but removed through
     * RecyclerViewUtils; the remove methods take no view argument.
     */
    public SwipRecycleView addRecycleHeaderView(View view){
        mRecyclerView.addHeaderView(view);
        return this;
    }

    public SwipRecycleView removeRecycleHeaderView() {
        RecyclerViewUtils.removeHeaderView(mRecyclerView);
        return this;
    }

    public SwipRecycleView addRecycleFootView(View view){
        mRecyclerView.addFooterView(view);
        return this;
    }

    public RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    public SwipRecycleView removeFootView(){
        RecyclerViewUtils.removeFooterView(mRecyclerView);
        return this;
    }
    
    public void scrollToPosition(int position){
        mRecyclerView.scrollToPosition(position);
    }
    
    /**
     * Returns RecyclerView.NO_POSITION (-1) when nothing is laid out, for example with an empty
     * adapter.
     */
    public int findFirstVisibleItemPosition(){
        return ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }
    
    public int findLastVisibleItemPosition(){
        return ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }
    
    /**
     * refreshing() reports a user pull; onScrollStateChanged receives RecyclerView scroll states
     * such as SCROLL_STATE_IDLE (0).
     */
    public interface OnSwipRecycleViewListener{
        void refreshing();

        void onScrolled(int dx,int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }
}
