/*
 * Binds each TKRepresentativeTruck to one list row. The portrait reference is first resolved
 * through OssUtils, and Glide then loads the returned URL into the image view. Plate number, name
 * and phone are shown as plain text. A throttled tap on the whole row opens
 * RepresentativeTruckDetailsActivity with the item's id.
 */
package com.norvifen.truckerdriver.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.mine.RepresentativeTruckDetailsActivity;
import com.jalvalor.sdk.TKRepresentativeTruck;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RepresentativeTruckListAdapter extends BaseQuickAdapter<TKRepresentativeTruck,BaseViewHolder> {



    public RepresentativeTruckListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TKRepresentativeTruck item) {
        loadPortrait(mContext,helper.getView(R.id.iv_portrait),item.getHeadIcon());
        // A null or empty value is mapped to "", so the text views never receive null.
        helper.setText(R.id.tv_plate_num, TextUtils.isEmpty(item.getTrailerPlateNumber()) ? "" : item.getTrailerPlateNumber());
        helper.setText(R.id.tv_name,TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        helper.setText(R.id.tv_phone,!TextUtils.isEmpty(item.getMobilePhoneNumber())  ? item.getMobilePhoneNumber() : "");

        // throttleFirst passes only the first click in each one-second window, so a quick double
        // tap starts the details screen once.
        RxView.clicks(helper.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                RepresentativeTruckDetailsActivity.start(mContext,item.getId());
            }
        });
    }

    private void loadPortrait(Context context, final ImageView imageView, String headIcon){
            // dealUrl hands back the URL through its callback, and Glide loads that URL into the
            // view, showing icon_enter as a placeholder until the image arrives.
            OssUtils.instance().dealUrl(headIcon, new IOssCallBack() {
                @Override
                public void oss(String url) {
                    Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.icon_enter)).into(imageView);
                }
            });
    };
}
