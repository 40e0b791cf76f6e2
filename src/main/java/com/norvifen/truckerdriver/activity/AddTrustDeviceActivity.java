/*
 * Adds the current device as a trusted device after the user confirms an SMS code sent to their
 * phone. The screen opens at the code step (mStep 2): the get-code button requests an SMS and
 * starts a countdown, and the next button runs onVerifyCode. That exchanges the code for a token,
 * checks READ_PHONE_STATE in addTrustDevice, and then calls TrustDeviceManager in addTrustDevice2.
 * Success moves mStep to 3, shows a success image and asks whether to continue; only the confirm
 * choice returns RESULT_OK. The loading dialog opened in onVerifyCode stays up across these
 * callbacks until a failure or the final end listener hides it.
 */
package com.norvifen.truckerdriver.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AddTrustDeviceActivity extends NewBaseActivity {

    private LinearLayout mLlUserInfName;     //姓名
    private EditText mEdtUserInfName;        //姓名
    private LinearLayout mLlUserInfIDCard;  //身份证
    private EditText mEdtUserInfIDCard;     //身份证

    private LinearLayout mLlVerifyCode;       //验证码
    private TextView mTvVerifyTip;
    private EditText mEdtVerifyCode;
    private Button mBtnVerifyGet;

    private Button mBtnNextStep;

    private ImageView mIvSuccess;

    /**
     * Taken from TKUser.getCurrentUser in findViews. Its phone number is where the SMS code is
     * sent.
     */
    private TKUser mTKUser;

    private static final int VERICODE_LIMIT_SECOND = 60; //验证码时间60秒
    /**
     * Step 2 means the SMS code is awaited; 3 means the device has been added and the next button
     * just leaves. Other values make the button do nothing.
     */
    private int mStep = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_add_trust_device);
        getToolbar().setCenterText(getString(R.string.add_trust_device_title));
    }

    /**
     * A null context does nothing. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK,
     * which Android needs to start an activity from outside an activity context.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AddTrustDeviceActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The caller receives RESULT_OK only if the user picks continue in the success dialog; any
     * other exit leaves the default cancelled result.
     */
    public static void startResult(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, AddTrustDeviceActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void findViews() {
        // Read here rather than in initViews, so the user is already set when the click handlers
        // built in initViews use it.
        mTKUser = TKUser.getCurrentUser();
        mLlUserInfName = findViewById(R.id.ll_name);
        mEdtUserInfName = findViewById(R.id.edt_name);
        mLlUserInfIDCard = findViewById(R.id.ll_id_card);
        mEdtUserInfIDCard = findViewById(R.id.edt_id_card);

        mLlVerifyCode = findViewById(R.id.ll_verify_code);
        mTvVerifyTip = findViewById(R.id.tv_phone_verify_tip);
        mEdtVerifyCode = findViewById(R.id.edt_verify_code);
        mBtnVerifyGet = findViewById(R.id.btn_verify_get);
        mBtnNextStep = findViewById(R.id.btn_next_step);

        mIvSuccess = findViewById(R.id.iv_success);
    }

    @Override
    public void initViews() {
        // Both buttons share the background resource returned by UserUtils.getBtnBg.
        int btnBgId = UserUtils.getBtnBg();
        mBtnVerifyGet.setBackgroundResource(btnBgId);
        mBtnNextStep.setBackgroundResource(btnBgId);

        CheckVerifyUtils.setInputViewIdCard(mEdtUserInfIDCard);

        // The loading dialog is hidden by the callback's end listener. Only on success does the
        // button start a 60-second countdown.
        mBtnVerifyGet.setOnClickListener(v -> {
            showLoadingDialog();
            TKCloud.requestSMSCodeInBackground(mTKUser.getMobilePhoneNumber(), new TKCallback2()
                    .setOnEndListener(() -> hideLoadingDialog())
                    .setOnSuccessListener(() -> CheckVerifyUtils.resetCountDownTimer(VERICODE_LIMIT_SECOND, mBtnVerifyGet).start())
                    .setOnFailListener((message) -> showToast(message)));
        });

        // The name and ID card rows are hidden from the start, so the screen begins directly at
        // the SMS code step, matching the initial mStep of 2.
        onStepOneView(View.GONE);
        onStepTwoView(View.VISIBLE);
        mBtnNextStep.setOnClickListener(v -> {
            switch (mStep) {
                case 2:
                    onVerifyCode();
                    break;
                case 3:
                    onBackClick();
                    break;
            }

        });
    }

    private void onVerifyUserInfo(String name, String idCard) {
        if (StringUtils.isBlank(name)) {
            showToast(R.string.input_info_name);
            return;
        }
        String checkIdCardTxt = RegexUtils.isCard(idCard.toUpperCase());
        if (!checkIdCardTxt.equals(RegexUtils.isCardID)) {
            showToast(checkIdCardTxt);
            return;
        }
        showLoadingDialog(true);
        TKUser.getCurrentUser().verifyUserInfo(name, idCard, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String token) {
                hideLoadingDialog();
                //切换第二步
                mStep++;
                onStepOneView(View.GONE);
                onStepTwoView(View.VISIBLE);
                mBtnNextStep.setText(R.string.complete);
                mTvVerifyTip.setText(getString(R.string.verify_phone_tip, StringUtils.blurPhoneNumber(mTKUser.getMobilePhoneNumber())));
                mEdtVerifyCode.setTag(token);
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private void onVerifyCode() {
        // The trimmed code must give a length of exactly 6 after formatBlankString. For example,
        // "12345" only shows verify_code_tip, and no request is sent.
        String verifyCode = mEdtVerifyCode.getText().toString().trim();
        if (StringUtils.formatBlankString(verifyCode).length() != 6) {
            showToast(R.string.verify_code_tip);
            return;
        }
        showLoadingDialog(true);
        mTKUser.getTokenSms(verifyCode, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // mStep moves to 3 only once the device is added. The
                // loading dialog stays up here; addTrustDevice2's end listener hides it.
                mEdtVerifyCode.setTag(token);
                addTrustDevice(token);
            }

            @Override
            public void onFail(String message) {
                // A failed code check hides the dialog and leaves mStep at 2, so the user can
                // request a new code and try again.
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private void onStepOneView(int visibility) {
        mLlUserInfName.setVisibility(visibility);
        mLlUserInfIDCard.setVisibility(visibility);
    }

    private void onStepTwoView(int visibility) {
        mTvVerifyTip.setVisibility(visibility);
        mLlVerifyCode.setVisibility(visibility);
    }

    /**
     * Cancel just finishes, leaving the default cancelled result. Continue sets RESULT_OK first,
     * and that is the only place this screen reports success.
     */
    private void showContinueDialog() {
        NoTitleDialog dialog = new NoTitleDialog(this);
        dialog.setConfirmButtonTextColor(R.color.trucker_red);
        dialog.setCancelButtonTextColor(R.color.text_6_color);
        dialog.setMessage(R.string.add_trust_device_success)
                .setCancelButton(R.string.cancel, (dialog1, which) -> finish())
                .setConfirmButton(R.string.set_pay_password_continue, (dialog12, which) -> {
                    setResult(RESULT_OK);
                    finish();
                }).show();
    }

    /**
     * With the permission already granted it proceeds at once. Otherwise it asks for the
     * permission and continues only when the permission is granted.
     */
    private void addTrustDevice(String token) {
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            addTrustDevice2(token);
        } else {
            PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe((isGrant)-> {
                        // If the screen is closing by the time the permission answer arrives,
                        // nothing more is done to its views.
                        if (isFinishing()) {
                            return;
                        }
                        if (isGrant) {
                            addTrustDevice2(token);
                        } else {
                            // The dialog must be hidden here because addTrustDevice2, whose end
                            // listener would hide it, is not reached on denial.
                            hideLoadingDialog();
                            PermissionUtils.showGrantPermission(this, Manifest.permission.READ_PHONE_STATE);
                        }
                    });
        }
    }

    /**
     * Registers the device with the token from getTokenSms. Its end listener closes the loading
     * dialog left open since onVerifyCode. On failure it only toasts, so mStep stays 2 and the
     * code step remains usable.
     */
    private void addTrustDevice2(String token) {
        TrustDeviceManager.instance().addTrustDevice(this, token, new TKCallback2()
                .setOnEndListener(() -> hideLoadingDialog())
                .setOnSuccessListener(() -> {
                    // Success hides the code step and shows the success image before asking
                    // whether to continue.
                    //切换第三步
                    mStep++;
                    onStepTwoView(View.GONE);
                    mIvSuccess.setVisibility(View.VISIBLE);
                    mBtnNextStep.setText(R.string.complete);
                    showContinueDialog();
                })
                .setOnFailListener((message) -> {
                    showToast(message);
                }));
    }

}
