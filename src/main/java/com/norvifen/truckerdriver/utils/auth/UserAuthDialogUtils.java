/*
 * Refreshes the current user's data through TKUser, then acts on the verification status.
 * Unverified or rejected users get a prompt leading to the certification screen, and users under
 * review get a notice. Verified users either get a prompt to complete their data or reach the
 * caller's callback, which is the only path that calls it. The class is a single instance reached
 * through ins().
 */
package com.norvifen.truckerdriver.utils.auth;

import android.content.Context;
import android.content.DialogInterface;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.auth.FirstCertificationActivity;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

/**
 * 认证状态相关dialog的统一管理
 **/
public class UserAuthDialogUtils {
    private UserAuthDialogUtils() {

    }

    /**
     * Returns the one instance, created by Holder when ins() is first called.
     */
    public static UserAuthDialogUtils ins() {
        return UserAuthDialogUtils.Holder.holder;
    }

    /**
     * 刷新当前用户信息状态，弹出弹窗提示
     */
    public void getUserAuthStatus(final Context mContext, final TKCallback callback) {
        // Same as the three-argument form with flag true, so the completion prompt may be shown.
        refreshUserInfo(mContext, new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                dealUserInfo(mContext, callback, true);
            }
        });
    }

    /**
     * flag false skips the prompt for incomplete data, so a verified user goes straight to
     * callback.onSuccess.
     */
    public void getUserAuthStatus(final Context mContext, final TKCallback callback, boolean flag) {
        refreshUserInfo(mContext, new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                dealUserInfo(mContext, callback, flag);
            }
        });
    }

    /**
     * Reads the status from TKUser after the refresh; a null status counts as unverified, and a
     * status matched by none of the branches shows nothing and calls nothing.
     */
    private void dealUserInfo(Context mContext, TKCallback callback, boolean flag) {
        TKUser currentUser = TKUser.getCurrentUser();

        if (currentUser.getVerifyStatus() == null || currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY
                || currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
            new NoTitleDialog(mContext).setMessage(mContext.getString(TKUser.getCurrentUser().getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED ?
                    R.string.auth_not_approved : R.string.dialog_no_auth_message))
                    .setConfirmButton(mContext.getString(R.string.to_auth), (dialog1, which1) -> {
                        // The status is read again when the button is tapped; a rejected user
                        // opens certification with true, an unverified one with the
                        // single-argument start.
                        if (currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                            FirstCertificationActivity.start(mContext, true);
                        } else if (currentUser.getVerifyStatus() == null || currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY) {
                            FirstCertificationActivity.start(mContext);
                        }
                    })
                    .setCancelButton(mContext.getString(R.string.talk_about_it_later), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        } else if (currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFYING) {
            new NoTitleDialog(mContext).setMessage(mContext.getString(R.string.expedited_auth))
                    .setBtnKnow(R.string.i_know, (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_SUCCESS) {
            // isPoundInfoError decides whether a verified user is stopped by the completion
            // prompt; cancelling it closes the dialog without calling callback.
            if (flag&&currentUser.isPoundInfoError()) {
                new NoTitleDialog(mContext).setMessage("尊敬的用户您好:为了方便您的使用,请您前去完善认证资料")
                        .setConfirmButtonTextColor(R.color.trucker_red)
                        .setCancelButtonTextColor(R.color.gray_color3)
                        .setConfirmButton("去补全", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FirstCertificationActivity.start(mContext);
                            }
                        }).setCancelButton("稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
            }else{
                callback.onSuccess();
            }
        }
    }

    /**
     * 刷新用户信息，失败时提示重试
     */
    private void refreshUserInfo(Context mContext, TKCallback callback) {
        // On failure the user may retry. Confirming calls refreshUserInfo with the callback
        // passed here, starting a new refresh; cancelling leaves that callback uncalled.
        TKUser.refresh(new TKCallback() {
            // A successful refresh only forwards to the given callback; all dialogs are left to
            // dealUserInfo.
            @Override
            public void onSuccess() {
                //刷新成功
                callback.onSuccess();
            }

            @Override
            public void onFail(String errorMessage) {
                new NoTitleDialog(mContext)
                        .setMessage("当前用户信息获取，是否重试？")
                        .setConfirmButton(R.string.confirm, (dialog1, which1) -> {
                            dialog1.dismiss();
                            refreshUserInfo(mContext, callback);
                        })
                        .setCancelButton(R.string.cancel, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }
        });
    }

    /**
     * Holder is initialised on first access, which creates the instance lazily without locking.
     */
    private static class Holder {
        private static UserAuthDialogUtils holder = new UserAuthDialogUtils();
    }
}
