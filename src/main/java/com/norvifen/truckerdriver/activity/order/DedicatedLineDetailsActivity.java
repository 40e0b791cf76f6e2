/*
 * Shows one dedicated route as a read-only detail screen for a driver, with a signup-status
 * banner, contact dialogs, map navigation and a grab-order button. start() packs a route id and
 * two display flags into the intent extras, and onCreate() reads them back through initIntent()
 * before the layout is set. initViews() only starts an asynchronous fetch by id. When that fetch
 * succeeds, the route is kept in mRoute and dealData() fills every widget from it. mRoute is the
 * shared state read later by the click handlers and by cancelSignup(). A successful cancel posts
 * RefreshDedicateLineEvent, and this class's own handler for that event finishes the screen when
 * the event is delivered to it.
 */
package com.norvifen.truckerdriver.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.camera.PromptDialog;
import com.norvifen.truckerdriver.common.eventbus.RefreshDedicateLineEvent;
import com.norvifen.truckerdriver.common.eventbus.UploadPoundEvent;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.service.LocationReportService;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.NaviUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.GoodsInfoView;
import com.norvifen.truckerdriver.widget.NoPaddingTextView;
import com.norvifen.truckerdriver.widget.OrderAddressView;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKRoute;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Detail screen for a single dedicated route; every field is shown read-only and is filled only
 * after the route fetch returns.
 */
public class DedicatedLineDetailsActivity extends NewBaseActivity {


    /**
     * Extras keys written by start() and read by initIntent(); both sides must use these same
     * constants or the values come back as null and false.
     */
    public static final String ROUTE_ID = "ROUTE_ID";
    public static final String DEDICATED_LINE_KEY = "dedicated_line_key";
    public static final String SHOW_TOP = "SHOW_TOP";
    public static final String SHOW_BOTTOM = "SHOW_BOTTOM";
    private OrderAddressView mFormAddressWrapper;
    private OrderAddressView mToAddressWrapper;
    private GoodsInfoView truckWeight;
    private GoodsInfoView truckAccountType;
    private GoodsInfoView truckLoss;
    private GoodsInfoView mGoodsType;
    private GoodsInfoView mTransportType;
    private GoodsInfoView mLoadTruckTime;
    private GoodsInfoView goodsUnitPrice;

    private Button mGrabOrderBtn;
    private TextView mTvOwnerName;
    private String routeId;
    private GoodsInfoView lineNo;
    private TextView tvBroker;
    private TextView btnPhone1;
    private TextView tvCarrier;
    private TextView tvSender;
    private GoodsInfoView remark;
    private LinearLayout llBroker;
    private TextView tvPrice;
    private TextView tvUnit;
    /**
     * Stays null until getRouteById succeeds. dealData() dereferences it without a check, so
     * dealData() must only run after a non-null result has been stored here.
     */
    private TKRoute mRoute;
    private View vPlaceHolder;
    /**
     * Time of the last accepted contact tap. showPrompt() uses it as a one-second debounce shared
     * by the carrier, sender and receiver views.
     */
    private long lastClickTime = 0;
    private RelativeLayout llRejectReason;
    private NoPaddingTextView tvRejectReason;
    /**
     * showTop drives the signup-status banner and the cancel action. showBottom drives the
     * grab-order button and its placeholder, though dealData() can still hide the button.
     */
    private boolean showTop;
    private boolean showBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view setup so routeId and the two flags are already in place when the
        // route is fetched.
        initIntent();
        getToolbar().setCenterText(getString(R.string.dedicated_line_details)).leftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActivityContentView(R.layout.activity_dedicated_line_details);
        // Asks for location access. If it is granted here, the location report service is started;
        // if access was already held, nothing is started from this screen.
        requestPermissions();
    }

    private void requestPermissions() {
        // The request is made only when the location group is missing, so the service start below
        // happens only on a fresh grant.
        if (!PermissionUtils.hasPermission(DedicatedLineDetailsActivity.this, Permission.Group.LOCATION)) {
            PermissionUtils.requestPermissions(DedicatedLineDetailsActivity.this, Permission.Group.LOCATION)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(granted -> {
                        // The user may answer after the screen has begun closing, so the service
                        // is not started in that case.
                        if (isFinishing()) {
                            return;
                        }
                        if (granted) {//用户同意权限
                            Intent intent = new Intent(this, LocationReportService.class);
                            this.startService(intent);//开启定位上报服务
                        }
                    }, throwable -> {

                    });
        }
    }

    /**
     * Entry point for other screens. routeId picks the route to load, showTop enables the
     * signup-status banner, and showBottom enables the grab-order button.
     */
    public static void start(Context context,
                             String routeId,
                             boolean showTop,
                             boolean showBottom) {
        Intent intent = new Intent(context, DedicatedLineDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ROUTE_ID, routeId);
        bundle.putBoolean(SHOW_TOP, showTop);
        bundle.putBoolean(SHOW_BOTTOM, showBottom);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void findViews() {
        mFormAddressWrapper = findViewById(R.id.form_address);
        mToAddressWrapper = findViewById(R.id.to_address);
        truckWeight = findViewById(R.id.truck_weight);
        truckAccountType = findViewById(R.id.truck_account_type);
        truckLoss = findViewById(R.id.truck_loss);
        mGoodsType = findViewById(R.id.goods_type);
        mGrabOrderBtn = findViewById(R.id.btn_grab_order);
        mTransportType = findViewById(R.id.transport_type);
        mLoadTruckTime = findViewById(R.id.load_truck_time);
        mTvOwnerName = findViewById(R.id.tv_ownername);
        goodsUnitPrice = findViewById(R.id.goods_unit_price);
        lineNo = findViewById(R.id.line_no);
        tvBroker = findViewById(R.id.tv_broker);
        btnPhone1 = findViewById(R.id.btn_phone1);
        tvCarrier = findViewById(R.id.tv_carrier);
        tvSender = findViewById(R.id.tv_sender);
        remark = findViewById(R.id.remark);
        llBroker = findViewById(R.id.ll_broker);
        tvPrice = findViewById(R.id.tv_price);
        tvUnit = findViewById(R.id.tv_unit);
        vPlaceHolder = findViewById(R.id.v_place_holder);
        llRejectReason = findViewById(R.id.ll_reject_reason);
        tvRejectReason = findViewById(R.id.tv_reject_reason);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no intent, routeId stays null and both flags stay false.
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            routeId = bundle.getString(ROUTE_ID);
            showTop = bundle.getBoolean(SHOW_TOP);
            showBottom = bundle.getBoolean(SHOW_BOTTOM);
        }
    }

    @Override
    public void initViews() {
        // Only starts the load; the widgets keep their layout defaults until the callback fills
        // them.
        onRefresh();
    }

    private void onRefresh() {
        // A null result is ignored, which leaves the screen unfilled. A failure only shows the
        // server message as a toast.
        TKRoute.getRouteById(routeId, new TKGetCallback<TKRoute>() {
            @Override
            public void onSuccess(TKRoute object) {
                if (object != null) {
                    mRoute = object;
                    dealData();
                }
            }

            @Override
            public void onFail(String failMessage) {
                ToastUtils.getInstance().showShortToast(failMessage);
            }
        });
    }

    /**
     * Fills all widgets from mRoute. dealSignShow() runs first because it sets the grab-order
     * button's visibility, and the fleet-captain check further down may then override that to
     * GONE.
     */
    public void dealData() {
        dealSignShow();
        setAddress(true, mFormAddressWrapper, mRoute);
        setAddress(false, mToAddressWrapper, mRoute);

        mToAddressWrapper.setIvDirtction(R.drawable.res_ic_goods_x);

        mGoodsType.setEditTextWidth(ViewGroup.LayoutParams.MATCH_PARENT).setEditTextHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setEditEnable(false).setTvTitle(getString(R.string.order_details_goods_category))
                .setEditText(mRoute.getGoodsType())
                .setTvUnitVisibility(false);
        // A unit price of exactly 0 is shown as the grey "none" text with the unit hidden. Any
        // other value is converted through UnitUtils.convertMoney, and the unit falls back to the
        // literal "吨" label when the route's unit name is blank.
        if (mRoute.getGoodsUnitPrice() != 0) {
            goodsUnitPrice.setTvTitle(getString(R.string.unit_goods_price))
                    .setEditText(UnitUtils.convertMoney(mRoute.getGoodsUnitPrice()))
                    .setEditTextColor(getResources().getColor(R.color.color_3A3A3A))
                    .setTvUnit(getString(R.string.route_goods_unit_and_price2,
                            StringUtils.isBlank(mRoute.getUnitName()) ? "吨" : mRoute.getUnitName()))
                    .setEditEnable(false)
                    .setOnContentTextCompleteListener(2, null)
                    .setEditTextEnable(false)
                    .setTvUnitVisibility(true)
                    .showSoftInput(this);
        } else {
            goodsUnitPrice.setTvTitle(getString(R.string.unit_goods_price))
                    .setEditText(getString(R.string.there_is_not))
                    .setEditTextColor(getResources().getColor(R.color.text_6_color))
                    .setEditEnable(false)
                    .setEditTextEnable(false)
                    .setTvUnitVisibility(false)
                    .showSoftInput(this);
        }

        // tvPrice shows the route's unit price, formatted by OrderUtils.getTaskPrice, and is
        // separate from the goods unit price above. It uses the same "吨" fallback for the unit.
        tvPrice.setText(OrderUtils.getTaskPrice(mRoute.getUnitPrice()));
        tvUnit.setText(getString(R.string.route_goods_unit_and_price2, StringUtils.isBlank(mRoute.getUnitName()) ? "吨" : mRoute.getUnitName()));


        mTransportType.setEditTextWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setTvTitle(getString(R.string.transport_goods_type))
                .setEditText(mRoute.getTransportType() == TKRoute.TransportType.LTL ? "零担运输" : "整车运输").setEditEnable(false)
                .setTvUnitVisibility(false);
        mLoadTruckTime.setEditTextWidth(ViewGroup.LayoutParams.MATCH_PARENT).setEditEnable(false)
                .setTvTitle(getString(R.string.validity_time_title))
                .setTvUnitVisibility(false);

        // Builds the loading window in yyyy.MM.dd form. Start only gives "S", last only gives " ~
        // L", both give "S ~ L", and neither falls through to the bare " ~ ".
        String time = "";

        if (!TextUtils.isEmpty(mRoute.getStartLoadTime())) {
            time = time + CalendarUtils.formatStringTime(mRoute.getStartLoadTime(), "yyyy.MM.dd");
        }
        if (!TextUtils.isEmpty(mRoute.getLastLoadTime())) {
            time = time + " ~ " + CalendarUtils.formatStringTime(mRoute.getLastLoadTime(), "yyyy.MM.dd");
        }
        String backTime = (!TextUtils.isEmpty(mRoute.getStartLoadTime()) || !TextUtils.isEmpty(mRoute.getLastLoadTime())) ? time : " ~ ";
        mLoadTruckTime.setEditText(backTime).setEditEnable(false);
        // The owner's company name is preferred; a blank company name falls back to the owner's
        // personal name.
        mTvOwnerName.setText(StringUtils.isBlank(mRoute.getOwner().getCompanyName()) ? mRoute.getOwner().getName() : mRoute.getOwner().getCompanyName());
        // The stored total is divided by 1000 before scaling to two decimals, so a stored 12500 is
        // shown from 12.5. The unit uses the route's unit name, or act_send_weight_unit when that
        // is blank.
        truckWeight.setTvTitle(getString(R.string.route_goods_total_weight)).setEditText(OrderUtils.getScaledDecimal(((double) mRoute.getTotalAmount() / 1000), 2)).setEditEnable(false).setTvUnit(getResources().getString(R.string.route_goods_unit2, StringUtils.isBlank(mRoute.getUnitName()) ? getResources().getString(R.string.act_send_weight_unit) : mRoute.getUnitName())).setEditTextEnable(false).setTvUnitVisibility(true);
        truckAccountType.setEditTextWidth(ViewGroup.LayoutParams.MATCH_PARENT).setTvTitle(getString(R.string.settle_method)).setEditEnable(false).setTvUnitVisibility(false);

        // Pay methods 0, 1 and 2 map to three settlement labels. Any other value leaves the field
        // without settlement text.
        if (mRoute.getPayMethod() == 0) {
            truckAccountType.setEditText(getString(R.string.settle_shishou));
        } else if (mRoute.getPayMethod() == 1) {
            truckAccountType.setEditText(getString(R.string.settle_yuanfa));
        } else if (mRoute.getPayMethod() == 2) {
            truckAccountType.setEditText(getString(R.string.settle_min));
        }

        // The allowed road loss uses the same divide-by-1000, two-decimal conversion and the same
        // unit fallback as the total weight.
        truckLoss.setTvTitle("允许路损").setEditText(OrderUtils.getScaledDecimal(((double) mRoute.getLossAmount() / 1000), 2)).setEditEnable(false).setTvUnit(getResources().getString(R.string.route_goods_unit2, StringUtils.isBlank(mRoute.getUnitName()) ? getResources().getString(R.string.act_send_weight_unit) : mRoute.getUnitName())).setEditTextEnable(false).setTvUnitVisibility(true);
        lineNo.setTvTitle(getString(R.string.line_no)).setEditText(TextUtils.isEmpty(mRoute.getObjectId()) ?
                "" : mRoute.getObjectId()).setEditEnable(false).setTvUnitVisibility(false);
        remark.setTvTitle(getResources().getString(R.string.remark)).setEditText(TextUtils.isEmpty(mRoute.getRemark())
                ? "" : mRoute.getRemark()).setEditEnable(false).setTvUnitVisibility(false).setEditTextHint(getResources().getString(R.string.no_line_remark));
        // The broker row appears only when a fleet captain with a non-empty name exists. In that
        // case, tapping the carrier view offers the captain's phone.
        if (mRoute.getFleetCaption() != null && !TextUtils.isEmpty(mRoute.getFleetCaption().getName())) {
            llBroker.setVisibility(View.VISIBLE);
            tvBroker.setText(mRoute.getFleetCaption().getName());
            tvCarrier.setOnClickListener(v -> showPrompt(mRoute.getFleetCaption().getMobilePhoneNumber()));
        } else {
            // Without a named fleet captain, the grab-order button is hidden even when showBottom
            // asked for it.
            mGrabOrderBtn.setVisibility(View.GONE);
            llBroker.setVisibility(View.GONE);
        }

        // The sender and receiver phones go through showPrompt(), which handles empty numbers and
        // rapid repeat taps.
        tvSender.setOnClickListener(v -> showPrompt(mRoute.getFromMobilePhone()));
        btnPhone1.setOnClickListener(v -> showPrompt(mRoute.getReceiverMobilePhone()));

        // throttleFirst lets only the first click in each 1000 ms window through, so a double tap
        // does not start two grab flows.
        RxView.clicks(mGrabOrderBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // Passes the route id to OrderUtils, which continues the grab flow from
                        // this activity.
                        OrderUtils.getInstance().perfectUserInfo(DedicatedLineDetailsActivity.this, mRoute.getObjectId(), true);
                    }
                });

    }

    /**
     * Sets the banner text from sign_status: 0 is pending and also offers cancellation, 1 is
     * approved, 2 is rejected, and any other value hides the banner. This only applies when
     * showTop is set.
     */
    private void dealSignShow() {
        mGrabOrderBtn.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        vPlaceHolder.setVisibility(showBottom ? View.VISIBLE : View.GONE);
        llRejectReason.setVisibility(showTop ? View.VISIBLE : View.GONE);
        // Clears the toolbar's right action first, so the cancel option is present only while the
        // status is 0.
        getToolbar().setRightText("", null);
        if (showTop) {
            if (mRoute.getSign_status() == 0) {
                tvRejectReason.setText("待车队长审核中，审核通过后方可运输");
                showRight();
            } else if (mRoute.getSign_status() == 1) {
                tvRejectReason.setText("车队长已同意了您的运输报名,快去拉货吧");
            } else if (mRoute.getSign_status() == 2) {
                tvRejectReason.setText("车队长已拒绝了您的运输报名,快去寻找其他货源吧");
            } else {
                llRejectReason.setVisibility(View.GONE);
            }
        }
    }

    private void showRight() {
        getToolbar().setRightText(getString(R.string.cancel_sign_up), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSignupDialog();
            }
        });
    }

    /**
     * Asks for confirmation. Only the confirm button starts the network cancel; the other button
     * just closes the dialog.
     */
    private void cancelSignupDialog() {
        new NoTitleDialog(this).
                setMessage("车队长正在加急审核，是否要取消本次报名？").setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton(getString(R.string.cancel_sign_up), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelSignup();
                    }
                })
                .setCancelButton(getString(R.string.i_think), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Cancels using the route's sign id. On success, the posted RefreshDedicateLineEvent is also
     * handled by this class, which closes the screen; on failure, the server message is shown as a
     * toast.
     */
    private void cancelSignup() {
        if (mRoute == null) {
            return;
        }
        TKQuery.cancelSignup(mRoute.getSign_id(), new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                EventBus.getDefault().post(new RefreshDedicateLineEvent());
                ToastUtils.getInstance().showShortToast("取消报名成功");
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                ToastUtils.getInstance().showShortToast(message);
            }
        });
    }

    /**
     * The company name comes from the address-company object, then from the address's own company
     * name, then "". The detail line prefers the load address name and falls back to the detail
     * address. Both ends are computed, and isFrom picks which pair this view shows.
     */
    public void setAddress(boolean isFrom, OrderAddressView assignmentLlAddress, TKRoute route) {
        String fromOfName = route.getFromAddressCompany() != null ?
                route.getFromAddressCompany().getCompanyName() : (route.getFromAddress() != null ? route.getFromAddress().getCompanyName() : "");
        String toOfName = route.getToAddressCompany() != null ?
                route.getToAddressCompany().getCompanyName() : (route.getToAddress() != null ? route.getToAddress().getCompanyName() : "");
        String fromDetailAdress = (route.getFromAddress() != null) ? (!TextUtils.isEmpty(route.getFromAddress().getLoadAddressName()) ?
                route.getFromAddress().getLoadAddressName() : route.getFromAddress().getDetailAddress()) : "";
        String toDetailAdress = (route.getToAddress() != null) ? (!TextUtils.isEmpty(route.getToAddress().getLoadAddressName()) ?
                route.getToAddress().getLoadAddressName() : route.getToAddress().getDetailAddress()) : "";
        assignmentLlAddress.setTvCompany(isFrom ? fromOfName : toOfName);
        assignmentLlAddress.setTvAddress(isFrom ? fromDetailAdress : toDetailAdress);
        assignmentLlAddress.setShowSelectImage(false);
        assignmentLlAddress.setTvCompanyVisibility(View.VISIBLE);
        assignmentLlAddress.setHideSelectAddr();
        assignmentLlAddress.setOnClickListener(v -> {
                    // Navigation goes from the origin to the destination location whichever end
                    // was tapped. It only starts when OrderUtils.getPositions returns a non-null
                    // value for this route.
                    if (OrderUtils.getPositions(isFrom, DedicatedLineDetailsActivity.this, mRoute) != null) {
                        NaviUtils.navi(this, new MapPosition(new LatLng(route.getFromAddress().getLocation().getLatitude(), route.getFromAddress().getLocation().getLongitude())), new MapPosition(new LatLng(route.getToAddress().getLocation().getLatitude(), route.getToAddress().getLocation().getLongitude())));
                    }

                }
        );
    }

    /**
     * An empty number shows a "no phone" toast and stops. Otherwise a second tap within one second
     * of the last accepted one is dropped: a tap at 0 ms opens the dialog, one at 600 ms is
     * ignored, and one at 1200 ms opens it again.
     */
    private void showPrompt(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.getInstance().showShortToast(getResources().getString(R.string.no_tel));
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        new PromptDialog(this)
                .setPhone(phone)
                .setConfirmButtonText("联系他")
                .setConfirmButton((dialog, which) -> {
                    // Only the positive button dials, and the dialog is dismissed before the call
                    // is started.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        ActivityUtils.call(this, phone);
                    }
                })
                .setCancelButton((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A pound-upload event closes this screen when it is delivered.
     */
    public void onEventMainThread(UploadPoundEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * A route refresh event, including the one posted by cancelSignup(), closes this screen when
     * it is delivered.
     */
    public void onEventMainThread(RefreshDedicateLineEvent event) {
        if (event != null) {
            finish();
        }
    }


}
