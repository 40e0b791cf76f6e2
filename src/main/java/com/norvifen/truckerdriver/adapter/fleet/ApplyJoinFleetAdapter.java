/*
 * Binds each fleet join request to a list row. The driver name, plate and phone are each wrapped
 * in a formatted string resource, and the head icon is loaded through GlideUtils. The agree and
 * cancel buttons are registered as child clicks, so the screen's item-child click listener
 * receives them together with the row position.
 */
package com.norvifen.truckerdriver.adapter.fleet;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.jalvalor.sdk.TKFleetJoinMsg;

import java.util.List;

public class ApplyJoinFleetAdapter extends BaseQuickAdapter<TKFleetJoinMsg, BaseViewHolder> {

    public ApplyJoinFleetAdapter(int layoutResId, List<TKFleetJoinMsg> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKFleetJoinMsg item) {

        helper.setText(R.id.tv_driver_name, mContext.getString(R.string.driver_name, item.getUserName()));
        helper.setText(R.id.tv_plate, mContext.getString(R.string.plate_num, item.getPlatNum()));
        helper.setText(R.id.tv_driver_phone, mContext.getString(R.string.driver_phone_num, item.getUserPhone()));

        ImageView iv_truck_Owner = helper.getView(R.id.iv_my_fleet);
        GlideUtils.getInstance().showImage(mContext, item.getHeadIcon(), iv_truck_Owner);
        helper.addOnClickListener(R.id.tv_agree);
        helper.addOnClickListener(R.id.tv_cancel);
    }
}
