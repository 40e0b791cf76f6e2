/*
 * Shows fleet join messages from the driver's side. The fleet name, leader name and leader phone
 * are written straight into views that reuse the driver-name, plate and phone ids, and the
 * message's head icon is loaded with GlideUtils. Agree and cancel are registered as child clicks
 * for the screen's item-child listener to handle.
 */
package com.norvifen.truckerdriver.adapter.fleet;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.jalvalor.sdk.TKFleetTruckerJoinMsg;

import java.util.List;

public class TruckerJoinMsgAdapter extends BaseQuickAdapter<TKFleetTruckerJoinMsg, BaseViewHolder> {

    public TruckerJoinMsgAdapter(int layoutResId, List<TKFleetTruckerJoinMsg> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKFleetTruckerJoinMsg item) {

        helper.setText(R.id.tv_driver_name, item.getFleetName());
        helper.setText(R.id.tv_plate, item.getFleetLeaderName());
        helper.setText(R.id.tv_driver_phone, item.getFleetLeaderPhone());

        ImageView iv_truck_Owner = helper.getView(R.id.iv_my_fleet);
        GlideUtils.getInstance().showImage(mContext, item.getHeadIcon(), iv_truck_Owner);

        helper.addOnClickListener(R.id.tv_agree);
        helper.addOnClickListener(R.id.tv_cancel);
    }
}
