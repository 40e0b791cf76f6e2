/*
 * Routes the current TKUser to the right certification screen based on their verification status
 * and role. Each public entry point reads TKUser.getCurrentUser() and reduces its status to one of
 * three codes through checkUserInfoVerified. It then either starts an activity or shows a
 * ConfirmAndCancelDialog. The startAuth overloads call TKUser.refresh first and route only after
 * it succeeds, while authResult, dealStartAuth and startUserCenterAuth read the current user
 * without refreshing. The single shared instance is obtained through ins().
 */
package com.norvifen.truckerdriver.util.auth;

import android.content.Context;
import android.content.DialogInterface;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.auth.DriverAuthPersonActivity;
import com.norvifen.truckerdriver.activity.auth.FirstCertificationActivity;
import com.norvifen.truckerdriver.activity.auth.FleetLeaderAuthActivity;
import com.norvifen.truckerdriver.activity.auth.VehicleOwnerAuthActivity;
import com.norvifen.truckerdriver.activity.auth.VerfiyFailedActivity;
import com.norvifen.truckerdriver.activity.auth.VerifyingActivity;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

public class StartAuthUtils {
    /**
     * The JVM initializes Holder only when ins() first touches it, so the instance is created
     * lazily and exactly once without explicit locking.
     */
    private static class Holder {
        private static StartAuthUtils authUtils = new StartAuthUtils();
    }

    /**
     * Private so that ins() is the only way to get the instance.
     */
    private StartAuthUtils() {
    }

    public static StartAuthUtils ins() {
        return Holder.authUtils;
    }

    /**
     * Returns true only when the current status is VERIFY_SUCCESS. The failed, null and NO_VERIFY
     * branches and the verifying case all end in false, so the nested checks never change the
     * outcome.
     */
    public boolean authResult() {
        TKUser tkUser = TKUser.getCurrentUser();
        int result = checkUserInfoVerified(tkUser);
        if (result == CERTIFIED) {//用户未认证
            if (tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED || tkUser.getVerifyStatus() == null) {
                return false;
            } else if (tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY) {//未认证
                return false;
            }

        } else if (result == CERTIFIED_AND_PERFECTED) {//用户已认证完善
            return true;
        }

        return false;
    }

    /**
     * Refreshes the user before routing so the decision uses the refreshed status. On failure a
     * retry dialog appears, and confirming calls this method again, so retries repeat for as long
     * as the user keeps confirming. Cancel only closes the dialog, and nothing is routed.
     */
    public void startAuth(Context mContext) {
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                dealStartAuth(mContext);
            }

            @Override
            public void onFail(String failMsg) {
                ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog(mContext);
                dialog.setMessage("当前用户信息获取，是否重试？")
                        .setConfirmButton(R.string.ok, (dialog1, which) -> {
                            dialog.dismiss();
                            startAuth(mContext);
                        })
                        .setCancelButton(R.string.cancel, (dialog1, which) -> dialog.dismiss())
                        .show();
            }
        });

    }

    /**
     * Same refresh-then-route flow as the one-argument overload, but it routes through the private
     * dealStartAuth that also takes orderDetrail. A retry passes the same flag along again.
     */
    public void startAuth(Context mContext,boolean orderDetrail) {
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                dealStartAuth(mContext,orderDetrail);
            }

            @Override
            public void onFail(String failMsg) {
                ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog(mContext);
                dialog.setMessage("当前用户信息获取，是否重试？")
                        .setConfirmButton(R.string.ok, (dialog1, which) -> {
                            dialog.dismiss();
                            startAuth(mContext,orderDetrail);
                        })
                        .setCancelButton(R.string.cancel, (dialog1, which) -> dialog.dismiss())
                        .show();
            }
        });

    }

    /**
     * The routing rules match the public dealStartAuth below. Only the completion dialog's message
     * differs: here it says the information must be completed before weighing slips can be
     * uploaded.
     */
    private void dealStartAuth(Context mContext,boolean orderDetrail) {
        TKUser tkUser = TKUser.getCurrentUser();

        int result = checkUserInfoVerified(tkUser);
        if (result == CERTIFIED) {//用户未认证
            // A failed verification reopens FirstCertificationActivity with the extra true
            // argument, while a missing or NO_VERIFY status opens it plainly. Any other status
            // mapped to code 0 starts nothing.
            if (tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                FirstCertificationActivity.start(mContext,true);
            } else if (tkUser.getVerifyStatus() == null || tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY) {//未认证
                FirstCertificationActivity.start(mContext);
            }
        } else if (result == CERTIFIED_AND_PERFECTED) {//用户已认证完善
            // When UserUtils.isPerfectUserInfo returns true, a dialog is shown instead of
            // navigating, and only its confirm button leads on to FirstCertificationActivity.
            // Otherwise the user is sent to the auth screen that matches their role.
            if (UserUtils.isPerfectUserInfo(tkUser)) {
                new ConfirmAndCancelDialog(mContext)
                        .setMessage("您的认证信息不全，补全后才可上传磅单")
                        .setMessageSize(18)
                        .setTitleGone(true)
                        .setConfirmButtonTextColor(R.color.trucker_red)
                        .setCancelButtonTextColor(R.color.gray_color3)
                        .setConfirmButton("去补全", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                FirstCertificationActivity.start(mContext);
                            }
                        })
                        .setCancelButton("稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else {
                // Roles other than these three start nothing.
                if (tkUser.getRole() == TKUser.TKRole.TRUCKER) {//司机
                    DriverAuthPersonActivity.start(mContext);
                } else if (tkUser.getRole() == TKUser.TKRole.TRUCK_OWNER) {//车主
                    VehicleOwnerAuthActivity.start(mContext);
                } else if (tkUser.getRole() == TKUser.TKRole.FLEET_CAPTAIN) {//车队长
                    FleetLeaderAuthActivity.start(mContext);
                }

            }
        } else if (result == CERTIFIED_AUTHING) {//认证中
            // Reached only for VERIFYING, the sole status that checkUserInfoVerified maps to code
            // 2.
            VerifyingActivity.start(mContext);
        }
    }

    /**
     * 添加认证消息提醒
     * @param mContext
     */
    public void dealStartAuth(Context mContext) {
        // Can be called directly to route without the refresh that startAuth performs, so it acts
        // on whatever TKUser.getCurrentUser() returns at that moment.
        TKUser tkUser = TKUser.getCurrentUser();

        int result = checkUserInfoVerified(tkUser);
        if (result == CERTIFIED) {//用户未认证
            if (tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                FirstCertificationActivity.start(mContext,true);
            } else if (tkUser.getVerifyStatus() == null || tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY) {//未认证
                FirstCertificationActivity.start(mContext);
            }
        } else if (result == CERTIFIED_AND_PERFECTED) {//用户已认证完善
            // Uses the same isPerfectUserInfo gate as the private overload, but the message is a
            // general invitation to complete the certification data.
            if (UserUtils.isPerfectUserInfo(tkUser)) {
                new ConfirmAndCancelDialog(mContext)
                        .setMessage("尊敬的用户您好:为了方便您的使用,请您前去完善认证资料")
                        .setMessageSize(18)
                        .setTitleGone(true)
                        .setConfirmButtonTextColor(R.color.trucker_red)
                        .setCancelButtonTextColor(R.color.gray_color3)
                        .setConfirmButton("去补全", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                FirstCertificationActivity.start(mContext);
                            }
                        })
                        .setCancelButton("稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            } else {
                if (tkUser.getRole() == TKUser.TKRole.TRUCKER) {//司机
                    DriverAuthPersonActivity.start(mContext);
                } else if (tkUser.getRole() == TKUser.TKRole.TRUCK_OWNER) {//车主
                    VehicleOwnerAuthActivity.start(mContext);
                } else if (tkUser.getRole() == TKUser.TKRole.FLEET_CAPTAIN) {//车队长
                    FleetLeaderAuthActivity.start(mContext);
                }

            }
        } else if (result == CERTIFIED_AUTHING) {//认证中
            VerifyingActivity.start(mContext);
        }
    }
    //用户中心认证入口
    public void startUserCenterAuth(Context context){
        // Differs from dealStartAuth in two branches. A failed verification opens
        // VerfiyFailedActivity instead of the first certification screen, and the completion
        // dialog is gated on tkUser.isInfoError() and has only a confirm button.
        TKUser tkUser = TKUser.getCurrentUser();
        int result = checkUserInfoVerified(tkUser);
        if (result == CERTIFIED) {//用户未认证
            if (tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                VerfiyFailedActivity.start(context);
            } else if (tkUser.getVerifyStatus() == null || tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY) {//未认证
                FirstCertificationActivity.start(context);
            }
        } else if (result == CERTIFIED_AND_PERFECTED) {//用户已认证完善
            if (tkUser.isInfoError()) {
                new ConfirmAndCancelDialog(context).setMessage(context.getResources().getString(R.string.driver_notifition))
                        .setConfirmButton(R.string.go_to_perfect, (dialog, which) -> FirstCertificationActivity.start(context))
                        .show();
            } else {
                if (tkUser.getRole() == TKUser.TKRole.TRUCKER) {//司机
                    DriverAuthPersonActivity.start(context);
                } else if (tkUser.getRole() == TKUser.TKRole.TRUCK_OWNER) {//车主
                    VehicleOwnerAuthActivity.start(context);
                } else if (tkUser.getRole() == TKUser.TKRole.FLEET_CAPTAIN) {//车队长
                    FleetLeaderAuthActivity.start(context);
                }
            }
        } else if (result == CERTIFIED_AUTHING) {//认证中
            VerifyingActivity.start(context);
        }
    }

    //未认证
    private final int CERTIFIED = 0;
    //认证通过
    private final int CERTIFIED_AND_PERFECTED = 1;
    //认证中
    private final int CERTIFIED_AUTHING = 2;

    /**
     * 检测用户是否验证通过
     *
     * @param user 用户信息
     * @return 0：未验证 1：验证通过 2：验证中
     */
    private int checkUserInfoVerified(TKUser user) {
        // user must be non-null because its status is read at once. VERIFY_SUCCESS maps to 1 and
        // VERIFYING to 2. Everything else, including a null status, VERIFY_FAILED and NO_VERIFY,
        // maps to 0, so callers split code 0 further by status themselves.
        TKUser.TKVerifyStatus verifyStatus = user.getVerifyStatus();
        // This starting value is always overwritten by one of the branches below.
        int result = CERTIFIED_AUTHING;
        if (verifyStatus == TKUser.TKVerifyStatus.VERIFY_SUCCESS) {
            result = CERTIFIED_AND_PERFECTED;
        } else if (verifyStatus == TKUser.TKVerifyStatus.VERIFYING) {
            result = CERTIFIED_AUTHING;
        } else {
            result = CERTIFIED;
        }
        return result;
    }
}
