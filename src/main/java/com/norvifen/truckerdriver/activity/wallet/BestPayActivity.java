/*
 * Collects a transfer amount from the launching intent and charges it via the user's BestPay
 * account once a chain of checks passes. Whether started on screen open or by the pay button,
 * checkPrePay checks identity verification, then a payment password, then the remote signing
 * status; hasBestPaySigned and verifyTrustDevice then lead into pay(). The isConfirmPay flag
 * decides whether pay() really charges, so the automatic run on open only checks prerequisites and
 * leaves any loading dialog closed. A charge requires a six-character password and the
 * READ_PHONE_STATE permission, then either shows a success view and notifies the wallet screen, or
 * reports the failure.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.AddTrustDeviceActivity;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.SetPaymentPasswordActivity;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.PasswordEditText;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 百付宝
 */
public class BestPayActivity extends NewBaseActivity {
    private static final String AMOUNT_KEY = "amount";

    private TextView mTvTitle, mTvAmount;
    private Button mBtnPay;
    private PasswordEditText mPassword;
    private ImageView mIvSuccess; // 转账成功 图标

    /**
     * Read from an int extra, so values above the int range cannot arrive through start.
     */
    private long mAmount; // 百付宝转账 金额，单位分

    /**
     * Time in milliseconds of the last click that was let through; starting at 0 means the first
     * click always passes the 2000 ms check.
     */
    private long startClick;

    /**
     * Only a button click sets this, so the checkPrePay run from initViews ends in pay() hiding
     * the dialog instead of charging.
     */
    private boolean isConfirmPay = false; // 是否确认支付，双重保证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_best_pay);
        getToolbar().setCenterText(R.string.order_pay_type_best);
        // Reads mTvAmount, so the views must already be bound by the time this runs.
        initIntent();
    }

    public static void start(Context context, int amount) {
        Intent intent = new Intent(context, BestPayActivity.class);
        intent.putExtra(AMOUNT_KEY, amount);
        context.startActivity(intent);
    }

    @Override
    public void findViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mPassword = (PasswordEditText) findViewById(R.id.pay_password);
        mIvSuccess = (ImageView) findViewById(R.id.iv_success);
    }

    @Override
    public void initViews() {
        mPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        mBtnPay.setBackgroundResource(UserUtils.getBtnBg());
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirmPay = true;
                long currentMills = System.currentTimeMillis();
                // Example: a click accepted at 10000 ms blocks one at 11500 ms (gap 1500) but lets
                // one at 12100 ms through (gap 2100).
                if (currentMills - startClick > 2000) {
                    checkPrePay();
                    startClick = currentMills;
                }
            }
        });
        // 检测 是否设置的支付密码
        checkPrePay();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getIntExtra(AMOUNT_KEY, 0);
            mTvAmount.setText(getString(R.string.change_unit_amount, UnitUtils.convertMoney(mAmount)));
        }
        // 转账金额小于1元 不能转账
        if (mAmount < 100) {
            finish();
        }
    }

    private void showSuccessView() {
        mTvTitle.setText(R.string.transfer_accounts_success);
        mPassword.setVisibility(View.GONE);
        mBtnPay.setVisibility(View.GONE);
        mIvSuccess.setVisibility(View.VISIBLE);

        // 通知钱包页面数据变化
        EventBus.getDefault().post(new WalletFragment.WalletBestPayEvent());
    }

    /**
     * 校验是否实名认证成功，和设置了支付密码
     */
    private void checkPrePay() {
        if (!StartAuthUtils.ins().authResult()) {
            ToastUtils.getInstance().showShortToast(getString(R.string.wait_auth_verify));
        } else {
            // Opens the password setup screen and stops here; the user must press pay again after
            // returning.
            if (!TKUser.getCurrentUser().isHasPayPass()) {
                showToast(R.string.please_set_pay_password);
                SetPaymentPasswordActivity.start(BestPayActivity.this);
            } else {
                hasBestPaySigned();
            }
        }
    }

    /**
     * 是否签约百付宝
     */
    private void hasBestPaySigned() {
        // Left open on the signed path so the dialog carries on through verifyTrustDevice and
        // pay().
        showLoadingDialog(true);

        TKUser.getCurrentUser().hasBestPaySigned(new TKGetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    verifyTrustDevice();
                } else {
                    hideLoadingDialog();
                    showToast(R.string.please_best_pay_signed);
                    // Opens the signing page for the current user's object id; the charge is not
                    // retried automatically after signing.
                    SingleWebViewActivity.loadUrl(
                            BestPayActivity.this,
                            Config.getBestPaySignedUrl(TKUser.getCurrentUser().getObjectId()),
                            "",
                            false
                    );
                }
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                showToast(s);
            }
        });
    }

    /**
     * 显示加载框并确认支付
     */
    private void verifyTrustDevice() {
        // The guard avoids stacking a second dialog on the one opened in hasBestPaySigned.
        if (!isLoadingShowing()) {
            showLoadingDialog();
        }
        pay();
    }

    /**
     * 添加信任设备
     */
    private void addTrustDevice() {
        // Tells the user, closes the dialog and opens the trusted-device screen.
        showToast(R.string.please_add_trust_device);
        hideLoadingDialog();
        AddTrustDeviceActivity.start(this);
    }

    /**
     * 确认支付
     */
    private void pay() {
        if (isConfirmPay) {
            // Cleared before validation, so each accepted click allows at most one charge attempt
            // even when the password is rejected.
            isConfirmPay = false;
            final String password = mPassword.getText().toString().trim();
            // 前端验证支付密码
            if (StringUtils.isBlank(password) || password.length() != 6) {
                hideLoadingDialog();
                showToast(R.string.password_tip);
                return;
            }

            showLoadingDialog();
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                dealPer(password);
            } else {
                PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // The permission result can arrive after the screen is closing, in
                            // which case nothing further is done.
                            if (isFinishing()) {
                                return;
                            }
                            if(result) {
                                dealPer(password);
                            } else {
                                hideLoadingDialog();
                                PermissionUtils.showGrantPermission(this, Manifest.permission.READ_PHONE_STATE);
                            }

                        });
            }
        } else {
            hideLoadingDialog();
        }
    }

    public void dealPer(String password) {
        // Sends the device id, the amount in fen and the password; the loading dialog stays up
        // until either callback closes it.
        TKUser.getCurrentUser().chargeByBestPay(TrustDeviceManager.instance().getUniqueID(this), mAmount, password,
                new TKGetCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoadingDialog();
                        showSuccessView();
                    }

                    @Override
                    public void onFail(String s) {
                        hideLoadingDialog();
                        // A wrong password is recognised only by exact equality with a localized
                        // string resource; on a match the field is cleared and the reset dialog is
                        // shown instead of a toast.
                        if (s.equals(getString(R.string.input_paypassword_error))) {
                            mPassword.setText("");
                            showResetPassword();
                        } else {
                            showToast(s);
                        }
                    }
                });
    }

    /**
     * 提示密码错误并提供重置支付密码
     */
    private void showResetPassword() {
        // Retry has no listener, leaving the cleared field for a new entry, while the confirm
        // button opens payment password setup.
        new NoTitleDialog(this)
                .setMessage(R.string.input_password_error)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButtonTextColor(R.color.color_3A3A3A)
                .setCancelButton(R.string.retry, null)
                .setConfirmButton(R.string.login_tv_forget_pwd, (dialog, which) -> SetPaymentPasswordActivity.start(BestPayActivity.this))
                .show();
    }
}
