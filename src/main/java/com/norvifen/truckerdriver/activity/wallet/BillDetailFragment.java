/*
 * Shows the detail page for one wallet transaction. The transaction arrives as a serializable
 * fragment argument. initView reads it, decides which driver, drawee and fleet sections apply to
 * the current user's role and the transaction type, and then renders it. switchTypeShow fills a
 * key-to-text map with default labels, the amount and the creation time, overrides entries per
 * transaction type, and hands the map to tradeDetails, which writes the header texts and the
 * party, driver and status rows. The header is a separately inflated view attached to a
 * RecyclerView adapter whose rows are fleet transport entries, and tapping the service phone
 * number opens a confirm dialog that dials it.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.camera.PromptDialog;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.BankCardUtils;
import com.norvifen.truckerdriver.utils.BillUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.TKLinearLayoutManager;
import com.jalvalor.sdk.TKBankCard;
import com.jalvalor.sdk.TKTransportDetail;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.TKWalletDetail;
import com.jalvalor.sdk.TKWalletUsage;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BillDetailFragment extends BaseSupportFragment{

    /**
     * Map keys that link switchTypeShow, which fills the map, to tradeDetails, which reads each
     * key into its matching TextView; both sides must use the same key strings.
     */
    private static String mTradeName_key = "mTradeName";
    private static String mTradeValue_key = "mTradeValue";

    public static String tag = "BillDetailFragment";
    private TextView mTradeStatus;
    private ImageView mTradeLogo;
    private TextView mTradeValue;
    private TextView mTradeName;
    private TextView mTradeExplain;
    private TextView mTradeExplainDesc;
    private RelativeLayout mTradeWithdrawDesc;
    private ImageView mTradeWithdraw_start_iv;
    private TextView mTradeWithdraw_start_Status;
    private TextView mTradeWithdraw_start_time;
    private ImageView mTradeWithdraw_Processing_iv;
    private TextView mTradeWithdraw_Processing_Time;
    private TextView mTradeWithdraw_End_Status;
    private ImageView mTradeWithdraw_End_iv;
    private TextView mTradeWithdraw_End_Time;
    private TextView mTradeWithdraw_End_line;
    private TextView mTradeFoot_Name;
    private TextView mTradeFoot_Desc;
    /**
     * Argument key under which newInstance stores the detail and initView reads it back.
     */
    public static String KEY_WALLETDETAILV = "TKWalletDetail";
    private TKWalletDetail mTKWalletDatail;
    private Context mContext;
    private static  String mTradeExplain_key = "mTradeExplain";
    private static String mTradeExplainDesc_key =  "mTradeExplainDesc";
    private static String mTradeFoot_Name_key =  "mTradeFoot_Name";
    private static String mTradeFoot_Desc_key =  "mTradeFoot_Desc";
    private RelativeLayout mRlUserName;
    private TextView mUserName;
    private TextView mOrderNo;
    private RecyclerView mRecyclerView;
    private View mHeaderView;
    private TextView tvPhone;
    private RelativeLayout mLLDrawee;
    private TextView mTvPayeeName;       // 收款人
    private TextView mTvDraweeName;      // 付款人
    private LinearLayout mRlOrderCollection;
    private TextView mTvDriverName;      // 司机姓名
    private TextView mTvDriverPhone;      // 司机电话
    private TextView mTvFleetTitle;
    private FrameLayout flFleetMore;
    private TextView tvFleetMore;
    /**
     * Backing list for the fleet adapter; initView adds to it before the adapter is created over
     * this same list instance.
     */
    private List<TKTransportDetail> mTkTransportDetailList = new ArrayList<>();
    private LinearLayout llOrderDriverName;
    private LinearLayout llOrderDriverPhone;
    private TextView mtradeWithdraw_Processing_Status;
    private TextView mTradeWithdraw_Processing_line;

    /**
     * Time of the last accepted phone tap, read and updated only by showPrompt.
     */
    private long lastClickTime = 0;

    private TKUser trucker;

    public TKUser getTrucker() {
        return trucker;
    }

    /**
     * The detail travels through the argument Bundle as a Serializable; without arguments,
     * initView leaves the screen via onBackClick instead of rendering.
     */
    public static BillDetailFragment newInstance(TKWalletDetail tkWalletDetail) {
        BillDetailFragment fragment = new BillDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_WALLETDETAILV, tkWalletDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Re-renders from the stored mTKWalletDatail field after hiding the withdrawal timeline;
     * findView must already have run, since it uses header views that findView assigns.
     */
    public void setTKWalletDetail(TKWalletDetail TKWalletDetail) {
        this.mTradeWithdrawDesc.setVisibility(View.GONE);
        if (mTKWalletDatail != null) {
            switchTypeShow(mTKWalletDatail);
        }
    }

    @Override
    public void initContentView() {
        mContext = getActivity();
        setContentView(R.layout.fragment_bill_details);
        getToolbar().setCenterText(R.string.myBill);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        tvPhone = view.findViewById(R.id.tv_phone);
        // throttleFirst lets only the first click in each one-second window reach showPrompt;
        // later clicks in that window are dropped.
        RxView.clicks(tvPhone)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showPrompt();
                    }
                });
        mRecyclerView = view.findViewById(com.norvifen.jntrucker.R.id.recycler_view);
        // The header is inflated without a parent, so the fields below are looked up in this
        // header view rather than the fragment view, and it only appears once addHeaderView
        // attaches it to the adapter.
        mHeaderView =
                View.inflate(
                        getActivity(),
                        R.layout.fragment_bill_details_header,
                        null);
        mTradeLogo =  mHeaderView.findViewById(R.id.iv_logo);
        mTradeName = mHeaderView.findViewById(R.id.tv_name);
        mTradeValue = mHeaderView.findViewById(R.id.tv_value);
        mTradeStatus = mHeaderView.findViewById(R.id.tv_status);
        mTradeExplain = mHeaderView.findViewById(R.id.tv_bill_name);
        mTradeExplainDesc = mHeaderView.findViewById(R.id.tv_bill_desc);
        mRlUserName = mHeaderView.findViewById(R.id.rl_username);
        mUserName = mHeaderView.findViewById(R.id.username_content);
        mOrderNo = mHeaderView.findViewById(R.id.order_no_content);
        llOrderDriverName = mHeaderView.findViewById(R.id.ll_order_driver_name);
        llOrderDriverPhone = mHeaderView.findViewById(R.id.ll_order_driver_phone);

        mTradeWithdrawDesc = mHeaderView.findViewById(R.id.rl_withdraw_desc);
        mTradeWithdraw_start_iv = mHeaderView.findViewById(R.id.iv_start);           //申请点
        mTradeWithdraw_start_Status = mHeaderView.findViewById(R.id.tv_start);       //申请提现
        mTradeWithdraw_start_time= mHeaderView.findViewById(R.id.tv_start_time);

        mTradeWithdraw_Processing_line = mHeaderView.findViewById(R.id.tv_line_1);
        mTradeWithdraw_Processing_iv = mHeaderView.findViewById(R.id.iv_handle);     // 正在处理的小圆点
        mtradeWithdraw_Processing_Status = mHeaderView.findViewById(R.id.tv_handle); //正在处理的状态
        mTradeWithdraw_Processing_Time = mHeaderView.findViewById(R.id.tv_handle_time);

        mTradeWithdraw_End_line = mHeaderView.findViewById(R.id.tv_line_2);
        mTradeWithdraw_End_iv = mHeaderView.findViewById(R.id.iv_end);
        mTradeWithdraw_End_Status = mHeaderView.findViewById(R.id.tv_end);
        mTradeWithdraw_End_Time = mHeaderView.findViewById(R.id.tv_end_time);

        mTradeFoot_Name = mHeaderView.findViewById(R.id.tv_foot_name);
        mTradeFoot_Desc = mHeaderView.findViewById(R.id.tv_foot_value);

        mTvPayeeName = mHeaderView.findViewById(R.id.wallet_payee_name);
        mLLDrawee = mHeaderView.findViewById(R.id.rl_order_drawee);
        mTvDraweeName = mHeaderView.findViewById(R.id.order_drawee_name);

        mTvFleetTitle = mHeaderView.findViewById(R.id.tv_fleet_title);
        flFleetMore = mHeaderView.findViewById(R.id.fl_fleet_more);
        tvFleetMore = mHeaderView.findViewById(R.id.tv_fleet_more);

        mRlOrderCollection = mHeaderView.findViewById(R.id.rl_order_collection);
        mTvDriverName = mHeaderView.findViewById(R.id.order_driver_name);
        mTvDriverPhone = mHeaderView.findViewById(R.id.order_driver_phone);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        // The withdrawal timeline starts hidden, and nothing in initView shows it again.
        mTradeWithdrawDesc.setVisibility(View.GONE);

        Bundle args = getArguments();
        // Without arguments there is no detail to render, so the screen is left before any field
        // is read.
        if (args == null) {
            onBackClick();
            return;
        }
        // Same fallback as in showPrompt: a blank configured service phone falls back to the
        // call-center number, so the shown number and the dialed one match.
        tvPhone.setText(StringUtils.isBlank(com.norvifen.truckerdriver.config.Config.kcsjServicePhone)?
                Config.getCallCenterNum() :
                com.norvifen.truckerdriver.config.Config.kcsjServicePhone);
        // Must be assigned before switchTypeShow runs, because tradeDetails reads this field
        // rather than the detail passed to switchTypeShow.
        mTKWalletDatail = (TKWalletDetail) args.getSerializable(KEY_WALLETDETAILV);

        //老板账号显示付款人
        mLLDrawee.setVisibility(UserUtils.isBoss(TKUser.getCurrentUser()) ? View.VISIBLE : View.GONE);

        //隐藏车队更多
        tvFleetMore.setVisibility(View.GONE);

        // Only a truck owner whose detail carries a trucker gets the driver section; tradeDetails
        // may still hide it later but never makes it visible.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCK_OWNER) {
            if (mTKWalletDatail.getTrucker() != null) {
                mRlOrderCollection.setVisibility(View.VISIBLE);
            } else {
                mRlOrderCollection.setVisibility(View.GONE);
            }
            flFleetMore.setVisibility(View.GONE);
        } else {
            mRlOrderCollection.setVisibility(View.GONE);
            flFleetMore.setVisibility(View.GONE);
        }

        // Renders the header first; the fleet list below only adds adapter rows and the fleet
        // title.
        switchTypeShow(mTKWalletDatail);

        // A COLLECT_FARE detail with a trucker yields one synthesized row built from the trucker's
        // trailer plate and phone and the detail's transport id.
        if (mTKWalletDatail.getType() == TKWalletDetail.TKWalletDetailType.COLLECT_FARE) {
            if (mTKWalletDatail.getTrucker() != null) {
                TKTransportDetail tkTransportDetail = new TKTransportDetail();
                tkTransportDetail.setTrailerPlateNumber(mTKWalletDatail.getTrucker().getTrailerPlateNumber());
                tkTransportDetail.setTransportId(mTKWalletDatail.getTransportId());
                tkTransportDetail.setMobilePhoneNumber(mTKWalletDatail.getTrucker().getMobilePhoneNumber());
                mTkTransportDetailList.add(tkTransportDetail);
                mTvFleetTitle.setVisibility(View.VISIBLE);
                mTvFleetTitle.setText(getResources().getString(R.string.fleet_wallet_details));
            }
        } else if (mTKWalletDatail.getType() == TKWalletDetail.TKWalletDetailType.FLEET_FARE) {
            mTvFleetTitle.setText(getResources().getString(R.string.fleet_wallet_details));
            if (mTKWalletDatail.getTransportDetail() != null) {
                mTkTransportDetailList.addAll(mTKWalletDatail.getTransportDetail());
            }
            tvFleetMore.setVisibility(View.VISIBLE);
            mTvFleetTitle.setVisibility((mTKWalletDatail.getTransportDetail() != null && mTKWalletDatail.getTransportDetail().size() >= 1) ? View.VISIBLE : View.GONE);
            // Opens the full fleet list for this transaction, identified by the detail id.
            flFleetMore.setOnClickListener(v -> FleetMoreActivity.start(getActivity(), mTKWalletDatail.getId()));
        }
        mRecyclerView.setLayoutManager(new TKLinearLayoutManager(getActivity()));
        // Rows come from mTkTransportDetailList as filled above, and the header view sits above
        // them as the adapter's header.
        BillDetailsFleetAdapter mAdapter = new BillDetailsFleetAdapter(R.layout.layout_bill_fleet_item,mTkTransportDetailList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.addHeaderView(mHeaderView);
    }

    public void switchTypeShow(TKWalletDetail tkWalletDetail) {
        // 24-hour pattern, used for the default footer time in this method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Falls back to the detail id when the order number is blank, so the order row is never
        // left empty by a blank order number.
        mOrderNo.setText(StringUtils.isBlank(tkWalletDetail.getOrderNo())?tkWalletDetail.getId():tkWalletDetail.getOrderNo());

        if(StringUtils.isBlank(tkWalletDetail.getUserName())){
            mRlUserName.setVisibility(View.GONE);
        }else{
            mRlUserName.setVisibility(View.VISIBLE);
            // The user name is shown through blurPhoneNumber, and the row is hidden when the name
            // is blank.
            mUserName.setText(StringUtils.blurPhoneNumber(tkWalletDetail.getUserName()));
        }
        // Defaults for every key except the trade name; each switch branch below sets the name and
        // may override the explain text or footer before calling tradeDetails.
        Map<String,String> map = new HashMap<String,String>();
        // 金额以分为单位
        double amount = tkWalletDetail.getAmount().doubleValue();
        DecimalFormat format=new DecimalFormat("0.00");
        // Amount is in cents and divided by 100 with two fixed decimals, e.g. 12345 becomes
        // "123.45" and -500 becomes "-5.00".
        map.put(mTradeValue_key,format.format(amount / 100.0));
        map.put(mTradeExplain_key,getString(R.string.trade_pay_explain));
        map.put(mTradeExplainDesc_key,getString(R.string.trade_change_explain_desc));
        map.put(mTradeFoot_Name_key,getString(R.string.trade_create_time));
        map.put(mTradeFoot_Desc_key,sdf.format(tkWalletDetail.getCreatedAt()));
        // The icon is chosen by BillUtils from the whole detail, independent of the switch below.
        int id = BillUtils.getBillShowIcon(tkWalletDetail);
        mTradeLogo.setImageResource(id);

        // Every branch, default included, ends in tradeDetails, so the header is written once per
        // call whatever the type.
        switch (tkWalletDetail.getType()) {
            //话费充值
            case PHONE_CHARGE:
                map.put(mTradeName_key,getString(R.string.mywallet_charge));
                map.put(mTradeExplain_key,getString(R.string.trade_charge_explain));
                map.put(mTradeExplainDesc_key,getString(R.string.mywallet_charge));
                tradeDetails(map);
                break;
            // 提现
            case WITHDRAWAL:
                map.put(mTradeName_key,getString(R.string.mywallet_type_withdraw));
                map.put(mTradeExplain_key,getString(R.string.trade_explain));
                map.put(mTradeExplainDesc_key,getString(R.string.trade_explain_desc));

                // A withdrawal with a bank card shows the bank name as the title, and the footer
                // reads bank name, the card's last digits in parentheses, then the masked holder
                // name; without usage or card, the generic withdrawal labels and creation time
                // stay.
                TKWalletUsage usage = tkWalletDetail.getUsage();
                if (usage != null) {
                    TKBankCard tkBankCard = usage.getBankCard();
                    if (tkBankCard != null) {
                        map.put(mTradeName_key,tkBankCard.getBankName());
                        map.put(mTradeFoot_Name_key,getString(R.string.trade_withdraw_to_address));
                        map.put(mTradeFoot_Desc_key,tkBankCard.getBankName()+ "("+ BankCardUtils.getBankCardLastNum(tkBankCard)
                                +")"+BankCardUtils.getEncryptionName(tkBankCard));
                    }
                }
                tradeDetails(map);
                break;
            // 退款
            case REFOUND:
            // Both refund types share the refund labels and keep the default explain title and
            // footer.
            case WITHDRAWAL_REFOUND:
                map.put(mTradeName_key,getString(R.string.mywallet_type_refound));
                map.put(mTradeExplainDesc_key,getString(R.string.mywallet_type_refound));
                tradeDetails(map);
                break;
            // 钱包红包
            case RED_PACKET:
                map.put(mTradeName_key,getString(R.string.mywallet_type_red_packet));
                map.put(mTradeExplainDesc_key,getString(R.string.mywallet_type_red_packet));
                tradeDetails(map);
                break;
            // 任务奖励
            case TASK:
                map.put(mTradeName_key,getString(R.string.mywallet_type_task));
                map.put(mTradeExplainDesc_key,getString(R.string.mywallet_type_task));
                tradeDetails(map);
                break;

            case BONUS:
                map.put(mTradeName_key,getString(R.string.bonus));
                map.put(mTradeExplainDesc_key,getString(R.string.bonus));
                tradeDetails(map);
                break;
            case TRANSFER:
                // A positive amount is shown as a receipt, and zero or a negative amount as an
                // outgoing transfer, e.g. 500 gives receivables and -500 gives transfer accounts.
                if (tkWalletDetail.getAmount().intValue() > 0) {
                    map.put(mTradeName_key,getString(R.string.forum_menu_receivables));
                    map.put(mTradeExplainDesc_key,getString(R.string.forum_menu_receivables));
                }else {
                    map.put(mTradeName_key,getString(R.string.transfer_accounts));
                    map.put(mTradeExplainDesc_key,getString(R.string.transfer_accounts));
                }
                tradeDetails(map);
                break;
            case CHARGE:
                map.put(mTradeName_key,getString(R.string.charge_account));
                map.put(mTradeExplainDesc_key,getString(R.string.account_charge));
                tradeDetails(map);
                break;
            // These five fare types share the freight labels.
            case FLEET_FARE_FC:
            case FLEET_FARE:
            case FARE:
            case TRUCKER_WITHDRAW_FARE:
            case TRUCKER_WITHDRAW_FLEET_FARE:
                map.put(mTradeName_key,getString(R.string.freight));
                map.put(mTradeExplainDesc_key,getString(R.string.freight));
                tradeDetails(map);
                break;
            case OFFICIAL_CHARGE:
                map.put(mTradeName_key,getString(R.string.office_charge));
                map.put(mTradeExplainDesc_key,getString(R.string.office_charge));
                tradeDetails(map);
                break;
            // These four collection types share the freight-collection labels.
            case COLLECT_FLEET_FARE:
            case COLLECT_FARE:
            case TRUCKER_WITHDRAW_COLLECT_FARE:
            case TRUCKER_WITHDRAW_FLEET_COLLECT_FARE:
                map.put(mTradeName_key,getString(R.string.transport_price_collection));
                map.put(mTradeExplainDesc_key,getString(R.string.transport_price_collection));
                tradeDetails(map);
                break;
            case OFFICIAL_WITHHOLD:
                    map.put(mTradeName_key,getString(R.string.guanfnagkoukuan));
                    map.put(mTradeExplainDesc_key,getString(R.string.guanfnagkoukuan));
                    tradeDetails(map);
                break;
            // Any type without a case above, including ones added later, gets the unknown-trade
            // labels.
            default:
                map.put(mTradeName_key,getString(R.string.trade_unknown));
                map.put(mTradeExplainDesc_key,getString(R.string.trade_unknown));
                tradeDetails(map);
                break;
        }
    }

    /**
     * Writes the map into the header; an absent key yields null text. The party, driver and status
     * rows are read from the mTKWalletDatail field, not from the map.
     */
    private void tradeDetails(Map<String,String> map) {
        mTradeName.setText(map.get(mTradeName_key));
        mTradeValue.setText(map.get(mTradeValue_key));
        mTradeExplain.setText(map.get(mTradeExplain_key));
        mTradeExplainDesc.setText(map.get(mTradeExplainDesc_key));
        mTradeFoot_Name.setText(map.get(mTradeFoot_Name_key));
        mTradeFoot_Desc.setText(map.get(mTradeFoot_Desc_key));
        // Hidden driver rows are never made visible again here, so a later call with a filled name
        // or phone keeps a row hidden once it is gone.
        if (mTKWalletDatail.getTrucker() != null) {
            // When the trucker has neither name nor phone, the whole driver section is hidden.
            // The drawee, payee and status rows below are still filled.
            if (TextUtils.isEmpty(mTKWalletDatail.getTrucker().getName()) && TextUtils.isEmpty(mTKWalletDatail.getTrucker().getMobilePhoneNumber())) {
                mRlOrderCollection.setVisibility(View.GONE);
            } else {
            if (TextUtils.isEmpty(mTKWalletDatail.getTrucker().getName())) {
                llOrderDriverName.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(mTKWalletDatail.getTrucker().getMobilePhoneNumber())) {
                llOrderDriverPhone.setVisibility(View.GONE);
            }
            mTvDriverName.setText(mTKWalletDatail.getTrucker().getName());
            mTvDriverPhone.setText(mTKWalletDatail.getTrucker().getMobilePhoneNumber());
            }
        } else {
            mRlOrderCollection.setVisibility(View.GONE);
        }

        // For a withdrawal the payer is the current user; otherwise the payer is the from field,
        // falling back to the owner when blank.
        if (mTKWalletDatail.getType() == TKWalletDetail.TKWalletDetailType.WITHDRAWAL) {
            mTvDraweeName.setText(TKUser.getCurrentUser().getName());
        } else {
            mTvDraweeName.setText(StringUtils.isBlank(mTKWalletDatail.getFrom()) ? mTKWalletDatail.getOwner():mTKWalletDatail.getFrom());
        }
        // The payee is the to field, falling back to the owner when blank.
        mTvPayeeName.setText(StringUtils.isBlank(mTKWalletDatail.getTo())?mTKWalletDatail.getOwner():mTKWalletDatail.getTo());
        // With an empty status, the status text is left as it is and the fail-reason row is
        // hidden.
        if (TextUtils.isEmpty(mTKWalletDatail.getStatus())) {
            View withdrawText = mHeaderView.findViewById(R.id.rl_fail_reason);
            withdrawText.setVisibility(View.GONE);
        } else {
            mTradeStatus.setText(mTKWalletDatail.buildStatusText());
            // The fail-reason row appears only for status "FAIL", matched case-insensitively, and
            // any other non-empty status hides it.
            if ("FAIL".equalsIgnoreCase(mTKWalletDatail.getStatus())) {
                View withdrawText = mHeaderView.findViewById(R.id.rl_fail_reason);
                withdrawText.setVisibility(View.VISIBLE);
                TextView failReason = mHeaderView.findViewById(R.id.fail_reason_content);
                failReason.setText(mTKWalletDatail.getFail_reason());
            } else {
                View withdrawText = mHeaderView.findViewById(R.id.rl_fail_reason);
                withdrawText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置提现完成节点的状态
     * @param tkWalletDetail
     * @param sdf
     * @param isLight
     */
    private void tradeWithdrawSuccess(TKWalletDetail tkWalletDetail, SimpleDateFormat sdf,boolean isLight) {
        // isLight switches the enabled state of the end line, dot and status text together; the
        // end time is filled only when lit and usage is present, from usage's update time.
        mTradeWithdraw_End_line.setEnabled(isLight);
        mTradeWithdraw_End_iv.setEnabled(isLight);
        mTradeWithdraw_End_Status.setText(getString(R.string.trade_withdraw_success));
        mTradeWithdraw_End_Status.setEnabled(isLight);
        if (tkWalletDetail.getUsage() != null && isLight) {
            mTradeWithdraw_End_Time.setText(sdf.format(tkWalletDetail.getUsage().getUpdatedAt()));
        }
    }

    /**
     * 设置提现申请和处理节点的状态
     * @param tkWalletDetail
     * @param sdf
     * @param isLight
     */
    private void tradeWithdrawApplySuccess(TKWalletDetail tkWalletDetail, SimpleDateFormat sdf,boolean isLight) {

        //第一个点的状态
        mTradeWithdraw_start_iv.setEnabled(isLight);
        // The start node always gets the apply-success label and the creation time, whatever
        // isLight is.
        mTradeWithdraw_start_Status.setText(getString(R.string.trade_withdraw_apply_success));
        mTradeWithdraw_start_Status.setEnabled(isLight);
        mTradeWithdraw_start_time.setText(sdf.format(tkWalletDetail.getCreatedAt()));

        // 第二个点的状态
        mTradeWithdraw_Processing_line.setEnabled(isLight);
        mTradeWithdraw_Processing_iv.setEnabled(isLight);
        mtradeWithdraw_Processing_Status.setText(getString(R.string.trade_withdraw_status_process));
        mtradeWithdraw_Processing_Status.setEnabled(isLight);
        // The processing node also shows the creation time, not a separate processing time.
        mTradeWithdraw_Processing_Time.setText(sdf.format(tkWalletDetail.getCreatedAt()));
    }

    //打电话
    private void showPrompt() {
        // Second guard on top of the click throttle: a call within 1000 ms of the last accepted
        // one returns without a dialog.
        if (System.currentTimeMillis() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        PromptDialog promptDialog = new PromptDialog(getActivity());
        // Only the positive button dismisses the dialog and dials, using the same service-phone
        // fallback as the displayed number.
        promptDialog.setConfirmButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {

                dialog.dismiss();
                ActivityUtils.call(getActivity(),
                        StringUtils.isBlank(Config.kcsjServicePhone)?
                        Config.getCallCenterNum() :
                        Config.kcsjServicePhone);
            }
        }).setCancelButton((dialog, which) -> {
            // The cancel button only dismisses the dialog.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }).show();
    }
}
