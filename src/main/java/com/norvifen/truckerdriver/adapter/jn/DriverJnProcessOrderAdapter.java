/*
 * Binds TKNewTransport orders into RecyclerView cards for the in-progress list. Each card shows
 * shipper name and avatar, route companies, goods type, unit freight price, planned load time,
 * total price and a fixed in-progress label. The adapter stores the context, the item list and a
 * shared map image URL, and onBindViewHolder reads them for every card. Because the list is held
 * by reference, replacing it needs a refresh by the caller. Avatar and dialog header URLs arrive
 * through asynchronous OssUtils callbacks. Taps start navigation, vehicle dispatching, order
 * details or this order's electron pound screen.
 */
package com.norvifen.truckerdriver.adapter.jn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.jn.JNDispatchingCarsActivity;
import com.norvifen.truckerdriver.activity.jn.JNElectronPoundActivity;
import com.norvifen.truckerdriver.activity.jn.JnDriverOrderDetailsActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.NaviUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.OrderAddressView;
import com.norvifen.truckerdriver.widget.dialog.QRCodeDialog;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class DriverJnProcessOrderAdapter extends RecyclerView.Adapter<DriverJnProcessOrderAdapter.ViewHolder> {
    private Context mContext;
    /**
     * A null argument is replaced with an empty list, so this is never null and an empty adapter
     * reports 0 items.
     */
    private List<TKNewTransport> mItems;
    private Date nowTime;
    /**
     * The same URL is loaded into the location button of every card.
     */
    private String mapUrl;
    private boolean isEvaluate;

    /**
     * Keeps the given list instead of copying it, so outside edits appear on the next bind.
     */
    public DriverJnProcessOrderAdapter(Context context, List<TKNewTransport> list) {
        mContext = context;
        if (list == null) {
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = list;
        }
    }


    /**
     * Replaces the reference without any notify call; the caller must refresh the RecyclerView for
     * the change to show.
     */
    public void setTaskList(List<TKNewTransport> list) {
        if (list == null) {
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = list;
        }
    }

    public void setNowTime(Date now) {
        nowTime = now;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent loses the XML root's layout params, so width MATCH_PARENT and
        // height WRAP_CONTENT are set by hand.
        View view = View.inflate(mContext, R.layout.layout_order_jndriver_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An index outside the list throws here. A null entry leaves every field view as a
        // recycled holder last set it, listeners included.
        final TKNewTransport transport = this.mItems.get(position);
        if(transport != null){

            View viewLine = holder.itemView.findViewById(R.id.dash_line);
            // Dashed strokes can render solid under hardware acceleration, so this view uses a
            // software layer.
            viewLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.mTvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.trucker_red));
            holder.mIvLocation.setVisibility(View.VISIBLE);
            holder.mTvLoadTime.setVisibility(View.VISIBLE);
            holder.mTvOrderStatus.setText(mContext.getString(R.string.order_progress));
            holder.mTvLoadTime.setText(mContext.getString(R.string.loading_time_info, transport.getPlanLoadDt()));
            holder.mTvName.setText(StringUtils.isBlank(transport.getCompanyName()) ? transport.getName() : transport.getCompanyName());
            // The order is stored as a tag on the avatar view. The callback checks it by identity
            // and ignores results for an order this holder no longer shows.
            holder.mCIVProtrait.setTag(R.id.user_info_protrait, transport);
            OssUtils.instance().dealUrl(transport.getHeadIcon(), new IOssCallBack() {
                @Override
                public void oss(String s) {
                    if (holder.mCIVProtrait.getTag(R.id.user_info_protrait) != transport) {
                        return;
                    }
                    ImageLoaderUtils.getImageLoader().displayImage(s, holder.mCIVProtrait, ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
                }
            });
            ImageLoaderUtils.getImageLoader().displayImage(mapUrl, holder.mIvLocation, ImageLoaderUtils.getOptions(R.drawable.icon_order_navi));
            // Two statements on one line set the origin and the destination company.
            holder.mOrderFrom.setTvCompany(transport.getFromCompany());                       holder.mOrderTo.setTvCompany(transport.getToCompany());
            holder.mTvGoodsType.setText(OrderUtils.getGoodsType(transport.getGoodsType()));
            // Formats the converted unit price with scale 2. The unit label falls back to the
            // given literal when getUnitName is blank.
            String priceStr = OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(transport.getUnitPrice()), 2);
            holder.mTvFreightPrice.setText(mContext.getString(R.string.how_many_yuan_ton, priceStr, (StringUtils.isBlank(transport.getUnitName()) ? "吨" : transport.getUnitName())));

            // Navigation needs all four coordinates to be non-zero. For example, toLon 0 alone is
            // enough to show the toast instead.
            holder.mIvLocation.setOnClickListener(v -> {
                if(transport.getFromLat() == 0 || transport.getFromLon() == 0
                        ||transport.getToLat() == 0 || transport.getToLon() == 0){
                    ToastUtils.getInstance().showLongToast("没有找到当前位置");
                    return;
                }
                NaviUtils.navi(mContext, new MapPosition(new LatLng(transport.getFromLat(), transport.getFromLon())),
                        new MapPosition(new LatLng(transport.getToLat(), transport.getToLon())));
            });
            // Falls back to price only when realTotalPrice is exactly 0, then divides by 100 as a
            // float with scale 2. For example, realTotalPrice 5000 gives 50.00 and ignores price.
            holder.mTvOrderPrice.setText(mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal((transport.getRealTotalPrice() == 0 ? transport.getPrice()  : transport.getRealTotalPrice()) / 100.0F, 2)));

            holder.mDispatchingCars.setVisibility(View.VISIBLE);
            holder.mDispatchingCars.setOnClickListener(v -> {
                JNDispatchingCarsActivity.start(mContext, transport.getId());
            });

            // The price turns gray for any pay status other than null or UNPAY, which keep it
            // yellow.
            boolean isShowPay = true;
            TKTransport.TKTransportPayStatus status = transport.getPayStatus();
            if(status == null || TKTransport.TKTransportPayStatus.UNPAY == status){
                isShowPay = true;
            }else{
                isShowPay = false;
            }
            // Always the view-more label, opening order details regardless of status.
            holder.mTvPayStatus.setText(R.string.view_more);
            holder.mTvPayStatus.setOnClickListener((v) -> JnDriverOrderDetailsActivity.start(mContext, transport.getId()));
            holder.mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, isShowPay ? R.color.color_light_yellow : R.color.gray_color4));
        }
        // The position is fixed at bind time, while mItems is read when tapped. The range check
        // keeps a shrunken list from throwing.
        holder.itemView.setOnClickListener(view -> {
            if(position < 0 || position >= mItems.size()) return;
            JnDriverOrderDetailsActivity.start(mContext, mItems.get(position).getId());
        });
        // Hidden on every bind. If shown, a tap opens a dialog with a 400 by 400 code from the
        // encrypted dispatch order number, and sets the current user's avatar once its OSS URL
        // returns.
        holder.mTvTransportQRCode.setVisibility(View.GONE);
        holder.mTvTransportQRCode.setText(mContext.getString(R.string.in_station_qrcode));
        holder.mTvTransportQRCode.setOnClickListener(v -> {
            if(transport != null){
                QRCodeDialog dialog = new QRCodeDialog(mContext);
                dialog.setTvName(mContext.getResources().getString(R.string.in_station_qrcode));
                OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(TKUser.getCurrentUser()), new IOssCallBack() {
                    @Override
                    public void oss(String s) {
                        dialog.setCIVHeader(s);
                    }
                });
                dialog.setIvHeader(ScanCodeUtils.createJNScanQRcode(transport.getEncryptDispatchOrderNo(),
                        400, 400, null));
                dialog.show();
            }
        });
        // Unlike the QR entry, this is made visible for every card, and the null check keeps a tap
        // on a null-order card from doing anything.
        holder.mTvElectronPoundTable.setVisibility(View.VISIBLE);
        holder.mTvElectronPoundTable.setOnClickListener(v -> {
            if(transport != null){
                // Passes this order's id and true to the electron pound screen.
                JNElectronPoundActivity.start(mContext, transport.getId(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids move with slots when the list changes.
        return position;
    }

    /**
     * Holds every child view, found once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView mCIVProtrait;
        TextView mTvName;
        TextView mTvFreightPrice;
        TextView mTvGoodsType;

        OrderAddressView mOrderFrom;
        OrderAddressView mOrderTo;
        TextView mTvOrderStatus;
        ImageView mIvLocation;
        TextView mTvOrderPrice;
        TextView mTvPayStatus;
        TextView mTvLoadTime;
        TextView mTvTransportQRCode;
        TextView mTvElectronPoundTable;
        TextView mDispatchingCars;

        public ViewHolder(View view) {
            super(view);

            mCIVProtrait = (CircleImageView) view.findViewById(R.id.user_info_protrait);
            mTvName = (TextView) view.findViewById(R.id.trucker_tv_name);
            mTvFreightPrice = (TextView) view.findViewById(R.id.order_goods_price);
            mTvGoodsType = (TextView) view.findViewById(R.id.order_goods_type);

            mOrderFrom = (OrderAddressView) view.findViewById(R.id.order_from_addr);
            mOrderTo = (OrderAddressView) view.findViewById(R.id.order_to_addr);
            mTvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
            mIvLocation = (ImageView) view.findViewById(R.id.show_location_iv);
            mTvOrderPrice = (TextView) view.findViewById(R.id.order_price);
            mTvPayStatus = (TextView)view.findViewById(R.id.pay_status);
            mTvLoadTime = (TextView)view.findViewById(R.id.order_load_time);
            mTvTransportQRCode = (TextView)view.findViewById(R.id.transport_qrcode);
            mTvElectronPoundTable = (TextView)view.findViewById(R.id.electron_pound_table);
            mDispatchingCars = (TextView) view.findViewById(R.id.transport_dispatch_car);
        }
    }
}
