/*
 * Walks the signed-in user through setting a six-digit payment password in numbered steps tracked
 * by mStep, all driven by one next button. Entry requires StartAuthUtils to report an auth result;
 * otherwise the auth flow starts and the screen closes. The flow begins at step 2, where an SMS
 * code sent to the user's phone is exchanged for a token kept as the password field's tag; step 3
 * takes the password and step 4 takes it again to confirm. A matching confirmation is sent, once
 * READ_PHONE_STATE is granted, with the token and this device's name and unique ID, then the user
 * is refreshed and a dialog offers to finish with RESULT_OK. Digits come from a
 * PasswordKeyboardDialog rather than the system keyboard.
 */
package com.norvifen.truckerdriver.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.PasswordEditText;
import com.norvifen.truckerdriver.widget.PasswordKeyboardView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.PasswordKeyboardDialog;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SetPaymentPasswordActivity extends NewBaseActivity {
    /**
     * Seconds the get-code button counts down after an SMS is sent successfully.
     */
    private static final int VERICODE_LIMIT_SECOND = 60;
    private LinearLayout mLlUserInfName;
    private EditText mEdtUserInfName;
    private LinearLayout mLlUserInfIDCard;
    private EditText mEdtUserInfIDCard;
    private LinearLayout mLlVerifyCode;
    private TextView mTvVerifyTip;
    private EditText mEdtVerifyCode;
    private Button mBtnVerifyGet;
    private TextView mPasswordTip;
    private PasswordEditText mEdtPassword;
    private Button mBtnPreviousStep;
    private Button mBtnNextStep;
    private PasswordKeyboardDialog mEditPasswordDialog;

    /**
     * 当前操作步骤
     */
    private int mStep = 2;

    private TKUser mTKUser;
    /**
     * First password entry, saved at step 3 and compared with the confirmation at step 4.
     */
    private String mPassword;
    /**
     * Set true when the password field is tapped and false by any key on the custom keyboard. The
     * dialog closes itself on a full password only while this is false, that is, when a key press
     * filled the field.
     */
    private boolean isEditPasswordDialogShowEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Auth is checked before any layout is set; finishing and returning here means no views
        // are ever bound.
        if (!checkAuth()) {
            StartAuthUtils.ins().startAuth(this);
            finish();
            return;
        }
        setActivityContentView(R.layout.activity_set_payment_password);

        getToolbar().setCenterText(getString(R.string.set_pay_password_title));
    }

    /**
     * A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, SetPaymentPasswordActivity.class);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
    }

    private boolean checkAuth() {
        return StartAuthUtils.ins().authResult();
    }

    /**
     * Use this form to get RESULT_OK back when the user confirms the success dialog.
     */
    public static void startResult(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, SetPaymentPasswordActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void findViews() {
        // The user is captured once here and used for the SMS request, the token exchange and the
        // final password call.
        mTKUser = TKUser.getCurrentUser();
        mLlUserInfName = (LinearLayout) findViewById(R.id.ll_name);
        mEdtUserInfName = (EditText) findViewById(R.id.edt_name);

        mLlUserInfIDCard = (LinearLayout) findViewById(R.id.ll_id_card);
        mEdtUserInfIDCard = (EditText) findViewById(R.id.edt_id_card);

        mLlVerifyCode = (LinearLayout) findViewById(R.id.ll_verify_code);
        mTvVerifyTip = (TextView) findViewById(R.id.tv_phone_verify_tip);
        mEdtVerifyCode = (EditText) findViewById(R.id.edt_verify_code);
        mBtnVerifyGet = (Button) findViewById(R.id.btn_verify_get);
        mPasswordTip = (TextView) findViewById(R.id.tv_password_tip);
        mEdtPassword = (PasswordEditText) findViewById(R.id.pay_password);
        mBtnPreviousStep = (Button) findViewById(R.id.btn_previous_step);
        mEdtPassword.setInputType(InputType.TYPE_CLASS_NUMBER);




        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);

    }

    @Override
    public void initViews() {

        int buttonDrawable = UserUtils.getBtnBg();
        mBtnVerifyGet.setBackgroundResource(buttonDrawable);
        mBtnNextStep.setBackgroundResource(buttonDrawable);
        mBtnPreviousStep.setBackgroundResource(buttonDrawable);

        CheckVerifyUtils.setInputViewIdCard(mEdtUserInfIDCard);

        // The loading dialog closes when the request ends either way. The 60-second countdown
        // starts only on success, and a failure shows the message instead.
        mBtnVerifyGet.setOnClickListener(v -> {
            showLoadingDialog();
            TKCloud.requestSMSCodeInBackground(mTKUser.getMobilePhoneNumber(), new TKCallback2().setOnEndListener(() -> {
                hideLoadingDialog();
            }).setOnSuccessListener(() -> {
                CheckVerifyUtils.resetCountDownTimer(VERICODE_LIMIT_SECOND, mBtnVerifyGet).start();
            }).setOnFailListener(message -> {
                showToast(message);
            }));
        });

        // Hides step one (name and ID card) and shows the SMS step, matching the initial mStep of
        // 2.
        onStepOneView(View.GONE);
        onStepTwoView(View.VISIBLE);

        // Dispatches on mStep: 2 checks the SMS code, 3 takes the first password and 4 checks the
        // confirmation; any other value does nothing.
        mBtnNextStep.setOnClickListener(v -> {
            switch (mStep) {
                case 2:
                    onVerifyCode();
                    break;
                case 3:
                    onStepThree();
                    break;
                case 4:
                    onSetPassword();
                    break;
                default:
                    break;
            }
        });

        mEdtPassword.setOnClickListener(v -> {
            isEditPasswordDialogShowEnable = true;
            showKeyBoard();
        });


        mEdtPassword.setOnPasswordFullListener(password -> {
            if (!isEditPasswordDialogShowEnable) {
                mEditPasswordDialog.dismiss();
            }
        });

        // Going back only works from step 4, which returns to step 3.
        mBtnPreviousStep.setOnClickListener(v -> {
            switch (mStep) {
                case 4:
                    gotoThreeStep();
                    break;
                default:
                    break;
            }
        });


    }

    /**
     * 验证用户信息
     *
     * @param username 用户名
     * @param idCard   身份证号码
     */
    private void onVerifyUserInfo(String username, String idCard) {
        if (StringUtils.isBlank(username)) {
            showToast(R.string.input_info_name);
            return;
        }

        // idCard must be non-null here. The upper-cased number is used only for the format check,
        // which returns RegexUtils.isCardID when valid and an error message otherwise; the server
        // receives idCard as typed.
        String idErrorStr = RegexUtils.isCard(idCard.toUpperCase());
        if (!idErrorStr.equals(RegexUtils.isCardID)) {
            showToast(idErrorStr);
            return;
        }
        showLoadingDialog(true);
        TKUser.getCurrentUser().verifyUserInfo(username, idCard, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String tag) {
                hideLoadingDialog();
                // On success the step advances by one, the SMS views replace the name and ID
                // views, the tip shows the masked phone number, and the returned tag is kept on
                // the code field.
                mStep++;
                onStepOneView(View.GONE);
                onStepTwoView(View.VISIBLE);
                mTvVerifyTip.setText(getString(R.string.verify_phone_tip, StringUtils.blurPhoneNumber(mTKUser.getMobilePhoneNumber())));
                mEdtVerifyCode.setTag(tag);
            }

            @Override
            public void onFail(String errorMessage) {
                hideLoadingDialog();
                showToast(errorMessage);
            }
        });
    }

    /**
     * 验证短信验证码
     */
    private void onVerifyCode() {
        String code = mEdtVerifyCode.getText().toString().trim();
        // The code must be exactly six characters after trimming; for example "12345" has length 5
        // and only shows the prompt.
        if (StringUtils.formatBlankString(code).length() != 6) {
            showToast(R.string.verify_code_tip);
            return;
        }
        showLoadingDialog(true);
        mTKUser.getTokenSms(code, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String token) {
                hideLoadingDialog();
                // The token rides on the password field's tag until onSetPassword passes it on.
                mEdtPassword.setTag(token);
                mStep++;
                onStepTwoView(View.GONE);
                onStepThreeView(View.VISIBLE);
                showKeyBoard();
            }

            @Override
            public void onFail(String errorMessage) {
                hideLoadingDialog();
                showToast(errorMessage);
            }
        });

    }

    private void onStepThree() {
        // Any six characters are accepted. The value is kept in mPassword and the field is
        // cleared, so the same field then takes the confirmation.
        mPassword = mEdtPassword.getText().toString().trim();
        if (StringUtils.formatBlankString(mPassword).length() == 6) {
            mStep++;
            mEdtPassword.setText("");
            showKeyBoard();
            mPasswordTip.setText(R.string.set_pay_password_confirm_tip2);
            int color = getResources().getColor(R.color.gray_color3);
            mPasswordTip.setTextColor(color);
            mBtnNextStep.setText(R.string.confirm);
        } else {
            showToast(R.string.set_pay_password_count_tip);
        }

    }

    private void onSetPassword() {
        String password1 = mPassword;
        String password2 = mEdtPassword.getText().toString().trim();
        if (StringUtils.formatBlankString(password2).length() == 6) {
            // On a mismatch the previous button appears so the user can return to step 3, and the
            // field keeps its text.
            if (password1.equals(password2)) {
                // Reads back the token saved on the field at step 2.
                setPAyPassword((String) mEdtPassword.getTag(), password2);
            } else {
                mBtnPreviousStep.setVisibility(View.VISIBLE);
                showToast(R.string.set_pay_password_confirm_fail);
            }
        } else {
            showToast(R.string.set_pay_password_count_tip);
        }
    }

    /**
     * Reverses the step-4 UI changes and clears the field. mPassword is kept, but it is
     * overwritten when step 3 is submitted again.
     */
    private void gotoThreeStep() {
        mBtnPreviousStep.setVisibility(View.GONE);
        mBtnNextStep.setText(R.string.next_step);
        mStep--;
        mEdtPassword.setText("");
        mPasswordTip.setText(R.string.set_pay_password_tip);
        mPasswordTip.setTextColor(getResources().getColor(R.color.color_light_yellow));
    }

    private void onStepOneView(int visibility) {
        mLlUserInfName.setVisibility(visibility);
        mLlUserInfIDCard.setVisibility(visibility);
    }

    private void onStepTwoView(int visibility) {
        mTvVerifyTip.setVisibility(visibility);
        mLlVerifyCode.setVisibility(visibility);
    }

    private void onStepThreeView(int visibility) {
        mPasswordTip.setVisibility(visibility);
        mEdtPassword.setVisibility(visibility);
        // Showing step three also resets the tip text and colour to the first-entry prompt.
        if (visibility == View.VISIBLE) {
            mPasswordTip.setText(R.string.set_pay_password_tip);
            mPasswordTip.setTextColor(getResources().getColor(R.color.color_light_yellow));
        }
    }



    /**
     * Hides the system soft keyboard first. The dialog is built once and then reused, and its key
     * listener is attached only on that first build, so showing it again never adds a second
     * listener.
     */
    private void showKeyBoard() {
        Utils.hideSoftwaredisk(this);
        if (mEditPasswordDialog != null){
            if (mEditPasswordDialog.isShowing()) return;
            mEditPasswordDialog.show();
            return;
        }
        mEditPasswordDialog = new PasswordKeyboardDialog(this, R.style.HeightLightDialog);
        mEditPasswordDialog.show();

        mEditPasswordDialog.getPasswordKeyboardView().setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String key) {
                isEditPasswordDialogShowEnable = false;
                mEdtPassword.addPassword(key);
            }

            @Override
            public void onDeleteKeyEvent() {
                isEditPasswordDialogShowEnable = false;
                mEdtPassword.deleteLastPassword();
            }
        });
    }


    private void setPAyPassword(String token, final String password) {
        // The password call is made only after READ_PHONE_STATE is granted; a denial shows the
        // grant prompt and sends nothing.
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            dealPre(token,password);
        } else {
            PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
                // The permission result can arrive after the screen has started closing, and then
                // nothing more is done.
                if (isFinishing()) {
                    return;
                }
                if (value) {
                    dealPre(token,password);
                } else {
                    PermissionUtils.showGrantPermission(SetPaymentPasswordActivity.this, Manifest.permission.READ_PHONE_STATE);
                }
            });
        }
    }

    private void dealPre(String token,String password) {
        showLoadingDialog();
        // Sends the new password together with the step-2 token and this device's name and unique
        // ID.
        mTKUser.getTmpSetInfo(password,token,TrustDeviceManager.instance().getDeviceName(),TrustDeviceManager.instance().getUniqueID(this),new TKGetCallback<TKUser>(){

            // Only a successful user refresh shows the success dialog and clears the
            // user-info-changed flag. If the refresh fails, the change time is reset to 0 and the
            // screen stays open. The loading dialog closes on either outcome.
            @Override
            public void onSuccess(TKUser tkUser) {
                // 设置密码后刷新用户信息
                TKUser.refresh(new TKCallback2()
                        .setOnEndListener(() -> hideLoadingDialog())
                        .setOnSuccessListener(() -> {
                            showContinueDialog();
                            UserUtils.setUserInfoChanged(false);
                        }).setOnFailListener(errorMessage -> {
                            UserUtils.upDateUserInfoChangedTime(0L);
                        }));
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                showToast(s);
            }
        });
    }


    /**
     * Cancel closes the screen without setting a result, so a caller that used startResult gets
     * RESULT_CANCELED; confirm closes it with RESULT_OK.
     */
    private void showContinueDialog() {

        ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog(this);
        dialog.setConfirmButtonTextColor(R.color.trucker_red).setCancelButtonTextColor(R.color.text_6_color).setMessageSize(18);
        dialog.setMessage(R.string.set_pay_password_success)
                .setCancelButton(R.string.cancel, (dialog1, which) -> {
                    finish();
                })
                .setConfirmButton(R.string.set_pay_password_continue, (dialog12, which) -> {
                    setResult(Activity.RESULT_OK);
                    finish();
                }).show();
    }

    private void addTrustDevice(ConfirmAndCancelDialog dialog, String code){
    }

    private void showAddTrustDeviceDialog(String code){
    }

    private void verifyTrustDevice(final String mGetPayAuthWillRequest){

    }


}
