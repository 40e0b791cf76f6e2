/*
 * A RecyclerView that wraps its adapter in HeaderViewRecyclerAdapter whenever header or footer
 * views exist. The header and footer lists are handed to the wrapper by reference, so views
 * appended after wrapping land in the lists the wrapper already holds.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class WrapRecycleView extends RecyclerView {

    /**
     * Whatever was last passed to super.setAdapter, either the caller's adapter or its wrapper.
     */
    private Adapter mAdapter;
    private ArrayList<View> mHeaderViews;
    private ArrayList<View> mFooterViews;


    public WrapRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHeaderViews = new ArrayList<>();
        mFooterViews = new ArrayList<>();
    }

    public void addHeaderView(View view){
        mHeaderViews.add(view);
        // Wraps at most once; if already wrapped, the view is only appended to the shared list.
        if(mAdapter != null) {
            if (!(mAdapter instanceof HeaderViewRecyclerAdapter)) {
                mAdapter = new HeaderViewRecyclerAdapter(mHeaderViews, mFooterViews, mAdapter);
                super.setAdapter(mAdapter);
            }
        }
    }

    public void addFooterView(View view){
        mFooterViews.add(view);
        if(mAdapter != null){
            if(!(mAdapter instanceof HeaderViewRecyclerAdapter)){
                mAdapter = new HeaderViewRecyclerAdapter(mHeaderViews, mFooterViews, mAdapter);
                super.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // E.g. one header added before setAdapter gets the adapter wrapped; with no headers or
        // footers it is passed through unchanged.
        if(mHeaderViews.size() > 0 || mFooterViews.size() > 0){
            mAdapter = new HeaderViewRecyclerAdapter(mHeaderViews, mFooterViews, adapter);
        }else{
            mAdapter = adapter;
        }
        super.setAdapter(mAdapter);
    }
}
