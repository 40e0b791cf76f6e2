/*
 * Lists a driver's trucks with the trailer plate, a divider and a status badge. Unlike the
 * verification list, it never shows an incomplete badge. A verified truck with poundInfoError 1
 * gets no badge, and neither does any status other than the three handled ones.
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

public class DriverListTruckAdapter extends BaseQuickAdapter<TKTruck,BaseViewHolder> {

    public DriverListTruckAdapter(int layoutResId, @Nullable List<TKTruck> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TKTruck item) {
        // The divider is hidden only on the row whose adapter position equals the last data index,
        // so the list ends without a trailing line.
        if (helper.getAdapterPosition() == this.getData().size() - 1){
            helper.setGone(R.id.v_line, false);
        } else {
            helper.setGone(R.id.v_line, true);
        }
        helper.setText(R.id.tv_plate, item.getTrailerPlateNumber());
        TextView tvDefault = helper.getView(R.id.tv_default_truck);
        // The badge is reset to visible on each bind; the branches below hide it again when no
        // label applies.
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
            if (item.getPoundInfoError() == 1){
                tvDefault.setText("");
                helper.setGone(R.id.tv_default_truck, false);
            } else {
                TKUser tkUser = TKUser.getCurrentUser();
                // Only the verified truck whose id equals the current user's truck id shows the
                // blue default badge.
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
            tvDefault.setText("");
            helper.setGone(R.id.tv_default_truck, false);
        }
    }
}
