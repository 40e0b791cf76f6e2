/*
 * Shows the outcome screen after money was sent to, or received from, another user. It displays
 * the counterpart's name, the amount with two decimals, and a second amount text built by
 * Utils.number2CNMontrayUnit. Callers open it through start, which packs the extras that intIntent
 * reads back in onCreate. Both buttons go through showAddTrustDeviceDialog. When a token was
 * supplied, it first offers to register this device as trusted, which needs the phone-state
 * permission and a TrustDeviceManager call. Every path that completes ends in compete, which
 * either dials the counterpart or closes the screen. For non-business cases, closing also opens a
 * chat.
 */
package com.norvifen.truckerdriver.activity.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.TKUser;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.Arrays;

public class TransferAccountSuccessActivity extends NewBaseActivity {

    /**
     * Extra keys written by start and read back by intIntent; the two must use the same keys.
     */
    public static final String KEY_USER = "key_user";
    public static final String KEY_AMOUNT = "key_amount";
    public static final String KEY_DESC = "key_desc";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_BUSINESS = "key_business";

    private TextView mTvTransferDetails;
    private TextView mTvMoneySum;
    private TextView mTvCapitalMoney;
    private Button mBtnRemind;
    private Button mBtnSuccess;

    private TKUser mUser;
    private String mAmount;
    private String mDesc;
    private String mToken;
    private boolean mIsBusiness;
    /**
     * Set by compete once a button flow has completed, so later presses skip the trust-device
     * prompt.
     */
    private boolean isAddTrustDevice = false;

    /**
     * An empty token makes showAddTrustDeviceDialog skip the trust prompt; business is false, so
     * the transfer wording is used and chat opens on finish.
     */
    public static void start(Context context, TKUser user, String amount, String desc) {
        start(context, user, amount, desc, "", false);
    }

    public static void start(Context context, TKUser user, String amount, String desc, String token) {
        start(context, user, amount, desc, token, false);
    }

    /**
     * A null context is silently ignored. A non-Activity context (for example the application
     * context) needs FLAG_ACTIVITY_NEW_TASK, or Android refuses to start the activity.
     */
    public static void start(Context context, TKUser user, String amount, String desc, String token, boolean isBusiness) {
        if (context != null) {
            Intent intent = new Intent(context, TransferAccountSuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_USER, user);
            bundle.putString(KEY_AMOUNT, amount);
            bundle.putString(KEY_DESC, desc);
            bundle.putString(KEY_TOKEN, token);
            bundle.putBoolean(KEY_BUSINESS, isBusiness);
            intent.putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras into the fields that initViews later uses.
        intIntent();
        setActivityContentView(R.layout.activity_receivable_success);
        getToolbar().setCenterText(R.string.transaction_details);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void findViews() {
        mTvTransferDetails = (TextView) findViewById(R.id.transfer_accounts_tv_details);
        mTvMoneySum = (TextView) findViewById(R.id.transfert_account_tv_sum);
        mBtnRemind = (Button) findViewById(R.id.transfer_accounts_btn_remind);
        mBtnSuccess = (Button) findViewById(R.id.transfer_accounts_btn_success);
        mTvCapitalMoney = (TextView) findViewById(R.id.transfert_account_tv_capital);
    }

    @Override
    public void initViews() {
        // mUser comes from the extras; both strings format the counterpart's name, and the
        // business flag picks which one is used.
        String reason = mIsBusiness ? getString(R.string.business_receivable, mUser.getName()) :
                getString(R.string.accept_transfer_account, mUser.getName());
        mTvTransferDetails.setText(reason);
        // The same amount string is parsed twice: as a float for the two-decimal text and as a
        // BigDecimal for the exact conversion. A non-numeric string throws NumberFormatException
        // in either parser.
        mTvMoneySum.setText(getString(R.string.money_unit, Utils.getTwoDecimals(Float.valueOf(mAmount))));
        mTvCapitalMoney.setText(Utils.number2CNMontrayUnit(new BigDecimal(mAmount)));

        mBtnSuccess.setBackgroundResource(UserUtils.getBtnBg());
        // The remind button passes true, so compete dials the counterpart instead of closing the
        // screen.
        mBtnRemind.setOnClickListener(v -> {
            showAddTrustDeviceDialog(true);
        });
        mBtnSuccess.setOnClickListener(v -> {
            showAddTrustDeviceDialog(false);
        });
    }

    private void showAddTrustDeviceDialog(boolean isRemind) {
        // No token means nothing to register. After the first completed flow, the prompt is not
        // shown again.
        if (StringUtils.isBlank(mToken) || isAddTrustDevice) {
            compete(isRemind);
            return;
        }
        ConfirmAndCancelDialog confirmAndCancelDialog = new ConfirmAndCancelDialog(this)
                .setDialogTitle(R.string.trust_device_set);
        confirmAndCancelDialog.setMessage(R.string.trust_device_desc)
                .setHideContent(View.GONE)
                .setConfirmButtonTextColor(R.color.blue)
                .setCancelButtonTextColor(R.color.blue)
                .setCancelButton(R.string.trust_device_distrust, (dialog, which) -> {
                    // Declining trust still completes the original button action.
                    compete(isRemind);
                }).setConfirmButton(R.string.trust_device_trust, (dialog, which) -> {
                    // The dialog is passed along so a failed registration can show it again.
                    addTrustDevice(confirmAndCancelDialog, isRemind);
                }).show();
    }

    private void addTrustDevice(ConfirmAndCancelDialog dialog, boolean isRemind) {
        // With the permission already held, registration starts at once. Otherwise the request
        // result decides; on denial only a grant-permission hint is shown and compete is not
        // reached.
        if (PermissionUtils.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
            dealPre(dialog, isRemind);
            return;
        }
        PermissionUtils.requestPermissions(this, "android.permission.READ_PHONE_STATE")
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // The result can arrive after the screen started closing; nothing further is
                    // done then.
                    if (isFinishing()) return;
                    if (granted) {
                        dealPre(dialog, isRemind);
                    } else {
                        PermissionUtils.showGrantPermission(TransferAccountSuccessActivity.this, "android.permission.READ_PHONE_STATE");
                    }
                });
    }

    private void dealPre(ConfirmAndCancelDialog dialog, boolean isRemind) {
        // The loading dialog is hidden by the end listener, and success or failure is handled
        // separately.
        showLoadingDialog();
        TrustDeviceManager.instance().addTrustDevice(this, mToken, new TKCallback2()
                .setOnEndListener(() -> hideLoadingDialog())
                .setOnSuccessListener(() -> {
                    compete(isRemind);
                }).setOnFailListener(message -> {
                    // Re-showing the prompt lets the user retry trust or pick distrust after the
                    // failure message.
                    dialog.show();
                    showToast(message);
                })
        );
    }

    private void compete(boolean isRemind) {
        // The flag is set before branching, so both remind and finish paths stop the prompt from
        // returning.
        isAddTrustDevice = true;
        if (isRemind) {
            // The screen stays open after dialing, so the success button can still be used
            // afterwards.
            ActivityUtils.call(TransferAccountSuccessActivity.this, mUser.getMobilePhoneNumber());
            return;
        }
        // finish is posted 100 ms later through the base class handler, so the chat screen below
        // is started before this one closes.
        mHandler.postDelayed(() -> {
            finish();
        }, 100);
        if (!mIsBusiness) {
            ChatUtils.chatWith(TransferAccountSuccessActivity.this, Arrays.asList(mUser.getObjectId()), mUser.getName());
        }
    }

    /**
     * A missing intent or bundle leaves every field at its default (null or false).
     */
    private void intIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mUser = (TKUser) bundle.getSerializable(KEY_USER);
            mAmount = bundle.getString(KEY_AMOUNT);
            mDesc = bundle.getString(KEY_DESC);
            mToken = bundle.getString(KEY_TOKEN);
            mIsBusiness = bundle.getBoolean(KEY_BUSINESS);
        }
    }
}
