/*
 * Shows a list of transport orders as cards, each with a status label, the planned loading date,
 * shipper name and avatar, route, goods type, unit and total price, and action buttons. Callers
 * supply the list, a reference "now" time and a shared map image URL through the setters;
 * onBindViewHolder then uses the dispatch order number, the plan load date and the delay days to
 * pick the status and which buttons to show. Card taps open the order details screen. Other
 * buttons open navigation, the dispatch screen, an in-station QR code dialog or the electron pound
 * screen.
 */
package com.norvifen.truckerdriver.adapter.jn;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.jn.JNDispatchingCarsActivity;
import com.norvifen.truckerdriver.activity.jn.JnDriverOrderDetailsActivity;
import com.norvifen.truckerdriver.activity.order.ElectronPoundActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.CalendarUtils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class DriverJnWaitConfirmOrderAdapter extends RecyclerView.Adapter<DriverJnWaitConfirmOrderAdapter.ViewHolder> {
    private Context mContext;
    private List<TKNewTransport> mItems;
    /**
     * Date-only pattern, so a parsed plan load date becomes midnight at the start of that day in
     * the default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reference time for the status checks; filled with the current time on the first bind that
     * needs it and then reused for later binds until setNowTime replaces it.
     */
    private Date nowTime;
    private String mapUrl;
    private boolean isEvaluate;

    public DriverJnWaitConfirmOrderAdapter(Context context) {
        this(context, null);
    }

    /**
     * A null list becomes an empty list, so getItemCount and onBindViewHolder never have to handle
     * a null list.
     */
    public DriverJnWaitConfirmOrderAdapter(Context context, List<TKNewTransport> list) {
        this.mContext = context;
        if (list == null) {
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = list;
        }
    }

    /**
     * Only swaps the backing list; callers must notify the adapter themselves for the rows to
     * refresh.
     */
    public void setTaskList(List<TKNewTransport> list) {
        if (list == null) {
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = list;
        }
    }

    public void setNowTime(Date date) {
        this.nowTime = date;
    }

    /**
     * A single URL shared by every row's location image, not one per order.
     */
    public void setMapUrl(String url) {
        mapUrl = url;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root's layout_ sizes from the XML, so full-width,
        // wrap-height params are set by hand right after.
        View view = View.inflate(mContext, R.layout.layout_order_jndriver_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TKNewTransport item = mItems.get(position);

        if (item != null) {
            View dashLine = holder.itemView.findViewById(R.id.dash_line);
            // Draws the dash line in software so that a dash effect on it still renders where
            // hardware drawing may not show it.
            dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Reset to red on every bind because a recycled holder may still carry the
            // wait-confirm color set below.
            holder.mTvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.trucker_red));
            //print the location map
            holder.mIvLocation.setVisibility(View.VISIBLE);

            holder.mTvLoadTime.setVisibility(View.VISIBLE);
            holder.mTvLoadTime.setText(mContext.getString(R.string.loading_time_info,
                    StringUtils.isBlank(item.getPlanLoadDt()) ? "----" : item.getPlanLoadDt()));
            // Without a dispatch order number the status text changes and the QR and dispatch
            // buttons are hidden.
            if (StringUtils.isBlank(item.getDispatchOrderNo())) {
                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_wait_confirm));
                holder.mTvTransportQRCode.setVisibility(View.GONE);
                holder.mDispatchingCars.setVisibility(View.GONE);
            } else {
                try {
                    if (nowTime == null) {
                        nowTime = new Date(System.currentTimeMillis());
                    }

                    holder.mDispatchingCars.setVisibility(View.VISIBLE);
                    if (item.getPlanLoadDt() != null && nowTime != null) {
                        // Plan load date still in the future means the order has not started. Date
                        // within the window from that midnight to the cutoff that
                        // CalendarUtils.getAfterDay computes from the delay days means waiting to
                        // confirm, with the QR code shown. Date past the cutoff means invalid,
                        // with both the QR and dispatch buttons hidden.
                        if (sdf.parse(item.getPlanLoadDt()).getTime() > nowTime.getTime()) {
                            holder.mTvOrderStatus.setText(mContext.getString(R.string.order_no_start));
                            holder.mTvTransportQRCode.setVisibility(View.GONE);
                        } else if (sdf.parse(item.getPlanLoadDt()).getTime() <= nowTime.getTime() &&
                                CalendarUtils.getAfterDay(item.getPlanLoadDt(),
                                        item.getDelayDay()) >= nowTime.getTime()) {

                            holder.mTvTransportQRCode.setVisibility(View.VISIBLE);
                            holder.mTvOrderStatus.setText(mContext.getString(R.string.order_wait_confirm));
                            holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_wait_confirmed));
                        } else {
                            holder.mTvOrderStatus.setText(mContext.getString(R.string.order_invalid));
                            holder.mTvTransportQRCode.setVisibility(View.GONE);
                            holder.mDispatchingCars.setVisibility(View.GONE);
                        }
                    } else {
                        holder.mTvOrderStatus.setText(mContext.getString(R.string.order_no_start));
                        holder.mTvTransportQRCode.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Falls back to the person's name when no company name is present.
            holder.mTvName.setText(StringUtils.isBlank(item.getCompanyName()) ? item.getName() :
                    item.getCompanyName());

            // Tags the avatar view with the bound item so the callback below can tell whether the
            // holder was rebound to another order before the URL arrived.
            holder.mCIVProtrait.setTag(R.id.user_info_protrait, item);
            OssUtils.instance().dealUrl(item.getHeadIcon(), new IOssCallBack() {
                @Override
                public void oss(String s) {
                    // Drops a late result so a recycled row never shows a previous order's avatar.
                    if (holder.mCIVProtrait.getTag(R.id.user_info_protrait) != item) {
                        return;
                    }
                    ImageLoaderUtils.getImageLoader().displayImage(s, holder.mCIVProtrait,
                            ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
                }
            });

            ImageLoaderUtils.getImageLoader().displayImage(mapUrl,
                    holder.mIvLocation, ImageLoaderUtils.getOptions(R.drawable.icon_order_navi));

            holder.mOrderFrom.setTvCompany(item.getFromCompany());
            holder.mOrderTo.setTvCompany(item.getToCompany());

            holder.mTvGoodsType.setText(OrderUtils.getGoodsType(item.getGoodsType()));
            String rmb = OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(item.getUnitPrice()), 2);
            // Uses the unit name for the per-unit price, and the fixed fallback "吨" when it is
            // blank.
            holder.mTvFreightPrice.setText(mContext.getString(R.string.how_many_yuan_ton, rmb,
                    StringUtils.isBlank(item.getUnitName()) ? "吨" : item.getUnitName()));

            holder.mIvLocation.setOnClickListener(v -> {
                // A coordinate of exactly 0 in any of the four values counts as missing, and the
                // toast is shown in place of starting navigation.
                if (item.getFromLat() == 0 || item.getFromLon() == 0 || item.getToLat() == 0 || item.getToLon() == 0) {
                    ToastUtils.getInstance().showLongToast("没有找到当前位置");
                } else {
                    NaviUtils.navi(mContext, new MapPosition(new LatLng(item.getFromLat(), item.getFromLon())),
                            new MapPosition(new LatLng(item.getToLat(), item.getToLon())));
                }
            });

            // Prices are in cents: a real total of 0 falls back to the listed price, and for
            // example 12345 is divided by 100.0 to give 123.45 before scaling to two decimals.
            int price = item.getRealTotalPrice() == 0 ? item.getPrice() : item.getRealTotalPrice();
            holder.mTvOrderPrice.setText(mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal(price / 100.0, 2)));

            holder.mDispatchingCars.setOnClickListener(v -> {
                JNDispatchingCarsActivity.start(mContext, item.getId());
            });

            TKTransport.TKTransportPayStatus payStatus = item.getPayStatus();
            // A missing pay status is treated the same as UNPAY, which picks the light yellow
            // price color at the end of this block.
            boolean isPayByOffline = payStatus == null || TKTransport.TKTransportPayStatus.UNPAY == payStatus;

            // 查看更多
            holder.mTvPayStatus.setText(R.string.view_more);
            holder.mTvPayStatus.setOnClickListener(v -> {
                JnDriverOrderDetailsActivity.start(mContext, item.getId());
            });

            holder.mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext,
                    isPayByOffline ? R.color.color_light_yellow : R.color.gray_color4));
        }

        // Looks the item up again when clicked, using the position captured at bind time; the size
        // check keeps a click from reading past the end after the list has been swapped for a
        // shorter one.
        holder.itemView.setOnClickListener(v -> {
            if (position < mItems.size()) {
                JnDriverOrderDetailsActivity.start(mContext, mItems.get(position).getId());
            }
        });

        holder.mTvTransportQRCode.setText(mContext.getString(R.string.in_station_qrcode));
        // Bound even when the item is null, so the listener itself checks the item before building
        // the dialog.
        holder.mTvTransportQRCode.setOnClickListener(v -> {
            if (item != null) {
                QRCodeDialog dialog = new QRCodeDialog(mContext);
                dialog.setTvName(mContext.getResources().getString(R.string.in_station_qrcode));
                // The current user's avatar URL arrives through a callback and may land in the
                // dialog after it is already shown.
                OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(TKUser.getCurrentUser()), new IOssCallBack() {
                    @Override
                    public void oss(String s) {
                        dialog.setCIVHeader(s);
                    }
                });
                // The QR bitmap encodes the item's encrypted dispatch order number at 400 by 400
                // pixels.
                dialog.setIvHeader(ScanCodeUtils.createJNScanQRcode(item.getEncryptDispatchOrderNo(), 400, 400, null));

                dialog.show();
            }
        });

        holder.mTvElectronPoundTable.setOnClickListener(v -> {
            if (item != null) {
                mContext.startActivity(new Intent(mContext, ElectronPoundActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Uses the adapter position as the id, so ids move when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each child view once per holder so rebinding does not search the view tree again.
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

        public ViewHolder(View itemView) {
            super(itemView);
            mCIVProtrait = (CircleImageView) itemView.findViewById(R.id.user_info_protrait);
            mTvName = (TextView) itemView.findViewById(R.id.trucker_tv_name);
            mTvFreightPrice = (TextView) itemView.findViewById(R.id.order_goods_price);
            mTvGoodsType = (TextView) itemView.findViewById(R.id.order_goods_type);
            mOrderFrom = (OrderAddressView) itemView.findViewById(R.id.order_from_addr);
            mOrderTo = (OrderAddressView) itemView.findViewById(R.id.order_to_addr);
            mTvOrderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            mIvLocation = (ImageView) itemView.findViewById(R.id.show_location_iv);
            mTvOrderPrice = (TextView) itemView.findViewById(R.id.order_price);
            mTvPayStatus = (TextView) itemView.findViewById(R.id.pay_status);
            mTvLoadTime = (TextView) itemView.findViewById(R.id.order_load_time);
            mTvTransportQRCode = (TextView) itemView.findViewById(R.id.transport_qrcode);
            mTvElectronPoundTable = (TextView) itemView.findViewById(R.id.electron_pound_table);
            mDispatchingCars = (TextView) itemView.findViewById(R.id.transport_dispatch_car);
        }
    }
}
