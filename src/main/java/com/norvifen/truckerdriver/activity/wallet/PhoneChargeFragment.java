/*
 * Lets the signed-in user spend wallet balance on a fixed phone top-up of 30, 50 or 100, protected
 * by an SMS verification code. initView shows the formatted phone number and the balance, and
 * disables top-up options the balance cannot cover. Tapping the code link calls requestVerifyCode,
 * whose outcome is routed through mHandler to start or reset a countdown. startCountDown enables
 * the charge button and finishCountDown disables it, so a charge is tied to the live countdown
 * window. chargePhone checks the code and sends the amount in cents; on success it shows the
 * success view, pops the back stack and posts a WalletEvent.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.CountDownTimer5_1;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class PhoneChargeFragment extends BaseSupportFragment {
    public static String tag = "PhoneCharge";

    private View mChargeView;
    private View mChargeSuccessView;
    private TextView mPhoneNumTextView;
    private ImageView mDoubtTip;
    private TextView mBalanceTextView;
    private RadioGroup mValueRadioGroup;
    private EditText mVerification;
    private TextView mGetVerification;
    private Button mPhoneChargeButton;
    /**
     * Set while a charge request is outstanding so repeated taps do not send a second request;
     * every exit path of chargePhone clears it again.
     */
    private boolean mCharging = false;
    /**
     * Three minutes in milliseconds (1000 * 60 * 3 = 180000), used both as the timer length and
     * for the first countdown label.
     */
    private final long DEFAUTL_COUNT_DOWN = 1000 * 60 * 3;
    private CountDownTimer5_1 mCountDownTimer;


    /**
     * Message codes posted to mHandler by the SMS request callbacks.
     */
    private final int WHAT_SMS_SUCCESS = 1;
    private final int WHAT_SMS_FAIL = 2;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.b_phone_charge == v.getId()) {
                chargeImmediately();
            } else if (v == mGetVerification) {
                requestVerifyCode();
            } else if (v == mDoubtTip) {
                // The dialog only explains the charge rules; its single button is given no action.
                new ConfirmAndCancelDialog(getActivity())
                        .setTitle(getActivity().getString(R.string.trade_charge_explain))
                        .setMessage(getString(R.string.trade_charge_explain_doubt_tip))
                        .setHideContent(View.GONE)
                        .setBtnKnow(R.string.btn_known, null)
                        .show();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SMS_SUCCESS:
                    mGetVerification.setEnabled(false);
                    startCountDown();
                    break;
                case WHAT_SMS_FAIL:
                    mGetVerification.setEnabled(true);
                    finishCountDown();
                    String reason = (String) msg.obj;
                    showToast(reason);
                    break;
            }
        }
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_phone_charge);
        getToolbar().setCenterText(R.string.charge_account);
    }

    @Override
    protected void findView(View view) {
        mChargeView = view.findViewById(R.id.rl_charge);
        mChargeSuccessView = view.findViewById(R.id.rl_charge_success);
        mPhoneNumTextView = (TextView) view.findViewById(R.id.tv_phone_num);
        mDoubtTip = (ImageView) view.findViewById(R.id.iv_doubt_tip);
        mBalanceTextView = (TextView) view.findViewById(R.id.tv_balance);
        mValueRadioGroup = (RadioGroup) view.findViewById(R.id.rg_charge_value);
        mVerification = (EditText) view.findViewById(R.id.edt_verification);
        mGetVerification = (TextView) view.findViewById(R.id.tv_get_verification);
        mPhoneChargeButton = (Button) view.findViewById(R.id.b_phone_charge);
    }

    @Override
    protected void initView(View view) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String phoneNum = TKUser.getCurrentUser().getMobilePhoneNumber();
        // An 11-digit number is shown grouped 3-4-4, so "abcdefghijk" becomes "abc defg hijk"; a
        // number of any other length is shown unchanged.
        if (phoneNum.length() == 11) {
            mPhoneNumTextView.setText(new StringBuilder()
                    .append(phoneNum.substring(0, 3)).append(" ")
                    .append(phoneNum.substring(3, 7)).append(" ")
                    .append(phoneNum.substring(7, phoneNum.length()))
            );
        } else {
            mPhoneNumTextView.setText(phoneNum);
        }

        // Example: a wallet value of 4550 cents gives 45.5, shown as "45.50"; the 30 and 50
        // options stay enabled and the 100 option is disabled.
        float balance = getUserBalance();
        String balanceText = String.format(getString(R.string.charge_balance), decimalFormat.format(balance));
        mBalanceTextView.setText(Html.fromHtml(balanceText));

        RadioButton rb30 = (RadioButton) view.findViewById(R.id.rb_charge_30);
        if (balance < 30) {
            rb30.setEnabled(false);
        }
        RadioButton rb50 = (RadioButton) view.findViewById(R.id.rb_charge_50);
        if (balance < 50) {
            rb50.setEnabled(false);
        }
        RadioButton rb100 = (RadioButton) view.findViewById(R.id.rb_charge_100);
        if (balance < 100) {
            rb100.setEnabled(false);
        }

        mVerification.setInputType(InputType.TYPE_CLASS_NUMBER);
        mDoubtTip.setOnClickListener(mOnClickListener);
        mGetVerification.setOnClickListener(mOnClickListener);
        mPhoneChargeButton.setOnClickListener(mOnClickListener);
        // Each tick rewrites the link text with the seconds left; when the full time runs out,
        // finishCountDown re-enables the link and disables charging.
        mCountDownTimer = new CountDownTimer5_1(DEFAUTL_COUNT_DOWN, 1000) {

            @Override
            public void onTick(long millis) {
                mGetVerification.setText(getCountDownText(millis));
            }

            @Override
            public void onFinish() {
                finishCountDown();
            }
        };
    }

    private void requestVerifyCode() {
        showLoadingDialog();
        // The code is sent to the current user's own number. Both callbacks hide the loading
        // dialog before handing the result to mHandler.
        TKCloud.requestSMSCodeInBackground(TKUser.getCurrentUser().getMobilePhoneNumber(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                mHandler.sendEmptyMessage(WHAT_SMS_SUCCESS);
            }

            @Override
            public void onFail(String reason) {
                hideLoadingDialog();
                Message message = mHandler.obtainMessage(WHAT_SMS_FAIL);
                message.obj = reason;
                message.sendToTarget();
            }
        });
    }

    private String getCountDownText(long millis) {
        // Integer division drops the fraction, so 179999 ms is shown as 179 seconds.
        long s = millis / 1000;
        return String.format(getString(R.string.wallet_verify_countdown), s);
    }


    private void startCountDown() {
        mGetVerification.setEnabled(false);
        mGetVerification.setText(getCountDownText(DEFAUTL_COUNT_DOWN));
        // The charge button becomes usable only once a code has been sent.
        mPhoneChargeButton.setEnabled(true);
        mCountDownTimer.start();

    }

    private void finishCountDown() {
        mGetVerification.setEnabled(true);
        // Cancelling stops further ticks so the restored label is not overwritten.
        mCountDownTimer.cancel();
        mGetVerification.setText(R.string.wallet_request_verity_code);
        mPhoneChargeButton.setEnabled(false);
    }

    public float getUserBalance() {
        // The wallet value is read as an integer count of cents and converted to currency units,
        // so 3000 becomes 30.0.
        int balanceCent = TKUser.getCurrentUser().getWallet().intValue();
        return balanceCent / 100f;
    }

    public void chargeImmediately() {
        // getCheckedRadioButtonId returns -1 when nothing is selected, which falls to the last
        // branch and shows the not-enough-balance toast. Options disabled in initView cannot be
        // checked by the user.
        int id = mValueRadioGroup.getCheckedRadioButtonId();
        if (R.id.rb_charge_30 == id) {
            chargePhone(30);
        } else if (R.id.rb_charge_50 == id) {
            chargePhone(50);
        } else if (R.id.rb_charge_100 == id) {
            chargePhone(100);
        } else {
            showToast(R.string.charge_balance_not_enough);
        }
    }

    private void chargePhone(int money) {
        // Each early return below resets mCharging so a corrected code can be submitted again.
        if (mCharging) {
            return;
        }
        mCharging = true;
        String verificationCode = mVerification.getText().toString().trim();
        // A blank code and a code that is not exactly six characters get different prompts;
        // neither one reaches the server.
        if (StringUtils.isBlank(verificationCode)) {
            showToast(R.string.wallet_input_verify_code);
            mCharging = false;
            return;
        } else if (verificationCode.length() != 6) {
            showToast(R.string.signup_vericode_hint);
            mCharging = false;
            return;
        }
        // The amount is sent in cents, so the 50 option sends 5000.
        TKUser.getCurrentUser().chargePhone(money * 100, verificationCode, new TKCallback() {
            @Override
            public void onSuccess() {
                mCharging = false;
                mChargeView.setVisibility(View.GONE);
                mChargeSuccessView.setVisibility(View.VISIBLE);
                // Flags the user info as changed after a successful charge.
                UserUtils.setUserInfoChanged(true);
                onChargeFinish(true);
            }

            @Override
            public void onFail(String reason) {
                hideLoadingDialog();
                mCharging = false;
                showToast(reason);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending SMS result messages and stops the timer so neither one runs against the
        // destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        mCountDownTimer.cancel();
    }

    private void onChargeFinish(boolean success) {
        // Returns to the previous screen at once, then posts a WalletEvent on the default EventBus
        // for any subscriber to react to the charge.
        FragmentManager manager = getFragmentManager();
        manager.popBackStackImmediate();
        EventBus.getDefault().post(new WalletFragment.WalletEvent());
    }
}
