/*
 * Binds each TKSourceGoods to a row of a BaseQuickAdapter list: route endpoints, company, an
 * optional broker name, last load time, goods type, distance, price with unit, and an optional
 * remark. The grab-order button is hidden on every row.
 */
package com.norvifen.truckerdriver.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKSourceGoods;

import java.util.List;

public class SourceGoodsListAdapter extends BaseQuickAdapter<TKSourceGoods, BaseViewHolder> {
    public SourceGoodsListAdapter(int layoutResId, List<TKSourceGoods> sourceGoodsList) {
        super(layoutResId, sourceGoodsList);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, TKSourceGoods sourceGoods) {
        // Stores the layout position so click handling can map the row back to its item.
        viewHolder.itemView.setTag(viewHolder.getLayoutPosition());
        viewHolder.setGone(R.id.tv_grab_order, false);
        viewHolder.setText(R.id.tv_company, sourceGoods.getName());
        viewHolder.setText(R.id.order_list_item_tv_path_from, sourceGoods.getFromAddress());
        viewHolder.setText(R.id.order_list_item_tv_path_to, sourceGoods.getToAddress());
        // A non-empty fleet caption id shows the broker field with the caption name; otherwise the
        // field is gone.
        if(!TextUtils.isEmpty(sourceGoods.getFleet_caption_id())){
            viewHolder.setGone(R.id.tv_broker, true);
            viewHolder.setText(R.id.tv_broker, sourceGoods.getFleet_caption_name());
        }else{
            viewHolder.setGone(R.id.tv_broker, false);
        }
        viewHolder.setText(R.id.order_list_item_validity_time, sourceGoods.getLastLoadTime());
        viewHolder.setText(R.id.order_list_item_tv_goods_style, sourceGoods.getGoodsType());
        try {
            // Distance comes as text and is divided by 1000: 12345 becomes 12.345, then scaled to
            // two decimals for the dis_u_km format.
            double d = Double.parseDouble(sourceGoods.getHaulDistance());
            viewHolder.setText(R.id.order_list_item_distance, String.format(mContext.getString(R.string.dis_u_km), OrderUtils.getScaledDecimal(d / 1000.0, 2)));
        } catch (Exception e) {
            // Text that does not parse is shown raw after a fixed prefix.
            viewHolder.setText(R.id.order_list_item_distance, "距你" + sourceGoods.getHaulDistance());
        }
        viewHolder.setText(R.id.tv_price, OrderUtils.getTaskPrice(Integer.valueOf(sourceGoods.getPrice())));
        // A blank unit name falls back to the fixed default unit string.
        viewHolder.setText(R.id.tv_unit, mContext.getString(R.string.task_price_by_weight_unit1, StringUtils.isBlank(sourceGoods.getUnitName()) ? "吨" : sourceGoods.getUnitName()));
        // The remark row is gone when the remark is empty and shown with a label prefix otherwise.
        if (TextUtils.isEmpty(sourceGoods.getRemark())) {
            viewHolder.setGone(com.norvifen.jntrucker.R.id.tv_remark, false);
        } else {
            viewHolder.setGone(com.norvifen.jntrucker.R.id.tv_remark,true);
            viewHolder.setText(com.norvifen.jntrucker.R.id.tv_remark, "备注：" + sourceGoods.getRemark());
        }
    }
}
