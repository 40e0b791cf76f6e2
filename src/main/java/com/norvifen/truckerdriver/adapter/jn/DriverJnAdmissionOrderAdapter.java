/*
 * Renders one card per transport order in a RecyclerView. Every card is drawn in the same
 * admission state, with name, avatar, route, goods type, unit and total price, and buttons for
 * navigation, dispatching cars, details and an entry QR code. Rows read from mItems, which the
 * constructor and setTaskList keep non-null, and from a map image URL that setMapUrl must supply
 * before rows are bound. Avatar URLs are resolved asynchronously through OssUtils, so each holder
 * is tagged with its order to ignore late results. Taps start the related activities with the
 * order id or open a QRCodeDialog.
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
import com.jalvalor.sdk.TKJNTransport;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class DriverJnAdmissionOrderAdapter extends RecyclerView.Adapter<DriverJnAdmissionOrderAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Never null: both the constructor and setTaskList replace a null argument with an empty list,
     * which keeps getItemCount and the click guard working.
     */
    private List<TKJNTransport> mItems;
    private Date nowTime;
    /**
     * One image URL shared by every row's location icon.
     */
    private String mapUrl;
    private boolean isEvaluate;

    public DriverJnAdmissionOrderAdapter(Context context) {
        this(context, null);
    }

    public DriverJnAdmissionOrderAdapter(Context context, List<TKJNTransport> orders) {
        this.mContext = context;
        if (orders == null){
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = orders;
        }
    }

    /**
     * Only swaps the list reference, so RecyclerView redraws only after the caller sends a notify
     * call.
     */
    public void setTaskList(List<TKJNTransport> orders){
        if (orders == null){
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = orders;
        }
    }

    public void setNowTime(Date time){
        nowTime = time;
    }

    public void setMapUrl(String url){
        mapUrl = url;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_order_jndriver_item, null);
        // View.inflate with a null root leaves the row without layout params, so full width and
        // wrap-content height are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TKJNTransport order = mItems.get(position);

        // A null order leaves the row's content views as an earlier binding left them, but the
        // click handlers below are still installed.
        if (order != null) {
            View viewLineDash = holder.itemView.findViewById(R.id.dash_line);
            viewLineDash.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
            holder.mTvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.trucker_red));
            holder.mIvLocation.setVisibility(View.VISIBLE);
            holder.mTvLoadTime.setVisibility(View.VISIBLE);
            holder.mTvOrderStatus.setText(mContext.getString(R.string.order_admission));
            holder.mTvLoadTime.setText(mContext.getString(R.string.loading_time_info, order.getPlanLoadDt()));
            // Prefers the company name and falls back to the personal name when the company name
            // is blank.
            holder.mTvName.setText(StringUtils.isBlank(order.getCompanyName())? order.getName(): order.getCompanyName());
            // Tags the avatar view with the order it now shows. The OSS callback compares this tag
            // by identity and drops the result if the holder has since been rebound to another
            // order, so a slow URL never lands on the wrong row.
            holder.mCIVProtrait.setTag(R.id.user_info_protrait, order);
            OssUtils.instance().dealUrl(order.getHeadIcon(), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    if (holder.mCIVProtrait.getTag(R.id.user_info_protrait) != order) {
                        return;
                    }
                    ImageLoaderUtils.getImageLoader().displayImage(url, holder.mCIVProtrait
                            , ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
                }
            });
            ImageLoaderUtils.getImageLoader().displayImage(mapUrl, holder.mIvLocation,
                    ImageLoaderUtils.getOptions(R.drawable.icon_order_navi));
            holder.mOrderFrom.setTvCompany(order.getFromCompany());
            holder.mOrderTo.setTvCompany(order.getToCompany());
            holder.mTvGoodsType.setText(OrderUtils.getGoodsType(order.getGoodsType()));
            String unitPrice = OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(order.getUnitPrice()), 2);
            // The unit label falls back to 吨 when the order has no unit name.
            holder.mTvFreightPrice.setText(mContext.getString(R.string.how_many_yuan_ton, unitPrice,
                    StringUtils.isBlank(order.getUnitName()) ? "吨" : order.getUnitName()));
            holder.mIvLocation.setOnClickListener(v -> {
                // A zero in any of the four coordinates is taken as unknown, so navigation starts
                // only when both ends are known; otherwise a toast is shown.
                if (order.getFromLatitude() != 0 && order.getFromLongitude() != 0 &&
                        order.getToLatitude() != 0 && order.getToLongitude() != 0) {
                    NaviUtils.navi(mContext, new MapPosition(new LatLng(order.getFromLatitude(),
                                    order.getFromLongitude())),
                            new MapPosition(new LatLng(order.getToLatitude(),
                                    order.getToLongitude())));
                } else {
                    ToastUtils.getInstance().showLongToast("没有找到当前位置");
                }
            });
            // Uses the real total unless it is 0, then falls back to the order price, and divides
            // by 100.0 before scaling to two places. For example, a real total of 0 and a price of
            // 123456 give 1234.56.
            holder.mTvOrderPrice.setText(mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal((order.getRealTotalPrice() == 0 ? order.getPrice() : order.getRealTotalPrice()) / 100.0, 2)));
            holder.mDispatchingCars.setVisibility(View.VISIBLE);
            holder.mDispatchingCars.setOnClickListener(v -> {
                JNDispatchingCarsActivity.start(mContext, order.getId());
            });
            TKJNTransport.TKJNTransportPayStatus payStatus = order.getPayStatus();
            // A null pay status counts as unpaid. The flag only picks the total's color below:
            // light yellow for unpaid and gray otherwise.
            boolean isUnPaid = payStatus == null || TKJNTransport.TKJNTransportPayStatus.UNPAY == payStatus;
            // Whatever the pay status, this label reads view more and opens the order details.
            holder.mTvPayStatus.setText(R.string.view_more);
            holder.mTvPayStatus.setTextColor(mContext.getResources().getColor(R.color.color1));
            holder.mTvPayStatus.setBackgroundResource(R.drawable.shape_gray_line_radius_bg);
            holder.mTvPayStatus.setOnClickListener(view ->
                    JnDriverOrderDetailsActivity.start(mContext, order.getId()));
            holder.mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext,
                    isUnPaid? R.color.color_light_yellow: R.color.gray_color4));
        }
        // Looks up the order at tap time by the bound position. The size check avoids an index
        // error if a shorter list was swapped in without rebinding.
        holder.itemView.setOnClickListener(v -> {
            if (position < mItems.size()) {
                JnDriverOrderDetailsActivity.start(mContext, mItems.get(position).getId());
            }
        });

        // 入厂二维码
        holder.mTvTransportQRCode.setVisibility(View.VISIBLE);
        holder.mTvTransportQRCode.setText(mContext.getString(R.string.in_station_qrcode));
        // The dialog header uses the current user's avatar, resolved asynchronously and applied
        // whenever the URL arrives. The QR image is a 400 by 400 code built from the order's
        // encrypted dispatch number.
        holder.mTvTransportQRCode.setOnClickListener(view -> {
            if (order != null) {
                QRCodeDialog dialog = new QRCodeDialog(mContext);
                dialog.setTvName(mContext.getResources().getString(R.string.in_station_qrcode));
                OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(TKUser.getCurrentUser()), new IOssCallBack() {
                    @Override
                    public void oss(String url) {
                        dialog.setCIVHeader(url);
                    }
                });
                dialog.setIvHeader(
                        ScanCodeUtils.createJNScanQRcode(order.getEncryptDispatchOrderNo(), 400, 400, null));
                dialog.show();
            }
        });

        // The pound table button is hidden on these cards, and its handler opens
        // JNElectronPoundActivity for the order with the flag set to true.
        holder.mTvElectronPoundTable.setVisibility(View.GONE);
        holder.mTvElectronPoundTable.setOnClickListener(view -> {
            if (order != null) {
                JNElectronPoundActivity.start(mContext, order.getId(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it changes whenever items shift.
        return position;
    }

    /**
     * Looks each child view up once at creation, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        CircleImageView mCIVProtrait;
        TextView mTvGoodsType;
        OrderAddressView  mOrderFrom, mOrderTo;
        ImageView mIvLocation;
        TextView mTvOrderStatus;
        TextView mTvFreightPrice;
        TextView mTvOrderPrice;
        TextView mTvPayStatus;
        TextView mTvLoadTime;
        TextView mTvTransportQRCode;
        TextView mTvElectronPoundTable;
        TextView mDispatchingCars;

        public ViewHolder(View itemView) {
            super(itemView);
            mCIVProtrait = itemView.findViewById(R.id.user_info_protrait);
            mTvName = itemView.findViewById(R.id.trucker_tv_name);
            mTvFreightPrice = itemView.findViewById(R.id.order_goods_price);
            mTvGoodsType = itemView.findViewById(R.id.order_goods_type);
            mOrderFrom = itemView.findViewById(R.id.order_from_addr);
            mOrderTo = itemView.findViewById(R.id.order_to_addr);
            mTvOrderStatus = itemView.findViewById(R.id.tv_order_status);
            mIvLocation = itemView.findViewById(R.id.show_location_iv);
            mTvOrderPrice = itemView.findViewById(R.id.order_price);
            mTvPayStatus = itemView.findViewById(R.id.pay_status);
            mTvLoadTime = itemView.findViewById(R.id.order_load_time);
            mTvTransportQRCode = itemView.findViewById(R.id.transport_qrcode);
            mTvElectronPoundTable = itemView.findViewById(R.id.electron_pound_table);
            mDispatchingCars = itemView.findViewById(R.id.transport_dispatch_car);
        }
    }
}
