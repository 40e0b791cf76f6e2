/*
 * Resets a forgotten password with a phone number, an SMS verification code and a new password,
 * then logs in with the new password. Typing a phone number enables the send-code control, and
 * tapping it first secures READ_PHONE_STATE, then checks that the account exists through
 * TKUser.ifExists, then calls AESRSAUtils.encrypt, whose success starts a 60-second countdown that
 * keeps the control disabled. The submit button validates all three fields, calls
 * TKUser.resetPasswordBySmsCodeInBackground, and on success signs in with the same phone and
 * password, hands the user to LoginManager and finishes. The timer field is shared by the send
 * flow, the countdown and onDestroy.
 */
package com.norvifen.truckerdriver.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.encryption.AESRSAUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ForgetPasswordActivity extends NewBaseActivity {
    public static String tag = "ForgetPasswordFragment";
    public static String USER_PHONE = "user_phone";
    private EditText mEtMobile;
    private EditText mEtVeriCode;
    private TextView mTvSendVeriCode;
    private ImageView mIvDeleteContent;
    private Button mBtnSearch;
    /**
     * Holds the countdown started after a successful send. Each send replaces it, and onDestroy
     * cancels and clears it.
     */
    private CountDownTimer timer;
    private EditText mEtNewPwd;
    private ImageView mIvShowPwd;
    private ImageView mIvDeleteCode;
    private static final int VERICODE_LIMIT_SECOND = 60; // wait before a new code can be requested

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.fragment_forget_password);
        // The back action hides the soft keyboard before finishing so the keyboard does not stay
        // open over the previous screen.
        getToolbar().setCenterText("").setToolbarLineVisibility(false).leftBack(v -> {
            Utils.hideSoftwaredisk(this);
            finish();
        }).setBackgroundResource(R.color.bg_activity);

    }

    @Override
    public void findViews() {
        mEtMobile = findViewById(R.id.et_phone);
        mEtVeriCode = findViewById(R.id.et_verify_code);
        mTvSendVeriCode = findViewById(R.id.tv_send_vericode);
        mBtnSearch = findViewById(R.id.btn_login);
        // The id is login_delete_password, but onClick uses this icon to clear the phone field.
        mIvDeleteContent = findViewById(R.id.login_delete_password);
        mEtNewPwd = findViewById(R.id.et_new_pwd);
        mIvShowPwd = findViewById(R.id.user_login_password_show);
        mIvDeleteCode = findViewById(R.id.login_delete_verify_code);
    }

    @Override
    public void initViews() {
        // The submit button gets its red background at once, whatever the field contents; validity
        // is only checked on tap.
        mBtnSearch.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);

        // The activity is the listener for all five views, and onClick dispatches on the view id.
        mTvSendVeriCode.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mIvDeleteContent.setOnClickListener(this);
        mIvShowPwd.setOnClickListener(this);
        mIvDeleteCode.setOnClickListener(this);


        mEtMobile.addTextChangedListener(new TextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String phoneNumber =  s.toString();
                // The clear icon shows only while the phone field holds non-blank text.
                mIvDeleteContent.setVisibility(StringUtils.isBlank(mEtMobile.getText().toString().trim()) ? View.GONE : View.VISIBLE);
                // Both conditions must hold before the send control is enabled. For example, 10 or
                // 12 characters fail the length test before the regex runs, leaving the control
                // gray and disabled.
                if (phoneNumber.length() == 11 && RegexUtils.isPhoneNumber(phoneNumber)){
                    mTvSendVeriCode.setTextColor(getResources().getColor(R.color.white));
                    mTvSendVeriCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
                    mTvSendVeriCode.setEnabled(true);
                }else {
                    mTvSendVeriCode.setEnabled(false);
                    mTvSendVeriCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                    mTvSendVeriCode.setBackgroundResource(R.drawable.shape_gray_line_d8d8d8_100dp_bg);
                }
            }
        });

        // The code field reuses InputTextWatcher, which only toggles its own clear icon.
        mEtVeriCode.addTextChangedListener(new InputTextWatcher(mEtVeriCode, mIvDeleteCode));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_vericode:
                Utils.hideSoftwaredisk(this);
                // With the permission already held, the code request runs at once. Otherwise the
                // request result arrives later through the subscription.
                if(PermissionUtils.hasPermission(this,Manifest.permission.READ_PHONE_STATE)){
                    acceptVeriCode();
                }else {
                    PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                // The permission result can arrive after the screen has started
                                // finishing, so nothing more is done then.
                                if(isFinishing()){
                                    return;
                                }
                                if (granted) {
                                    acceptVeriCode();
                                } else {
                                    // On denial no code is requested; the user is only shown the
                                    // grant prompt.
                                    PermissionUtils.showGrantPermission(this,Manifest.permission.READ_PHONE_STATE);
                                }
                            });
                }

                break;
            case R.id.user_login_password_show:
                // The comparison is exact, so any input type other than the visible password,
                // including the one set in the layout, takes the else branch and switches to it.
                // The two values alternate on each tap.
                if (mEtNewPwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                    mIvShowPwd.setImageResource(R.drawable.icon_password_hide);
                    mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    mIvShowPwd.setImageResource(R.drawable.icon_password_show);
                    mEtNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // After the input type changes, the cursor is placed at the end of the current
                // text.
                mEtNewPwd.setSelection(mEtNewPwd.getText().length());
                break;
            case R.id.login_delete_password:
                // Clearing the text fires the phone watcher, which hides this icon and disables
                // the send control.
                mEtMobile.setText("");
                break;
            case R.id.login_delete_verify_code:
                mEtVeriCode.setText("");
                break;
            case R.id.btn_login:
                // With true, failures on the phone or code show a toast. The password rule is left
                // to CheckVerifyUtils with bounds 6 and 18.
                if (validateVericode(true)) {
                    showLoadingDialog();
                    // The arguments go in the order code, new password, phone, each trimmed.
                    TKUser.resetPasswordBySmsCodeInBackground(mEtVeriCode.getText().toString().trim(), mEtNewPwd.getText().toString().trim(),
                            mEtMobile.getText().toString().trim(),
                            new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    hideLoadingDialog();
                                    showToast(R.string.signup_toast_password_reset);
                                    // A successful reset logs in straight away with the same phone
                                    // and password.
                                    onLogin();
                                }

                                @Override
                                public void onFail(String error) {
                                    // The loading dialog is hidden on both paths before the toast.
                                    hideLoadingDialog();
                                    showToast(error);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current field values, so it depends on them being unchanged since the reset call.
     * Success passes the user to LoginManager and closes this screen, while failure only shows a
     * toast and leaves the user here.
     */
    private void onLogin(){
        // login action
        TKUser.logInInBackground(
                mEtMobile.getText().toString().trim(),
                mEtNewPwd.getText().toString().trim(), new TKGetCallback<TKUser>() {
                    @Override
                    public void onSuccess(TKUser user) {
                        LoginManager.getInstance().loginSucess(ForgetPasswordActivity.this, user);

                        finish();
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                    }
                });
    }

    private void acceptVeriCode() {
        // With true, each failed phone check shows its own toast, and no network call is made.
        if (validatePhone(true)) {
            showLoadingDialog();
            TKUser.ifExists(mEtMobile.getText().toString(), new TKGetCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean exists) {
                    // Only an existing account goes on to the encrypt call. A missing account ends
                    // with a toast.
                    if (exists) {
                        // send vericode
                        AESRSAUtils.getInstance().encrypt(mEtMobile.getText().toString(),
                                "TRUCKER",ForgetPasswordActivity.this, new TKGetCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                hideLoadingDialog();
                                showToast(R.string.signup_toast_vericode_sent);
                                // Disables the control, grays its text and removes its background.
                                // The new timer then counts down, and onFinish restores the
                                // enabled red style.
                                mTvSendVeriCode.setEnabled(false);
                                mTvSendVeriCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                                mTvSendVeriCode.setBackgroundResource(0);
                                timer = resetCountDownTimer();
                                timer.start();
                            }

                            @Override
                            public void onFail(String error) {
                                hideLoadingDialog();
                                // Re-enabling the control lets the user try again without waiting
                                // for a countdown.
                                mTvSendVeriCode.setEnabled(true);
                                showToast(error);
                            }

                            @Override
                            public void onFail(Response response) {
                                // This overload runs the parent handling first, then shows
                                // LoginManager's download-app dialog instead of an error toast.
                                super.onFail(response);
                                hideLoadingDialog();
                                mTvSendVeriCode.setEnabled(true);
                                LoginManager.getInstance().showDownloadAppDlg(ForgetPasswordActivity.this);
                            }
                        });

                    } else {
                        hideLoadingDialog();
                        showToast("用户不存在");
                    }
                }

                @Override
                public void onFail(String error) {
                    hideLoadingDialog();
                    // The callback's error text is not shown; any failure here appears as the
                    // generic network error.
                    showToast(R.string.network_error);
                }
            });
        }
    }

    /**
     * validate vericode
     */
    private boolean validateVericode(boolean hasToast) {
        // The code is not trimmed, so spaces count toward its length. For example, "12345 " passes
        // the six-character check, while an all-space value is rejected by StringUtils.isBlank.
        String vericode = mEtVeriCode.getText().toString();
        // The phone checks run in the same order as in validatePhone: empty, shorter than 11, then
        // the regex.
        if (ActivityUtils.isEditTextEmpty(mEtMobile)) {
            showToastOrNot(R.string.signup_toast_empty_mobile, hasToast);
            return false;
        } else if (ActivityUtils.lengthOfEditText(mEtMobile) < 11) {
            showToastOrNot(R.string.signup_toast_mobile_too_short, hasToast);
            return false;
        } else if (!RegexUtils.isPhoneNumber(mEtMobile.getText().toString().trim())) {
            showToastOrNot(R.string.signup_toast_mobile_unvalid, hasToast);
            return false;
        } else if (StringUtils.isBlank(vericode)) {
            showToastOrNot(R.string.signup_toast_empty_vericode, hasToast);
            return false;
        } else if (vericode.length() < 6) {
            showToastOrNot(R.string.verify_code_tip, hasToast);
            return false;
        } else {
            String pwd = mEtNewPwd.getText().toString().trim();
            // The same trimmed password is passed as both values, so only the 6 to 18 bounds and
            // CheckVerifyUtils' own rules can fail. hasToast is not passed on.
            return CheckVerifyUtils.checkPassword(pwd, pwd, 6, 18);
        }
    }

    private CountDownTimer resetCountDownTimer() {
        // 60 × 1000 = 60 000 ms in total, with a tick each 1000 ms.
        return new CountDownTimer(VERICODE_LIMIT_SECOND * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds go through integer division to whole seconds. For
                // example, 45 800 ms shows 45.
                mTvSendVeriCode.setText(String.format("重新获取(%ds)", ((int) millisUntilFinished) / 1000));
            }

            @Override
            public void onFinish() {
                // If the view reference is gone, the timer is cancelled and dropped without
                // touching any view.
                if(mTvSendVeriCode == null){
                    timer.cancel();
                    timer = null;
                    return;
                }
                mTvSendVeriCode.setEnabled(true);
                mTvSendVeriCode.setText(R.string.signup_send_vericode);
                // Resources are only read for the text color while the activity is not finishing.
                if(!isFinishing()){
                    mTvSendVeriCode.setTextColor(getResources().getColor(R.color.white));
                }
                mTvSendVeriCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
            }
        };
    }

    /**
     * validate phone number
     */
    private boolean validatePhone(boolean hasToast) {
        if (ActivityUtils.isEditTextEmpty(mEtMobile)) {
            showToastOrNot(R.string.signup_toast_empty_mobile, hasToast);
            return false;
        } else if (ActivityUtils.lengthOfEditText(mEtMobile) < 11) {
            showToastOrNot(R.string.signup_toast_mobile_too_short, hasToast);
            return false;
        } else if (!RegexUtils.isPhoneNumber(mEtMobile.getText().toString().trim())) {
            showToastOrNot(R.string.signup_toast_mobile_unvalid, hasToast);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and onFinish calls from touching this activity's views
        // after it is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Lets the validators run silently when passed false.
     */
    private void showToastOrNot(int resId, boolean hasToast) {
        if (hasToast) {
            showToast(resId);
        }
    }

    /**
     * Only afterTextChanged does work: it shows the given clear icon while the given field holds
     * non-blank text.
     */
    private class InputTextWatcher implements TextWatcher {

        private EditText mEditText;
        private ImageView mIvDelete;

        InputTextWatcher(EditText editText, ImageView iv_delete) {
            mEditText = editText;
            mIvDelete = iv_delete;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the bound EditText rather than the Editable passed in; both hold the same text
            // after the change.
            mIvDelete.setVisibility(StringUtils.isBlank(mEditText.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        }
    }

}
