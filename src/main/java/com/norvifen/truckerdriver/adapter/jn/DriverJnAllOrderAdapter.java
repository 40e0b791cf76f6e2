/*
 * Shows a driver's transport orders in a RecyclerView. Each row's status text, colour and action
 * buttons (in-station QR code, electronic pound table, dispatch cars, pay-status button) are
 * chosen from the order status and from whether the order has a dispatch order number. For
 * finished orders without one, the pay-status button becomes an evaluate or collect-freight
 * action. Collecting freight queries withdraw info, then either withdraws or asks the driver (or
 * the collector) to bind a bank card. Every withdraw result posts a RefreshOrderEvent, and when
 * other orders are also waiting it offers to collect them all. Callers must supply the list and
 * the reference time (setNowTime) and notify the adapter themselves.
 */
package com.norvifen.truckerdriver.adapter.jn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.evalution.EvalutionDetailsDownActivity;
import com.norvifen.truckerdriver.activity.evalution.ToEvalutionActivity;
import com.norvifen.truckerdriver.activity.jn.JNDispatchingCarsActivity;
import com.norvifen.truckerdriver.activity.jn.JNElectronPoundActivity;
import com.norvifen.truckerdriver.activity.jn.JnDriverOrderDetailsActivity;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.dialog.CollectFreightDialog;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.QRCodeDialog;
import com.norvifen.truckerdriver.widget.dialog.WalletTipsDialog;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.TKException;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKQueryWithdrawInfo;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class DriverJnAllOrderAdapter extends RecyclerView.Adapter<DriverJnAllOrderAdapter.ViewHolder> {

    /**
     * Used to inflate rows, read strings and colours, start activities and build every dialog this
     * adapter shows.
     */
    private Context mContext;
    /**
     * Never null: both constructors and setTaskList replace a null list with an empty one, so
     * getItemCount always has a list to size. Elements themselves may be null, which
     * onBindViewHolder checks.
     */
    private List<TKNewTransport> mItems;
    private String mapUrl;
    /**
     * Reference time for the load-window check on WAIT_CONFIRMED rows that have a dispatch order
     * number. While it is null those rows skip the check and show the plain wait-confirm state.
     */
    private Date nowTime;
    private boolean isEvaluate;
    /**
     * Parses planLoadDt as a date without a time of day. The result is the start of that day in
     * the device's default time zone, so a nowTime later on the same day already counts as
     * reached.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Delegates with a null list, which the other constructor turns into an empty list.
     */
    public DriverJnAllOrderAdapter(Context context) {
        this(context, null);
    }

    /**
     * A non-null list is kept by reference, not copied. Later changes to it by the caller show up
     * on the next bind, but only after the caller notifies the adapter.
     */
    public DriverJnAllOrderAdapter(Context mContext, List<TKNewTransport> mItems) {
        this.mContext = mContext;
        if(mItems == null){
            this.mItems = new ArrayList<>();
        }else {
            this.mItems = mItems;
        }
    }

    /**
     * Only swaps the backing list. It does not call notifyDataSetChanged, so the caller must do
     * that for the RecyclerView to redraw.
     */
    public void setTaskList(List<TKNewTransport> data){
        if(data == null){
            mItems = new ArrayList<>();
        }else {
            mItems = data;
        }
    }

    /**
     * Affects only rows bound after the call. Rows already on screen keep their old state until
     * they are rebound.
     */
    public void setNowTime(Date nowTime) {
        this.nowTime = nowTime;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    @Override
    public DriverJnAllOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout params are lost. The explicit
        // RecyclerView.LayoutParams on the next line make each row full width and as tall as its
        // content.
        View view = View.inflate(mContext, R.layout.layout_order_jndriver_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DriverJnAllOrderAdapter.ViewHolder(view);
    }

    /**
     * Resets the shared row defaults, then takes exactly one status branch. That branch sets the
     * status text and colour and decides which of the QR, pound and dispatch buttons show. The
     * common fields, images and click targets are filled afterwards.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null item leaves the row's earlier content in place. Only the QR label and the two
        // null-guarded listeners at the end are applied.
        final TKNewTransport item = mItems.get(position);
        if(item != null){
            // Holders are recycled, so colours, the pay-status text, visibility and click handler
            // are reset on each bind before the status branches change them.
            holder.mTvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.trucker_red));
            // A blank dispatch order number marks a plain order. It opens OrderDetailsActivity
            // instead of JnDriverOrderDetailsActivity, and in every status branch it hides the
            // dispatch, QR and pound buttons.
            final boolean noDispatchNo = StringUtils.isBlank(item.getDispatchOrderNo());
            item.getPayStatus();
            // Default pay-status button: "view more", opening the same details screen as a row
            // click. Some branches change only its text, and only dealBtn replaces this listener.
            // The visibility reset here undoes dealBtn hiding the button on an earlier bind.
            holder.mTvPayStatus.setText(R.string.view_more);
            holder.mTvPayStatus.setVisibility(View.VISIBLE);
            holder.mTvPayStatus.setOnClickListener(view -> {
                if (noDispatchNo) {
                    OrderDetailsActivity.start(mContext, item.getId());
                } else {
                    JnDriverOrderDetailsActivity.start(mContext, item.getId());
                }
            });
            holder.mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_light_yellow));
            if (item.getStatus() == TKTransport.TKTransportStatus.WAIT_CONFIRMED) {
                // 不可过磅
                holder.mTvElectronPoundTable.setVisibility(View.GONE);
                if (noDispatchNo) {
                    holder.mTvOrderStatus.setText(mContext.getString(R.string.order_wait_confirm));
                    holder.mTvPayStatus.setText(R.string.upload_pound);
                    holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_wait_confirmed));
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 不可过磅
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    // 隐藏派车按钮
                    holder.mDispatchingCars.setVisibility(View.GONE);
                } else {
                    // sdf.parse throws ParseException on a malformed planLoadDt. The catch then
                    // shows the order as invalid and hides the dispatch and QR buttons.
                    try {
                        // 可以派车
                        holder.mDispatchingCars.setVisibility(View.VISIBLE);
                        // Three windows are checked against nowTime. Before the start of the plan
                        // date the order has not started: QR hidden, dispatch shown, status left
                        // red. From that start up to and including the bound from
                        // CalendarUtils.getAfterDay(planLoadDt, delayDay) the QR code is shown
                        // with the wait-confirm status. Past that bound the order is invalid.
                        if(item.getPlanLoadDt()!= null&&nowTime !=null){
                            if (sdf.parse(item.getPlanLoadDt()).getTime() > nowTime.getTime()) {
                                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_no_start));
                                holder.mTvTransportQRCode.setVisibility(View.GONE);
                            } else if (sdf.parse(item.getPlanLoadDt()).getTime() <= nowTime.getTime() && CalendarUtils.getAfterDay(item.getPlanLoadDt(), item.getDelayDay()) >= nowTime.getTime()) {
                                Dlog.e("qkl1",""+sdf.parse(item.getPlanLoadDt()).getTime());
                                Dlog.e("qkl2",""+nowTime.getTime());
                                Dlog.e("qkl3",""+ CalendarUtils.getAfterDay(item.getPlanLoadDt(), item.getDelayDay()));
                                holder.mTvTransportQRCode.setVisibility(View.VISIBLE);
                                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_wait_confirm));
                                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_wait_confirmed));
                            } else {
                                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_invalid));
                                holder.mTvTransportQRCode.setVisibility(View.GONE);
                                // 隐藏派车按钮
                                holder.mDispatchingCars.setVisibility(View.GONE);
                            }
                        }else{
                            // Missing plan date or missing nowTime: shown as waiting for
                            // confirmation with no QR code. The dispatch button stays visible.
                            holder.mTvOrderStatus.setText(mContext.getString(R.string.order_wait_confirm));
                            holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_wait_confirmed));
                            holder.mTvTransportQRCode.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        holder.mTvOrderStatus.setText(mContext.getString(R.string.order_invalid));
                        holder.mTvTransportQRCode.setVisibility(View.GONE);
                        // 隐藏派车按钮
                        holder.mDispatchingCars.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            } else if (item.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY
                    || item.getStatus() == TKTransport.TKTransportStatus.PAYING
                    || item.getStatus() == TKTransport.TKTransportStatus.FLEET_CAPTAIN_PAYING
                    || item.getStatus() == TKTransport.TKTransportStatus.WAIT_FLEET_CAPTAIN_PAY) {
                holder.mTvOrderStatus.setText(R.string.order_no_transfer);
                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_wait_pay));
                if (noDispatchNo) {
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 不可过磅
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    // 不可派车
                    holder.mDispatchingCars.setVisibility(View.GONE);
                } else {
                    // 隐藏入站二维码
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 可派车
                    holder.mDispatchingCars.setVisibility(View.VISIBLE);
                    holder.mTvLoadTime.setVisibility(View.VISIBLE);
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                }
            } else if (item.getStatus() == TKTransport.TKTransportStatus.CANCEL) {
                holder.mTvOrderStatus.setText(R.string.order_cancel);
                holder.mTvOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.gray_color3));
                if (noDispatchNo) {
                    // 隐藏入站二维码
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 隐藏过磅按钮
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    // 隐藏派车按钮
                    holder.mDispatchingCars.setVisibility(View.GONE);
                } else {
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    holder.mDispatchingCars.setVisibility(View.GONE);
                    // 不可过磅
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    holder.mTvLoadTime.setVisibility(View.GONE);
                }
            } else if (item.getStatus() == TKTransport.TKTransportStatus.PROCESS) {
                // With a dispatch order number this is the only branch that shows the electronic
                // pound button. Without one, the pay-status button is relabelled for uploading the
                // pound note but still opens the details screen.
                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_progress));
                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_process));
                if (noDispatchNo) {
                    holder.mTvPayStatus.setText(R.string.upload_pound);
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 隐藏过磅按钮
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    // 隐藏派车按钮
                    holder.mDispatchingCars.setVisibility(View.GONE);
                } else {
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 可派车
                    holder.mDispatchingCars.setVisibility(View.VISIBLE);
                    // 可过磅
                    holder.mTvElectronPoundTable.setVisibility(View.VISIBLE);
                    holder.mTvLoadTime.setVisibility(View.VISIBLE);
                }
            } else if (item.getStatus() == TKTransport.TKTransportStatus.HAS_ENTERED) {
                // The status colour is not set here, so it stays at the red default from the top
                // of the bind. The QR code shows only for orders with a dispatch order number.
                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_admission));
                if (noDispatchNo) {
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 隐藏过磅按钮
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    // 隐藏派车按钮
                    holder.mDispatchingCars.setVisibility(View.GONE);
                } else {
                    holder.mTvTransportQRCode.setVisibility(View.VISIBLE);
                    // 可派车
                    holder.mDispatchingCars.setVisibility(View.VISIBLE);
                    // 不可过磅
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    holder.mTvLoadTime.setVisibility(View.VISIBLE);
                }
            } else if (item.getStatus() == TKTransport.TKTransportStatus.REJECT) {
                // The pay-status text changes to a pound-note edit prompt, but its click still
                // goes to the details screen set above.
                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_reject));
                holder.mTvPayStatus.setText("修改磅单");
                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_reject));
                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_reject));
                holder.mTvTransportQRCode.setVisibility(View.GONE);
                holder.mTvElectronPoundTable.setVisibility(View.GONE);
                holder.mDispatchingCars.setVisibility(View.GONE);

            } else if (item.getStatus() == TKTransport.TKTransportStatus.APPLY_CANCEL) {
                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_apply_cancel));
                holder.mTvPayStatus.setText(R.string.order_history_list_go_on);
                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_apply_cancel));
                holder.mTvTransportQRCode.setVisibility(View.GONE);
                holder.mTvElectronPoundTable.setVisibility(View.GONE);
                holder.mDispatchingCars.setVisibility(View.GONE);
            } else if (item.getStatus() == TKTransport.TKTransportStatus.DONE) {
                holder.mTvOrderStatus.setText(mContext.getString(R.string.order_done));
                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_done));
                if (noDispatchNo) {
                    // 隐藏入站二维码
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 隐藏过磅按钮
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    // 隐藏派车按钮
                    holder.mDispatchingCars.setVisibility(View.GONE);
                    // 评价或收取运费按钮
                    dealBtn(holder.mTvPayStatus, item);
                } else {
                    holder.mTvTransportQRCode.setVisibility(View.GONE);
                    // 可派车
                    holder.mDispatchingCars.setVisibility(View.VISIBLE);
                    holder.mTvElectronPoundTable.setVisibility(View.GONE);
                    holder.mTvLoadTime.setVisibility(View.VISIBLE);
                }
            } else {
                // Any status not matched above gets a neutral colour, an unknown label and no
                // action buttons.
                holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_done));
                holder.mTvOrderStatus.setText(mContext.getString(R.string.mywallet_type_unknown));
                holder.mTvTransportQRCode.setVisibility(View.GONE);
                holder.mDispatchingCars.setVisibility(View.GONE);
                holder.mTvElectronPoundTable.setVisibility(View.GONE);
                holder.mTvLoadTime.setVisibility(View.GONE);
            }
            // Overrides whatever load-time visibility a status branch set: the load time shows
            // exactly when a dispatch order number exists. A blank plan date is shown as dashes.
            holder.mTvLoadTime.setVisibility(noDispatchNo ? View.GONE : View.VISIBLE);
            holder.mTvLoadTime.setText(mContext.getString(R.string.loading_time_info, StringUtils.isBlank(item.getPlanLoadDt()) ? "----" : item.getPlanLoadDt()));
            // Prefers the company name and falls back to the personal name when it is blank.
            holder.mTvName.setText(StringUtils.isBlank(item.getCompanyName()) ? item.getName() : item.getCompanyName());
            // The bound item is stored as a view tag before the avatar URL is resolved
            // asynchronously. If the holder has been rebound to another item by the time the
            // callback runs, the reference check drops the stale image so it is not drawn over the
            // new row.
            holder.mCIVProtrait.setTag(R.id.user_info_protrait, item);
            OssUtils.instance().dealUrl(item.getOwnerHeadIcon(), (ossUrl) -> {
                if (holder.mCIVProtrait.getTag(R.id.user_info_protrait) != item) {
                    return;
                }
                ImageLoaderUtils.getImageLoader().displayImage(ossUrl, holder.mCIVProtrait, ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
            });
            holder.mOrderFrom.setText(item.getFromCompany());
            holder.mOrderTo.setText(item.getToCompany());
            holder.mTvGoodsType.setText(OrderUtils.getGoodsType(item.getGoodsType()));
            // Unit price goes through UnitUtils.convertMoneyDouble and is rounded to two decimals.
            // The unit falls back to tonnes when getUnitName is blank.
            String unitPrice = OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(item.getUnitPrice()), 2);
            holder.mTvFreightPrice.setText(mContext.getString(R.string.how_many_yuan_ton, unitPrice, StringUtils.isBlank(item.getUnitName())?"吨":item.getUnitName()));
            // 金额为 0 ，则说明没有这个金额
            double orderPrice = (item.getRealTotalPrice() == 0 ? item.getPrice() : item.getRealTotalPrice()) / 100.0;
            holder.mTvOrderPrice.setText(mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal(orderPrice, 2)));
            // Set on every bind whether or not the button is visible, so a hidden button keeps a
            // current listener.
            holder.mDispatchingCars.setOnClickListener(view -> JNDispatchingCarsActivity.start(mContext, item.getId()));
            holder.itemView.setOnClickListener(view -> {
                if (noDispatchNo) {
                    OrderDetailsActivity.start(mContext, item.getId());
                } else {
                    JnDriverOrderDetailsActivity.start(mContext, item.getId());
                }
            });
        }
        // Runs even for null items. The listeners below capture item and do nothing when it is
        // null.
        holder.mTvTransportQRCode.setText(mContext.getString(R.string.in_station_qrcode));
        holder.mTvTransportQRCode.setOnClickListener(v -> {
            if(item != null){
                // The dialog header shows the current user's avatar, which is resolved
                // asynchronously and may arrive after the dialog is shown. The 400 by 400 QR
                // bitmap is built from the encrypted dispatch order number.
                QRCodeDialog qrCodeDialog = new QRCodeDialog(mContext);
                qrCodeDialog.setTvName(mContext.getResources().getString(R.string.in_station_qrcode));
                OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(TKUser.getCurrentUser()), new IOssCallBack() {
                    @Override
                    public void oss(String url) {
                        qrCodeDialog.setCIVHeader(url);
                    }
                });
                qrCodeDialog.setIvHeader(ScanCodeUtils.createJNScanQRcode(item.getEncryptDispatchOrderNo(), 400, 400, null));
                qrCodeDialog.show();
            }
        });
        holder.mTvElectronPoundTable.setOnClickListener(v -> {
            if(item != null){
                JNElectronPoundActivity.start(mContext, item.getId(), true);
            }
        });
    }

    /**
     * Chooses the finished-order action. Paid to a bank card with a comment: view the evaluation
     * when its status is NORMAL, otherwise hide the button until the next bind resets it. Paid
     * without a comment: open the evaluation form. Not paid to a bank card: collect freight.
     */
    private void dealBtn(TextView area, final TKNewTransport item) {
        if (item.isPayForBankcard()) {
            if (item.isHasComment()) {
                area.setText(R.string.to_view_evaluate);
                if (item.getCommentStatus() == TKNewTransport.CommentStatus.NORMAL) {
                    area.setOnClickListener(v -> EvalutionDetailsDownActivity.start(mContext, true,
                            item.getId(),null));
                } else {
                    area.setVisibility(View.GONE);
                }
            } else {
                area.setText(R.string.to_evaluate);
                area.setOnClickListener(v -> {
                    ToEvalutionActivity.start(mContext, true,
                            item.getId(),null, item.getOrderNo(),
                            item.getCompanyName(), item.isHasFeedback());
                });
            }
        } else {
            area.setText(R.string.collect_freight);
            area.setOnClickListener(v -> bingCard(item.getId()));
        }
    }

    /**
     * A null info result does nothing and shows no message. With a bank card, an
     * otherWithdrawCount above 1 (for example 2) withdraws this order and then offers to collect
     * the rest. A count of 0 or 1 withdraws this order only. Without a card, a representative
     * collector gets a notice, and anyone else is asked to bind a card.
     */
    private void bingCard(final String transportId) {
        TKQuery.queryWithdrawInfo(transportId, new TKGetCallback<TKQueryWithdrawInfo>() {
            @Override
            public void onSuccess(TKQueryWithdrawInfo info) {
                if (info != null) {
                    if (info.isHasBankcard()) {
                        if (info.getOtherWithdrawCount() > 1) {// 多运单
                            withdrawByTransport(transportId, false,true);
                        } else {// 单运单
                            withdrawByTransport(transportId, false,false);
                        }
                    } else {
                        if (info.isRepresentative()) {// 代收人没有绑定银行卡
                            showCollectorDialog();
                        } else {
                            showBindCardDialog(info);
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.getInstance().showShortToast(errorMsg);
            }
        });
    }

    /**
     * The Bind button opens WalletActivity on the add-bankcard screen and passes the withdraw info
     * as an extra. Intent.putExtra accepts that object only because TKQueryWithdrawInfo is
     * Serializable or Parcelable.
     */
    private void showBindCardDialog(final TKQueryWithdrawInfo info) {
        new CollectFreightDialog(mContext)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButtonTextColor(R.color.text_6_color)
                .setConfirmButton("绑定银行卡", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, WalletActivity.class);
                        intent.putExtra("fragment_tag", "AddBankcard");
                        intent.putExtra("TIDES",info);
                        mContext.startActivity(intent);
                    }
                })
                .setCancelButton("稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Informational only. Its single button just closes the dialog, and nothing is withdrawn.
     */
    private void showCollectorDialog() {
        new WalletTipsDialog(mContext)
                .setTvTitle("收取运费")
                .setTvSubtitle("检测到您本次运输车辆的代收人未绑定银行卡，请让代收人绑卡后再收取运费")
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Confirming withdraws with a null transport id and allWithdraw true. showAll is passed as
     * false so that a result does not reopen this same dialog.
     */
    private void showAllCollectFreightDialog() {
        new ConfirmAndCancelDialog(mContext)
                .setTitleSize(0)
                .setMessage(mContext.getString(R.string.all_collect_freigh))
                .setMessageColor(R.color.color_3A3A3A)
                .setMessageSize(18)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButtonTextColor(R.color.text_6_color)
                .setCancelButton(mContext.getString(R.string.no_collection), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton(mContext.getString(R.string.all_collection), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        withdrawByTransport(null, true,false);
                    }
                })
                .show();
    }

    /**
     * Every result shows a toast and posts RefreshOrderEvent so order lists can reload. The
     * collect-all offer follows a success or a TKException failure when showAll is set, but not a
     * failure reported only as a message string. The super calls keep the base callback's own
     * handling.
     */
    private void withdrawByTransport(String transportId, boolean allWithdraw, final boolean showAll) {
        TKQuery.withdrawByTransport(transportId, allWithdraw, new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                ToastUtils.getInstance().showShortToast("收取成功");
                EventBus.getDefault().post(new RefreshOrderEvent());
                if (showAll) {
                    showAllCollectFreightDialog();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                ToastUtils.getInstance().showShortToast(error);
                EventBus.getDefault().post(new RefreshOrderEvent());
            }

            @Override
            public void onFail(TKException e) {
                super.onFail(e);
                ToastUtils.getInstance().showShortToast(e.getMessage());
                EventBus.getDefault().post(new RefreshOrderEvent());
                if (showAll) {
                    showAllCollectFreightDialog();
                }
            }
        });
    }

    /**
     * Counts null elements too, and they bind as rows with only the QR label set.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Ids equal positions, so they change when items shift and do not identify orders.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each row view once per inflated layout, so rebinding a recycled row does no
     * findViewById calls. The portrait view's id also serves as the tag key for the stale-image
     * check.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mCIVProtrait;
        TextView mTvName;
        TextView mTvFreightPrice;
        TextView mTvGoodsType;
        TextView mOrderFrom;
        TextView mOrderTo;
        TextView mTvOrderStatus;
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
            mOrderFrom = (TextView) itemView.findViewById(R.id.order_from_addr);
            mOrderTo = (TextView) itemView.findViewById(R.id.order_to_addr);
            mTvOrderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            mTvOrderPrice = (TextView) itemView.findViewById(R.id.order_price);
            mTvPayStatus = (TextView) itemView.findViewById(R.id.pay_status);
            mTvLoadTime = (TextView) itemView.findViewById(R.id.order_load_time);

            mTvTransportQRCode = (TextView) itemView.findViewById(R.id.transport_qrcode);
            mTvElectronPoundTable = (TextView) itemView.findViewById(R.id.electron_pound_table);
            mDispatchingCars = (TextView) itemView.findViewById(R.id.transport_dispatch_car);
        }
    }
}
