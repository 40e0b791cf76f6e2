/*
 * Binds a third-party identity, whose id and icon arrive as intent extras, to a phone-number
 * account. It offers two modes: an SMS verification code or a password. Both modes share one input
 * field, and the mode flag decides its filter, hint, input type and which login call runs. A
 * second flag, set while the resend countdown runs, stops the phone watcher and the mode switch
 * from restyling the get-code button. Login forwards the phone, the typed value, the id and the
 * icon to the TKUser backend. It then hands the returned user to LoginManager.
 */
package com.norvifen.truckerdriver.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.common.eventbus.FirstLoginEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.listener.MyClickableSpan;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.encryption.AESRSAUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * getToolbar, showLoadingDialog, hideLoadingDialog, showToast and setActivityContentView are not
 * declared here, so they come from NewBaseActivity.
 */
public class ThirdLoginActivity extends NewBaseActivity {

    /**
     * Extra keys written by start and read back in initViews.
     */
    public static final String ID = "ID";
    public static final String ICON = "ICON";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.layout_login_by_third);

        getToolbar()
                .setCenterText("绑定账号")
                .setToolbarLineVisibility(false)
                .setNavigationOnClickListener(view -> finish())
                .setBackgroundResource(R.color.bg_activity);
    }

    /**
     * If a caller passes null for id or icon, that null reaches both login calls unchanged.
     */
    public static void start(Context context, String id, String icon) {
        Intent starter = new Intent(context, ThirdLoginActivity.class);
        starter.putExtra(ID, id);
        starter.putExtra(ICON, icon);
        context.startActivity(starter);
    }

    /**
     * The countdown is built as 60 * 1000 = 60000 ms in total, with one tick every 1000 ms.
     */
    private static final int VERICODE_LIMIT_SECOND = 60;

    private EditText mPhone;
    private TextView mTvGetCode;
    private EditText mVerifyCode;
    private ImageView mIvDeletePhone, mIvDeleteCode;
    private Button mLogin;
    private TextView tvForgetPwd;
    /**
     * Starts as false, so the first onResume shows SMS mode.
     */
    private boolean isPasswordLogin;
    private ImageView mLineSmsLogin, mLinePasswordLogin;
    private TextView mTvSmsLogin, mTvPassWordLogin;
    private CountDownTimer mTimer;
    /**
     * True from a successful code send until the countdown finishes. While it is true, the
     * get-code button keeps its countdown look and text.
     */
    private boolean vericoding;
    private TextView mTvAuthRule;

    /**
     * Both values stay null when the activity is opened without the extras.
     */
    private String id;
    private String icon;

    /**
     * Must be checked before login does anything beyond hiding the keyboard.
     */
    private CheckBox rbAuthRule;


    @Override
    public void findViews() {
        mPhone = (EditText) findViewById(R.id.et_phone);
        mTvGetCode = (TextView) findViewById(R.id.tv_send_vericode);
        mTvAuthRule = (TextView) findViewById(R.id.owner_auth_rule);
        mIvDeletePhone = (ImageView) findViewById(R.id.login_delete_password);
        mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        mIvDeleteCode = (ImageView) findViewById(R.id.login_delete_verify_code);
        mLogin = (Button) findViewById(R.id.btn_login);
        mTvSmsLogin = (TextView) findViewById(R.id.tv_sms_login);
        mLineSmsLogin = (ImageView) findViewById(R.id.line1);
        mTvPassWordLogin = (TextView) findViewById(R.id.tv_password_login);
        mLinePasswordLogin = (ImageView) findViewById(R.id.line2);
        rbAuthRule = (CheckBox) findViewById(R.id.rb_auth_rule);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current mode is reapplied on every resume. setLoginType clears the field, so any
        // code or password typed before leaving the screen is put back afterwards.
        String typed = mVerifyCode.getText().toString();
        if (isPasswordLogin) {
            setLoginType(true);
        } else {
            setLoginType(false);
        }
        // setText runs the field's current input filters. In SMS mode, restored text is therefore
        // cut to at most 6 characters.
        mVerifyCode.setText(typed);
        mVerifyCode.setSelection(typed.length());
        // Recomputes the login button from the phone and the restored field.
        dealBtnLogin();
    }

    @Override
    public void initViews() {

        id = getIntent().getStringExtra(ID);
        icon = getIntent().getStringExtra(ICON);

        // throttleFirst lets only the first click in each window through. Later clicks in that
        // window are dropped.
        mLogin.setBackgroundResource(R.drawable.selector_button_red_round);
        RxView.clicks(mTvGetCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Get-code does nothing in password mode, where setLoginType also hides
                        // the button.
                        if (isPasswordLogin || isPasswordLogin) {
                            return;
                        }
                        // READ_PHONE_STATE is required before sending. When it is missing, it is
                        // requested, and the send runs only if the user grants it.
                        if (PermissionUtils.hasPermission(ThirdLoginActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                            sendVerifyCode();
                        } else {
                            PermissionUtils.requestPermissions(ThirdLoginActivity.this, Manifest.permission.READ_PHONE_STATE)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(granted -> {
                                        // The permission result can arrive after the screen
                                        // started finishing, so it is ignored then.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        if (granted) {
                                            sendVerifyCode();
                                        } else {
                                            PermissionUtils.showGrantPermission(ThirdLoginActivity.this, Manifest.permission.READ_PHONE_STATE);
                                        }
                                    });
                        }
                    }
                });

        // Forget-password only opens in password mode, the only mode in which it is visible.
        RxView.clicks(tvForgetPwd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (isPasswordLogin) {
                            resetPwd();
                        }
                    }
                });

        // The 2-second throttle keeps rapid taps from starting overlapping login requests.
        RxView.clicks(mLogin)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> login());

        mIvDeleteCode.setOnClickListener(view -> mVerifyCode.setText(""));
        mIvDeletePhone.setOnClickListener(view -> mPhone.setText(""));
        // Stays disabled until the phone watcher sees a number that passes its checks.
        mTvGetCode.setEnabled(false);

        mTvPassWordLogin.setOnClickListener(view -> setLoginType(true));

        mTvSmsLogin.setOnClickListener(view -> setLoginType(false));

        // On each phone edit, this updates the delete icon, the login button and, in SMS mode, the
        // get-code button.
        mPhone.addTextChangedListener(new TextWatcherHelper() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String phone = s.toString();
                mIvDeletePhone.setVisibility(
                        StringUtils.isBlank(mPhone.getText().toString().trim())
                                ? View.GONE
                                : View.VISIBLE);
                dealBtnLogin();
                // Both the length and RegexUtils must pass. A 10-digit entry therefore leaves
                // get-code greyed and disabled.
                if (phone.length() == 11 && RegexUtils.isPhoneNumber(phone)) {
                    // In password mode, or while counting down, the get-code button is left
                    // untouched so the countdown label survives.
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

        // The code or password field uses the same delete-icon and login-button logic through
        // CustomTextWatcher.
        mVerifyCode.addTextChangedListener(new CustomTextWatcher(mIvDeleteCode, mVerifyCode));
        showAuthRule();

        // dealBtnLogin turns this back on once both fields are filled.
        mLogin.setEnabled(false);
    }

    /**
     * Enabling only checks that the raw phone length is exactly 11 and the second field is
     * non-empty. For example, "12345678901" with "1" enables the button, and login's validators
     * then reject the short code.
     */
    private void dealBtnLogin() {
        String mobile = mPhone.getText().toString();
        String verifyCode = mVerifyCode.getText().toString();
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11
                && !TextUtils.isEmpty(verifyCode)) {
            mLogin.setEnabled(true);
        } else {
            mLogin.setEnabled(false);
        }
    }


    /**
     * tag true selects password mode and false selects SMS mode. The flag is written last, after
     * the field has been cleared.
     */
    private void setLoginType(boolean tag) {
        mTvPassWordLogin.setTextColor(tag ?
                getResources().getColor(R.color.color1) :
                getResources().getColor(R.color.color_D8D8D8));
        mLinePasswordLogin.setImageResource(tag ?
                R.drawable.res_ic_tab_sel_red :
                R.color.bg_activity);
        mTvSmsLogin.setTextColor(tag ?
                getResources().getColor(R.color.color_D8D8D8) :
                getResources().getColor(R.color.color1));
        mLineSmsLogin.setImageResource(tag ?
                R.color.bg_activity :
                R.drawable.res_ic_tab_sel_red);

        if (tag) {
            // INVISIBLE rather than GONE keeps the space in the layout, so the row does not shift
            // between modes.
            mTvGetCode.setVisibility(View.INVISIBLE);
            tvForgetPwd.setVisibility(View.VISIBLE);
        } else {
            tvForgetPwd.setVisibility(View.INVISIBLE);
            mTvGetCode.setVisibility(View.VISIBLE);
            if (!vericoding) {
                // Only the trimmed length is checked here, without the regex used by the phone
                // watcher.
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
        mLogin.setText(getString(R.string.btn_confirm));
        // Limits SMS codes to 6 characters and leaves passwords effectively unlimited.
        mVerifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tag ? Integer.MAX_VALUE : 6) {
        }});
        mVerifyCode.setHint(getString(tag ? R.string.signup_password_hint : R.string.signup_vericode_hint));
        // The password variation masks the text. TYPE_CLASS_PHONE brings up a numeric-style
        // keyboard for codes.
        mVerifyCode.setInputType(tag ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_PHONE);
        // Clearing fires CustomTextWatcher, which disables login until something is typed in the
        // new mode.
        mVerifyCode.setText("");
        isPasswordLogin = tag;
    }

    /**
     * Appends the agreement text and makes its last 8 characters a clickable span that opens
     * Config.getUserProtocol(). The string must be at least 8 characters long, or setSpan is given
     * a negative start. Because of append, calling this twice would duplicate the text.
     */
    private void showAuthRule() {
        String rule = getResources().getString(R.string.trucker_register_rule);
        SpannableString spannableString = new SpannableString(rule);
        spannableString.setSpan(new MyClickableSpan(this, Config.getUserProtocol()), rule.length() - 8, rule.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvAuthRule.append(spannableString);
        mTvAuthRule.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Disables the button before the request so a second send cannot start while one is pending.
     * Success starts the countdown, and either failure path re-enables the button.
     */
    private void sendVerifyCode() {
        if (!validatePhone()) {
            return;
        }
        mTvGetCode.setEnabled(false);
        showLoadingDialog();
        // The phone and the "TRUCKER" tag go to AESRSAUtils. A successful callback is treated as
        // the code having been sent.
        AESRSAUtils.getInstance().encrypt(mPhone.getText().toString(), "TRUCKER", this, new TKGetCallback() {
            @Override
            public void onSuccess(Object o) {
                hideLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                showToast(R.string.signup_toast_vericode_sent);
                mTvGetCode.setEnabled(false);
                mTvGetCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                // Resource 0 removes the background for the duration of the countdown.
                mTvGetCode.setBackgroundResource(0);
                // Reuses the stored timer when one already exists. start() then restarts it from
                // the full 60 seconds.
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

            // This overload also runs the superclass handling, then shows LoginManager's
            // download-app dialog instead of a toast.
            @Override
            public void onFail(Response response) {
                super.onFail(response);
                hideLoadingDialog();
                mTvGetCode.setEnabled(true);
                LoginManager.getInstance().showDownloadAppDlg(ThirdLoginActivity.this);
            }
        });
    }


    /**
     * Builds the timer only when mTimer is null and otherwise returns the same instance. The
     * activity therefore holds at most one countdown.
     */
    private CountDownTimer resetCountDownTimer() {
        CountDownTimer localTimer = mTimer;
        if (localTimer == null) {
            localTimer =
                    new CountDownTimer(VERICODE_LIMIT_SECOND * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (isFinishing()) {
                                return;
                            }
                            // The cast binds before the division. For example, 59980 ms becomes
                            // 59980 / 1000 = 59, which is shown as 59s.
                            mTvGetCode.setText(
                                    String.format("重新获取(%ds)", (int) millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            if (isFinishing()) {
                                return;
                            }
                            mTvGetCode.setEnabled(true);
                            mTvGetCode.setText(R.string.signup_send_vericode);
                            mTvGetCode.setTextColor(getResources().getColor(R.color.white));
                            mTvGetCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
                            vericoding = false;
                        }
                    };
        }
        return localTimer;
    }


    /**
     * Trims the phone before handing it to CheckVerifyUtils.checkPhone.
     */
    private boolean validatePhone() {
        String phone = mPhone.getText().toString().trim();
        return CheckVerifyUtils.checkPhone(phone);
    }

    private void resetPwd() {
        ForgetPasswordActivity.start(this);
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever field has focus.
     */
    private void hideSoftInput() {
        InputMethodManager manager =
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The agreement check runs before any validation, so an unchecked box blocks both modes.
     */
    private void login() {
        hideSoftInput();
        if (!rbAuthRule.isChecked()) {
            ToastUtils.getInstance().showLongToast("请先同意《用户注册协议》");
            return;
        }
        if (isPasswordLogin) {
            if (validatePassWord()) {
                this.showLoadingDialog();
                // Sends the trimmed phone and password together with id and icon. On success it
                // records the refresh, completes login and posts FirstLoginEvent, but only if the
                // screen is not finishing.
                TKUser.logInInBackgroundUserIfExists(mPhone.getText().toString().trim(), mVerifyCode.getText().toString().trim(), id, icon, new TKGetCallback<TKUser>() {
                    @Override
                    public void onSuccess(TKUser tkUser) {
                        ThirdLoginActivity.this.hideLoadingDialog();
                        if (!ThirdLoginActivity.this.isFinishing()) {
                            UserUtils.countUserVersion(ThirdLoginActivity.this, "密码登录刷新");
                            LoginManager.getInstance().loginSucess(ThirdLoginActivity.this, tkUser);
                            EventBus.getDefault().post(new FirstLoginEvent());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        ThirdLoginActivity.this.hideLoadingDialog();
                        ThirdLoginActivity.this.showToast(error);
                    }
                });
            }
        } else {
            if (validatePassed()) {
                this.showLoadingDialog();
                String vericode = mVerifyCode.getText().toString().trim();
                // "trucker".toUpperCase() yields "TRUCKER", the same tag the code request used.
                TKUser.loginOrRegisterBySms(mPhone.getText().toString().trim(), vericode, "trucker".toUpperCase(), id, icon, new TKGetCallback<TKUser>() {
                    @Override
                    public void onSuccess(TKUser tkUser) {
                        ThirdLoginActivity.this.hideLoadingDialog();
                        // A user with a blank objectId completes login even if the screen is
                        // finishing. Otherwise the version count runs first, and only while the
                        // screen is alive.
                        if (StringUtils.isBlank(tkUser.getObjectId())) {
                            LoginManager.getInstance().loginSucess(ThirdLoginActivity.this, tkUser);
                        } else {
                            if (!ThirdLoginActivity.this.isFinishing()) {
                                UserUtils.countUserVersion(ThirdLoginActivity.this, "验证码登录刷新");
                                LoginManager.getInstance().loginSucess(ThirdLoginActivity.this, tkUser);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        ThirdLoginActivity.this.hideLoadingDialog();
                        ThirdLoginActivity.this.showToast(error);
                    }
                });
            }
        }
    }


    /**
     * Keeps the login button state and a delete icon in sync with one field. It does not touch the
     * get-code button.
     */
    private class CustomTextWatcher extends TextWatcherHelper {

        private EditText mEditText;
        private ImageView mIv;

        CustomTextWatcher(ImageView iv, EditText editText) {
            mIv = iv;
            mEditText = editText;
        }


        @Override
        public void afterTextChanged(Editable s) {
            dealBtnLogin();
            mIv.setVisibility(
                    StringUtils.isBlank(mEditText.getText().toString().trim())
                            ? View.GONE
                            : View.VISIBLE);
        }
    }

    /**
     * Checks that the password is present and then validates the phone. The password's content is
     * not checked further.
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
     * Checks run in order: phone empty, phone shorter than 11, code empty, code shorter than 6.
     * The first failure shows its toast and stops. For example, a valid phone with code "1234"
     * fails only at the last check.
     */
    private boolean validatePassed() {

        if (ActivityUtils.isEditTextEmpty(mPhone)) {
            showToast(R.string.signup_toast_empty_mobile);
            return false;
        }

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

    /**
     * Cancels the countdown so no more ticks or finish callbacks run after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
