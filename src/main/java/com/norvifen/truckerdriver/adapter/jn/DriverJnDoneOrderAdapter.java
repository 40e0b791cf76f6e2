/*
 * Adapter that turns a list of TKNewTransport records into order cards from
 * layout_order_jndriver_item, with every card's status label set to the order-done string.
 * onCreateViewHolder inflates a card, the ViewHolder caches its child views, and onBindViewHolder
 * fills them from the record at that position. Compared with a plain card, each bound record also
 * shows its planned load time, a final price that prefers the real total, and a visible
 * dispatching-cars label that opens JNDispatchingCarsActivity. Taps on the card or pay-status
 * label open JnDriverOrderDetailsActivity. The backing mItems list comes from the constructors or
 * setTaskList.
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

public class DriverJnDoneOrderAdapter extends RecyclerView.Adapter<DriverJnDoneOrderAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Kept non-null by both the constructor and setTaskList. A caller-supplied list is stored by
     * reference, so later edits to it show up once the adapter is notified.
     */
    private List<TKNewTransport> mItems;
    private double latitude;
    private boolean isEvaluate;
    private double longitutde;
    private Date nowTime;

    /**
     * A null list becomes an empty one, so getItemCount returns 0 instead of failing.
     */
    public DriverJnDoneOrderAdapter(Context context, List<TKNewTransport> list) {
        mContext = context;
        if (list == null) {
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = list;
        }
    }

    public DriverJnDoneOrderAdapter(Context context) {
        this(context, null);
    }

    /**
     * Replaces the list reference without calling any notify method; callers refresh the adapter
     * themselves afterwards.
     */
    public void setTaskList(List<TKNewTransport> list) {
        if (list == null) {
            this.mItems = new ArrayList<>();
        } else {
            this.mItems = list;
        }
    }

    public void setNowTime(Date time) {
        this.nowTime = time;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root discards the root's layout attributes, which is why the
        // following line assigns full-width, wrap-content params.
        View view = View.inflate(mContext, R.layout.layout_order_jndriver_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // If the entry is null, only the click handlers and QR label settings below are applied to
        // the row.
        final TKNewTransport transport = mItems.get(position);
        if (transport != null) {
            // Puts the dashed divider of this row on a software layer.
            holder.itemView.findViewById(R.id.dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            holder.mTvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gray_color3));
            holder.mIvLocation.setVisibility(View.GONE);
            holder.mTvLoadTime.setVisibility(View.VISIBLE);
            // The planned load date is formatted into the loading_time_info string resource and
            // made visible on every bound record.
            holder.mTvLoadTime.setText(mContext.getString(R.string.loading_time_info, transport.getPlanLoadDt()));
            holder.mTvOrderStatus.setText(mContext.getString(R.string.order_done));

            holder.mTvName.setText(StringUtils.isBlank(transport.getCompanyName()) ? transport.getName() : transport.getCompanyName());
            // The tag records which record the holder currently shows, so the asynchronous avatar
            // callback can tell whether the holder was rebound meanwhile.
            holder.mCIVProtrait.setTag(R.id.user_info_protrait, transport);
            OssUtils.instance().dealUrl(transport.getHeadIcon(), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    // Identity check: a URL that arrives after the holder moved to another record
                    // is dropped, keeping the newer avatar.
                    if (holder.mCIVProtrait.getTag(R.id.user_info_protrait) != transport) {
                        return;
                    }
                    ImageLoaderUtils.getImageLoader().displayImage(url, holder.mCIVProtrait, ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
                }
            });
            holder.mOrderFrom.setTvCompany(transport.getFromCompany());
            holder.mOrderTo.setTvCompany(transport.getToCompany());

            holder.mTvGoodsType.setText(OrderUtils.getGoodsType(transport.getGoodsType()));
            // The unit price is converted by UnitUtils and shown with two decimals, falling back
            // to a fixed unit literal when the record has no unit name.
            String decimal = OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(transport.getUnitPrice()), 2);
            holder.mTvFreightPrice.setText(mContext.getString(R.string.how_many_yuan_ton, decimal, StringUtils.isBlank(transport.getUnitName()) ? "吨" : transport.getUnitName()));

            holder.mIvLocation.setOnClickListener(view1 -> {
                // Zero in any latitude or longitude is read as "no coordinates": a toast is shown
                // and navigation is skipped.
                if (transport.getFromLat() == 0 || transport.getFromLon() == 0
                        || transport.getToLat() == 0 || transport.getToLon() == 0) {
                    ToastUtils.getInstance().showLongToast("没有找到当前位置");
                    return;
                }
                NaviUtils.navi(mContext,
                        new MapPosition(new LatLng(transport.getFromLat(), transport.getFromLon())),
                        new MapPosition(new LatLng(transport.getToLat(), transport.getToLon())));
            });
            // Uses the real total price unless it is 0, then falls back to the order price,
            // divided by 100.0 with two decimals. For example, a real total of 48000 shows 480.00,
            // while a real total of 0 with a price of 50000 shows 500.00.
            holder.mTvOrderPrice.setText(mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal((transport.getRealTotalPrice() == 0 ? transport.getPrice() : transport.getRealTotalPrice()) / 100.0, 2)));

            holder.mDispatchingCars.setVisibility(View.VISIBLE);
            // Opens the dispatching-cars screen for this record's id.
            holder.mDispatchingCars.setOnClickListener(v -> JNDispatchingCarsActivity.start(mContext, transport.getId()));

            // Evaluates to true only for a non-null status other than UNPAY; a null status counts
            // as unpaid.
            boolean isPay = null != transport.getPayStatus() ? TKTransport.TKTransportPayStatus.UNPAY == transport.getPayStatus() ? false : true : false;

            holder.mTvPayStatus.setText(R.string.view_more);
            holder.mTvPayStatus.setOnClickListener(v -> {
                JnDriverOrderDetailsActivity.start(mContext, transport.getId());
            });

            // Grey price text marks a paid order; light yellow marks unpaid or unknown status.
            holder.mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, isPay ? R.color.gray_color4 : R.color.color_light_yellow));
        }
        // The lambda keeps the bind-time position, so the size check guards against a list
        // shortened by setTaskList before the tap.
        holder.itemView.setOnClickListener(v -> {

            if (position < mItems.size()) {
                JnDriverOrderDetailsActivity.start(mContext, mItems.get(position).getId());
            }
        });

        // Hidden for every row, including rows whose record is null, before the label and listener
        // are set.
        holder.mTvTransportQRCode.setVisibility(View.GONE);
        holder.mTvTransportQRCode.setText(mContext.getString(R.string.in_station_qrcode));

        holder.mTvTransportQRCode.setOnClickListener(v -> {
            if (null != transport) {
                QRCodeDialog dialog = new QRCodeDialog(mContext);
                dialog.setTvName(mContext.getResources().getString(R.string.in_station_qrcode));
                // The header avatar for the dialog is fetched asynchronously and applied whenever
                // the URL callback arrives, possibly after the dialog is shown.
                OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(TKUser.getCurrentUser()), new IOssCallBack() {

                    @Override
                    public void oss(String url) {
                        dialog.setCIVHeader(url);
                    }
                });
                // The QR bitmap encodes the encrypted dispatch order number at 400 by 400 pixels.
                dialog.setIvHeader(ScanCodeUtils.createJNScanQRcode(transport.getEncryptDispatchOrderNo(), 400, 400, null));
                dialog.show();
            }
        });

        // Launches the pound screen with a bare intent; no order data is attached.
        holder.mTvElectronPoundTable.setOnClickListener(v -> {
            if (null != transport) {
                mContext.startActivity(new Intent(mContext, ElectronPoundActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the position itself, so an id follows the slot rather than the order in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds the load-time view to the card's cached children, looked up once when the card is
     * created.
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
            mCIVProtrait = view.findViewById(R.id.user_info_protrait);
            mTvName = view.findViewById(R.id.trucker_tv_name);
            mTvFreightPrice = view.findViewById(R.id.order_goods_price);
            mTvGoodsType = view.findViewById(R.id.order_goods_type);
            mOrderFrom = view.findViewById(R.id.order_from_addr);
            mOrderTo = view.findViewById(R.id.order_to_addr);
            mTvOrderStatus = view.findViewById(R.id.tv_order_status);
            mIvLocation = view.findViewById(R.id.show_location_iv);
            mTvOrderPrice = view.findViewById(R.id.order_price);
            mTvPayStatus = view.findViewById(R.id.pay_status);
            mTvLoadTime = view.findViewById(R.id.order_load_time);
            mTvTransportQRCode = view.findViewById(R.id.transport_qrcode);
            mTvElectronPoundTable = view.findViewById(R.id.electron_pound_table);
            mDispatchingCars = view.findViewById(R.id.transport_dispatch_car);
        }
    }
}
