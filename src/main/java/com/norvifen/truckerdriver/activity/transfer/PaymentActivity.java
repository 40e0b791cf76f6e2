/*
 * Screen for paying a given payee a given amount with an optional description. The caller passes
 * the payee id, amount and description as intent extras, and the payee's profile is fetched to
 * fill the header. A preset positive amount or a non-blank description locks that field. Confirm
 * first makes sure the phone-state permission is granted, then uses it to get a device id. A
 * bottom keyboard dialog then collects the payment password, and the transfer runs as soon as the
 * password is complete. Success opens the result screen and closes this one, while known failure
 * messages lead to follow-up screens.
 */
package com.norvifen.truckerdriver.activity.transfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.AddTrustDeviceActivity;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.SetPaymentPasswordActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.PasswordEditText;
import com.norvifen.truckerdriver.widget.PasswordKeyboardView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.EditPasswordDialog;
import com.norvifen.truckerdriver.wrapper.SetAmountWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;

import multi_image_selector.utils.ImageLoaderUtils;

/**
 * @Description 向企业付款页面
 */
public class PaymentActivity extends NewBaseActivity {


    private static final String KEY_USER_ID = "userId";
    private static final String KEY_AMOUNT = "key_amount";
    private static final String KEY_DESC = "key_desc";
    private CircleImageView mHeadIcon;
    private TextView mTvName;
    private TextView mTvPhone;
    private Button mBtnConfirm;
    private Context mContext;
    /**
     * 收款人ID
     */
    private String mUserId;
    private String mDesc;
    private String mAmount;
    private TKUser mUser;

    /**
     * Bundles the three values under the KEY_ constants so initIntent can read them back, and does
     * nothing when context is null.
     */
    public static void start(Context context, String userId, String amount, String desc) {
        if (context != null) {
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.putExtra(KEY_USER_ID, userId);
            intent.putExtra(KEY_AMOUNT, amount);
            intent.putExtra(KEY_DESC, desc);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // itself an activity, such as an application or service context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initViews reads mUserId, mAmount and mDesc, so the extras are loaded before the content
        // view is set.
        initIntent();
        setActivityContentView(R.layout.activity_business_payment);
    }

    @Override
    public void findViews() {
        mHeadIcon = (CircleImageView) findViewById(R.id.receivables_iv_user_header);
        mTvName = (TextView) findViewById(R.id.receivables_tv_name);
        mTvPhone = (TextView) findViewById(R.id.receivables_tv_phone);
        mBtnConfirm = (Button) findViewById(R.id.transfer_accounts_btn);
    }

    @Override
    public void initViews() {
        // Starts the payee lookup right away, so the header is usually filled before the user taps
        // confirm.
        getUserInfo();
        mBtnConfirm.setBackgroundResource(UserUtils.getBtnBg());
        // The button stays disabled until SetAmountWrapper reports a valid amount through
        // onAmountAvailable.
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setText(R.string.confirm);
        final SetAmountWrapper wrapper = new SetAmountWrapper(getContentView(), mContext);
        wrapper.setOnSetAmountListener(wrapper.new OnSetAmountListener() {
            @Override
            public void onAmountAvailable(boolean validAmount) {
                mBtnConfirm.setEnabled(validAmount);
            }
        }).setTvAmountTitleText(getString(R.string.tranfer_bussiness_amount));
        // A positive amount passed by the caller is fixed, so the user cannot edit it.
        if (UnitUtils.formatAmountByString(mAmount).intValue() > 0) {
            wrapper.setEtAccountEnabled(false).setEtAccountText(mAmount);
        }
        if (!StringUtils.isBlank(mDesc)) {
            wrapper.setEtAmountDescEnabled(false).setEtAmountDescText(mDesc);
        }

        mBtnConfirm.setOnClickListener(v -> {
            // Reads the current field values on each tap, so an editable amount or description is
            // taken as typed.
            mAmount = wrapper.getAmount();
            mDesc = wrapper.getDesc();
            if (UnitUtils.formatAmountByString(mAmount).intValue() > 0) {
                // The payee must be loaded before the payment dialog can show it.
                if (mUser == null) {
                    // This only loads the payee, and the user must tap again once the profile has
                    // arrived.
                    getUserInfo();
                } else {
                    transferToUser();
                }
            } else {
                showToast(R.string.input_effective_amount);
            }
        });
    }

    private void getUserInfo() {
        // Skips the request once a payee is cached, so repeated taps do not fetch the profile
        // again.
        if (mUser != null) {
            return;
        }
        showLoadingDialog();
        TKQuery.getUserById(mUserId, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser user) {
                hideLoadingDialog();
                if (user != null) {
                    mUser = user;
                    // The head image URL is resolved through OssUtils first, and the result is
                    // shown from its callback. The payee's role picks the ImageLoader display
                    // options.
                    OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(user), new IOssCallBack() {
                        @Override
                        public void oss(String url) {
                            ImageLoader.getInstance().displayImage(url, mHeadIcon,
                                    ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(mUser.getRole())));
                        }
                    });
                    mTvName.setText(user.getName());
                    // The phone number is shown only in the form returned by blurPhoneNumber, not
                    // in full.
                    mTvPhone.setText(StringUtils.blurPhoneNumber(user.getMobilePhoneNumber()));
                }
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra(KEY_USER_ID);
            mAmount = intent.getStringExtra(KEY_AMOUNT);
            mDesc = intent.getStringExtra(KEY_DESC);
        }
        // Hides the navigation icon and puts a cancel label in the toolbar that goes through
        // onBackClick.
        getToolbar().setNavigationIcon(null)
                .setSubtitle(getString(R.string.cancel), 16.0F, view -> onBackClick())
                .setCenterText(R.string.pay);
    }

    private void transferToUser() {
        // The device id passed to the transfer comes from TrustDeviceManager. It is read only once
        // READ_PHONE_STATE is granted.
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            inputPayPassword(TrustDeviceManager.instance().getUniqueID(mContext));
        } else {
            PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        // The permission result can arrive after the screen has started closing,
                        // and in that case no dialog is opened.
                        if (isFinishing()) {
                            return;
                        }
                        if (aBoolean) {
                            inputPayPassword(TrustDeviceManager.instance().getUniqueID(mContext));
                        } else {
                            // On denial, no payment dialog is shown and the user is pointed to
                            // grant the permission instead.
                            PermissionUtils.showGrantPermission(PaymentActivity.this, Manifest.permission.READ_PHONE_STATE);
                        }
                    });
        }
    }

    /**
     * 输入支付密码
     */
    private void inputPayPassword(String deviceId) {
        // The dialog is created and shown first, and only then are its child views fetched from
        // the builder and wired up.
        final EditPasswordDialog.Builder builder = new EditPasswordDialog.Builder(mContext).fullWidth().fromBottom()
                .setView(R.layout.layout_transfer_accounts_keyboard);
        builder.create().show();
        ImageView mIvClose = (ImageView) builder.getView(R.id.iv_password_close);
        mIvClose.setOnClickListener(v -> builder.dismiss());
        TextView tvSumMoney = (TextView) builder.getView(R.id.transfer_accounts_summoney);
        PasswordKeyboardView keyboardView = (PasswordKeyboardView) builder.getView(R.id.transfer_accounts_keyborad);
        // mAmount is parsed again here as a Float for the two-decimal total. It is parsed once
        // more as a BigDecimal for the text from number2CNMontrayUnit.
        tvSumMoney.setText(mContext.getString(R.string.money_unit, Utils.getTwoDecimals(Float.valueOf(mAmount))));
        final PasswordEditText edt = (PasswordEditText) builder.getView(R.id.pay_password);
        // The password field is disabled, so digits come only from the on-screen
        // PasswordKeyboardView through addPassword and deleteLastPassword.
        edt.setEnabled(false);
        TextView tvCapital = (TextView) builder.getView(R.id.transfer_accounts_capital);
        TextView tvName = (TextView) builder.getView(R.id.transfer_accounts_tv_name);
        tvCapital.setText(Utils.number2CNMontrayUnit(new BigDecimal(mAmount)));
        tvName.setText(mContext.getString(R.string.transfer_account_to_name, mUser.getName()));
        // The amount is sent as an integer scaled by 100, so "12.34" becomes 1234 and "5" becomes
        // 500.
        edt.setOnPasswordFullListener(password -> transfer(deviceId, builder, password, edt, new BigDecimal(mAmount).movePointRight(2).intValue()));
        keyboardView.setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                edt.addPassword(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                edt.deleteLastPassword();
            }
        });
    }

    /**
     * 转账
     */
    private void transfer(String deviceId, final EditPasswordDialog.Builder builder, String pwd, final PasswordEditText edt, int value) {
        showLoadingDialog();
        // The first argument is whatever UserUtils.hasWalletPay returns for the scaled value. The
        // request then carries an empty string, the device id, the payee id, the scaled amount and
        // the typed password.
        TKUser.getCurrentUser().transfer(UserUtils.hasWalletPay(value), "", deviceId, mUserId, value, pwd, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoadingDialog();
                builder.dismiss();
                // Posts a RefreshUserEvent with isLogin set so EventBus subscribers reload user
                // data. It then shows the success screen, refreshes the user info and closes this
                // screen.
                RefreshUserEvent event = new RefreshUserEvent();
                event.isLogin = true;
                EventBus.getDefault().post(event);
                TransferAccountSuccessActivity.start(mContext, mUser, mAmount, mDesc, "", true);
                UserUtils.refreshUserInfo();
                finish();
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                // The password dialog is dismissed on every failure, so a retry always starts
                // again from the confirm button.
                builder.dismiss();
                // A blank failure message is treated as a network timeout.
                if (StringUtils.isBlank(message)) {
                    showToast(R.string.netWork_timeout);
                } else {
                    showToast(message);
                    // The follow-up is chosen by comparing the server message with localized
                    // strings. A wrong password clears the field and offers a way to reset it. An
                    // untrusted device opens AddTrustDeviceActivity. A missing bank card offers to
                    // bind one through WalletActivity with the "AddBankcard" tag.
                    if (message.equals(mContext.getString(R.string.input_paypassword_error))) {
                        edt.setText("");
                        showDialog(mContext.getString(R.string.input_password_error),
                                mContext.getString(R.string.retry),
                                mContext.getString(R.string.login_tv_forget_pwd),
                                (dialog, which) -> SetPaymentPasswordActivity.start(mContext));
                    } else if (message.equals(getString(R.string.not_trusted_device))) {
                        AddTrustDeviceActivity.start(mContext);
                    } else if (message.equals(getString(R.string.not_binding_bank_card))) {
                        showDialog(getString(R.string.binding_bank_card),
                                getString(R.string.cancel),
                                getString(R.string.binding),
                                (dialog, which) -> mContext.startActivity(WalletActivity.getIntentTag(mContext, "AddBankcard")));
                    }
                }
            }
        });
    }

    /**
     * Shows a confirm-and-cancel dialog with blue button text. Only the confirm button gets a
     * listener, and the cancel button is given null.
     */
    private void showDialog(String msg, String cancel, String ok, DialogInterface.OnClickListener okListener) {
        new ConfirmAndCancelDialog(mContext)
                .setMessage(msg)
                .setConfirmButtonTextColor(R.color.blue)
                .setCancelButtonTextColor(R.color.blue)
                .setCancelButton(cancel, null)
                .setConfirmButton(ok, okListener)
                .show();
    }
}
