/*
 * Shows one transport order to its driver, with the route, goods, weights, order number, contract
 * and owner contact, and offers the actions that fit the order's status. It is started either with
 * a serialized TKTransport or with a transport id. initViews always fetches a fresh copy by id and
 * stores it in mTransport, which every later method reads. initTransport fills the views, and
 * initByStatus picks the visible buttons. For WAIT_CONFIRMED orders, initByStatus also runs a
 * countdown held in mTimer, which onDestroy cancels. Event-bus events and the countdown's expiry
 * close the screen.
 */
package com.norvifen.truckerdriver.activity.jn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.ContractDetailsActivity;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.camera.PromptDialog;
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity;
import com.norvifen.truckerdriver.common.eventbus.CloseOrderDeitalsEvent;
import com.norvifen.truckerdriver.common.eventbus.ContractEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.NaviUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.GoodsInfoView;
import com.norvifen.truckerdriver.widget.OrderAddressView;
import com.norvifen.truckerdriver.widget.OrderInfoView;
import com.norvifen.truckerdriver.widget.TransportStatusView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKRoute;
import com.jalvalor.sdk.TKSignContract;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import multi_image_selector.utils.ImageLoaderUtils;

public class JnDriverOrderDetailsActivity extends NewBaseActivity {

    /**
     * Starts as the object passed to start, or null when started by id. It is replaced by the
     * fetched copy once getTransportById succeeds.
     */
    private TKTransport mTransport;//当前订单
    private String mTransportId;

    private TransportStatusView mTransportStatusView;
    private CircleImageView mCIVPortrait;
    private TextView mTvUserName;
    private ImageView mIvCountDown;
    private TextView mStatus;
    private OrderInfoView mRouteDetails;

    private OrderAddressView mFromAddress;
    private OrderAddressView mToAddress;
    private GoodsInfoView mGoodsType;
    private GoodsInfoView mFreightPrice;//单位运费
    private GoodsInfoView mReceiver;
    private TextView mIvCall;

    private OrderInfoView mLoadWeightInfo;
    private GoodsInfoView mTotalWeight;
    private GoodsInfoView mSkinWeight;

    private OrderInfoView mOrderInfo;
    private GoodsInfoView mOrderNumber;
    private GoodsInfoView mPlanLoadTime;

    private Button mComplete;
    private TextView mTvConnectionOwner;
    private LinearLayout mLLWeightInfo;

    private Button mBtnUploadPound;
    private LinearLayout mLLBtn;
    public static final int REQUESD_CODE = 100;
    private CountDownTimer mTimer;

    /**
     * Only the object id of the passed transport is used: initViews re-fetches the full order by
     * that id.
     */
    public static void start(Context context, TKTransport mTransport) {
        Intent intent = new Intent(context, JnDriverOrderDetailsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("transport", mTransport);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * The id is stored as a Serializable String, so onCreate's getStringExtra("transportId") still
     * reads it back.
     */
    public static void start(Context context, String transportId) {
        Intent intent = new Intent(context, JnDriverOrderDetailsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("transportId", transportId);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // This is null when the screen was started with an id, and the id is null when it was
            // started with a transport. initViews depends on at least one of them being set.
            mTransport = (TKTransport) extras.getSerializable("transport");
            mTransportId = intent.getStringExtra("transportId");
        }
        getToolbar().setNavigationIcon(R.drawable.iv_black_back, v -> onBackClick())
                .setCenterText(R.string.title_activity_transport_details)
                .setTextColor(R.color.color1).setBackgroundResource(R.color.white);
        setActivityContentView(R.layout.activity_jntrucker_order_detail);
    }

    /**
     * Holds the contract text returned by showTransportContract's query, which the contract row
     * passes to ContractDetailsActivity. It stays empty until that query succeeds.
     */
    private String appText = "";

    /**
     * Any non-null ContractEvent closes this screen.
     */
    public void onEventMainThread(ContractEvent event) {
        if (event != null) finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESD_CODE) {
            // The contract screen's result carries whether the contract was confirmed. The
            // complete button is enabled only when it was.
            if (resultCode == ContractDetailsActivity.RESULT_CODE) {
                boolean isConfirmContract = data.getBooleanExtra("confirm_contract", false);
                mComplete.setEnabled(isConfirmContract);
            }
        }
    }

    /**
     * Called only when the order has a contract. The row is shown on a successful query, and
     * hidden with a toast on failure.
     */
    private void showTransportContract() {
        GoodsInfoView transportContact = findViewById(R.id.transport_contract);
        final RelativeLayout mRlTransportContract = findViewById(R.id.ll_transport_contract);
        transportContact.setTvTitleColor2(R.color.color1);
        // The click listener is set before the query returns, so a tap before success opens the
        // contract screen with an empty text.
        mRlTransportContract.setOnClickListener(v -> {
            ContractDetailsActivity.startContractActivity(this, appText, false);
        });
        // The contract is looked up by the current user's id together with this order's id.
        TKUser.getQueryContract(TKUser.getCurrentUser().getObjectId(), mTransport.getObjectId(), new TKGetCallback<TKSignContract>() {
            @Override
            public void onSuccess(TKSignContract tkSignContract) {
                mRlTransportContract.setVisibility(View.VISIBLE);
                appText = tkSignContract.getAppText();
                transportContact.setContent("运输合同", tkSignContract.getContractName());
            }

            @Override
            public void onFail(String s) {
                mRlTransportContract.setVisibility(View.GONE);
                showToast(s);
            }
        });
    }

    @Override
    public void findViews() {
        mTransportStatusView = findViewById(R.id.transport_status);
        mCIVPortrait = (CircleImageView) findViewById(R.id.user_info_portrait);
        mTvUserName = (TextView) findViewById(R.id.tv_name);
        mIvCountDown = (ImageView) findViewById(R.id.iv_count_down);
        mStatus = (TextView) findViewById(R.id.order_status);
        mRouteDetails = (OrderInfoView) findViewById(R.id.order_route_line_title);
        mFromAddress = (OrderAddressView) findViewById(R.id.from_address);
        mToAddress = (OrderAddressView) findViewById(R.id.to_address);
        mGoodsType = (GoodsInfoView) findViewById(R.id.order_goods_type);
        mFreightPrice = (GoodsInfoView) findViewById(R.id.order_freight_price);
        mReceiver = (GoodsInfoView) findViewById(R.id.order_receiver);
        mIvCall = (TextView) findViewById(R.id.call);
        mLoadWeightInfo = (OrderInfoView) findViewById(R.id.order_weigh_title);
        mTotalWeight = (GoodsInfoView) findViewById(R.id.order_total_weight);
        mSkinWeight = (GoodsInfoView) findViewById(R.id.order_skin_weight);
        mOrderInfo = (OrderInfoView) findViewById(R.id.order_other_info);
        mOrderNumber = (GoodsInfoView) findViewById(R.id.order_number);
        mPlanLoadTime = (GoodsInfoView) findViewById(R.id.order_plan_load_time);
        // This id is taken from the com.norvifen.jntrucker R class, not from the imported R.
        mComplete = (Button) findViewById(com.norvifen.jntrucker.R.id.btn_complete);
        mTvConnectionOwner = (TextView) findViewById(R.id.tv_connection_owner);
        mBtnUploadPound = (Button) findViewById(R.id.btn_upload_pound);
        mLLWeightInfo = (LinearLayout) findViewById(R.id.ll_goods_weight_info);
        mLLBtn = (LinearLayout) findViewById(R.id.rl_wait_confirm);
    }

    @Override
    public void initViews() {

        // An id passed through the intent wins. Otherwise the id comes from the passed transport
        // object.
        if (StringUtils.isBlank(mTransportId)) {
            mTransportId = mTransport.getObjectId();
        }
        getTransportById();
    }

    /**
     * The loading dialog is hidden on both outcomes. On failure only a toast appears, and the
     * views stay unfilled.
     */
    private void getTransportById() {
        showLoadingDialog();
        TKTransport.getNewTransportById(mTransportId, new TKGetCallback<TKTransport>() {
            @Override
            public void onSuccess(TKTransport tkTransport) {
                hideLoadingDialog();
                // Every later method reads this fresh copy instead of the object the screen was
                // started with.
                mTransport = tkTransport;
                initTransport();
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }
        });
    }

    private void initTransport() {
        // Sets the contact and pound buttons from the PROCESS check alone. initByStatus, called
        // below, may override these visibilities for the statuses it handles.
        mTvConnectionOwner.setVisibility(mTransport.getStatus() == TKTransport.TKTransportStatus.PROCESS ? View.VISIBLE : View.GONE);
        mBtnUploadPound.setVisibility(mTransport.getStatus() == TKTransport.TKTransportStatus.PROCESS ? View.VISIBLE : View.GONE);
        // The "view more" link on the route header opens the route's detail screen.
        mRouteDetails.setTvTitle(getString(R.string.special_info)).setTvContent(getString(R.string.view_more))
                .setTvDirectionColor(R.color.color1).setTvContentRightDrawable(
                getResources().getDrawable(R.drawable.ic_arrow_right), 2)
                .setTvContentOnClickListener(view -> {
                    // Opens the details of this order's route, with both flags false; without a
                    // route the tap does nothing.
                    if (ValidUtils.isValid(mTransport.getRoute())) {
                        DedicatedLineDetailsActivity.start(this, mTransport.getRoute().getObjectId(), false, false);
                    }
                });
        // Picks the buttons and may start the countdown before the text fields are filled.
        initByStatus();
        // These stay empty when the transport or its route is invalid, so the rows below still get
        // a value.
        String userName = "";
        String goodsType = "";
        String ucode = "";
        String price = "";
        String contactName = "";
        if (ValidUtils.isValid(mTransport)) {
            TKRoute route = mTransport.getRoute();
            if (ValidUtils.isValid(route)) {

                // The call button dials the destination address's contact mobile, not the owner.
                mIvCall.setOnClickListener(v -> {
                    String contactMobilePhone = route.getToAddress().getContactMobile();
                    ActivityUtils.call(this, contactMobilePhone);
                });
                TKAddress mFromAddre = route.getFromAddress();
                setAddress(true, mFromAddress, mFromAddre);
                TKAddress mToAddre = route.getToAddress();
                setAddress(false, mToAddress, mToAddre);
                goodsType = OrderUtils.getGoodsType(route.getGoodsType());
                contactName = route.getToAddress().getContactName();
            }
            userName = UserUtils.getOwnerName(mTransport.getOwner());
            mTvUserName.setText(userName);
            // The avatar URL is resolved asynchronously by OssUtils and then loaded into the
            // portrait, with a default avatar as the placeholder.
            OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(mTransport.getOwner()), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    ImageLoaderUtils.getImageLoader()
                            .displayImage(url, mCIVPortrait, ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
                }
            });
            price = OrderUtils.getTaskPrice(mTransport.getUnitPrice());
            ucode = mTransport.getOrderNo();
            // Falls back to the object id when the order number is blank.
            if (StringUtils.isBlank(ucode)) {
                ucode = mTransport.getObjectId();
            }
        }
        mGoodsType.setContent(getString(R.string.product_name), goodsType);

        // The unit is the route's unit name, or "吨" when the route is invalid or its unit name is
        // blank.
        mFreightPrice.setContent(getString(R.string.unit_freight_price), price)
                .setTvUnitVisibility(true)
                .setTvUnit(getString(R.string.route_goods_unit_and_price,
                        !ValidUtils.isValid(mTransport.getRoute()) || StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨" : mTransport.getRoute().getUnitName()));
        // Shows "无" when no destination contact name is known.
        mReceiver.setContent(getString(R.string.order_receivable), StringUtils.isBlank(contactName) ? "无" : contactName);

        mLoadWeightInfo.setTvTitle(getString(R.string.transport_info)).setTvDirectionColor(R.color.color1);
        // Waiting-to-confirm orders get no weight-details link. Other statuses open the weight
        // screen with the flag true, while the pound upload button passes false.
        if (mTransport.getStatus() != TKTransport.TKTransportStatus.WAIT_CONFIRMED) {
            mLoadWeightInfo.setTvContent(getString(R.string.view_more))
                    .setTvContentRightDrawable(getResources().getDrawable(R.drawable.ic_arrow_right), 2)
                    .setTvContentOnClickListener(view -> {
                        JnDriverWeightDetailsActivity.start(this, mTransport.getObjectId(), true);
                    });
        }
        // A goods weight of 0 hides the whole weight section, so its rows are filled only when it
        // is shown.
        mLLWeightInfo.setVisibility(mTransport.getGoodsWeight() == 0 ? View.GONE : View.VISIBLE);
        if (mLLWeightInfo.getVisibility() == View.VISIBLE) {
            // The stored weight is divided by 1000 and shown to 2 places. For example, 25500
            // becomes 25.5, formatted to 2 decimals.
            mTotalWeight.setContent(getString(R.string.send_goods_weightinfo), OrderUtils.getScaledDecimal(mTransport.getGoodsWeight() / (double) 1000, 2))
                    .setTvUnitVisibility(true)
                    .setTvUnit(getString(R.string.route_goods_unit,
                            !ValidUtils.isValid(mTransport.getRoute()) || StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨" : mTransport.getRoute().getUnitName()));
            // Uses the real total price, or the list price when the real total is 0, converted by
            // UnitUtils before scaling to 2 places.
            mSkinWeight.setContent(getString(R.string.goods_total_price), OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(mTransport.getRealTotalPrice() == 0 ? mTransport.getPrice() : mTransport.getRealTotalPrice()).doubleValue(), 2))
                    .setTvUnitVisibility(true)
                    .setTvUnit(getString(R.string.unit_price_ton));
        }

        mOrderInfo.setTvTitle(getString(R.string.order_no_info)).setTvDirectionColor(R.color.color1);
        mOrderNumber.setContent(getString(R.string.order_number), ucode);
        // Shows "----" when no planned load time is set.
        mPlanLoadTime.setContent(getString(R.string.plan_load_time),
                StringUtils.isBlank(mTransport.getPlanLoadDt()) ? "----" : mTransport.getPlanLoadDt());

        mTransportStatusView.setTransportStatus(mTransport);
        if (mTransport.isHasContract()) showTransportContract();

        // The bottom button bar appears only when the order's trucker id equals the current user's
        // id.
        mLLBtn.setVisibility(mTransport.getTruckerId().equals(TKUser.getCurrentUser().getObjectId()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when the order has no time parameters. Otherwise the timer runs for expireTime
     * minus nowTime, both from the order, and ticks every second.
     */
    private CountDownTimer resetCountDownTimer() {
        if (mTransport.getTimeParams() != null) {
            return new CountDownTimer(mTransport.getTimeParams().getExpireTime().getTime() - mTransport.getTimeParams().getNowTime().getTime(), 1000) {
                @Override
                public void onTick(long l) {
                    // For example, l = 3725000 ms gives 3725 s: hour 1, minute 2, seconds 5. That
                    // is displayed as "01:02:05".
                    long totalSeconds = l / 1000;
                    long hour = totalSeconds / 3600;
                    long minute = totalSeconds % 3600 / 60;
                    long seconds = totalSeconds % 60;
                    // two-digit display for hours, minutes and seconds
                    String hourText = hour < 10 ? (hour == 0 ? "00" : "0" + hour) : String.valueOf(hour);
                    String minuteText = minute < 10 ? (minute == 0 ? "00" : "0" + minute) : String.valueOf(minute);
                    String secondsText = seconds < 10 ? (seconds == 0 ? "00" : "0" + seconds) : String.valueOf(seconds);
                    mStatus.setText(hourText + ":" + minuteText + ":" + secondsText);
                }

                @Override
                public void onFinish() {
                    // Skips the dialog when the activity is already closing.
                    if (isFinishing()) return;
                    mStatus.setText("00:00:00");
                    ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog(JnDriverOrderDetailsActivity.this);
                    // The only button dismisses the dialog and closes the screen, since the order
                    // has expired.
                    dialog.setMessage("该订单已失效，请重新抢单").setBtnKnow(R.string.btn_known, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            };
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after the screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * The number is chosen in order: the route's load-contact mobile, then the transport's mobile,
     * then the owner's mobile. It stays empty when the transport or route is invalid, and the
     * prompt is shown either way.
     */
    public void contactOwner() {
        String phoneNumber = "";
        if (ValidUtils.isValid(mTransport) && ValidUtils.isValid(mTransport.getRoute())) {
            if (!StringUtils.isBlank(mTransport.getRoute().getLoadContactMobile())) {
                phoneNumber = mTransport.getRoute().getLoadContactMobile();
            } else if (!StringUtils.isBlank(mTransport.getMobilePhoneNumber())) {
                phoneNumber = mTransport.getMobilePhoneNumber();
            } else if (ValidUtils.isValid(mTransport.getOwner())) {
                phoneNumber = mTransport.getOwner().getMobilePhoneNumber();
            }
        }

        showPrompt(phoneNumber);
    }


    private long lastClickTime = 0;

    /**
     * Asks before dialing. The call is placed only from the positive button.
     */
    private void showPrompt(final String phoneNumber) {
        // ignore clicks within 1s of the previous one
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 1000)
            return;
        lastClickTime = currentTime;
        new PromptDialog(this).setPhone(phoneNumber).setConfirmButtonText("呼叫")
                .setConfirmButton((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        ActivityUtils.call(this, phoneNumber);//打电话
                    }
                })
                .setCancelButton((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_NEGATIVE)
                        dialog.dismiss();
                }).show();
    }

    /**
     * Shows the freight section only for PROCESS or DONE orders. The read-only oil cost reads "约"
     * plus the converted amount when positive, or "未知" otherwise.
     */
    public void showTruckRouteInfo() {
        if (ValidUtils.isValid(mTransport)) {
            if (mTransport.getStatus() == TKTransport.TKTransportStatus.PROCESS || mTransport.getStatus() == TKTransport.TKTransportStatus.DONE) {
                findViewById(R.id.v_truck_line).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_truck_content).setVisibility(View.VISIBLE);
                OrderInfoView mOrderTruckTitle = findViewById(R.id.order_truck_title);
                GoodsInfoView mOrderTruckOilLoss = findViewById(R.id.order_truck_oil_loss);
                mOrderTruckTitle.setTvTitle("货运信息");
                mOrderTruckOilLoss.setEditEnable(false).setTvTitle("油耗")
                        .setEditText(mTransport.getOilLoss() > 0 ? "约" + UnitUtils.convertMoney(mTransport.getOilLoss()) : "未知").setTvUnit("元");
            }
        }
    }

    /**
     * Statuses outside the branches below keep whatever visibilities initTransport and the layout
     * set. The complete button's click handler is attached for every valid transport.
     */
    private void initByStatus() {
        if (ValidUtils.isValid(mTransport)) {
            TKTransport.TKTransportStatus status = mTransport.getStatus();
            // PROCESS shows the contact and pound-upload buttons and hides the complete button.
            if (TKTransport.TKTransportStatus.PROCESS == status || TKTransport.TKTransportStatus.WAIT_CONFIRMED == status) {
                if (TKTransport.TKTransportStatus.PROCESS == status) {
                    mComplete.setVisibility(View.GONE);
                    mTvConnectionOwner.setVisibility(View.VISIBLE);
                    mBtnUploadPound.setVisibility(View.VISIBLE);
                    mBtnUploadPound.setText(getString(R.string.upload_receive_pound));
                    // Opens the weight screen with the flag false, for uploading the receiving
                    // pound slip.
                    mBtnUploadPound.setOnClickListener(view -> {
                        //上传磅单
                        JnDriverWeightDetailsActivity.start(this, mTransport.getObjectId(), false);
                    });
                    mTvConnectionOwner.setOnClickListener(view -> {
                        contactOwner();
                    });
                }
                // A waiting order shows the complete button and a countdown to expiry. The timer
                // is started only if one was built and the activity is not destroyed.
                if (TKTransport.TKTransportStatus.WAIT_CONFIRMED == status) {
                    mComplete.setVisibility(View.VISIBLE);
                    mTvConnectionOwner.setVisibility(View.GONE);
                    mBtnUploadPound.setVisibility(View.GONE);
                    mIvCountDown.setVisibility(View.VISIBLE);
                    mStatus.setVisibility(View.VISIBLE);
                    // Stored in the field so onDestroy can cancel it.
                    mTimer = resetCountDownTimer();
                    if (mTimer != null && !isDestroyed()) {
                        mTimer.start();
                    }
                }
            } else if (TKTransport.TKTransportStatus.DONE == status
                    || TKTransport.TKTransportStatus.WAIT_PAY == status
                    || TKTransport.TKTransportStatus.HAS_ENTERED == status) {
                mComplete.setVisibility(View.VISIBLE);
                mTvConnectionOwner.setVisibility(View.GONE);
                mBtnUploadPound.setVisibility(View.GONE);
            }

            // Despite its name, the complete button opens the owner call prompt. Its enabled state
            // is also set by onActivityResult.
            mComplete.setOnClickListener(view -> {
                contactOwner();
            });
        }

    }

    /**
     * Fills the view only when the address is valid, but always sets the navigation button text
     * and click handler.
     */
    public void setAddress(final boolean isLoad, OrderAddressView mOrderAddressView, TKAddress address) {
        if (ValidUtils.isValid(address)) {
            mOrderAddressView.setTvCompany(address.getCompanyName());
            mOrderAddressView.setShowOwnerName(true);
            mOrderAddressView.setShowSelectImage(true);
            mOrderAddressView.setTvCompanyVisibility(View.VISIBLE);
            mOrderAddressView.setTvNameAndPhone(address.getDetailAddress());
        }
        mOrderAddressView.setRlightGone(true)
                .setBtnSelectAddr(getString(R.string.title_activity_navi));
        // Both address views navigate the same way: from the route's start address to its
        // destination, whichever view was tapped.
        mOrderAddressView.setOnClickListener(view -> {

            TKRoute route = null;
            if (mTransport != null) {
                route = mTransport.getRoute();
            }

            if (route != null) {
                // Navigation needs non-zero latitude and longitude on both addresses. Otherwise a
                // "location not found" toast is shown, and nothing happens when there is no route.
                if (route.getFromAddress() != null && route.getFromAddress().getLatitude() != 0 && route.getFromAddress().getLongitude() != 0 && route.getToAddress() != null && route.getToAddress().getLongitude() != 0 && route.getToAddress().getLatitude() != 0) {
                    // The coordinates are checked on the address fields, but the positions are
                    // built from each address's location object.
                    NaviUtils.navi(JnDriverOrderDetailsActivity.this, new MapPosition(new LatLng(route.getFromAddress().getLocation().getLatitude(), route.getFromAddress().getLocation().getLongitude())), new MapPosition(new LatLng(route.getToAddress().getLocation().getLatitude(), route.getToAddress().getLocation().getLongitude())));
                } else {
                    ToastUtils.getInstance().showLongToast("没有找到当前位置");
                }
            }
        });
    }

    /**
     * Any non-null refresh event closes this screen.
     */
    public void onEventMainThread(RefreshOrderEvent event) {
        if (event != null) finish();
    }

    /**
     * Any non-null close event closes this screen.
     */
    public void onEventMainThread(CloseOrderDeitalsEvent event) {
        if (event != null) finish();
    }
}
