/*
 * Drives the user-center list: a header row (view type 1) shows login state, portrait, trip
 * statistics and verification status, and a menu row (view type 2) wires entry clicks. Menu and
 * header clicks mostly pass through a shared one-second tap throttle and a login check, then
 * refresh the current TKUser from the server before gating on its verification status and role.
 * Only then is a target activity started or a prompt dialog shown. The header bind stores its
 * views in fields, and the auth-status helpers restyle those fields, so the header row must be
 * bound before updateUser runs. updateUser also caches the phone and plate numbers that the QR
 * code entry reads later.
 */
package com.norvifen.truckerdriver.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.OpinionFeedbackActivity;
import com.norvifen.truckerdriver.activity.SettingsActivity;
import com.norvifen.truckerdriver.activity.UserInfoActivity;
import com.norvifen.truckerdriver.activity.auth.AuthTrucksActivity;
import com.norvifen.truckerdriver.activity.auth.DriverAuthPersonActivity;
import com.norvifen.truckerdriver.activity.auth.FirstCertificationActivity;
import com.norvifen.truckerdriver.activity.auth.ToFirstCertificationActivity;
import com.norvifen.truckerdriver.activity.auth.VehicleOwnerAuthActivity;
import com.norvifen.truckerdriver.activity.auth.VerfiyFailedActivity;
import com.norvifen.truckerdriver.activity.camera.PromptDialog;
import com.norvifen.truckerdriver.activity.fleet.TruckerFleetActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.mine.RepresentativeTruckActivity;
import com.norvifen.truckerdriver.activity.mine.SignUpActivity;
import com.norvifen.truckerdriver.activity.order.MineRouter;
import com.norvifen.truckerdriver.activity.order.TransportPriceCollectionActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.bean.UserCenterItem;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.oss.OssUtils;

import java.math.BigDecimal;
import java.util.List;

public class UserCenterAdapter extends BaseMultiItemQuickAdapter<UserCenterItem, BaseViewHolder> {

    /**
     * Minimum gap in milliseconds between accepted taps. dealJumpDialog, goToAuth and showPrompt
     * all share lastClickTime, so a tap on one of them blocks all three. Example: wallet tapped at
     * t=5000 is accepted; feedback tapped at t=5600 gives 600 < 1000 and is ignored.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted tap. It starts at 0, so the first tap always passes because the
     * current time is far above 1000.
     */
    private long lastClickTime = 0L;
    private Context mContext;
    /**
     * Header views, assigned only when a type-1 row binds. updateUser, noLoginAuth, getAuthStatus
     * and loadPortrait read them, and they are null until that bind happens.
     */
    private ImageView portrait,authTag;
    private TextView enter, license, phone, tvTransportNumber,tvTotalFreight,
            tvStartNum, tvAuthStatus,tvNoAuth;

    /**
     * Set only when updateUser runs with a non-null, logged-in user. trailerPlateNumber gates the
     * QR code jump (code 7), and both values are handed to MineRouter.
     */
    private String mobilePhoneNumber, trailerPlateNumber;

    /**
     * Rows of item type 1 inflate the header layout and rows of type 2 inflate the menu layout.
     * The context is also cast to Activity by several click handlers, so any other Context type
     * would throw ClassCastException there.
     */
    public UserCenterAdapter(List<UserCenterItem> listData, Context context) {
        super(listData);
        this.mContext = context;
        addItemType(1, R.layout.item_driver_user_header);
        addItemType(2, R.layout.item_driver_user_mid_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCenterItem item) {
        // Binds by the item's registered view type; any other type binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                // The views are kept in fields rather than locals so the auth-status helpers can
                // restyle them after this bind.
                portrait = helper.getView(R.id.user_center_portrait);
                enter = helper.getView(R.id.user_center_enter);
                license = helper.getView(R.id.user_center_license);
                phone = helper.getView(R.id.user_center_phone);
                authTag = helper.getView(R.id.iv_auth);
                tvTransportNumber = helper.getView(R.id.tv_transport_number);
                tvTotalFreight = helper.getView(R.id.tv_total_freight);
                tvStartNum = helper.getView(R.id.tv_start_num);
                tvAuthStatus = helper.getView(R.id.tv_auth_status);
                tvNoAuth = helper.getView(R.id.tv_no_auth);

                enter.setOnClickListener(view -> goToLogin());
                // Login state is read at click time, but tkUser is the one captured from the item
                // at bind time.
                portrait.setOnClickListener(view -> portraitClick(item.getTkUser(),LoginManager.getInstance().isLogin()));
                helper.getView(R.id.ll_user_center_auth_status).setOnClickListener(view -> goToAuth());
                // Refills the whole header each time this row is rebound, for example after login
                // state changes.
                updateUser(item.getTkUser(), LoginManager.getInstance().isLogin());
                break;
            case 2:
                // Vehicle and fleet entries are shown only for truck owners (setGone with true
                // hides a view). The role comes from TKUser.getCurrentUser(), not from the item.
                if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCK_OWNER) {
                    helper.setGone(R.id.fl_user_center_vehicle, false);
                    helper.setGone(R.id.rl_fleet, false);
                } else {
                    helper.setGone(R.id.fl_user_center_vehicle, true);
                    helper.setGone(R.id.rl_fleet, true);
                }

                helper.getView(R.id.fl_wallet).setOnClickListener(view -> goToWallet());
                helper.getView(R.id.fl_user_center_vehicle).setOnClickListener(view -> goToMyTrucks());
                helper.getView(R.id.rl_fleet).setOnClickListener(view -> toFleet());
                helper.getView(R.id.fl_to_be_collected).setOnClickListener(view -> goToCollection());
                // Jump codes resolved in dealJump after a refresh: 1 wallet, 2 my trucks, 3 fleet,
                // 5 feedback, 6 sign-up, 7 QR code.
                helper.getView(R.id.fl_to_sign_up).setOnClickListener(view -> dealJumpDialog(6));
                helper.getView(R.id.fl_mine_qrcode).setOnClickListener(view -> dealJumpDialog(7));
                helper.getView(R.id.fl_item_opinion).setOnClickListener(view -> dealJumpDialog(5));
                helper.getView(R.id.fl_contactus).setOnClickListener(view -> showPrompt());
                helper.getView(R.id.fl_setting).setOnClickListener(view -> goToSetting());
                break;

            default:
                break;
        }
    }

    /**
     * Logs the fleet analytics event on every tap, even one the throttle in dealJumpDialog later
     * drops.
     */
    private void toFleet() {
        UTUtils.onEvent(mContext,"event_mainentry_fleet");
        dealJumpDialog(3);//车队
    }

    /**
     * A logged-in tap with a user opens that user's profile by object id. A logged-in tap with a
     * null user does nothing. A logged-out tap goes to login.
     */
    private void portraitClick(TKUser tkUser,boolean isLogin) {
        if (isLogin) {
            if (tkUser != null) {
                UserInfoActivity.startUserInfoActivity(mContext,tkUser.getObjectId());
            }
        } else {
            goToLogin();
        }
    }

    /**
     * First resets the header to a default not-verified look: authTag disabled and tvNoAuth
     * visible and red. The lines below then overlay the real state. Each statistic shows "——"
     * unless the user is logged in, the user is non-null and the value is non-empty.
     */
    private void updateUser(TKUser tkUser, boolean isLogin) {
        enter.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        license.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        phone.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        authTag.setEnabled(false);
        tvNoAuth.setVisibility(View.VISIBLE);
        tvNoAuth.setTextColor(mContext.getResources().getColor(R.color.trucker_red));

        tvTransportNumber.setText(tkUser != null && isLogin && !TextUtils.isEmpty(tkUser.getTransportCount()) ? tkUser.getTransportCount() : "——");
        tvTotalFreight.setText(tkUser != null && isLogin && !TextUtils.isEmpty(tkUser.getTransportFreight()) ? tkUser.getTransportFreight() : "——");
        tvStartNum.setText(tkUser != null && isLogin ? String.format("%s",tkUser.getStar()) : "——");
        // Both helpers return a string resource id and, as a side effect, restyle tvNoAuth and
        // tvAuthStatus. Because they run after the red default set above, their colours win.
        tvAuthStatus.setText(isLogin ? getAuthStatus() : noLoginAuth());

        // With no user, name and phone stay unfilled and the portrait falls back to the default
        // drawable.
        if (tkUser == null) {
            loadPortrait(null);
            return;
        }

        if (isLogin) {
            license.setText(TextUtils.isEmpty(tkUser.getName()) ? "" : tkUser.getName());
            phone.setText(StringUtils.blurPhoneNumber(tkUser.getMobilePhoneNumber()));

            // Re-evaluates the tag from the item's user. getAuthStatus, called above, may already
            // have enabled it based on TKUser.getCurrentUser(), and this line overrides that
            // result.
            authTag.setEnabled(tkUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_SUCCESS);

            mobilePhoneNumber = tkUser.getMobilePhoneNumber();
            trailerPlateNumber = tkUser.getTrailerPlateNumber();
        }

        loadPortrait(TextUtils.isEmpty(tkUser.getHeadIcon()) ? null : tkUser.getHeadIcon());
    }

    /**
     * Logged-out variant of getAuthStatus: shows the red authentication_now prompt and returns the
     * not-verified text id.
     */
    private int noLoginAuth(){
        tvNoAuth.setText(mContext.getResources().getString(R.string.authentication_now));
        tvNoAuth.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
        tvAuthStatus.setTextColor(mContext.getResources().getColor(R.color.text_6_color));
        return R.string.info_verify_no;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding half-up. So cent=1.005
     * with scale 2 gives "1.00", because the double is 1.00499999…, while cent=12.5 with scale 0
     * gives "13".
     */
    public String getScaledDecimal(double cent, int scale) {
        BigDecimal big = new BigDecimal(cent);
        return big.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Starts from a grey "see details" look, then branches on the current user's status and role.
     * null or NO_VERIFY gives the red not-verified prompt. VERIFY_FAILED gives the red failed text
     * for truckers and the not-verified prompt for other roles. VERIFYING gives the verifying text
     * with tvNoAuth hidden for truckers, and the not-verified prompt for others. Any other status
     * counts as verified.
     */
    private int getAuthStatus() {
        tvAuthStatus.setTextColor(mContext.getResources().getColor(R.color.text_6_color));
        tvNoAuth.setTextColor(mContext.getResources().getColor(R.color.text_6_color));
        tvNoAuth.setText(mContext.getResources().getString(R.string.see_details));

        TKUser currentUser = TKUser.getCurrentUser();
        if (currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY || currentUser.getVerifyStatus() == null) {
            tvNoAuth.setText(mContext.getResources().getString(R.string.authentication_now));
            tvNoAuth.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
            return R.string.info_verify_no;
        } else if (currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
            if (TKUser.TKRole.TRUCKER == currentUser.getRole()) {
                tvAuthStatus.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
                return R.string.info_verify_fail;
            } else {
                tvNoAuth.setText(mContext.getResources().getString(R.string.authentication_now));
                tvNoAuth.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
                return R.string.info_verify_no;
            }
        } else if (currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFYING) {
            if (TKUser.TKRole.TRUCKER == currentUser.getRole()) {
                tvNoAuth.setVisibility(View.GONE);
                return R.string.info_verifying;
            } else {
                // Made visible again explicitly, since the trucker branch hides this same view.
                tvNoAuth.setVisibility(View.VISIBLE);
                tvNoAuth.setText(mContext.getResources().getString(R.string.authentication_now));
                tvNoAuth.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
                return R.string.info_verify_no;
            }
        } else {
            // Only the verified branch enables the tag here; updateUser may still override it from
            // the item's user.
            authTag.setEnabled(true);
            tvAuthStatus.setTextColor(mContext.getResources().getColor(R.color.color_3A3A3A));
            return R.string.info_verify;
        }
    }

    /**
     * A null URL loads the bundled default icon at once. Otherwise OssUtils resolves the stored
     * value through a callback, and Glide loads the result with the same icon as placeholder. The
     * callback reads the portrait field when it fires, so it targets whichever header view was
     * bound most recently.
     */
    private void loadPortrait(String portraitUrl) {
        if (portraitUrl == null) {
            Glide.with(portrait)
                    .load(R.drawable.icon_enter).into(portrait);
        } else {
            OssUtils.instance().dealUrl(portraitUrl, new IOssCallBack() {
                @Override
                public void oss(String url) {
                    Glide.with(portrait)
                            .load(url)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_enter))
                            .into(portrait);
                }
            });
        }

    }

    /**
     * Shared login entry for every logged-out path; the second argument is passed as null.
     */
    private void goToLogin() {
        ActivityUtils.isLogin((Activity) mContext,null);
    }

    //设置
    private void goToSetting() {
        UTUtils.onEvent(mContext, "event_myThings_settings");
        mContext.startActivity(new Intent(mContext, SettingsActivity.class));
    }

    //运价代收
    private void goToCollection() {
        // Unlike the other menu entries, this path has no throttle and no refresh, so it gates on
        // the cached current user. null, NO_VERIFY and VERIFY_FAILED show the auth dialog, and
        // VERIFYING shows the waiting dialog. Any other status opens a page by role, and roles
        // other than trucker and truck owner open nothing.
        UTUtils.onEvent(mContext, "event_myThings_collectMyCoins");
        if (LoginManager.getInstance().isLogin()) {
            TKUser.TKVerifyStatus status = TKUser.getCurrentUser().getVerifyStatus();
            if (status == null || status == TKUser.TKVerifyStatus.NO_VERIFY || status == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                showAuthDialog();
            } else if (status == TKUser.TKVerifyStatus.VERIFYING) {
                showAuthIngDialog();
            } else {
                if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
                    ActivityUtils.startActivityByLogin((Activity) mContext, TransportPriceCollectionActivity.class);
                } else if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCK_OWNER) {
                    ActivityUtils.startActivityByLogin((Activity) mContext, RepresentativeTruckActivity.class);
                }
            }
        } else {
            ActivityUtils.isLogin((Activity) mContext, null);
        }
    }

    //车辆
    private void goToMyTrucks() {
        UTUtils.onEvent(mContext, "event_myThings_myCars");
        dealJumpDialog(2);
    }

    /**
     * The click is stamped before the refresh starts, so a refresh that fails still blocks further
     * taps for one second. On failure the server message is shown as a long toast and no jump
     * happens.
     */
    private void dealJumpDialog(int type) {
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME)
            return;
        lastClickTime = System.currentTimeMillis();


        if (LoginManager.getInstance().isLogin()) {
            TKUser.refresh(new TKCallback() {
                @Override
                public void onSuccess() {
                    dealJump(type);
                }

                @Override
                public void onFail(String s) {
                    ToastUtils.getInstance().showLongToast(s);
                }
            });
        } else {
            ActivityUtils.isLogin((Activity) mContext, null);
        }
    }

    /**
     * Gates apply in this order: unverified or failed status opens the auth dialog, verifying
     * status opens the waiting dialog, then an incomplete pound-info flag opens the completion
     * prompt. Only after those gates is the jump code dispatched.
     */
    private void dealJump(int type) {
        TKUser.TKVerifyStatus status = TKUser.getCurrentUser().getVerifyStatus();
        if (isNoVerifyFail(status)) {
            showAuthDialog();
        } else if (status == TKUser.TKVerifyStatus.VERIFYING) {
            showAuthIngDialog();
        } else {
            if (TKUser.getCurrentUser().isPoundInfoError()) {
                showAuthToPerfect();
                return;//信息不完善
            }

            if (type == 1) {//钱包
                mContext.startActivity(new Intent(mContext, WalletActivity.class));
            } else if (type == 2) {//我的车辆
                ActivityUtils.startActivityByLogin((Activity) mContext, AuthTrucksActivity.class);
            } else if (type == 3) {//车队
                TruckerFleetActivity.start(mContext);
            } else if (type == 4) {//不处理

            } else if (type == 5) {//意见反馈
                OpinionFeedbackActivity.start(mContext);
            } else if (type == 6) {//报名
                SignUpActivity.start(mContext);
            } else if (type == 7) {//二维码
                // The plate number comes from the last updateUser call. Only null is rejected
                // here, and in that case a short toast asks the user to upload plate information.
                if (trailerPlateNumber == null) {
                    ToastUtils.getInstance().showShortToast("请上传车牌信息");
                    return;
                }
                MineRouter.INSTANCE.toMineQRCode(trailerPlateNumber, mobilePhoneNumber);
            }
        }
    }

    /**
     * Cancel only dismisses; confirm dismisses and then opens FirstCertificationActivity.
     */
    private void showAuthToPerfect() {
        new NoTitleDialog(mContext).setMessage("尊敬的用户您好:为了方便您的使用,请您前去完善认证资料")
                .setCancelButton(mContext.getString(R.string.cancel),
                        (dialog, which) -> {
                            dialog.dismiss();
                        })
                .setConfirmButton(mContext.getString(R.string.go_to_perfect), (dialog, which) -> {
                    dialog.dismiss();
                    FirstCertificationActivity.start(mContext);
                }).show();
    }

    /**
     * True for null, NO_VERIFY and VERIFY_FAILED. This is the same set goToCollection checks
     * inline.
     */
    private boolean isNoVerifyFail(TKUser.TKVerifyStatus status) {
        return status == null || status == TKUser.TKVerifyStatus.NO_VERIFY || status == TKUser.TKVerifyStatus.VERIFY_FAILED;
    }

    private void showAuthIngDialog() {
        new ConfirmAndCancelDialog(mContext)
                .setTvContentSize(0)
                .setTitleSize(0)
                .setMessage(mContext.getString(R.string.expedited_auth))
                .setMessageColor(R.color.color_3A3A3A)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setBtnKonwTextColor(R.color.trucker_red)
                .setBtnKnow(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reads the current user's status again when the dialog is built. Failed users see
     * auth_not_approved and everyone else sees dialog_no_auth_message. The confirm button hands
     * off to StartAuthUtils without dismissing the dialog itself.
     */
    private void showAuthDialog() {
        new NoTitleDialog(mContext)
                .setMessage(TKUser.getCurrentUser().getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED ?
                        mContext.getString(R.string.auth_not_approved) : mContext.getString(R.string.dialog_no_auth_message))
                .setMessageColor(R.color.color_3A3A3A)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton(this.mContext.getString(R.string.to_auth), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StartAuthUtils.ins().startAuth(mContext);
                    }
                })
                .setCancelButton(this.mContext.getString(R.string.talk_about_it_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    //钱包
    private void goToWallet() {
        UTUtils.onEvent(mContext, "event_myThings_myWallet");
        dealJumpDialog(1);
    }

    //认证
    private void goToAuth() {
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME)
            return;
        lastClickTime = System.currentTimeMillis();
        UTUtils.onEvent(mContext,"event_myThings_myVerification");
        if (LoginManager.getInstance().isLogin()) {
            authMeth();
        }
        else {
            ActivityUtils.isLogin((Activity) mContext, null);
        }
    }

    private void authMeth() {
        // The auth flow always refreshes the user first, so routing uses the server's latest
        // verification status.
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                dealStartAuth(mContext);
            }

            @Override
            public void onFail(String s) {
                // On failure, a dialog lets the user retry. Confirm calls authMeth again, so every
                // retry is a fresh refresh, and retries continue until one succeeds or the user
                // cancels.
                ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog(mContext);
                dialog.setMessage("当前用户信息获取，是否重试？")
                        .setConfirmButton(R.string.ok,(d, which) -> {
                            dialog.dismiss();
                            authMeth();
                        }).setCancelButton(R.string.cancel,(d, which) -> {
                            dialog.dismiss();
                        }).show();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; authMeth passes the field itself. Routing
     * follows the code from checkUserInfoVerified. Code 0 goes to toAuthMet. Code 1 shows the
     * completion prompt when UserUtils.isPerfectUserInfo returns true, and otherwise opens the
     * role's auth page. Code 2 shows the waiting dialog.
     */
    private void dealStartAuth(Context mContext) {
        TKUser currentUser = TKUser.getCurrentUser();
        int authType = checkUserInfoVerified(currentUser);
        if (authType == 0) {
            toAuthMet(currentUser);
        }
        else if (authType == 1) {
            if (UserUtils.isPerfectUserInfo(currentUser)) {
                new NoTitleDialog(mContext).setMessage("尊敬的用户您好:为了方便您的使用,请您前去完善认证资料")
                        .setCancelButton("稍后在说",
                                (dialog, which) -> {
                                    dialog.dismiss();
                                })
                        .setConfirmButton("去补全", (dialog, which) -> {
                            dialog.dismiss();
                            FirstCertificationActivity.start(mContext);
                        }).show();
            }
            else {
                if (currentUser.getRole() == TKUser.TKRole.TRUCKER) {
                    DriverAuthPersonActivity.start(mContext);
                }
                else if (currentUser.getRole() == TKUser.TKRole.TRUCK_OWNER) {
                    VehicleOwnerAuthActivity.start(mContext);
                }
            }

        }
        else if (authType == 2) {
            // This builds the same waiting dialog as showAuthIngDialog.
            new ConfirmAndCancelDialog(mContext)
                    .setTvContentSize(0)
                    .setTitleSize(0)
                    .setMessage(mContext.getString(R.string.expedited_auth))
                    .setMessageColor(R.color.color_3A3A3A)
                    .setConfirmButtonTextColor(R.color.trucker_red)
                    .setBtnKonwTextColor(R.color.trucker_red)
                    .setBtnKnow(R.string.i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * A failed trucker reopens FirstCertificationActivity with true, and other failed roles open
     * ToFirstCertificationActivity with (true, 0). null or NO_VERIFY opens
     * ToFirstCertificationActivity with (false, 0). Any other status that maps to code 0 opens
     * nothing here.
     */
    private void toAuthMet(TKUser currentUser) {
        //审核失败
        if (currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
            if (currentUser.getRole() == TKUser.TKRole.TRUCKER) {
                FirstCertificationActivity.start(mContext, true);
            } else {
                ToFirstCertificationActivity.start(mContext, true, 0);
            }
        }
        else if (currentUser.getVerifyStatus() == null || currentUser.getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY){
            ToFirstCertificationActivity.start(mContext, false, 0);
        }
    }

    /**
     * VERIFY_SUCCESS maps to 1, VERIFYING maps to 2, and everything else, null included, maps to
     * 0. Example: VERIFY_FAILED gives 0, which routes through toAuthMet into its failed branch.
     */
    private int checkUserInfoVerified(TKUser currentUser) {
        TKUser user = currentUser;
        TKUser.TKVerifyStatus verifyStatus = user.getVerifyStatus();

        if (verifyStatus == TKUser.TKVerifyStatus.VERIFY_SUCCESS) {
            return 1;
        } else if (verifyStatus == TKUser.TKVerifyStatus.VERIFYING) {
            return 2;
        } else
            return 0;
    }

    /**
     * 联系客服
     */
    private void showPrompt() {
        // Uses the same shared throttle as the menu jumps, so a call-prompt tap right after a menu
        // tap is dropped.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME)
            return;
        lastClickTime = System.currentTimeMillis();
        UTUtils.onEvent(mContext,"event_myThings_customService");
        PromptDialog destroyDialog = new PromptDialog(mContext);
        destroyDialog.setTitle(mContext.getResources().getString(R.string.order_details_connection_objective)).setConfirmButtonText(mContext.getResources().getString(R.string.call)).setTipsGone(true).setConfirmButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                // The configured service phone wins unless it is blank. In that case the number
                // from Config.getCallCenterNum() is dialled.
                String number = StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone;
                ActivityUtils.call(((Activity) mContext), number);
            }
        }).setCancelButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The confirm button branches on the status captured when the dialog was built. null or
     * NO_VERIFY opens ToFirstCertificationActivity with (false, 2). VERIFY_FAILED does the same
     * for truckers and opens VerfiyFailedActivity with (true, 2) for other roles. Any other status
     * does nothing on confirm.
     */
    private void showVehicleOwnerDialog(TKUser.TKVerifyStatus status) {
        ConfirmAndCancelDialog ConfirmAndCancelDialog = new ConfirmAndCancelDialog(mContext);
        ConfirmAndCancelDialog.setConfirmButtonTextColor(R.color.trucker_red);
        ConfirmAndCancelDialog.setContentGone(true);
        ConfirmAndCancelDialog.setTitle(mContext.getString(R.string.collection_tips));
        ConfirmAndCancelDialog.setTitleSize(18);
        ConfirmAndCancelDialog.setMessageColor(R.color.trucker_red);
        ConfirmAndCancelDialog.setMessageSize(14);
        ConfirmAndCancelDialog.setMessage("注：运费代收人不能抢单！");
        ConfirmAndCancelDialog.setMessageGravity(Gravity.LEFT);
        ConfirmAndCancelDialog.setTitleGravity(Gravity.CENTER);
        ConfirmAndCancelDialog.setConfirmButton(R.string.to_auth, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The role check below reads the current user when the button is tapped, not when
                // the dialog was built.
                if (status == null || status == TKUser.TKVerifyStatus.NO_VERIFY) {
                    ToFirstCertificationActivity.start(mContext, false, 2);
                } else if (status == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                    if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
                        ToFirstCertificationActivity.start(mContext, false, 2);
                    } else {
                        VerfiyFailedActivity.start(mContext, true, 2);

                    }
                }
            }
        }).show();
    }

}
