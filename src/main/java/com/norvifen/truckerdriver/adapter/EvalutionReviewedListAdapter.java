/*
 * Adapts a list of TKEvalutionReviewed records to a RecyclerView through BaseQuickAdapter,
 * inflating each row from the layout id passed to the constructor.
 */
package com.norvifen.truckerdriver.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvalor.sdk.TKEvalutionReviewed;

import java.util.List;

public class EvalutionReviewedListAdapter extends BaseQuickAdapter<TKEvalutionReviewed, BaseViewHolder> {

    public EvalutionReviewedListAdapter(int layoutResId, @Nullable List<TKEvalutionReviewed> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKEvalutionReviewed item) {

    }
}
