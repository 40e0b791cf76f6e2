/*
 * Lists a driver's trucks for vehicle verification, each row showing the trailer plate and at most
 * one status badge. The badge comes from the truck's verify status, its poundInfoError flag and
 * whether its id matches the current user's truck id. It is made visible at the start of each bind
 * and hidden only when no label applies.
 */
package com.norvifen.truckerdriver.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKTruck;
import com.jalvalor.sdk.TKUser;

import java.util.List;

/**
 * 车辆认证Adapter
 */

public class DriverAuthTruckAdapter extends BaseQuickAdapter<TKTruck, BaseViewHolder> {

    public DriverAuthTruckAdapter(int layoutResId, @Nullable List<TKTruck> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKTruck item) {
        // The literal plate value "unkonw" is replaced by a placeholder label for an unknown plate
        // number.
        if (item.getTrailerPlateNumber().equals("unkonw")){
            helper.setText(R.id.tv_plate, "未知车牌号");
        } else {
            helper.setText(R.id.tv_plate, item.getTrailerPlateNumber());
        }
        TextView tvDefault = helper.getView(R.id.tv_default_truck);
        // In BaseViewHolder, setGone(id, true) makes the view visible; the reset matters because a
        // recycled row may have had the badge hidden.
        helper.setGone(R.id.tv_default_truck, true);
        if (item.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFYING.name())){
            tvDefault.setText("审核中");
            tvDefault.setTextColor(mContext.getResources().getColor(R.color.color_6CDFC1));
            tvDefault.setBackgroundResource(R.drawable.shape_rectangle_green_2dip_bg);
        } else if (item.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_FAILED.name())){
            tvDefault.setText("审核失败");
            tvDefault.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
            tvDefault.setBackgroundResource(R.drawable.shape_rectangle_red_2dip_bg);
        } else if (item.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_SUCCESS.name())){
            // A verified truck with poundInfoError 1 is marked incomplete in orange before the
            // default-truck check is reached.
            if (item.getPoundInfoError() == 1){
                tvDefault.setText("未完善");
                tvDefault.setTextColor(mContext.getResources().getColor(R.color.color_FF874C));
                tvDefault.setBackgroundResource(R.drawable.shape_rectangle_80_ff847c);
            } else {
                TKUser tkUser = TKUser.getCurrentUser();
                // Only the verified truck whose id equals the current user's truck id gets the
                // blue default badge; other verified trucks show none.
                if (item.getId().equals(tkUser.getTruckId())){
                    tvDefault.setText("默认");
                    tvDefault.setTextColor(mContext.getResources().getColor(R.color.owner_blue));
                    tvDefault.setBackgroundResource(R.drawable.shape_rectangle_blue_80_2dip_bg);
                } else {
                    tvDefault.setText("");
                    helper.setGone(R.id.tv_default_truck, false);
                }
            }
        } else {
            // Any other status still shows the incomplete badge when poundInfoError is 1;
            // otherwise the row has no badge.
            if (item.getPoundInfoError() == 1){
                tvDefault.setText("未完善");
                tvDefault.setTextColor(mContext.getResources().getColor(R.color.color_FF874C));
                tvDefault.setBackgroundResource(R.drawable.shape_rectangle_80_ff847c);
            }else {
                tvDefault.setText("");
                helper.setGone(R.id.tv_default_truck, false);
            }
        }

    }
}
