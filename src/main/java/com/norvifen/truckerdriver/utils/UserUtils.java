/*
 * Answers questions about users for the UI: whether the signed-in user holds a role or matches a
 * given user, which display name, masked phone number, signature or avatar URL to show, which
 * color or button background fits the current role, and whether the wallet covers an amount. It
 * also checks weigh-station records for blank fields and sends an app-version analytics event.
 * Some role checks read LoginManager and others read the SDK's current user object, so both must
 * agree for consistent results. The only shared state is the static changed flag, which writes a
 * timestamp through SPUtils when it is cleared.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.jalvalor.sdk.TKDriverInfo;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKInstation;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.util.HashMap;

/**
 * 用户相关的辅助类.
 */
public class UserUtils {

    /**
     * 用户信息有过修改的key
     */
    public static final String KEY_USER_CHANGE_INFO = "key_user_change_info";
    /**
     * 用户User信息是否发生过改变.
     */
    private static boolean userInfoChanged = false;

    /**
     * 当前已登录且角色为司机
     * @return 当前是不是司机
     */
    public static boolean isTruckerByCurrentUser(){
        LoginManager manager = LoginManager.getInstance();
        TKUser user = TKUser.getCurrentUser();
        // Both conditions must hold, and the && means getRole is reached only while logged in; any
        // other role, or a logged-out state, gives false.
        return manager.isLogin() && user.getRole() == TKUser.TKRole.TRUCKER;
    }

    /**
     * @return 当前是不是老板
     */
    public static boolean isOwnerByCurrentUser(){
        LoginManager manager = LoginManager.getInstance();
        TKUser user = TKUser.getCurrentUser();
        return manager.isLogin() && user.getRole() == TKUser.TKRole.GOODSOWNER;
    }

    /**
     * 是不是老板.
     * @param user
     * @return
     */
    public static boolean isBoss(TKUser user) {
        // 没有上级老板的司机,就是自己的老板
        return StringUtils.isBlank(StringUtils.formatBlankString(user.getBossId()));
    }

    /**
     * 是不是当前用户
     * @param user
     * @return
     */
    public static boolean isCurrentUserByUser(TKUser user) {
        TKUser currentUser = TKUser.getCurrentUser();
        if (currentUser == null) {
            return false;
        }

        // The argument itself must be non-null. A blank id never counts as a match, so an unsaved
        // user is never taken for the current one even if the current id is also blank.
        if (StringUtils.isBlank(user.getObjectId())) {
            return false;
        }
        return user.getObjectId().equals(currentUser.getObjectId());
    }

    /**
     * 获取脱敏手机号
     *
     * @param phoneNum
     * @return
     */
    public static String getMaskPhoneNumber(String phoneNum) {
        // Keeps the first three characters, stars up to four more, and keeps everything from index
        // 7 on. For example "12345678901" gives "123" + "****" + "8901" = "123****8901", while
        // "12345" gives "123" + two stars = "123**" with no tail.
        if (StringUtils.isBlank(phoneNum)) {
            return "";
        }

        int phoneLen = phoneNum.length();
        if (phoneLen < 3) {
            return phoneNum;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(phoneNum.substring(0, 3));
        if (phoneLen > 3) {
            // The star count is capped by the characters left after the first three, so short
            // numbers get fewer stars instead of an index error.
            int end = Math.min(4, phoneLen - 3);
            for (int i = 0; i < end; i++) {
                builder.append("*");
            }
        }

        if (phoneLen > 7) {
            builder.append(phoneNum.substring(7));
        }
        return builder.toString();
    }


    /**
     * 获取用户签名,如果没签名则使用默认签名
     *
     * @param user
     * @return
     */
    public static String getUserSignature(TKUser user) {
        String result;
        // A blank signature falls back to a string resource fetched through the application
        // instance, so this works without an Activity context but needs the application to be
        // created.
        if (StringUtils.isBlank(user.getSignature())) {
            result = TApplication.getInstance().getString(R.string.userInfo_owner_sign_details);
        } else {
            result = user.getSignature();
        }
        return result;
    }

    /**
     * 获取该用户的头像Url
     *
     * @param user
     * @return url
     */
    public static String getUserHeadUrl(TKUser user) {
        if (user == null) {
            return "";
        }

        String headIcon = user.getHeadIcon();
        return headIcon == null ? "" : headIcon;
    }

    /**
     * 获取老板的显示名称
     *
     * @param owner 老板.
     * @return 老板的公司名称
     */
    public static String getOwnerName(TKGoodsOwner owner) {
        String result = "";
        if (owner == null) {
            return result;
        }

        String name;
        // Fallback order: company name, then personal name, then the username passed through
        // blurPhoneNumber. An owner with neither name shows a masked login name, never an empty
        // label.
        if (!StringUtils.isBlank(owner.getCompanyName())) {
            result = owner.getCompanyName();
        } else {
            name = owner.getName();
            if (!StringUtils.isBlank(name)) {
                result = name;
            } else {
                result = StringUtils.blurPhoneNumber(owner.getUsername());
            }
        }
        return result;
    }

    /**
     * 获取司机名称
     *
     * @param trucker 司机
     * @return 司机名称
     */
    public static String getTruckerName(TKTrucker trucker) {
        String result = "";
        if (trucker != null) {
            result = trucker.getName();
            // A trucker has no company name, so the chain is only personal name, then the blurred
            // username.
            if (StringUtils.isBlank(result)) {
                result = StringUtils.blurPhoneNumber(trucker.getUsername());
            }
        }
        return result;
    }

    /**
     * 获得用户名称,老板返回公司名,司机返回个人名称
     *
     * @param user
     * @return
     */
    public static String getUserName(TKUser user) {
        String result = "";
        if (user == null) {
            return result;
        }

        // Dispatch follows the runtime subtype, so an owner shows its company name first. A plain
        // TKUser uses the same name-then-blurred-username chain as a trucker.
        if (user instanceof TKGoodsOwner) {
            result = getOwnerName((TKGoodsOwner) user);
        } else if (user instanceof TKTrucker) {
            result = getTruckerName((TKTrucker) user);
        } else {
            String name = user.getName();
            if (StringUtils.isBlank(name)) {
                name = StringUtils.blurPhoneNumber(user.getUsername());
            }
            result = name;
        }
        return result;
    }

    /**
     * 返回对方角色图片
     */
    public static int isGoodsOwner(TKUser.TKRole role) {
        // Returns a drawable id, not a boolean despite the name. Any role other than goods owner,
        // including null, gets the trucker header icon.
        if (role == TKUser.TKRole.GOODSOWNER) {
            return R.drawable.lcim_default_avatar_icon;
        } else {
            return R.drawable.lcim_icon_header_trucker;
        }
    }

    /**
     * 获取文件Url
     */
    public static String getTKFileUrl(TKFile file) {
        String result = "";
        if (file != null) {
            result = file.getUrl();
        }
        return result;
    }

    /**
     * 获取联系人的电话号码
     *
     * @param user
     * @return 电话号码
     */
    public static String getPhoneNumber(TKUser user) {
        // A null user gives "". Otherwise the SDK value is returned as is, with no masking.
        return null != user ? user.getMobilePhoneNumber() : "";
    }

    /**
     * 用户以角色显示不同的颜色
     *
     * @param context
     * @param user
     * @return
     */
    public static int getCurrentColor(Context context, TKUser user) {
        // Resolves a color value through the context's resources: blue for owners, red for
        // truckers, and color1 for a null user or any other user type.
        if (context != null && user != null) {
            if (user instanceof TKGoodsOwner) {
                return context.getResources().getColor(R.color.owner_blue);
            } else if (user instanceof TKTrucker) {
                return context.getResources().getColor(R.color.trucker_red);
            }
        }

        return context.getResources().getColor(R.color.color1);
    }

    /**
     * 根据当前角色显示不同的颜色.
     *
     * @return
     */
    public static int getCurrentRoleColor() {
        // Returns a color resource id, not a resolved color as getCurrentColor does, so callers
        // must resolve it themselves. The role comes from LoginManager, not from the user object.
        int color = R.color.owner_blue;
        if (UserUtils.isOwnerRole()) {
            color = R.color.owner_blue;
        } else {
            color = R.color.trucker_red;
        }
        return color;
    }


    /**
     * 是不是货主的角色
     *
     * @return
     */
    public static boolean isOwnerRole() {
        // Shared by getCurrentRoleColor, getBtnBg and getNoRadiusBtnBg, so all role-themed styling
        // follows LoginManager's current role.
        return LoginManager.getInstance().getCurrentRole() == TKUser.TKRole.GOODSOWNER;
    }

    /**
     * 获取对用角色的按钮背景
     *
     * @return
     */
    public static int getBtnBg() {
        return isOwnerRole() ? R.drawable.selector_button_blue
                : R.drawable.selector_button_red_round;
    }

    /**
     * 获取对用角色的无圆角按钮背景
     *
     * @return
     */
    public static int getNoRadiusBtnBg() {
        return isOwnerRole() ? R.drawable.selector_btn_blue_0dip
                : R.drawable.selector_btn_red_0dip;
    }

    /**
     * 用户信息是否被更改过.
     *
     * @return
     */
    public static boolean isUserInfoChanged() {
        return userInfoChanged;
    }

    /**
     * 设置用户User信息被更改过.
     *
     * @param userInfoChanged
     */
    public static void setUserInfoChanged(boolean userInfoChanged) {
        // Setting the flag to true only flips the static flag. Clearing it also stores the current
        // time in milliseconds through SPUtils under KEY_USER_CHANGE_INFO.
        UserUtils.userInfoChanged = userInfoChanged;

        if (userInfoChanged == false) {
            upDateUserInfoChangedTime(System.currentTimeMillis());
        }
    }

    /**
     * 刷新用户信息.
     */
    public static void refreshUserInfo() {
        // Both callbacks are empty, so the caller gets no signal when the refresh finishes or
        // fails.
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    /**
     * 更新用户信息被修改的时间戳
     */
    public static void upDateUserInfoChangedTime(long value) {
        SPUtils.instance().putLong(KEY_USER_CHANGE_INFO, value);
    }

    /**
     * 钱包支付的共用方法.
     *
     * @param min
     * @return
     */
    public static boolean hasWalletPay(String min) {
        // min is a decimal amount string scaled by 100 into the wallet's integer units. For
        // example "12.34" times 100 may land just below 1234 in double arithmetic, and Math.round
        // brings it back to 1234. A null or non-numeric string throws from Double.parseDouble, and
        // a missing current user is not checked here.
        return TKUser.getCurrentUser().getWallet() != null && TKUser.getCurrentUser().getWallet().intValue() >= (int) Math.round(Double.parseDouble(min) * 100);
    }

    /**
     * 钱包余额是否足以支付订单金额
     * @param min
     * @return
     */
    public static boolean hasWalletPayOrder(int min) {
        // min is already in wallet units, so no scaling is applied, unlike the String overload.
        return TKUser.getCurrentUser().getWallet() != null && TKUser.getCurrentUser().getWallet().intValue() >= min;
    }

    /**
     * 钱包支付的共用方法.
     *
     * @param min
     * @return
     */
    public static boolean hasWalletPay(int min) {
        TKUser user = TKUser.getCurrentUser();
        if (user == null) {
            return false;
        }

        // A missing current user or a missing wallet both mean the amount cannot be paid. intValue
        // drops any fractional part of the wallet value before comparing.
        Number number = user.getWallet();
        if (number == null) {
            return false;
        }

        int result = number.intValue();
        if (result >= min) {
            return true;
        }
        return false;
    }

    /**
     * 用户信息是否完善(目前只有司机信息).
     *
     * @param user
     * @return
     */
    public static boolean isPerfectUserInfo(TKUser user) {
        return UserUtils.isPerfectDriverInfo(user);
    }

    /**
     * 是否完善了司机信息.
     *
     * @param user
     * @return
     */
    public static boolean isPerfectDriverInfo(TKUser user) {
        // The result is whatever isPoundInfoError reports, passed through unchanged to
        // isPerfectUserInfo as well.
        return user.isPoundInfoError();
    }

    /**
     * 检查当前用户是否为运单的货主
     *
     * @param transport
     * @return
     */
    public static boolean checkOneself(TKTransport transport) {
        String current = TKUser.getCurrentUser().getObjectId();
        String ownId = transport.getOwnerId();
        // TextUtils.equals treats two nulls as equal, so a transport with no owner id matches a
        // current user whose id is also null. The current user itself must exist.
        return TextUtils.equals(current, ownId);
    }

    /**
     * 检查运单的司机的objectId是不是当前用户.
     *
     * @param transport
     * @return
     */
    public static boolean checkTruckerOfTransportIsMe(TKTransport transport) {
        if (transport == null) {
            return false;
        }

        // A null transport gives false, but the current user and its objectId must be non-null or
        // this throws.
        return TKUser.getCurrentUser().getObjectId().equals(transport.getTruckerId());
    }

    /**
     * 完善了司机信息.
     * true表示地磅司机的信息不完整
     * @param instation
     * @return
     */
    public static boolean isPerfectPoundDriverInfo(TKInstation instation) {
        // True means incomplete: any one of the twelve phone, plate, driver or truck fields being
        // blank returns true. getWeigh(), getDriverInfo() and getTruckInfo() must all be non-null,
        // or the chain throws before finishing.
        if (StringUtils.isBlank(instation.getDriverPhone())
                || StringUtils.isBlank(instation.getPlateNum())
                || StringUtils.isBlank(instation.getWeigh().getDriverInfo().getName())
                || StringUtils.isBlank(instation.getWeigh().getTruckInfoId()) // 地磅车辆信息的id为空
                || StringUtils.isBlank(instation.getWeigh().getDriverInfoId()) // 地磅司机信息的id为空
                || StringUtils.isBlank(instation.getWeigh().getDriverInfo().getDriverLicenseNumber())
                || StringUtils.isBlank(instation.getWeigh().getDriverInfo().getQualificationNumber())
                || StringUtils.isBlank(instation.getWeigh().getTruckInfo().getBusinessName())
                || StringUtils.isBlank(instation.getWeigh().getTruckInfo().getShaftNumber())
                || StringUtils.isBlank(instation.getWeigh().getTruckInfo().getTruckLicenseNumber())
                || StringUtils.isBlank(instation.getWeigh().getTruckInfo().getRoadNumber())
                || StringUtils.isBlank(instation.getWeigh().getTruckInfo().getTruckLoad())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True means incomplete. Without a separate driver record, only phone and plate are checked;
     * with one, a blank driver name also counts as incomplete.
     */
    public static boolean isPerfectReceivePoundDriverInfo(TKInstation instation, TKDriverInfo driverInfo) {
        if (driverInfo == null) {
            return StringUtils.isBlank(instation.getDriverPhone()) || StringUtils.isBlank(instation.getPlateNum()) ? true : false;
        } else {
            return StringUtils.isBlank(instation.getDriverPhone()) || StringUtils.isBlank(instation.getPlateNum()) || StringUtils.isBlank(driverInfo.getName()) ? true : false;
        }
    }

    /**
     * 接车地磅的信息是不是完善的.
     *
     * @param instation
     * @return
     */
    public static boolean isPerfectReceivePoundDriverInfo(TKInstation instation) {
        // Same rule as the null-driver case of the overload above: a blank phone or plate means
        // incomplete.
        if (StringUtils.isBlank(instation.getDriverPhone()) || StringUtils.isBlank(instation.getPlateNum())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是处理中的订单.
     *
     * @return
     */
    public static boolean isPayResultProcess(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }

        // Empty or null status is never treated as in progress; otherwise any status containing
        // the literal matches, wherever it appears.
        return status.contains("处理中");
    }

    /**
     * Sends "event_app_version" with three keys. With no current user, both truckerId and version
     * carry the not-logged-in literal. Otherwise version concatenates the user id and the
     * package's version name between literal labels. getCurrentUser is called again for each field
     * rather than once.
     */
    public static void countUserVersion(Context context, String eventType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("truckerId", TKUser.getCurrentUser() == null ? "未登录" : TKUser.getCurrentUser().getObjectId());
        map.put("refreshType", eventType);
        map.put("version", TKUser.getCurrentUser() == null ? "未登录": "用户id" + TKUser.getCurrentUser().getObjectId() + "版本号" + PkgUtils.getVersionName(context, context.getPackageName()));
        UTUtils.onEvent(context, "event_app_version", map);
    }
}
