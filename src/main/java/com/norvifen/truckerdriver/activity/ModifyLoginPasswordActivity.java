/*
 * Lets the signed-in user change the login password with an SMS code sent to the phone number of
 * the current TKUser. getVerifyCode first checks that this phone is registered, then requests a
 * code and starts a 120-second countdown on the button. confirmModify checks the code and the new
 * password entries locally, then resets the password with the code. On success, onLogin signs in
 * again with the new password and closes the screen. NewBaseActivity.setActivityContentView runs
 * findViews and then initViews, so the fields are set before either click handler can fire.
 */
package com.norvifen.truckerdriver.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

/**
 * 修改密码
 */
public class ModifyLoginPasswordActivity extends NewBaseActivity {
    /**
     * Assigned in findViews; initViews and the request callbacks rely on them being set.
     */
    private Button mBtnGetVerify, mBtnConfirm;// 获取验证码按钮，确定修改按钮
    private EditText mEdtVerify, mEdtPassword, mEdtConfirmPassword;// 短信验证码，新密码，确定新密码编辑控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because the base onCreate builds the toolbar that getToolbar returns
        // and the container the layout is added to.
        super.onCreate(savedInstanceState);
        getToolbar().setCenterText(R.string.modify_password);
        // Adds the layout to the base container and triggers findViews, then initViews.
        setActivityContentView(R.layout.activity_modify_login_password);
    }

    @Override
    public void findViews() {
        // The same current-user phone number is used for the existence check, the code request,
        // the reset and the re-login.
        String phone = UserUtils.getPhoneNumber(TKUser.getCurrentUser());
        TextView tvMyPhone = (TextView) findViewById(R.id.tv_my_phone);
        tvMyPhone.setText(getString(R.string.phone_number, phone));

        mBtnGetVerify = (Button) findViewById(R.id.btn_get_verify);
        mEdtVerify = (EditText) findViewById(R.id.edt_verify);
        mEdtPassword = (EditText) findViewById(R.id.edt_new_password);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initViews() {
        mBtnGetVerify.setBackgroundResource(UserUtils.getBtnBg());
        mBtnConfirm.setBackgroundResource(UserUtils.getBtnBg());

        mBtnGetVerify.setOnClickListener(v -> getVerifyCode());
        mBtnConfirm.setOnClickListener(v -> confirmModify());
    }

    /**
     * 确认修改密码
     */
    private void confirmModify() {
        String verify = mEdtVerify.getText().toString().trim();
        // Returns without any server call when the check fails; 6 is the code length passed to the
        // check.
        if (!CheckVerifyUtils.checkVerifyCode(verify, 6)) {
            return;
        }
        // Final because the success callback reads it to log in again.
        final String password = mEdtPassword.getText().toString().trim();
        String confirm = mEdtConfirmPassword.getText().toString().trim();

        // Both entries go to the check with 6 and 18 as the length bounds; any failure stops here
        // before the loading dialog appears.
        if (!CheckVerifyUtils.checkPassword(password, confirm, 6, 18)) {
            return;
        }

        // showLoadingDialog() passes false, so the user cannot dismiss the dialog while the reset
        // request runs.
        showLoadingDialog();
        TKUser.resetPasswordBySmsCodeInBackground(verify,password,
            UserUtils.getPhoneNumber(TKUser.getCurrentUser()),
                new TKCallback() {
                @Override
                public void onSuccess() {
                    hideLoadingDialog();
                    showToast(R.string.modify_password_success);
                    // Signs in again with the new password; the toast is shown first, so it
                    // appears even if the login fails.
                    onLogin(password, mBtnConfirm);
                }

                @Override
                public void onFail(String message) {
                    hideLoadingDialog();
                    showToast(message);
                }
            });
    }

    /**
     * On success, LoginManager receives the logged-in user and the activity finishes. On failure
     * nothing happens, so the screen stays open.
     */
    private void onLogin(String password, final TextView mBtnLogin) {
        TKUser.logInInBackground(
                UserUtils.getPhoneNumber(TKUser.getCurrentUser()), password,
                new TKGetCallback<TKUser>() {
                    @Override
                    public void onSuccess(TKUser object) {
                        LoginManager.getInstance().loginSucess(
                                ModifyLoginPasswordActivity.this, object);
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
    }

    /**
     * 获得短信验证码
     */
    private void getVerifyCode() {
        // Cancellable, unlike the dialog in confirmModify, so the user can dismiss it while the
        // two requests run.
        showLoadingDialog(true);

        // 判断用户是否存在
        final String phone = UserUtils.getPhoneNumber(TKUser.getCurrentUser());
        TKUser.ifExists(phone, new TKGetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean exist) {
                // A code is requested only for a registered phone; otherwise the
                // username_not_existence toast is shown.
                if (exist) {
                    TKUser.requestPasswordResetBySmsCodeInBackground(phone,
                            new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    hideLoadingDialog();
                                    // Starts a 120-second countdown on the get-code button.
                                    CheckVerifyUtils.resetCountDownTimer(120,
                                            mBtnGetVerify).start();
                                }

                                @Override
                                public void onFail(String message) {
                                    hideLoadingDialog();
                                    showToast(message);
                                }
                            });
                } else {
                    hideLoadingDialog();
                    showToast(R.string.username_not_existence);
                }
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
