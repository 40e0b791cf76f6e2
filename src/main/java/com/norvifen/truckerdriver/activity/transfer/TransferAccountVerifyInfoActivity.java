/*
 * Runs a two-step identity check before sending money to another user, then performs the transfer.
 * In step one, the typed name and ID card are checked locally and then sent to verifyUserInfo; its
 * token is stored as the code field's tag. In step two, a six-digit SMS code sent to the current
 * user's phone is checked with verifySms together with that tag. The token verifySms returns
 * authorises transfer, with the amount converted to cents. On success the screen posts a
 * TransferEvent, sends a chat account message, and opens TransferAccountSuccessActivity with the
 * transfer's token. mStep is the shared state that routes the next-step button.
 */
package com.norvifen.truckerdriver.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.custom.AVIMAccountMessage;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.common.eventbus.TransferEvent;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class TransferAccountVerifyInfoActivity extends NewBaseActivity {

    /**
     * Keys are private, so only this class's start builds a usable intent.
     */
    private static final String KEY_USER = "user";
    /**
     * Length in seconds of the resend countdown on the get-code button.
     */
    private static final int VERICODE_LIMIT_SECOND = 60;

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_DESC = "desc";

    private LinearLayout mLlUserInfName;
    private EditText mEdtUserInfName;
    private LinearLayout mLlUserInfIDCard;
    private EditText mEdtUserInfIDCard;
    private LinearLayout mLlVerifyCode;
    private TextView mTvVerifyTip;
    private EditText mEdtVerifyCode;
    private Button mBtnVerifyGet;
    private Button mBtnNextStep;

    private TKUser mTkUser;
    /**
     * Starts at 1 for the identity form and becomes 2 once verifyUserInfo succeeds; no other value
     * is ever set.
     */
    private int mStep = 1;
    private String mAmount;
    private String mDesc;

    /**
     * Amount and description go in as plain extras and the user as a serializable in a merged
     * bundle; onCreate reads them back the same way.
     */
    public static void start(Context context, TKUser user, String ammount, String desc) {
        Intent intent = new Intent(context, TransferAccountVerifyInfoActivity.class);
        intent.putExtra(KEY_AMOUNT, ammount);
        intent.putExtra(KEY_DESC, desc);

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mAmount = intent.getStringExtra(KEY_AMOUNT);
            mDesc = intent.getStringExtra(KEY_DESC);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mTkUser = (TKUser) bundle.getSerializable(KEY_USER);
            }
            // Without a recipient the screen closes before any layout is set, so no views are
            // built.
            if (mTkUser == null) {
                finish();
                return;
            }
        }

        setActivityContentView(R.layout.activity_transfer_account_verify_info);
        getToolbar().setCenterText(R.string.auth_person_info_verify);
    }

    @Override
    public void findViews() {
        mLlUserInfName = (LinearLayout) findViewById(R.id.ll_name);
        mEdtUserInfName = (EditText) findViewById(R.id.edt_name);

        mLlUserInfIDCard = (LinearLayout) findViewById(R.id.ll_id_card);
        mEdtUserInfIDCard = (EditText) findViewById(R.id.edt_id_card);

        mLlVerifyCode = (LinearLayout) findViewById(R.id.ll_verify_code);
        mTvVerifyTip = (TextView) findViewById(R.id.tv_phone_verify_tip);
        mEdtVerifyCode = (EditText) findViewById(R.id.edt_verify_code);
        mBtnVerifyGet = (Button) findViewById(R.id.btn_verify_get);
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
    }

    @Override
    public void initViews() {
        int btnBg = UserUtils.getBtnBg();
        mBtnVerifyGet.setBackgroundResource(btnBg);
        mBtnNextStep.setBackgroundResource(btnBg);

        CheckVerifyUtils.setInputViewIdCard(mEdtUserInfIDCard);

        mBtnVerifyGet.setOnClickListener(v -> {
            showLoadingDialog();
            // The code goes to the current user's own phone, not the recipient's. The countdown
            // starts only on success, so a failed request leaves the button usable.
            TKCloud.requestSMSCodeInBackground(TKUser.getCurrentUser().getMobilePhoneNumber(), new TKCallback2()
                    .setOnEndListener(() -> hideLoadingDialog())
                    .setOnSuccessListener(() -> {
                        CheckVerifyUtils.resetCountDownTimer(VERICODE_LIMIT_SECOND, mBtnVerifyGet).start();
                    }).setOnFailListener(message -> showToast(message))
            );
        });

        mBtnNextStep.setOnClickListener(v -> {
            // The step value decides which validation the same button runs; values other than 1
            // and 2 do nothing.
            switch (mStep) {
                case 1:
                    String name = mEdtUserInfName.getText().toString().trim();
                    String idCard = mEdtUserInfIDCard.getText().toString().trim();
                    onVerifyUserInfo(name, idCard);
                    break;
                case 2:
                    onVerifyCode();
                    break;
            }
        });
    }

    private void onVerifyUserInfo(String name, String idCard) {
        if (StringUtils.isBlank(name)) {
            showToast(R.string.input_info_name);
            return;
        }
        // RegexUtils.isCard returns a message string that equals the isCardID constant only for a
        // valid number. Any other value is itself the error shown to the user.
        String strDrivingNum = RegexUtils.isCard(idCard.toUpperCase());
        if (!strDrivingNum.equals(RegexUtils.isCardID)) {
            showToast(strDrivingNum);
            return;
        }
        showLoadingDialog();
        TKUser.getCurrentUser().verifyUserInfo(name, idCard, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String token) {
                hideLoadingDialog();
                // Advancing to step two swaps the name and ID fields for the SMS tip and code
                // input.
                mStep++;

                onStepOneView(View.GONE);
                onStepTwoView(View.VISIBLE);

                mTvVerifyTip.setText(getString(R.string.verify_phone_tip, StringUtils.blurPhoneNumber(TKUser.getCurrentUser().getMobilePhoneNumber())));
                // The step-one token is kept on the view so onVerifyCode can send it with the
                // code.
                mEdtVerifyCode.setTag(token);
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private void onStepOneView(int status) {
        mLlUserInfName.setVisibility(status);
        mLlUserInfIDCard.setVisibility(status);
    }

    private void onStepTwoView(int status) {
        mTvVerifyTip.setVisibility(status);
        mLlVerifyCode.setVisibility(status);
    }

    private void onVerifyCode() {
        String code = mEdtVerifyCode.getText().toString().trim();
        // The code must be exactly six characters after StringUtils.formatBlankString; shorter or
        // longer input is rejected before any network call.
        if (StringUtils.formatBlankString(code).length() != 6) {
            showToast(R.string.verify_code_tip);
            return;
        }

        showLoadingDialog();
        // The tag is the token stored in step one; verifySms receives both the code and that
        // token.
        TKUser.getCurrentUser().verifySms(code, (String) mEdtVerifyCode.getTag(), new TKGetCallback<String>() {
            @Override
            public void onSuccess(String token) {
                hideLoadingDialog();
                verifyUserInfoTransferAccount(token);
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private void verifyUserInfoTransferAccount(String token) {
        // The decimal amount becomes integer cents with rounding. For example, "0.29" gives
        // 28.999999999999996 after multiplying, which rounds to 29 rather than truncating to 28.
        int cent = (int) Math.round(Double.valueOf(mAmount) * 100);
        // The recipient is identified by objectId. On failure only a toast appears, and the user
        // stays on step two to try again.
        TKUser.getCurrentUser().transfer(true, "", token, mTkUser.getObjectId(), cent, "", new TKGetCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // Order on success: notify listeners, send the chat message, open the success
                // screen with the transfer token, refresh the user, then close this screen.
                EventBus.getDefault().post(new TransferEvent());
                sendChatMessage();
                TransferAccountSuccessActivity.start(TransferAccountVerifyInfoActivity.this, mTkUser, mAmount, mDesc, token);
                UserUtils.refreshUserInfo();
                finish();
            }

            @Override
            public void onFail(String message) {
                showToast(message);
            }
        });
    }

    /**
     * The chat message carries the note and the two-decimal amount. Its callback ignores the
     * outcome, so a failed send does not affect the completed transfer.
     */
    protected void sendChatMessage() {
        AVIMAccountMessage accountMessage = new AVIMAccountMessage();
        accountMessage.setRemind(mDesc);
        accountMessage.setAccount(Utils.getTwoDecimals(Float.valueOf(mAmount)));
        ChatUtils.sendMessage(Arrays.asList(mTkUser.getObjectId()), mTkUser.getName(), accountMessage, new AVCallback() {
            @Override
            protected void internalDone0(Object o, AVException e) {
            }
        });
    }
}
