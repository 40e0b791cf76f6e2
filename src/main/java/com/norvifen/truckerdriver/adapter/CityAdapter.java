/*
 * Binds TKCity items in a BaseQuickAdapter list, writing each city name into tv_content of the row
 * layout passed to the constructor.
 */
package com.norvifen.truckerdriver.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKCity;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<TKCity,BaseViewHolder> {


    public CityAdapter(int layoutResId, @Nullable List<TKCity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKCity item) {
        helper.setText(R.id.tv_content, item.getCity());
    }
}
