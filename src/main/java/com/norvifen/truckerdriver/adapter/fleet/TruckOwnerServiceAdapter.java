/*
 * Fills each owner service row with the item's image resource id and its name, and sets no click
 * handling of its own.
 */
package com.norvifen.truckerdriver.adapter.fleet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.TruckOwnerServiceItem;

import java.util.List;

public class TruckOwnerServiceAdapter extends BaseQuickAdapter<TruckOwnerServiceItem, BaseViewHolder> {

    public TruckOwnerServiceAdapter(int layoutResId, List<TruckOwnerServiceItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TruckOwnerServiceItem item) {

        helper.setImageResource(R.id.iv_logo, item.getImgId());
        helper.setText(R.id.tv_content, item.getName());

    }
}
