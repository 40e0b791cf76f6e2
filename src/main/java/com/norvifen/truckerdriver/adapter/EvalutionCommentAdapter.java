/*
 * Multi-type RecyclerView adapter over EvalutionCommentItem. BaseMultiItemQuickAdapter picks each
 * row's layout from the item's type: type 1 uses the trucker layout and type 2 uses the fleet
 * layout.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.EvalutionCommentItem;

import java.util.List;

public class EvalutionCommentAdapter extends BaseMultiItemQuickAdapter<EvalutionCommentItem,BaseViewHolder> {


    public EvalutionCommentAdapter(List<EvalutionCommentItem> data, Context context) {
        super(data);
        // The given context is stored in the inherited mContext field as soon as the adapter is
        // built.
        this.mContext = context;
        addItemType(1, R.layout.item_type_trucker);
        addItemType(2, R.layout.item_type_fleet);
    }


    @Override
    protected void convert(BaseViewHolder helper, EvalutionCommentItem item) {
        switch (helper.getItemViewType()) {
            case 1:

                break;

            case 2:
                break;
        }
    }
}
