/*
 * Signs a user in by phone number, either with an SMS code or with a password, and the two tabs
 * switch between those modes. The isPasswordLogin flag decides whether the second field takes a
 * 6-character code or a password of any length, which button text is shown and which login call
 * runs, and setLoginType keeps all of those views in step with the flag. After a code request
 * succeeds, vericoding and mTimer hold a 60-second countdown on the send button, and the text
 * watchers leave that button alone until the countdown ends. Login needs the agreement box ticked
 * and the fields to pass their checks. It then calls the matching TKUser method and hands the
 * returned user to LoginManager.loginSucess, which the third-party login button also reaches
 * through ThirdLoginUtils.
 */
package com.norvifen.truckerdriver.fragment.login;

import android.Manifest;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.common.eventbus.FirstLoginEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.listener.MyClickableSpan;
import com.norvifen.truckerdriver.listener.ProtectClickableSpan;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.encryption.AESRSAUtils;
import com.norvifen.truckerdriver.utils.login.ThirdLoginCallback;
import com.norvifen.truckerdriver.utils.login.ThirdLoginUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LoginFromPhoneFragment extends NewBaseFragment {

    /**
     * Length of the resend cooldown in seconds; resetCountDownTimer multiplies it by 1000, so the
     * timer runs for 60000 ms.
     */
    private static final int VERICODE_LIMIT_SECOND = 60;

    @Override
    public void initContentView() {
        setContentView(R.layout.layout_login_by_id);
        // The toolbar back arrow finishes the whole host activity, not just this fragment.
        getToolbar()
                .leftBack(v -> getActivity().finish())
                .setBackgroundResource(R.color.bg_activity);
    }

    private EditText mPhone;
    private TextView mTvAuthRule;
    private TextView mTvGetCode;
    private ImageView mIvDeletePhone;
    private EditText mVerifyCode;
    private TextView tvForgetPwd;
    private ImageView mIvDeleteCode;
    private Button mLogin;
    private TextView mTvSmsLogin;
    private ImageView mLineSmsLogin;
    private TextView mTvPassWordLogin;
    private ImageView mLinePasswordLogin;
    private CheckBox rbAuthRule;
    private ImageView ivLoginWx;

    /**
     * True from a successful code request until the countdown's onFinish runs. While it is set,
     * the phone watcher and setLoginType skip restyling the send button, so the countdown text and
     * grey style are not overwritten.
     */
    private boolean vericoding;
    /**
     * Current mode: true for password login, false for SMS-code login. Only setLoginType writes
     * it.
     */
    private boolean isPasswordLogin;
    /**
     * Created on the first successful code request and reused for later requests; it is cancelled
     * in onDestroy.
     */
    private CountDownTimer mTimer;

    @Override
    public void findView(View view) {
        mPhone = (EditText) view.findViewById(R.id.et_phone);
        mTvGetCode = (TextView) view.findViewById(R.id.tv_send_vericode);
        mTvAuthRule = (TextView) view.findViewById(R.id.owner_auth_rule);
        mIvDeletePhone = (ImageView) view.findViewById(R.id.login_delete_password);
        mVerifyCode = (EditText) view.findViewById(R.id.et_verify_code);
        tvForgetPwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
        mIvDeleteCode = (ImageView) view.findViewById(R.id.login_delete_verify_code);
        mLogin = (Button) view.findViewById(R.id.btn_login);
        mTvSmsLogin = (TextView) view.findViewById(R.id.tv_sms_login);
        mLineSmsLogin = (ImageView) view.findViewById(R.id.line1);
        mTvPassWordLogin = (TextView) view.findViewById(R.id.tv_password_login);
        mLinePasswordLogin = (ImageView) view.findViewById(R.id.line2);
        rbAuthRule = (CheckBox) view.findViewById(R.id.rb_auth_rule);
        ivLoginWx = (ImageView) view.findViewById(R.id.iv_login_wx);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applying the current mode also runs setLoginType's setText(""), so the code or
        // password field is empty whenever the fragment resumes.
        if (isPasswordLogin) {
            setLoginType(true);
        } else {
            setLoginType(false);
        }
        // Re-evaluates the login button, because the fields may have changed while the fragment
        // was paused.
        dealBtnLogin();
    }

    @Override
    public void initView(View view) {
        mLogin.setBackgroundResource(R.drawable.selector_button_red_round);
        // throttleFirst passes only the first tap in each one-second window, so rapid taps cannot
        // fire several code requests.
        RxView.clicks(mTvGetCode).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The code is requested only in SMS mode; in password mode this button is
                // invisible and the tap does nothing.
                if (!isPasswordLogin && !isPasswordLogin) {
                    if (PermissionUtils
                            .hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                        sendVerifyCode();
                    } else {
                        // Without READ_PHONE_STATE, the permission is requested first and the code
                        // is sent only if it is granted. A refusal shows the grant prompt instead.
                        PermissionUtils.requestPermissions(getActivity(),
                                Manifest.permission.READ_PHONE_STATE)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(granted -> {
                                    // The permission result arrives later, so the fragment may
                                    // already be detached or its activity finishing; in that case
                                    // nothing is done.
                                    if (getActivity() == null || getActivity().isFinishing()) return;
                                    if (granted) {
                                        sendVerifyCode();
                                    } else {
                                        PermissionUtils.showGrantPermission(getActivity(),
                                                Manifest.permission.READ_PHONE_STATE);
                                    }
                                });
                    }
                }
            }
        });

        RxView.clicks(tvForgetPwd).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Taps are ignored in SMS mode, where setLoginType hides this link.
                if (isPasswordLogin) {
                    resetPwd();
                }
            }
        });

        // A two-second throttle keeps repeated taps from starting overlapping login requests while
        // the first is still pending.
        RxView.clicks(mLogin).throttleFirst(2, TimeUnit.SECONDS).subscribe(o -> {
            login();
        });

        RxView.clicks(ivLoginWx).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The SDK is initialised on every tap, just before the third-party login starts.
                ShareSDK.initSDK(getActivity());
                ThirdLoginUtils.ins().goToWx(getActivity(),
                        new ThirdLoginCallback() {
                            @Override
                            public void onSuccess(TKUser user) {
                                super.onSuccess(user);
                                // A successful third-party login ends in the same
                                // LoginManager.loginSucess call as the phone and password paths.
                                LoginManager.getInstance().loginSucess((NewBaseActivity) getActivity(),user);
                            }
                        });
            }
        });

        mIvDeleteCode.setOnClickListener(view1 -> mVerifyCode.setText(""));
        mIvDeletePhone.setOnClickListener(view1 -> mPhone.setText(""));
        // The send-code button starts disabled; the phone watcher or setLoginType enables it once
        // the number looks complete.
        mTvGetCode.setEnabled(false);
        mTvPassWordLogin.setOnClickListener(view1 -> this.setLoginType(true));
        mTvSmsLogin.setOnClickListener(view1 -> this.setLoginType(false));
        mPhone.addTextChangedListener(new TextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String s = editable.toString();
                mIvDeletePhone.setVisibility(
                        StringUtils.isBlank(mPhone.getText().toString().trim()) ? View.GONE : View.VISIBLE);
                dealBtnLogin();
                // Both the length check and the regex must pass. For example, a 10-digit entry
                // keeps the button grey, and an 11th digit that matches RegexUtils.isPhoneNumber
                // turns it red and enables it.
                if (s.length() == 11 && RegexUtils.isPhoneNumber(s)) {
                    // The button is restyled only in SMS mode and only while no countdown is
                    // running, so a countdown in progress is never interrupted by typing.
                    if (!isPasswordLogin && !vericoding) {
                        mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                        mTvGetCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
                        mTvGetCode.setEnabled(true);
                    }
                } else {
                    if (!isPasswordLogin && !vericoding) {
                        mTvGetCode.setEnabled(false);
                        mTvGetCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                        mTvGetCode.setBackgroundResource(R.drawable.shape_gray_line_d8d8d8_100dp_bg);
                    }
                }
            }
        });

        // Only the code/password field uses CustomTextWatcher. The phone field needs the extra
        // send-button logic above.
        mVerifyCode.addTextChangedListener(new CustomTextWatcher(mIvDeleteCode, mVerifyCode));
        showAuthRule();
    }

    /**
     * 设置登录框的类型
     */
    private void setLoginType(boolean isPasswordLogin) {
        // The parameter shadows the field, so every check in this method uses the new mode; the
        // field itself is only updated at the end.
        mTvPassWordLogin.setTextColor(isPasswordLogin ? getResources().getColor(R.color.color1)
                : getResources().getColor(R.color.color_D8D8D8));
        mLinePasswordLogin
                .setImageResource(isPasswordLogin ? R.drawable.res_ic_tab_sel_red : R.color.bg_activity);

        mTvSmsLogin
                .setTextColor(isPasswordLogin ? getResources().getColor(R.color.color_D8D8D8)
                        : getResources().getColor(R.color.color1));
        mLineSmsLogin
                .setImageResource(isPasswordLogin ? R.color.bg_activity : R.drawable.res_ic_tab_sel_red);

        if (isPasswordLogin) {
            mTvGetCode.setVisibility(View.INVISIBLE);
            tvForgetPwd.setVisibility(View.VISIBLE);
        } else {
            tvForgetPwd.setVisibility(View.INVISIBLE);
            mTvGetCode.setVisibility(View.VISIBLE);
            // The send button is restyled only when no countdown is running. This check uses only
            // the trimmed length of 11, not the regex used by the phone watcher.
            if (!vericoding) {
                if (mPhone.getText().toString().trim().length() == 11) {
                    mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                    mTvGetCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
                    mTvGetCode.setEnabled(true);
                } else {
                    mTvGetCode.setEnabled(false);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                    mTvGetCode.setBackgroundResource(R.drawable.shape_gray_line_d8d8d8_100dp_bg);
                }
            }
        }

        // 刷新按钮ui
        mLogin.setText(getString(isPasswordLogin ? R.string.login_login : R.string.login_register));

        // 刷新密码框
        mVerifyCode.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(isPasswordLogin ? Integer.MAX_VALUE : 6) {
                }});
        // The same EditText serves both modes, so its length cap, hint and input type are all
        // swapped here. The 6-character cap in SMS mode matches the minimum in validatePassed, so
        // a code must be exactly 6 characters.
        mVerifyCode.setHint(getString(
                isPasswordLogin ? R.string.signup_password_hint : R.string.signup_vericode_hint));
        mVerifyCode.setInputType(isPasswordLogin ? InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_PHONE);
        // Clearing the field drops text typed in the other mode, so a password is never sent as a
        // code or the other way round. It also triggers CustomTextWatcher, which disables the
        // login button.
        mVerifyCode.setText("");
        this.isPasswordLogin = isPasswordLogin;
    }


    /**
     * Builds the agreement line so that two ranges of the rule text open different protocol pages:
     * characters 2 to 10 go to the user protocol and the last 8 go to the protection protocol. For
     * example, a 30-character rule makes the second link cover positions 22 to 30.
     */
    private void showAuthRule() {
        String rule = getResources().getString(R.string.trucker_login_rule);
        SpannableString ruleSpannable = new SpannableString(rule);
        MyClickableSpan clickableSpan = new MyClickableSpan(getActivity(),
                Config.getUserProtocol());
        ProtectClickableSpan clickableSpan2 = new ProtectClickableSpan(getActivity(),
                Config.getProtectProtocol());
        ruleSpannable.setSpan(clickableSpan, 2, 10,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ruleSpannable.setSpan(clickableSpan2, rule.length() - 8, rule.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvAuthRule.append(ruleSpannable);
        // LinkMovementMethod is what lets taps on the spans reach their click handlers; without it
        // the text is not clickable.
        mTvAuthRule.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        if (validatePhone()) {
            // The button is disabled before the request starts so it cannot be tapped again while
            // the request is pending. Both failure callbacks re-enable it.
            mTvGetCode.setEnabled(false);
            showLoadingDialog();
            // The phone number and "TRUCKER" go through AESRSAUtils with a TKGetCallback, and a
            // successful callback is treated as the code having been sent.
            AESRSAUtils.getInstance().encrypt(mPhone.getText().toString(),
                    "TRUCKER", getActivity(), new TKGetCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            hideLoadingDialog();
                            // The callback can arrive after the fragment is detached, so views and
                            // resources are only touched while an activity is attached.
                            if (getActivity() == null) {
                                return;
                            }
                            showToast(R.string.signup_toast_vericode_sent);
                            mTvGetCode.setEnabled(false);
                            mTvGetCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                            // Passing 0 removes the background, leaving the countdown as plain
                            // grey text.
                            mTvGetCode.setBackgroundResource(0);
                            mTimer = resetCountDownTimer();
                            mTimer.start();
                            vericoding = true;
                        }

                        @Override
                        public void onFail(String s) {
                            hideLoadingDialog();
                            mTvGetCode.setEnabled(true);
                            showToast(s);
                        }

                        @Override
                        public void onFail(Response response) {
                            super.onFail(response);
                            hideLoadingDialog();
                            mTvGetCode.setEnabled(true);
                            // This failure variant shows LoginManager's download-app dialog
                            // instead of a toast.
                            LoginManager.getInstance().showDownloadAppDlg((NewBaseActivity) getActivity());
                        }
                    }
            );
        }
    }


    /**
     * 获取重复发送验证码的时间到定时器
     */
    private CountDownTimer resetCountDownTimer() {
        if (mTimer == null) {
            // Ticks every 1000 ms for 60000 ms. The label shows whole seconds left; for example,
            // 45300 ms remaining is shown as 45.
            return new CountDownTimer(VERICODE_LIMIT_SECOND * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks can fire after the fragment is detached, so the views are not touched
                    // in that case.
                    if (getActivity() == null) {
                        return;
                    }
                    mTvGetCode.setText(
                            String.format("重新获取(%ds)", (int) millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    if (getActivity() == null) {
                        return;
                    }
                    // When the countdown ends, the send button is enabled and red again and
                    // vericoding is cleared, so the text watchers may restyle it once more.
                    mTvGetCode.setEnabled(true);
                    mTvGetCode.setText(R.string.signup_send_vericode);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                    mTvGetCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
                    vericoding = false;
                }
            };
        }
        // After the first send, the existing timer is returned and restarted rather than replaced,
        // so only one timer ever drives the button.
        return mTimer;
    }

    /**
     * 正则检测手机号
     */
    private boolean validatePhone() {
        // Trimming means leading or trailing spaces do not affect the phone check.
        return CheckVerifyUtils.checkPhone(mPhone.getText().toString().trim());
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        showFragment(new ForgetPasswordFragment(), ForgetPasswordFragment.tag);
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token covers the whole window, so the keyboard closes whichever
        // field has focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 登录
     */

    private void login() {
        // The keyboard is hidden before any check, so error toasts are not covered by it.
        hideSoftInput();

        // The login button can be enabled while this box is unticked, so agreement is checked here
        // on every attempt.
        if (!rbAuthRule.isChecked()) {
            ToastUtils.getInstance().showLongToast("请先同意《用户注册协议》与《隐私保护协议》");
            return;
        }
        if (isPasswordLogin) {
            if (validatePassWord()) {
                showLoadingDialog();
                // The password path calls the log-in-only method with the trimmed phone and
                // password. On success it also posts a FirstLoginEvent, which the SMS path does
                // not.
                TKUser.logInInBackgroundUserIfExists(mPhone.getText().toString().trim(),
                        mVerifyCode.getText().toString().trim(),
                        null, null, new TKGetCallback<TKUser>() {
                            @Override
                            public void onSuccess(TKUser object) {
                                hideLoadingDialog();
                                if (getActivity() != null) {
                                    UserUtils.countUserVersion(getActivity(), "密码登录刷新");
                                    LoginManager.getInstance().loginSucess((NewBaseActivity) getActivity(), object);
                                    EventBus.getDefault().post(new FirstLoginEvent());
                                }
                            }

                            @Override
                            public void onFail(String s) {
                                hideLoadingDialog();
                                showToast(s);
                            }
                        });
            }
        } else {
            if (validatePassed()) {
                showLoadingDialog();
                String code = mVerifyCode.getText().toString().trim();
                // The SMS path calls loginOrRegisterBySms with "TRUCKER", so an unknown number can
                // register here, which matches the register text on the button in this mode.
                TKUser.loginOrRegisterBySms(mPhone.getText().toString().trim(), code,
                        "trucker".toUpperCase(), null, null,
                        new TKGetCallback<TKUser>() {

                            @Override
                            public void onSuccess(TKUser object) {
                                hideLoadingDialog();
                                if (getActivity() != null) {
                                    UserUtils.countUserVersion(getActivity(), "验证码登录刷新");
                                    LoginManager.getInstance().loginSucess((NewBaseActivity) getActivity(), object);
                                }
                            }

                            @Override
                            public void onFail(String s) {
                                hideLoadingDialog();
                                showToast(s);
                            }
                        });

            }
        }
    }

    /**
     * An empty password is reported first; a bad phone number then returns false without a toast
     * in this method.
     */
    private boolean validatePassWord() {
        if (ActivityUtils.isEditTextEmpty(mVerifyCode)) {
            showToast("密码不能为空");
            return false;
        }
        if (!validatePhone()) {
            return false;
        }
        return true;
    }

    /**
     * 通过验证
     */
    private boolean validatePassed() {
        // Checks run in order and stop at the first failure, so an empty number gets the
        // empty-mobile message rather than the too-short one.
        if (ActivityUtils.isEditTextEmpty(mPhone)) {
            showToast(R.string.signup_toast_empty_mobile);
            return false;
        }
        // Only a lower bound is checked here; a number longer than 11 characters cannot reach this
        // point because dealBtnLogin disables the button unless the length is exactly 11.
        if (ActivityUtils.lengthOfEditText(mPhone) < 11) {
            showToast(R.string.signup_toast_mobile_too_short);
            return false;
        }
        if (ActivityUtils.isEditTextEmpty(mVerifyCode)) {
            showToast("验证码不能为空");
            return false;
        }
        if (ActivityUtils.lengthOfEditText(mVerifyCode) < 6) {
            showToast("请输入正确的验证码");
            return false;
        }
        return true;
    }

    // 按钮
    private void dealBtnLogin() {
        // The phone length is checked untrimmed here. For example, 10 digits plus a space count as
        // 11 and enable the button, and validatePassed then catches the trimmed length.
        String user = mPhone.getText().toString();
        String pass = mVerifyCode.getText().toString();
        // The login button is enabled only when the phone is exactly 11 characters and the second
        // field is non-empty. Mode and the agreement box are not considered here.
        if (TextUtils.isEmpty(user) || user.length() != 11 || TextUtils.isEmpty(pass)) {
            mLogin.setEnabled(false);
        } else {
            mLogin.setEnabled(true);
        }
    }

    /**
     * Keeps a clear icon in step with its field and refreshes the login button on every edit.
     */
    private class CustomTextWatcher extends TextWatcherHelper {

        private ImageView mIv;
        private EditText mEditText;

        CustomTextWatcher(ImageView imageView, EditText editText) {
            mIv = imageView;
            mEditText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The login button is re-evaluated on every edit, including the programmatic clear in
            // setLoginType.
            dealBtnLogin();
            mIv.setVisibility(
                    StringUtils.isBlank(mEditText.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from touching views after the fragment is destroyed; the
        // timer is null if no code was ever sent.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

}
