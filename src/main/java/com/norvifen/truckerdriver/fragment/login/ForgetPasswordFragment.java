/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS code, enters the
 * code and a new password, and after a successful reset is logged in straight away. Text watchers
 * keep the clear icons and the send-code button in step with the input, and onClick handles every
 * tap. Requesting a code runs a permission check, then a check that the number exists, then an
 * encryption call. Only after all of these succeed does it disable the button and start the shared
 * countdown timer. The timer field is replaced on each request and cancelled in onDestroy.
 */
package com.norvifen.truckerdriver.fragment.login;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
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

public class ForgetPasswordFragment extends NewBaseFragment implements View.OnClickListener {
    public static String tag = "ForgetPasswordFragment";
    public static String USER_PHONE = "user_phone";
    /***********
     * views & variables
     ***********************************/
    private EditText mEtMobile;
    private EditText mEtVeriCode;
    private TextView mTvSendVeriCode;
    private Button mBtnSearch;
    private ImageView mIvDeleteContent;
    private EditText mEtNewPwd;
    private ImageView mIvShowPwd;
    private ImageView mIvDeleteCode;

    /**
     * Holds the running resend countdown. It is replaced on each successful request and is
     * cancelled and cleared in onDestroy, so no tick reaches the views after the fragment is gone.
     */
    private CountDownTimer timer;

    /**
     * Resend lockout length in seconds. Multiplied by one second in milliseconds, it gives a 60000
     * ms countdown.
     */
    private static final int VERICODE_LIMIT_SECOND = 60;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_forget_password);
        // Sets a blank title. The back arrow hides the keyboard first and then pops this fragment
        // at once, returning to the previous back-stack entry.
        getToolbar().setCenterText("").setNavigationOnClickListener(view -> {
            Utils.hideSoftwaredisk(getActivity());
            getFragmentManager().popBackStackImmediate();
        }).setBackgroundResource(R.color.bg_activity);
    }

    @Override
    protected void findView(View v_) {
        mEtMobile = (EditText) v_.findViewById(R.id.et_phone);
        mEtVeriCode = (EditText) v_.findViewById(R.id.et_verify_code);
        mTvSendVeriCode = (TextView) v_.findViewById(R.id.tv_send_vericode);
        mBtnSearch = (Button) v_.findViewById(R.id.btn_login);
        mIvDeleteContent = (ImageView) v_.findViewById(R.id.login_delete_password);
        mEtNewPwd = (EditText) v_.findViewById(R.id.et_new_pwd);
        mIvShowPwd = (ImageView) v_.findViewById(R.id.user_login_password_show);
        mIvDeleteCode = (ImageView) v_.findViewById(R.id.login_delete_verify_code);
    }

    @Override
    protected void initView(View v_) {
        mBtnSearch.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
        mTvSendVeriCode.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mIvDeleteContent.setOnClickListener(this);
        mIvShowPwd.setOnClickListener(this);
        mIvDeleteCode.setOnClickListener(this);

        // Enables the send-code button only for a number of exactly 11 characters that also passes
        // the phone regex. Any other text greys the button out and disables it.
        mEtMobile.addTextChangedListener(new TextWatcherHelper() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String newText = s.toString();
                // The clear icon follows the trimmed text, while the length test below uses the
                // raw text. A number with surrounding spaces therefore shows the icon but keeps
                // the button disabled.
                mIvDeleteContent.setVisibility(StringUtils.isBlank(mEtMobile.getText().toString().trim()) ? View.GONE
                        : View.VISIBLE);
                if (newText.length() == 11 && RegexUtils.isPhoneNumber(newText)) {
                    mTvSendVeriCode.setTextColor(getResources().getColor(R.color.white));
                    mTvSendVeriCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
                    mTvSendVeriCode.setEnabled(true);
                } else {
                    mTvSendVeriCode.setEnabled(false);
                    mTvSendVeriCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                    mTvSendVeriCode.setBackgroundResource(R.drawable.shape_gray_line_d8d8d8_100dp_bg);

                }

            }
        });
        // The code field only needs its clear icon toggled, so it uses the inner watcher rather
        // than the phone logic.
        mEtVeriCode.addTextChangedListener(new InputTextWatcher(mEtVeriCode, mIvDeleteCode));

    }

    @Override
    public void onClick(View v_) {
        switch (v_.getId()) {
            case R.id.btn_login:
                // Validation failures stop here before any network call. Passing true makes each
                // failing phone or code check show its own toast.
                if (!validateVericode(true)) {
                    return;
                }

                showLoadingDialog();
                // Arguments are passed in the order code, new password, phone, all trimmed. The
                // loading dialog is hidden in both callbacks.
                TKUser.resetPasswordBySmsCodeInBackground(mEtVeriCode.getText().toString().trim(), mEtNewPwd.getText().toString().trim(),mEtMobile.getText().toString().trim(), new TKCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        showToast(R.string.signup_toast_password_reset);
                        // A successful reset logs in immediately with the same phone and the new
                        // password.
                        onLogin();
                    }

                    @Override
                    public void onFail(String result) {
                        hideLoadingDialog();
                        showToast(result);
                    }

                });

                break;
            case R.id.login_delete_password:
                mEtMobile.setText("");
                break;
            case R.id.login_delete_verify_code:
                mEtVeriCode.setText("");
                break;
            case R.id.tv_send_vericode: {
                Utils.hideSoftwaredisk(getActivity());
                // A code is requested only when the phone-state permission is held. If it is
                // missing, the permission is requested first, and a denial shows the permission
                // prompt instead.
                if (PermissionUtils.hasPermission(getActivity(), "android.permission.READ_PHONE_STATE")) {
                    acceptVeriCode();
                } else {
                    PermissionUtils.requestPermissions(getActivity(), "android.permission.READ_PHONE_STATE")
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(granted -> {
                                // The grant result can arrive after the host activity has gone, so
                                // it is ignored in that case.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (granted) {
                                    acceptVeriCode();
                                } else {
                                    PermissionUtils.showGrantPermission(getActivity(), "android.permission.READ_PHONE_STATE");
                                }
                            });
                }
            }
            break;
            case R.id.user_login_password_show: {
                // The visible state is stored as the bare visible-password variation, so this
                // equality test matches only values written by this toggle. The hidden state
                // combines the text class with the password variation.
                if (mEtNewPwd.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    mIvShowPwd.setImageResource(R.drawable.icon_password_hide);
                    mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mIvShowPwd.setImageResource(R.drawable.icon_password_show);
                    mEtNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                mEtNewPwd.setSelection(mEtNewPwd.getText().length());
            }
            break;
            default:
                break;
        }

    }

    /**
     * Called only after a successful reset. On success it hands the user to LoginManager with the
     * host cast to LoginActivity, so the fragment must be hosted by that activity, and then
     * finishes the activity. On failure only a toast is shown.
     */
    private void onLogin() {
        TKUser.logInInBackground(mEtMobile.getText().toString().trim(), mEtNewPwd.getText().toString().trim(), new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser user) {
                LoginManager.getInstance().loginSucess((LoginActivity) getActivity(), user);
                getActivity().finish();
            }

            @Override
            public void onFail(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Runs the local phone check, then ifExists. Only a true result moves on to the encrypt call,
     * and only that call's success counts as sent: the button is disabled, its background is
     * removed and a new countdown starts. A false result or a network failure hides the dialog and
     * shows a toast.
     */
    private void acceptVeriCode() {
        if (!validatePhone(true)) {
            return;
        }

        showLoadingDialog();

        TKUser.ifExists(mEtMobile.getText().toString(), new TKGetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    AESRSAUtils.getInstance().encrypt(mEtMobile.getText().toString(), "TRUCKER", getActivity(), new TKGetCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            hideLoadingDialog();
                            showToast(R.string.signup_toast_vericode_sent);
                            mTvSendVeriCode.setEnabled(false);
                            mTvSendVeriCode.setTextColor(getResources().getColor(R.color.color_D8D8D8));
                            mTvSendVeriCode.setBackgroundResource(0);
                            timer = resetCountDownTimer();
                            timer.start();
                        }

                        @Override
                        public void onFail(String message) {
                            hideLoadingDialog();
                            mTvSendVeriCode.setEnabled(true);
                            showToast(message);
                        }

                        // The Response failure overload re-enables the button and shows the
                        // download-app dialog, casting the host to NewBaseActivity.
                        @Override
                        public void onFail(Response error) {
                            super.onFail(error);
                            hideLoadingDialog();
                            mTvSendVeriCode.setEnabled(true);
                            LoginManager.getInstance().showDownloadAppDlg((NewBaseActivity) getActivity());
                        }
                    });
                } else {
                    hideLoadingDialog();
                    showToast("用户不存在");
                }

            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(R.string.network_error);
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure: empty phone, fewer than 11 characters,
     * regex mismatch, blank code, code shorter than 6 characters, then the password. For example,
     * a valid phone with code "1234" fails the length test and shows the code tip.
     */
    private boolean validateVericode(boolean hasToast) {
        String veriCode = mEtVeriCode.getText().toString();
        if (ActivityUtils.isEditTextEmpty(mEtMobile)) {
            showToastOrNot(R.string.signup_toast_empty_mobile, hasToast);
            return false;
        } else if (ActivityUtils.lengthOfEditText(mEtMobile) < 11) {
            showToastOrNot(R.string.signup_toast_mobile_too_short, hasToast);
            return false;
        } else if (!RegexUtils.isPhoneNumber(mEtMobile.getText().toString().trim())) {
            showToastOrNot(R.string.signup_toast_mobile_unvalid, hasToast);
            return false;
        } else if (StringUtils.isBlank(veriCode)) {
            showToastOrNot(R.string.signup_toast_empty_vericode, hasToast);
            return false;
        } else if (veriCode.length() < 6) {
            showToastOrNot(R.string.verify_code_tip, hasToast);
            return false;
        }

        // Passes the same trimmed password as both values, with length bounds 6 and 18. On failure
        // this method shows no toast itself.
        String passwordStr = mEtNewPwd.getText().toString().trim();
        if (!CheckVerifyUtils.checkPassword(passwordStr, passwordStr, 6, 18)) {
            return false;
        }

        return true;
    }

    /**
     * Builds a fresh timer each time rather than restarting an old one. It ticks once per second
     * for 60 seconds.
     */
    private CountDownTimer resetCountDownTimer() {
        return new CountDownTimer(VERICODE_LIMIT_SECOND * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 59800 ms becomes 59 and the label shows
                // 59 seconds.
                mTvSendVeriCode.setText(String.format("重新获取(%ds)", (int) millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Drops the timer without touching a missing label.
                if (mTvSendVeriCode == null) {
                    timer.cancel();
                    timer = null;
                    return;
                }
                mTvSendVeriCode.setEnabled(true);
                mTvSendVeriCode.setText(R.string.signup_send_vericode);
                // Resets the text colour only while the activity is alive and the fragment is
                // attached. The enabled state, text and background are restored either way.
                if (!(getActivity().isFinishing()) && ForgetPasswordFragment.this.isAdded())
                    mTvSendVeriCode.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvSendVeriCode.setBackgroundResource(R.drawable.res_shape_red_gradient_raduis_100_bg);
            }
        };
    }

    /**
     * Runs the same three phone checks that open validateVericode, before a code is requested.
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
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Lets the validators run silently when false is passed.
     */
    private void showToastOrNot(int msgId, boolean hasToast) {
        if (hasToast) {
            showToast(msgId);
        }
    }

    /**
     * Shows the delete icon only while the watched field has non-blank trimmed text. The other two
     * callbacks do nothing.
     */
    private class InputTextWatcher implements TextWatcher {

        private EditText mEditText;
        private ImageView mIvDelete;

        InputTextWatcher(EditText editText, ImageView ivDelete) {
            this.mEditText = editText;
            this.mIvDelete = ivDelete;
        }

        @Override
        public void afterTextChanged(Editable s) {
            mIvDelete.setVisibility(StringUtils.isBlank(mEditText.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

}
