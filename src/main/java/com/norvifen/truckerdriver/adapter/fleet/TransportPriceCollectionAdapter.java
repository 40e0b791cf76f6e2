/*
 * Lists trucks with their plate, creation time and payee state. Taps on the status label go to the
 * screen's item-child click listener.
 */
package com.norvifen.truckerdriver.adapter.fleet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKRepresentativeUserInfo;
import com.jalvalor.sdk.TKTruck;

import java.util.List;

public class TransportPriceCollectionAdapter extends BaseQuickAdapter<TKTruck, BaseViewHolder> {

    public TransportPriceCollectionAdapter(int layoutResId, List<TKTruck> trucks) {
        super(layoutResId, trucks);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKTruck item) {
        helper.setText(R.id.tv_plate, item.getTrailerPlateNumber());
        // Three cases decide the status text: no representative info, info with a blank name or
        // phone, or both filled. Only the last case shows the payee line, built from
        // collection_person_info with name and phone, and the 解绑 label. The first two cases show
        // 设置代收人 and hide that line. For example, a name with an empty phone still counts as unset.
        if (item.getRepresentativeUserInfo() != null) {
            TKRepresentativeUserInfo userInfo = item.getRepresentativeUserInfo();
            if (StringUtils.isBlank(userInfo.getMobilePhoneNumber()) || StringUtils.isBlank(userInfo.getName())) {
                helper.setText(R.id.tv_status, "设置代收人");

                helper.setGone(R.id.tv_collection_name, false);
            } else {
                String text = mContext.getString(R.string.collection_person_info,
                        userInfo.getName(), userInfo.getMobilePhoneNumber());
                helper.setText(R.id.tv_collection_name, text);

                helper.setText(R.id.tv_status, "解绑");

                helper.setGone(R.id.tv_collection_name, true);
            }
        } else {
            helper.setText(R.id.tv_status, "设置代收人");

            helper.setGone(R.id.tv_collection_name, false);
        }

        helper.setText(R.id.tv_set_time, mContext.getString(R.string.auth_time, item.getCreatedAt()));
        helper.addOnClickListener(R.id.tv_status);
    }
}
