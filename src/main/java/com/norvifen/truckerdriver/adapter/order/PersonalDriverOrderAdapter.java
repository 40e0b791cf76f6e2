/*
 * Binds a driver's transport orders into list rows and drives the fare-collection flow started
 * from a finished order. convert fills route, goods, unit price and time, then sets the status
 * label and an action button according to the order status; most actions open order details or the
 * evaluation screens. The collect action calls bingCard, which asks the server for withdrawal info
 * and then either withdraws the fare through withdrawByTransport or shows a dialog about binding a
 * bank card. Every withdrawal outcome posts a RefreshOrderEvent so other screens reload their
 * orders.
 */
package com.norvifen.truckerdriver.adapter.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.evalution.EvalutionDetailsDownActivity;
import com.norvifen.truckerdriver.activity.evalution.ToEvalutionActivity;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.dialog.CollectFreightDialog;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.dialog.WalletTipsDialog;
import com.jalvalor.sdk.TKException;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKQueryWithdrawInfo;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PersonalDriverOrderAdapter extends BaseQuickAdapter<TKNewTransport, BaseViewHolder> {

    /**
     * Context used for every string, color, dialog and activity start in this adapter; convert
     * reads it on each bind, so setmContext must be called before the list is shown. It hides the
     * base adapter's own mContext field.
     */
    private Context mContext;
    public PersonalDriverOrderAdapter(int layoutResId, List<TKNewTransport> data) {
        super(layoutResId, data);
    }

    public void setmContext(Context context) {
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, TKNewTransport item) {

        // Shows the company name, falling back to the owner name when the company name is null or
        // empty.
        helper.setText(R.id.trucker_tv_name, TextUtils.isEmpty(item.getCompanyName()) ? item.getOwnerName(): item.getCompanyName());
        //起始地
        helper.setText(R.id.tv_from_address, item.getFromCompany());
        //目的地
        helper.setText(R.id.tv_to_address, item.getToCompany());
        //货物种类
        helper.setText(R.id.order_goods_type, item.getGoodsType());
        //单价
        String scaledDecimal = OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(item.getUnitPrice()), 2);
        // The unit price is converted and formatted to two decimals, and a blank unit name falls
        // back to "吨".
        String price = mContext.getString(R.string.how_many_yuan_ton, scaledDecimal, StringUtils.isBlank(item.getUnitName()) ? "吨" : item.getUnitName());
        SpannableString orderSpan = new SpannableString(price);
        // The last three characters of the formatted text are drawn at 12dp (already converted to
        // pixels, so dip is false), whatever the unit name's length; the rest keeps the view's
        // size.
        orderSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, 12), false), price.length() - 3, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.order_unit_price, orderSpan);

        //创建时间
        helper.setText(R.id.tv_cy_time, CalendarUtils.formatStringTime(item.getCreatedAt(), "yyyy-MM-dd HH:mm"));

        TextView tvStatus = helper.getView(R.id.tv_order_status);
        TextView tvPayStatus = helper.getView(R.id.pay_status);
        TextView tvBroker = helper.getView(R.id.tv_broker);

        // Gray is the default for waiting-to-pay, paying, done, cancelled and cancel-requested
        // orders, red for the rest; most status branches below replace this color, so it stays
        // only for statuses none of them match, such as CANCEL.
        boolean isGray = item.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY || item.getStatus() == TKTransport.TKTransportStatus.DONE || item.getStatus() == TKTransport.TKTransportStatus.PAYING || item.getStatus() == TKTransport.TKTransportStatus.CANCEL || item.getStatus() == TKTransport.TKTransportStatus.APPLY_CANCEL;
        tvStatus.setTextColor(ContextCompat.getColor(mContext, isGray ? R.color.gray_color3 : R.color.trucker_red));
        // The action button starts hidden on each bind because rows are recycled; only the
        // branches that want it visible set its text, listener and visibility.
        tvPayStatus.setVisibility(View.GONE);
        // The broker label appears only for orders with a fleet order number and then shows the
        // fleet captain's name.
        if (TextUtils.isEmpty(item.getFleetOrderNo())) {
            tvBroker.setVisibility(View.GONE);
        } else {
            tvBroker.setText(item.getFleetCaptainName());
            tvBroker.setVisibility(View.VISIBLE);

        }
        // Waiting-confirmation and processing orders both offer an upload action that opens order
        // details.
        if (item.getStatus() == TKTransport.TKTransportStatus.WAIT_CONFIRMED) {
            tvStatus.setText(mContext.getString(R.string.order_wait_confirm));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_wait_confirmed));
            tvPayStatus.setVisibility(View.VISIBLE);
            tvPayStatus.setText(mContext.getString(R.string.upload_pound));
            tvPayStatus.setOnClickListener(v -> OrderDetailsActivity.start(mContext, item.getId()));

        } else if (item.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY || item.getStatus() == TKTransport.TKTransportStatus.PAYING || item.getStatus() == TKTransport.TKTransportStatus.FLEET_CAPTAIN_PAYING || item.getStatus() == TKTransport.TKTransportStatus.WAIT_FLEET_CAPTAIN_PAY) {
            //No pay to transfer
            tvStatus.setText(R.string.order_no_transfer);
            // All four payment-pending statuses share one label and color and keep the action
            // button hidden.
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_wait_pay));
        } else if (item.getStatus() == TKTransport.TKTransportStatus.REJECT) {
            tvStatus.setText(R.string.order_reject);
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_reject));
            // Rejected orders get an action to edit the weighing slip, again through order
            // details.
            tvPayStatus.setText("修改磅单");
            tvPayStatus.setVisibility(View.VISIBLE);
            tvPayStatus.setOnClickListener(v -> OrderDetailsActivity.start(mContext, item.getId()));
        } else if (item.getStatus() == TKTransport.TKTransportStatus.CHECKING) {
            tvStatus.setText(R.string.order_verify);
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_checking));
        } else if (item.getStatus() == TKTransport.TKTransportStatus.DONE) {
            tvStatus.setText(mContext.getString(R.string.order_done));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_done));
            tvPayStatus.setVisibility(View.VISIBLE);

            // A finished order paid to a bank card offers evaluation: an existing comment can be
            // viewed only when its status is NORMAL, otherwise the button is hidden, and an order
            // without a comment opens the evaluation form. Any other finished order offers fare
            // collection, which runs bingCard.
            if (item.isPayForBankcard()) {
                if (item.isHasComment()) {
                    //查看评价
                    tvPayStatus.setText(R.string.to_view_evaluate);
                    if (item.getCommentStatus() == TKNewTransport.CommentStatus.NORMAL) {
                        tvPayStatus.setOnClickListener(v -> EvalutionDetailsDownActivity.start(mContext, true, item.getId(), null));
                    } else {
                        tvPayStatus.setVisibility(View.GONE);
                    }
                } else {
                    //去评价
                    tvPayStatus.setText(R.string.to_evaluate);
                    tvPayStatus.setOnClickListener(v -> ToEvalutionActivity.start(mContext, true, item.getId(), null, item.getOrderNo(), item.getCompanyName(), item.isHasFeedback()));
                }
            } else {
                tvPayStatus.setText(R.string.collect_freight);
                tvPayStatus.setOnClickListener(v -> {
                    bingCard(item.getId());
                });
            }
        } else if (item.getStatus() == TKTransport.TKTransportStatus.PROCESS) {
            tvStatus.setText(mContext.getString(R.string.order_progress));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_process));
            tvPayStatus.setVisibility(View.VISIBLE);
            tvPayStatus.setText(mContext.getString(R.string.upload_pound));
            tvPayStatus.setOnClickListener(v -> OrderDetailsActivity.start(mContext, item.getId()));
        } else if (item.getStatus() == TKTransport.TKTransportStatus.APPLY_CANCEL) {
            tvStatus.setText(mContext.getString(R.string.order_apply_cancel));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_state_apply_cancel));
            tvPayStatus.setText(mContext.getString(R.string.order_history_list_go_on));
            tvPayStatus.setVisibility(View.VISIBLE);
            tvPayStatus.setOnClickListener(v -> OrderDetailsActivity.start(mContext, item.getId()));
        }

        // Tapping anywhere else on the row opens order details through the companion start method.
        helper.itemView.setOnClickListener(v -> OrderDetailsActivity.Companion.start(mContext, item.getId()));
    }

    /**
     * Looks up withdrawal info for one transport and branches on it: with a bank card bound it
     * withdraws this transport's fare and asks afterwards to collect all when
     * getOtherWithdrawCount is above 1 (a count of 2 prompts, 1 does not). Without a card, a
     * representative sees the collector notice and anyone else gets the bind-card dialog. A null
     * result does nothing and a failure only shows its message as a toast.
     */
    private void bingCard(String id) {
        TKQuery.queryWithdrawInfo(id, new TKGetCallback<TKQueryWithdrawInfo>() {
            @Override
            public void onSuccess(TKQueryWithdrawInfo object) {
                if (object != null) {
                    //判断是否已经绑定银行卡
                    if (object.isHasBankcard()) {
                        //判断有没有多条转账记录
                        if (object.getOtherWithdrawCount() > 1) {
                            withdrawByTransport(id, false, true);
                        } else {
                            withdrawByTransport(id, false, false);
                        }

                    } else {
                        if (object.isRepresentative()) {
                            showCollectorDialog();
                        } else {
                            showBindCardDialog(object);
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                ToastUtils.getInstance().showShortToast(errorMessage);
            }
        });

    }

    /**
     * Confirm opens WalletActivity on its AddBankcard fragment and passes the withdrawal info
     * under the "TIDES" extra; cancel just dismisses.
     */
    private void showBindCardDialog(TKQueryWithdrawInfo info) {
        new CollectFreightDialog(mContext).setConfirmButtonTextColor(R.color.trucker_red).setCancelButtonTextColor(R.color.text_6_color).setConfirmButton("绑定银行卡", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, WalletActivity.class);
                intent.putExtra("fragment_tag", "AddBankcard");
                intent.putExtra("TIDES", info);
                mContext.startActivity(intent);
            }
        }).setCancelButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Offers to collect every remaining fare; confirm calls withdrawByTransport with no id and
     * isAllTransport true, and passes false for the prompt flag so a bulk collection does not ask
     * again.
     */
    private void showAllCollectFreightDialog() {
        new NoTitleDialog(mContext).setMessage(mContext.getString(R.string.all_collect_freigh)).setMessageColor(R.color.color_3A3A3A).setMessageSize(18).setConfirmButtonTextColor(R.color.trucker_red).setCancelButtonTextColor(R.color.text_6_color).setCancelButton(mContext.getString(R.string.no_collection), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setConfirmButton(mContext.getString(R.string.all_collection), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                withdrawByTransport(null, true, false);
            }
        }).show();
    }

    /**
     * Tells the driver that the vehicle's collector has no bank card bound and must bind one
     * first; its single button only dismisses.
     */
    private void showCollectorDialog() {
        new WalletTipsDialog(mContext).setTvTitle("收取运费").setTvSubtitle("检测到您本次运输车辆的代收人未绑定银行卡，请让代收人绑卡后再收取运费").setConfirmButtonTextColor(R.color.trucker_red).setConfirmButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Asks the server to withdraw the fare for one transport id, or for all transports when
     * isAllTransport is true and id is null. Success toasts and posts RefreshOrderEvent so order
     * lists reload, then shows the collect-all prompt if asked.
     */
    private void withdrawByTransport(String id, boolean isAllTransport, boolean isShowAllCollectFreight) {
        TKQuery.withdrawByTransport(id, isAllTransport, new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                ToastUtils.getInstance().showShortToast("收取成功");
                EventBus.getDefault().post(new RefreshOrderEvent());
                if (isShowAllCollectFreight) {
                    showAllCollectFreightDialog();
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // The string failure toasts and refreshes but never shows the collect-all prompt.
                super.onFail(errorMessage);
                ToastUtils.getInstance().showShortToast(errorMessage);
                EventBus.getDefault().post(new RefreshOrderEvent());

            }

            @Override
            public void onFail(TKException e) {
                // The exception failure refreshes, toasts the exception message and, unlike the
                // string variant, still shows the collect-all prompt when isShowAllCollectFreight
                // is set.
                super.onFail(e);
                EventBus.getDefault().post(new RefreshOrderEvent());
                ToastUtils.getInstance().showShortToast(e.getMessage());
                if (isShowAllCollectFreight) {
                    showAllCollectFreightDialog();
                }
            }
        });
    }

}
