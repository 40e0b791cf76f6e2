/*
 * Binds TKCounty items in a BaseQuickAdapter list, writing each county name into tv_content of the
 * row layout passed to the constructor.
 */
package com.norvifen.truckerdriver.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKCounty;

import java.util.List;

public class CountyAdapter extends BaseQuickAdapter<TKCounty,BaseViewHolder> {


    public CountyAdapter(int layoutResId, @Nullable List<TKCounty> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKCounty item) {
        helper.setText(R.id.tv_content, item.getCounty());
    }
}
