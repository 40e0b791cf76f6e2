/*
 * Binds each TKProvince to a row of the caller's layout by putting its province name into
 * tv_content.
 */
package com.norvifen.truckerdriver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKProvince;

import java.util.List;

public class ProvinceAdapter extends BaseQuickAdapter<TKProvince, BaseViewHolder> {

    public ProvinceAdapter(int layoutResId, List<TKProvince> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKProvince item) {
        helper.setText(R.id.tv_content, item.getProvince());
    }
}
