/*
 * Formats order data for display (weights, prices, price units, addresses, goods names, decimals
 * and per-user keys) and runs the grab-order flow for a route. perfectUserInfo fetches the route
 * by id, stores it in the static tkRoute and hands off to dealData. dealData either walks the user
 * through verification dialogs and screens or, for a verified user, asks for location permission
 * and reaches grabOrderReq. The confirm dialog there sends the sign-up request, and an
 * exception-typed failure from sign-up or truck confirmation leads to the join-fleet dialog. The
 * steps after the fetch read tkRoute, so perfectUserInfo must have succeeded first, and a later
 * fetch replaces the route they see.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.amap.api.navi.model.NaviLatLng;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.auth.AddTrukcInfoActivity;
import com.norvifen.truckerdriver.activity.auth.DriverAuthPersonActivity;
import com.norvifen.truckerdriver.activity.auth.FirstCertificationActivity;
import com.norvifen.truckerdriver.activity.auth.FleetLeaderAuthActivity;
import com.norvifen.truckerdriver.activity.auth.VehicleOwnerAuthActivity;
import com.norvifen.truckerdriver.activity.auth.VerifyingActivity;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshDedicateLineEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.service.LocationReportService;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.dialog.GrabConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.GrabOrderTruckDialog;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKException;
import com.jalvalor.sdk.TKFleet;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKRoute;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKTruck;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The static helpers need no instance. The grab-order methods are instance methods because the
 * click guard lastClickTime lives on the instance.
 */
public class OrderUtils {

    public static final int WEIGHT_TWO_SCALE = 2;
    /**
     * Route of the current grab attempt, shared by all instances. It is written only by a
     * successful perfectUserInfo fetch, which also stamps it with the showGDialog flag. The
     * permission, confirm, sign-up, truck-confirm and join-fleet steps read it, and it is null
     * until the first fetch succeeds.
     */
    public static TKRoute tkRoute;
    /**
     * Time in milliseconds of the last accepted perfectUserInfo call on this instance.
     */
    private long lastClickTime = 0;

    private OrderUtils() {
    }

    private static class Holder {
        /**
         * Builds a new OrderUtils on every call, so getInstance does not hand out a shared object.
         * Code that relies on the click guard must keep and reuse the instance it got.
         */
        private static final OrderUtils ins() {
            return new OrderUtils();
        }
    }

    public static OrderUtils getInstance() {
        return Holder.ins();
    }

    /**
     * 获得被点评人
     *
     * @param transport 订单
     */
    public static TKUser getCommentedUser(TKTransport transport) {
        // A null order yields null rather than throwing, so callers must handle a null user.
        if (transport == null) {
            return null;
        }

        // 自己是车主，则被评人是司机
        return UserUtils.isOwnerByCurrentUser() ? transport.getTrucker() : transport.getOwner();

    }

    public static String getTaskGoodsWeight(int goodsWeight) {
        // Zero is shown as the truck_weight_limit text instead of a number; any other value,
        // negatives included, goes to Utils.formatKgToTon.
        if (goodsWeight == 0) {
            return TApplication.getInstance().getString(R.string.truck_weight_limit);
        } else {
            return Utils.formatKgToTon(goodsWeight);
        }
    }

    public static String getTransportGoodsWeight(int goodsWeight) {
        // Same zero rule as getTaskGoodsWeight, but non-zero values go through Utils.formatTon
        // instead of formatKgToTon.
        return goodsWeight == 0 ? TApplication.getInstance().getString(R.string.truck_weight_limit) : Utils.formatTon(goodsWeight);
    }

    public static String getTaskUnit(TKTask.TKTaskType taskType) {
        // Stays empty when taskType is null, so the caller gets "" rather than an exception.
        String unit = "";
        if (taskType != null) {
            // Only SINGLE uses the per-trucker unit; every other task type falls to the per-weight
            // unit.
            boolean isTrucker = taskType == TKTask.TKTaskType.SINGLE;
            unit = TApplication.getInstance().getString(isTrucker ? R.string.task_price_by_trucker_unit : R.string.task_price_by_weight_unit);
        }

        return unit;
    }

    public static String getTaskPrice(Number num) {
        // A null amount returns the literal "0" without passing through convertMoney. Otherwise
        // intValue drops any fraction, so 12.9 becomes 12 before conversion.
        return num == null ? "0" : UnitUtils.convertMoney(num.intValue());
    }

    public static String getScaledDecimal(double num, int scale) {
        // new BigDecimal(double) keeps the exact binary value, and half-up rounding applies to
        // that value. So 0.125 at scale 2 gives "0.13" and 2.5 at scale 0 gives "3", but 2.345 at
        // scale 2 gives "2.34" because its binary form lies just below 2.345. NaN or infinity
        // throws NumberFormatException.
        return new BigDecimal(num).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String getMinAddress(TKAddress address) {
        // Picks the most specific non-blank part: district, then city, then province, then "".
        if (address == null) {
            return "";
        }
        // A district of "全境" is passed over like a blank one, so district "全境" with a city set
        // returns the city.
        if (!StringUtils.isBlank(address.getDistrict()) && !"全境".equals(address.getDistrict())) {
            return address.getDistrict();
        } else if (!StringUtils.isBlank(address.getCity())) {
            return address.getCity();
        } else if (!StringUtils.isBlank(address.getProvince())) {
            return address.getProvince();
        } else {
            return "";
        }
    }

    public static ArrayList<NaviLatLng> getPositions(boolean showRange, Context context,
                                                     TKRoute route) {

        // Both endpoints and both of their locations must be present. Otherwise a toast is shown
        // and null is returned, so callers must check for null before using the list.
        if (route == null || route.getFromAddress() == null || route.getToAddress() == null ||
                route.getFromAddress().getLocation() == null || route.getToAddress().getLocation() == null) {
            ToastUtils.getInstance().showShortToast("地址错误");
            return null;
        }

        // Index 0 is the origin and index 1 the destination, each built latitude first, then
        // longitude.
        ArrayList<NaviLatLng> positions = new ArrayList<>();
        positions.add(new NaviLatLng(route.getFromAddress().getLocation().getLatitude(), route
                .getFromAddress().getLocation()
                .getLongitude()));
        positions.add(new NaviLatLng(route.getToAddress().getLocation().getLatitude(),
                route.getToAddress().getLocation()
                        .getLongitude()));

        return positions;
    }

    public static String getGoodsType(String goodsName) {
        if (!StringUtils.isBlank(goodsName)) {
            // A name that matches no constant, like blank or null input, is returned unchanged.
            TKTask.TKTaskGoodsType goodsType;
            try {
                // valueOf matches the exact constant name, case included.
                goodsType = TKTask.TKTaskGoodsType.valueOf(goodsName);
            } catch (IllegalArgumentException e) {
                return goodsName;
            }

            // Only a constant that passes ValidUtils.isValid is turned into its description;
            // otherwise the raw name is returned below.
            if (ValidUtils.isValid(goodsType)) {
                return goodsType.getDes();
            }
        }
        return goodsName;
    }
    //================================================抢单相关的方法=========================================================

    public void perfectUserInfo(final NewBaseActivity activity, String routeId, final boolean showGDialog) {
        // Drops a tap that arrives within 1500 ms of the last accepted one, so a double tap does
        // not start two route fetches with stacked dialogs.
        if (System.currentTimeMillis() - lastClickTime < 1500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The rest of the flow runs in this callback, after the route has arrived. A null route
        // ends it silently, and a failed fetch only shows the error text.
        TKRoute.getRouteById(routeId, new TKGetCallback<TKRoute>() {
            @Override
            public void onSuccess(TKRoute route) {
                if (route != null) {
                    // Overwrites the shared route before dealData, because each later step reads
                    // tkRoute instead of taking the route as an argument.
                    tkRoute = route;
                    tkRoute.setShowGDialog(showGDialog);
                    dealData(activity);
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.getInstance().showShortToast(error);
            }
        });
    }

    private void dealData(NewBaseActivity activity){
        // StartAuthUtils decides the branch. A true result still needs a current user whose status
        // is VERIFY_SUCCESS; otherwise the method returns without feedback.
        if (StartAuthUtils.ins().authResult()) {
            // 已经认证
            if (TKUser.getCurrentUser() == null || TKUser.getCurrentUser().getVerifyStatus() != TKUser.TKVerifyStatus.VERIFY_SUCCESS) {
                return;
            }

            // When isPerfectDriverInfo is true, the user goes into the verification check of
            // startAuth. Only when it is false does the flow go on to permission and grabbing.
            if (UserUtils.isPerfectDriverInfo(TKUser.getCurrentUser())) {
                startAuth(activity);
            } else {
                elseTo(activity);
            }
        } else {
            // 没有认证
            userGoAuth(activity);
        }
    }

    public void startAuth(final Context mContext) {
        // Refreshes the current user before reading the status, so the dialogs reflect the server
        // state. On failure a retry dialog calls startAuth again, and each retry opens a fresh
        // dialog.
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                dealStartAuth(mContext);
            }

            @Override
            public void onFail(String error) {
                NoTitleDialog titleDialog = new NoTitleDialog(mContext);
                titleDialog.setMessage("当前用户信息获取，是否重试？")
                        .setConfirmButton(R.string.ok, (dialog, which) -> {
                            titleDialog.dismiss();
                            startAuth(mContext);
                        })
                        .setCancelButton(R.string.cancel, (dialog, which) -> {
                            titleDialog.dismiss();
                        }).show();
            }
        });
    }

    private void dealStartAuth(Context mContext) {
        TKUser user = TKUser.getCurrentUser();
        // 0 means not verified or failed, 1 means verified and 2 means under review, as mapped by
        // checkUserInfoVerified.
        int status = checkUserInfoVerified(user);
        if (status == 0) {
            dealAuthDialog(mContext);
        } else if (status == 1) {
            // When isPerfectUserInfo returns true, a dialog offers FirstCertificationActivity;
            // otherwise the user's role picks the verification screen.
            if (UserUtils.isPerfectUserInfo(user)) {
                // 如果当前信息没有补全
                new NoTitleDialog(mContext).setMessage("您的认证信息不全，补全后才可抢单")
                        .setMessageSize(18)
                        .setConfirmButtonTextColor(R.color.trucker_red)
                        .setCancelButtonTextColor(R.color.gray_color3)
                        .setConfirmButton("去补全", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FirstCertificationActivity.start(mContext);
                            }
                        })
                        .setCancelButton("稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // A role other than these three opens nothing.
                if (user.getRole() == TKUser.TKRole.TRUCKER) {
                    // 跳转到司机认证
                    DriverAuthPersonActivity.start(mContext);
                } else if (user.getRole() == TKUser.TKRole.TRUCK_OWNER) {
                    // 跳转到车主认证
                    VehicleOwnerAuthActivity.start(mContext);
                } else if (user.getRole() == TKUser.TKRole.FLEET_CAPTAIN) {
                    // 跳转到车队认证
                    FleetLeaderAuthActivity.start(mContext);
                }
            }
        } else if (status == 2) {
            // 正在认证中，跳转到认证中页面
            VerifyingActivity.start(mContext);
        }
    }

    private void dealAuthDialog(Context mContext) {
        // The message names a rejected verification when the status is VERIFY_FAILED, and uses the
        // no-verification text for any other status.
        new NoTitleDialog(mContext).setMessage(mContext.getString(TKUser.getCurrentUser().getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED ?
                R.string.auth_not_approved : R.string.dialog_no_auth_message))
                .setMessageColor(R.color.color_3A3A3A)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton(mContext.getString(R.string.to_auth), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealAuthJump(mContext);
                    }
                })
                .setCancelButton(mContext.getString(R.string.talk_about_it_later), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void dealAuthJump(Context context) {
        TKUser user = TKUser.getCurrentUser();
        // The failed case opens the first screen with the true flag, and null or NO_VERIFY opens
        // it plainly. Any other status makes the button do nothing.
        if (user.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
            // 认证失败，跳重新认证
            FirstCertificationActivity.start(context, true);
        } else if (user.getVerifyStatus() == null
                || user.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY) {
            // 未认证，跳转认证
            FirstCertificationActivity.start(context);
        }
    }

    private int checkUserInfoVerified(final TKUser user) {
        // Maps VERIFY_SUCCESS to 1 and VERIFYING to 2; null, NO_VERIFY, VERIFY_FAILED and any
        // other status give 0. user must not be null.
        return user.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_SUCCESS ? 1 : (user.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFYING ? 2 : 0);
    }

    private void elseTo(NewBaseActivity activity) {
        // Only the location group is requested. The answer arrives asynchronously, so the activity
        // is checked again before it is used.
        PermissionUtils.requestPermissions(activity, Permission.Group.LOCATION)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // Skips all work if the activity is gone or closing by the time the permission
                    // answer comes back.
                    if (activity != null && !activity.isFinishing()) {
                        if (granted) {
                            // The grab dialog is shown and the location report service started
                            // only after the permission is granted.
                            dealGrab(activity, tkRoute);
                            activity.startService(new Intent(activity, LocationReportService.class));
                        } else {
                            ToastUtils.getInstance().showShortToast("使用此功能需开启位置权限");
                        }
                    }
                });
    }

    //认证
    private void userGoAuth(final Context mContext) {
        // Same refresh-then-decide pattern with a retry dialog as startAuth, but it ends in
        // dealtAuthDialog.
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                dealtAuthDialog(mContext);
            }

            @Override
            public void onFail(String error) {
                NoTitleDialog titleDialog = new NoTitleDialog(mContext);
                titleDialog.setMessage("当前用户信息获取，是否重试？")
                        .setConfirmButton(R.string.ok, (dialog, which) -> {
                            titleDialog.dismiss();
                            userGoAuth(mContext);
                        })
                        .setCancelButton(R.string.cancel, (dialog, which) -> {
                            titleDialog.dismiss();
                        }).show();
            }
        });
    }

    private void dealtAuthDialog(Context mContext) {
        TKUser tkUser = TKUser.getCurrentUser();
        // Three outcomes follow. Unverified or failed shows a dialog whose button starts
        // StartAuthUtils, and under review shows an acknowledge-only dialog. Any other status,
        // such as VERIFY_SUCCESS, starts StartAuthUtils at once.
        if (tkUser.getVerifyStatus() == null || tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY
                || tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
            new NoTitleDialog(mContext).setMessage(mContext.getString(TKUser.getCurrentUser().getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED ?
                    R.string.auth_not_approved : R.string.dialog_no_auth_message))
                    .setMessageColor(R.color.color_3A3A3A)
                    .setConfirmButtonTextColor(R.color.trucker_red)
                    .setConfirmButton(mContext.getString(R.string.to_auth), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StartAuthUtils.ins().startAuth(mContext);
                        }
                    })
                    .setCancelButton(mContext.getString(R.string.talk_about_it_later), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFYING) {
            new NoTitleDialog(mContext).setMessage(mContext.getString(R.string.expedited_auth))
                    .setMessageColor(R.color.color_3A3A3A)
                    .setConfirmButtonTextColor(R.color.trucker_red)
                    .setBtnKonwTextColor(R.color.trucker_red)
                    .setBtnKnow(R.string.i_know, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            StartAuthUtils.ins().startAuth(mContext);
        }
    }

    private void dealGrab(NewBaseActivity activity, final TKRoute route) {
        // TKUser.getCurrentUser() is taken as non-null here, as dealData checked it before the
        // permission request.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            // 司机抢单传null
            grabOrderReq(activity, null, false);
        } else {
            // 非司机角色不能抢单
            ToastUtils
                    .getInstance()
                    .showShortToast(
                            activity.getResources().getString(
                                    R.string.you_are_the_owner_of_the_car));
        }
    }

    private void getTruckList(NewBaseActivity activity) {
        // The dialog and its listeners are set up before the fetch, so the success callback only
        // fills and shows it.
        GrabOrderTruckDialog dialog = new GrabOrderTruckDialog(activity);
        dialog.setOnAdapterClickItemListener(new GrabOrderTruckDialog.OnAdapterClickItemListener() {
            @Override
            public void onItemCLick(TKTruck truck) {
                // Choosing a truck closes the list and continues to the confirm dialog with that
                // truck's id.
                dialog.dismiss();
                grabOrderReq(activity, truck.getId(), false);
            }
        }).setOnAddTruckListener(new GrabOrderTruckDialog.OnAddTruckListener() {
            @Override
            public void onAddTruck() {
                dialog.dismiss();
                AddTrukcInfoActivity.startStr(activity);
            }
        });

        // The loading dialog is hidden on both success and failure, so it cannot stay up after the
        // request ends.
        activity.showLoadingDialog();
        TKTruck.getListDriverTruck(new TKGetCallback<List<TKTruck>>() {
            @Override
            public void onSuccess(List<TKTruck> list) {
                activity.hideLoadingDialog();
                dialog.setTruckList(list);
                dialog.show();
            }

            @Override
            public void onFail(String error) {
                activity.hideLoadingDialog();
                ToastUtils.getInstance().showLongToast(error);
            }
        });
    }

    public void grabOrderReq(NewBaseActivity activity, String truckId, boolean finishActivity) {
        // Shows the shared tkRoute, so perfectUserInfo must have set it first. Confirm dismisses
        // the dialog and sends the sign-up request. Cancel dismisses it and, when finishActivity
        // is true, also closes the calling activity.
        new GrabConfirmAndCancelDialog(activity).setTKRoute(tkRoute)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton(activity.getString(R.string.sign_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        signUpRequest(activity);
                    }
                }).setCancelButton(R.string.i_think, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    private void signUpRequest(NewBaseActivity activity){
         // Signs up for the shared route by its object id. Success posts RefreshDedicateLineEvent
         // for subscribers to refresh, and the string failure only shows the message.
         TKQuery.signUp(tkRoute.getObjectId(), new TKCallback() {
             @Override
             public void onSuccess() {
                 super.onSuccess();
                 EventBus.getDefault().post(new RefreshDedicateLineEvent());

                 ToastUtils.getInstance().showShortToast("已提交报名");
             }

             @Override
             public void onFail(String error) {
                 super.onFail(error);
                 ToastUtils.getInstance().showShortToast(error);
             }

             @Override
             public void onFail(TKException e) {
                 super.onFail(e);
                 // The exception failure is handled as a fleet order: the join-fleet dialog is
                 // shown for the route's fleet, so getFleetCaption must not be null here.
                 joinFleet(activity,tkRoute.getFleetCaption().getFleetId());
             }
         });
    }

    private void grabOrderRequest(NewBaseActivity activity, String truckId, boolean finishActivity) {
        // Confirms the shared route with the given truck id. On success, RefreshOrderEvent is
        // posted and the server's result text is shown. Its button opens the new order's details
        // by tid and then, if asked, finishes the activity.
        TKTransport.truckConfirmTransport(tkRoute.getObjectId(), truckId, new TKGetCallback<TKTransport.TKGrabOrder>() {
            @Override
            public void onSuccess(TKTransport.TKGrabOrder tkGrabOrder) {
                activity.hideLoadingDialog();
                EventBus.getDefault().post(new RefreshOrderEvent());
                NoTitleDialog titleDialog = new NoTitleDialog(activity);
                titleDialog.setMessage(tkGrabOrder.getResult()).setBtnKnow(R.string.confirm,
                        (dialog, which) -> {
                            OrderDetailsActivity.start(activity, tkGrabOrder.getTid());
                            titleDialog.dismiss();
                            if (finishActivity) {
                                activity.finish();
                            }
                        }).show();
            }

            @Override
            public void onFail(String error) {
                activity.hideLoadingDialog();
                ToastUtils.getInstance().showLongToast(error);
            }

            @Override
            public void onFail(TKException e) {
                // Same fleet fallback as in signUpRequest.
                super.onFail(e);
                joinFleet(activity,tkRoute.getFleetCaption().getFleetId());
            }
        });
    }

    private void joinFleet(NewBaseActivity activity, String fleetId){
        // Cancel just closes the dialog. Confirm closes it and sends the join request for fleetId,
        // then shows the apply_fleet_tips text on success or the failure message as a toast.
        new NoTitleDialog(activity)
                .setMessage("该订单为车队单,需加入经纪人车队才可以抢单运输,是否申请加入车队")
                .setMessageColor(R.color.color_3A3A3A)
                .setCancelButtonTextColor(R.color.color_888888)
                .setConfirmTextColor(R.color.trucker_red)
                .setCancelButton(activity.getString(R.string.i_think), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton(activity.getString(R.string.apply_join), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TKFleet.truckerSendJoinFleet(fleetId, new TKCallback() {
                            @Override
                            public void onSuccess() {
                                activity.showToast(activity.getString(R.string.apply_fleet_tips));
                            }

                            @Override
                            public void onFail(String error) {
                                activity.showToast(error);
                            }
                        });
                    }
                })
                .show();
    }

    public static String getNewUserGrabOrderKey(String userId) {
        // Builds a per-user key by appending a fixed suffix to the id, so "u1" gives
        // "u1FirstGrabOrder". A null id gives "nullFirstGrabOrder", since %s prints null as text.
        return String.format("%1$sFirstGrabOrder", userId);
    }

    public static String getNewUserCancelOrderKey(String userId) {
        // Same pattern with the cancel suffix, so "u1" gives "u1FirstCancelOrder".
        return String.format("%1$sFirstCancelOrder", userId);
    }

    public static String getNewUserRejectOrderKey(String userId) {
        // Same pattern with the reject suffix, so "u1" gives "u1FirstRejectOrder".
        return String.format("%1$sFirstRejectOrder", userId);
    }
}
