/*
 * Binds fleet bill rows. Each TKTransportDetail shows its trailer plate and then either a price
 * or, when it has a transport id, a grey "view more" link with an indicator icon that opens the
 * order details for that id. Rows are recycled, so convert restores plain rows to each view's
 * first-seen text colours, which defaultTextColors caches.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKTransportDetail;

import java.util.List;

/**
 * 描述：车队账单 Adapter
 */
public class BillDetailsFleetAdapter extends BaseQuickAdapter<TKTransportDetail, BaseViewHolder> {


    public BillDetailsFleetAdapter(int layoutResId, @Nullable List<TKTransportDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TKTransportDetail item) {
        TextView plateView = helper.getView(R.id.tv_plate);
        TextView priceView = helper.getView(R.id.tv_price);
        // These are read before either branch recolours anything, so the cached colours are the
        // layout's own even when a view's first bind is a transport-id row.
        ColorStateList plateColors = defaultTextColors(plateView);
        ColorStateList priceColors = defaultTextColors(priceView);
        if (StringUtils.isBlank(item.getTransportId())) {
            plateView.setTextColor(plateColors);
            priceView.setTextColor(priceColors);
            // Clears any icon and click listener left by a recycled link row, so a plain row
            // cannot be tapped. The price is stored in cents: 12345 is divided to 123.45 and
            // formatted with scale 2.
            priceView.setCompoundDrawables(null, null, null, null);
            priceView.setOnClickListener(null);
            helper.setText(R.id.tv_plate, item.getTrailerPlateNumber());
            helper.setText(R.id.tv_price, mContext.getString(R.string.wallet_details_fleet_price, OrderUtils.getScaledDecimal(item.getPrice() / 100.0D, 2)));
        } else {
            helper.setText(R.id.tv_plate, item.getTrailerPlateNumber());
            helper.setTextColor(R.id.tv_plate, mContext.getResources().getColor(R.color.color1));
            helper.setText(R.id.tv_price, mContext.getString(R.string.view_more));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.gray_color3));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_indicator_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            TextView tvPrice = helper.getView(R.id.tv_price);
            tvPrice.setCompoundDrawables(null, null, drawable, null);
            tvPrice.setOnClickListener(v -> OrderDetailsActivity.start(mContext, item.getTransportId()));
        }
    }

    /**
     * On the first call, saves the view's text colours in a tag and returns them; later calls
     * return the saved value. The tv_price id is only the tag key and is used for both views.
     */
    private static ColorStateList defaultTextColors(TextView tv) {
        Object saved = tv.getTag(R.id.tv_price);
        if (saved == null) {
            saved = tv.getTextColors();
            tv.setTag(R.id.tv_price, saved);
        }
        return (ColorStateList) saved;
    }

}
