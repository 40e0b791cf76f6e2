/*
 * Builds one flat position space: header views first, then the wrapped adapter's items, then
 * footer views. Change events from the wrapped adapter are forwarded with their positions shifted
 * by the header count. View types are split into reserved header and footer ranges, so fixed views
 * never reach the wrapped adapter's create or bind calls.
 */
package com.norvifen.truckerdriver.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Wraps a RecyclerView adapter with header views before its items and footer views after them.
 * The lists are read on each call, so views added to them later show after the next change.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types start at Integer.MIN_VALUE and footer types at MIN_VALUE / 2, each plus the
     * view's index, so the second header is MIN_VALUE + 1. The wrapped adapter's own types must
     * stay outside these ranges.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;
    private final ArrayList<View> mHeaderViews;
    private final ArrayList<View> mFooterViews;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;

    @SuppressWarnings("rawtypes")
    public HeaderViewRecyclerAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews, RecyclerView.Adapter adapter) {
        mHeaderViews = headerViews;
        mFooterViews = footerViews;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Positions are shifted past the headers: with two headers, an insert at
                    // wrapped position 0 is reported at position 2.
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are reported as a full refresh rather than as a shifted move.
                    notifyDataSetChanged();
                }
            });
        }
    }

    private int getWrappedCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getWrappedCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        if (position < headers) return TYPE_HEADER + position;
        int adjusted = position - headers;
        if (adjusted < getWrappedCount()) return mAdapter.getItemViewType(adjusted);
        // Footers are numbered from the end of the wrapped items: with 2 headers and 5 items,
        // position 8 gives adjusted 6 and type TYPE_FOOTER + 1.
        return TYPE_FOOTER + adjusted - getWrappedCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type carries the index into the header or footer list, and the stored view
        // becomes the holder's item view.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
            return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooterViews.size()) {
            return new FixedViewHolder(mFooterViews.get(viewType - TYPE_FOOTER));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int adjusted = position - mHeaderViews.size();
        // Fixed views need no binding; only wrapped positions go to the wrapped adapter, at their
        // position without the headers.
        if (!(holder instanceof FixedViewHolder) && adjusted >= 0 && adjusted < getWrappedCount()) {
            mAdapter.onBindViewHolder(holder, adjusted);
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
