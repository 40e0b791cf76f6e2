/*
 * Runs a wallet withdrawal screen: the user enters an amount, picks or adds a bank card, confirms,
 * and types a payment password on a custom keypad before the SDK performs the withdrawal. The
 * current card comes from the fragment arguments and can later be replaced by bank-card events,
 * and confirmWithdraw, the withdrawal callbacks and the result view all read it. Validation runs
 * in a fixed order: amount, card, payment password, then phone-state permission. Only after that
 * do the confirmation and password dialogs open. SDK callbacks post messages to mHandler, which
 * switches the screen to a result view or leaves it.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.SetPaymentPasswordActivity;
import com.norvifen.truckerdriver.utils.BankCardUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ViewUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.PasswordEditText;
import com.norvifen.truckerdriver.widget.PasswordKeyboardView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.EditPasswordDialog;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.TKBankCard;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;

public class WithdrawFragment extends BaseSupportFragment implements View.OnClickListener {

    /**
     * 3 * 60 * 1000 gives 180000 milliseconds, which is three minutes.
     */
    private final long DEFAUTL_COUNT_DOWN = 3 * 60 * 1000;

    /**
     * Passed to SetPaymentPasswordActivity.startResult. onActivityResult matches it so that
     * setting a password continues straight to the confirmation dialog.
     */
    private static final int REQUEST_CODE_SET_PAY_PASS = 1;

    public static final String TAG             = "withdraw";

    public static final String KEY_BANK_CARD   = "key_bank_card";
    /**
     * When isFlag is true, tapping the card view pops the back stack instead of opening
     * SelectBankcardFragment, as selectBankCard shows.
     */
    public static final String KEY_FLAG        = "key_flag";
    public              boolean isFlag;

    private LinearLayout mWithdrawApplay;
    private LinearLayout mBankCaredEmtpy;
    private RelativeLayout mBankCardView;
    private ImageView mBackLogo;
    private TextView mBankName;
    private TextView mBankCardDesc;

    private EditText mWithdrawsNum;
    private ImageView mClearInput;
    private TextView mMyChange;
    private Button mConfirmButton;

    private RelativeLayout mWithdrawApplySucess;
    private ImageView mWithdrawApplySucessWait_iv;
    private TextView mWithdrawApplySucessWait_tip;
    private TextView mWithdrawApplySucessWait_Desc;
    private TextView mWithdrawApplySucessWait_Change;
    private ImageView mWithdrawEnd_iv;
    private TextView mWithdrawEnd_tv;


    /**
     * The card used for withdrawal. It may be null, which shows the empty-card prompt and routes
     * confirm to AddBankcardFragment. It may also be an all-empty placeholder, whose blank
     * objectId routes confirm the same way.
     */
    private TKBankCard mBankCard;

    /**
     * These are message codes for mHandler. The SDK callbacks post them so the result handling
     * runs through the handler.
     */
    private final int WHAT_WITHDRAW_SUCCESS = 3;
    private final int WHAT_WITHDRAW_FAIL    = 4;


    /**
     * Stores the card as a Serializable and the flag as a boolean argument. initView reads both
     * back.
     */
    public static WithdrawFragment newInstance(TKBankCard card, boolean flag) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BANK_CARD, card);
        bundle.putBoolean(KEY_FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_withdraw);
        getToolbar().setCenterText(R.string.mywallet_withdraw);

    }

    @Override
    protected void findView(View rootView) {
        mWithdrawApplay = (LinearLayout) rootView.findViewById(R.id.ll_withdraw);

        mBankCaredEmtpy = (LinearLayout) rootView.findViewById(R.id.ll_bankcard_empty);
        mBankCardView = (RelativeLayout) rootView.findViewById(R.id.rl_bankcard);

        mBackLogo = (ImageView) rootView.findViewById(R.id.iv_bank_logo);
        mBankName = (TextView) rootView.findViewById(R.id.tv_bank_name);
        mBankCardDesc = (TextView) rootView.findViewById(R.id.tv_bank_value);

        mWithdrawsNum = (EditText) rootView.findViewById(R.id.edt_change_value);
        mClearInput = (ImageView) rootView.findViewById(R.id.iv_clear);
        mMyChange = (TextView) rootView.findViewById(R.id.tv_my_change);
        mConfirmButton = (Button) rootView.findViewById(R.id.b_next);


        mWithdrawApplySucess = (RelativeLayout) rootView.findViewById(R.id.rl_withdraw_success);
        mWithdrawApplySucessWait_iv = (ImageView) rootView.findViewById(R.id.iv_withdraw_start);
        mWithdrawApplySucessWait_tip = (TextView) rootView.findViewById(R.id.tv_withdraw_start);
        mWithdrawApplySucessWait_Desc = (TextView) rootView.findViewById(R.id.tv_withdraw_bankName);
        mWithdrawApplySucessWait_Change = (TextView) rootView.findViewById(R.id.tv_change);
        mWithdrawEnd_iv = (ImageView) rootView.findViewById(R.id.iv_withdraw_end);
        mWithdrawEnd_tv = (TextView) rootView.findViewById(R.id.tv_withdraw_end);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded by isAdded so the button is touched only while the fragment is attached.
        if(isAdded()) {
            mConfirmButton.setEnabled(true);
        }
    }

    @Override
    protected void initView(View rootView) {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            isFlag = mBundle.getBoolean(KEY_FLAG, false);
            // The card is taken from the arguments only when none is set, so a card already
            // delivered by onEventMainThread is not replaced by the original argument.
            if (mBankCard == null) {
                mBankCard = (TKBankCard) mBundle.getSerializable(KEY_BANK_CARD);
            }
        }

        initBankCardView(mBankCard);

        mWithdrawsNum.requestFocus();
        mBankCaredEmtpy.setOnClickListener(this);
        mBankCardView.setOnClickListener(this);
        mClearInput.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        // The listener shows the clear icon only while the amount field has content. The meaning
        // of the argument 2 is left to ViewUtils.
        ViewUtils.setOnContentTextCompleteListener(mWithdrawsNum, 2, new ViewUtils.OnContentTextCompleteListener() {
            @Override
            public void onComplete(boolean hasContent, String str) {
                mClearInput.setVisibility(hasContent ? View.VISIBLE : View.GONE);
            }
        });
    }

    /*******************
     银行卡变更时更新当前银行卡；当前卡被删除时换成空卡
     *******************/
    public void onEventMainThread(TKBankCard bankCard) {
        // Only mBankCard changes in this method; the card views are not redrawn here.
        if (bankCard == null) {
            return;
        }
        // An empty user name on a card whose objectId matches the current one, or arriving while
        // there is no current card, marks a deleted card. It is replaced by an all-empty
        // placeholder, so the blank objectId later routes a withdrawal to adding a card, and the
        // blank bank name makes initBankCardView show the select-card prompt.
        if ("".equals(bankCard.getUserName()) && (mBankCard == null
                || bankCard.getObjectId().equals(mBankCard.getObjectId()))) {
            mBankCard = new TKBankCard("", "", "", "");
        }else{
            mBankCard = bankCard;
        }
    }


    /**************
     初始化银行卡view
     **************/
    private void initBankCardView(TKBankCard tkBankCard) {
        // The balance text is refreshed from WalletManager on every call, whether or not a card is
        // present.
        mMyChange.setText(getString(R.string.withdraw_my_money, WalletManager.getUserBalance()));
        // A null card shows the empty prompt and hides the card row; any non-null card, including
        // the placeholder, shows the card row.
        mBankCaredEmtpy.setVisibility(tkBankCard != null ? View.GONE : View.VISIBLE);
        mBankCardView.setVisibility(tkBankCard != null ? View.VISIBLE : View.GONE);

        if (tkBankCard != null) {
            // A blank bank name marks the placeholder. The card object itself is given the
            // select-card text as its bank name, so the name set a few lines below shows that
            // prompt.
            if ("".equalsIgnoreCase(tkBankCard.getBankName())) {
                tkBankCard.setBankName(getString(R.string.wallet_select_bankcard));
                mBankCardDesc.setText(getString(R.string.wallet_select_bankcard_delete));
            }else{
                mBankCardDesc.setText(getString(R.string.mywallet_bankCard_last_num,
                        BankCardUtils.getBankCardLastNum(tkBankCard),
                        StringUtils.formatBlankString(tkBankCard.getCardType()))
                );

            }
            mBackLogo.setImageResource(BankCardUtils.getBankLogo(tkBankCard));
            mBankName.setText(tkBankCard.getBankName());
        }
    }

    @Override
    public void onClick(View v) {
        // The views are compared by reference, so each listener set in initView maps to one
        // branch.
        if (v == mBankCardView) {
            selectBankCard();
        } else if (v == mConfirmButton) {
            confirmWithdraw();
        } else if (v == mBankCaredEmtpy) {
            // Opening the add-card screen from the empty prompt also hides the soft keyboard so it
            // does not stay over the new fragment.
            this.showFragment(AddBankcardFragment.newInstance(null), "AddBankcard");
            Utils.hideSoftwaredisk(getActivity());
        } else if (v == mClearInput) {
            mWithdrawsNum.setText("");
        }
    }

    /***************
     确认提现
     ****************/
    private void confirmWithdraw() {
        String withDraws = mWithdrawsNum.getText().toString().trim();
        // The checks run in order and the first failing one wins. For example, if
        // formatNumberByString2 yields 15, the minimum-amount toast shows. If it yields 50 with a
        // balance of 30, the over-balance toast shows. Only a valid amount reaches the card check.
        if (StringUtils.isBlank(withDraws)) {
            showToast(R.string.wallet_input_withdraw_value);
        } else if (UnitUtils.formatNumberByString2(withDraws, 1).doubleValue() < 20) {
            showToast(this.getString(R.string.wallet_input_values_min, 20f));
        } else if (UnitUtils.formatNumberByString2(withDraws, 1).doubleValue() > WalletManager.getUserBalance()) {
            showToast(getString(R.string.wallet_input_values_overstep, WalletManager.getUserBalance()));
        } else if (mBankCard == null || StringUtils.isBlank(mBankCard.getObjectId())) {
            this.showFragment(AddBankcardFragment.newInstance(null), "AddBankcard");
            Utils.hideSoftwaredisk(getActivity());
        } else {
            // Without a payment password, the flow pauses in SetPaymentPasswordActivity and
            // resumes in onActivityResult.
            if (TKUser.getCurrentUser().isHasPayPass()) {
                if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    dealPre();
                } else {
                    PermissionUtils
                            .requestPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> {
                                // The permission result arrives asynchronously, so the activity
                                // may already be gone or finishing. In that case nothing is shown.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (aBoolean) {
                                    dealPre();
                                } else {
                                    // On denial, the user is guided to grant the permission and no
                                    // dialog opens.
                                    PermissionUtils.showGrantPermission(getActivity(),
                                            Manifest.permission.READ_PHONE_STATE);
                                }
                            });
                }
            } else {
                showToast(R.string.please_set_pay_pass);
                SetPaymentPasswordActivity.startResult(getActivity(),
                        REQUEST_CODE_SET_PAY_PASS);
            }
        }
    }

    private void dealPre() {
        showConfirmWithdrawDlg();
    }

    private void showConfirmWithdrawDlg() {
        // The amount is read again from the field when the dialog opens. The lambda uses this
        // captured string, not whatever is in the field when OK is pressed.
        String withdrawsValues = mWithdrawsNum.getText().toString().trim();
        // The amount string is converted with a factor of 100 into the long passed to withdraw.
        // The cancel button gets no listener, so it only closes the dialog.
        this.showDialog(getString(R.string.wallet_confirm_dlg_msg, withdrawsValues),
                getString(R.string.cancel),
                getString(R.string.ok),
                (dialog, which) -> withdraw(mBankCard, UnitUtils.formatNumberByStringLong(withdrawsValues, 100).longValue()), null);
    }

    /*********************
     显示dialog
     ********************/
    final void showDialog(String message, String negativeBtText, String positiveBtText,
                          DialogInterface.OnClickListener l_positive_button, DialogInterface.OnClickListener l_navite_button) {
        // The text arguments come negative first and positive second, but the listeners come
        // positive first. The positive listener goes on the red confirm button and the negative
        // one on the cancel button.
        new ConfirmAndCancelDialog(getActivity())
                .setMessage(message)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButtonTextColor(R.color.text_6_color)
                .setCancelButton(negativeBtText, l_navite_button)
                .setConfirmButton(positiveBtText, l_positive_button).show();
    }

    /*********************
     提现操作
     ****************/
    private void withdraw(TKBankCard tkBankCard, long money) {
        // A full-width dialog from the bottom holds the password field, the close icon and the
        // custom keyboard.
        EditPasswordDialog dialog = new EditPasswordDialog.Builder(getActivity()).fullWidth().fromBottom().setView
                (R.layout.layout_pay_accounts_keyboard).create();
        dialog.show();
        ImageView ivClose = (ImageView) dialog.getView(R.id.iv_password_close);
        PasswordEditText passwordEt = (PasswordEditText) dialog.getView(R.id.pay_password);
        // Closing also hides a loading indicator that may still be showing from a request in
        // progress.
        ivClose.setOnClickListener(v -> {
            if (isLoadingViewShowing()) {
                hideLoadingDialog();
            }
            dialog.dismiss();
        });
        PasswordKeyboardView passwordKeyboardView = (PasswordKeyboardView) dialog.getView(R.id.transfer_accounts_keyborad);
        PasswordEditText finalPasswordEt = passwordEt;
        // The password field is disabled, so input arrives only through the keyboard listener
        // registered below, which appends or removes one character at a time.
        passwordEt.setEnabled(false);
        // When the password field is full, the withdrawal request is sent with the card, the
        // password and the amount already converted by the caller.
        passwordEt.setOnPasswordFullListener(password -> {
            showLoadingDialog();
            TKUser.getCurrentUser().withdraw(tkBankCard, password, money, new TKCallback() {
                @Override
                public void onSuccess() {
                    hideLoadingDialog();
                    dialog.dismiss();

                    // This marks the user info as changed before the result is shown.
                    UserUtils.setUserInfoChanged(true);

                    // The result is routed through mHandler, so showWithdrawResult runs as a
                    // handler message after this callback returns.
                    mHandler.sendEmptyMessage(WHAT_WITHDRAW_SUCCESS);

                }

                @Override
                public void onFail(String s) {
                    dialog.dismiss();
                    hideLoadingDialog();
                    // The message is compared word for word with the wrong-password string from
                    // resources. Only an exact match takes the retry path.
                    if (s.equals(getActivity().getString(R.string.input_paypassword_error))) {
                        // Here the cancel button reads "retry": its listener clears the entered
                        // password and shows the same password dialog again. The confirm button
                        // opens SetPaymentPasswordActivity.
                        showDialog(getString(R.string.input_password_error),
                                getString(R.string.retry),
                                getString(R.string.login_tv_forget_pwd),
                                (dialog2, which) -> SetPaymentPasswordActivity.start(getActivity()),
                                (dialog1, which) -> {
                                    finalPasswordEt.setText("");
                                    dialog.show();
                                }
                        );
                    } else {
                        // Any other failure text goes to the handler as msg.obj. The handler
                        // toasts it and may close the screen.
                        Message message = mHandler.obtainMessage(WHAT_WITHDRAW_FAIL);
                        message.obj = s;
                        message.sendToTarget();
                    }
                }

                @Override
                public void onFail(Response rawResponse) {
                    super.onFail(rawResponse);
                    hideLoadingDialog();
                    ToastUtils.getInstance().showShortToast(rawResponse.getException().getMessage());
                    dialog.dismiss();

                    UserUtils.setUserInfoChanged(true);
                    mHandler.sendEmptyMessage(WHAT_WITHDRAW_SUCCESS);

                }
            });
        });
        passwordKeyboardView.setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String number) {
                finalPasswordEt.addPassword(number);
            }

            @Override
            public void onDeleteKeyEvent() {
                finalPasswordEt.deleteLastPassword();
            }
        });
    }

    /**********************
     提取cash显示
     ********************/
    private void showWithdrawResult(boolean success) {
        //更新Wallet页面数据
        EventBus.getDefault().post(new String("tag_wallet_refresh"));

        // On success, the form is replaced by the result layout: the start step is enabled and the
        // end step is disabled.
        if (success) {
            mWithdrawApplay.setVisibility(View.GONE);
            mWithdrawApplySucess.setVisibility(View.VISIBLE);
            mWithdrawApplySucessWait_iv.setEnabled(success);
            mWithdrawApplySucessWait_tip.setEnabled(true);
            // Shows the bank name followed by the card's last digits in parentheses, from the card
            // current at the time of the result.
            mWithdrawApplySucessWait_Desc.setText(mBankCard.getBankName() + "(" +
                    BankCardUtils.getBankCardLastNum(mBankCard) + ")");

            // The amount is read back from the input field and formatted to two decimals. For
            // example, "20" shows as "20.00" and "20.5" as "20.50".
            String withdrawsValues = mWithdrawsNum.getText().toString().trim();
            DecimalFormat df = new DecimalFormat("0.00");
            mWithdrawApplySucessWait_Change.setText(df.format(Double.valueOf(withdrawsValues)));

            mWithdrawEnd_iv.setEnabled(false);
            mWithdrawEnd_tv.setEnabled(false);

            EventBus.getDefault().post(new WalletFragment.WalletEvent());
        } else {
            // On failure, this pops the back stack and leaves the withdrawal screen.
            getFragmentManager().popBackStackImmediate();
        }
    }


    /**
     * Created with no explicit looper, so it uses the looper of the thread that constructs the
     * fragment. SDK callbacks reach the views through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_WITHDRAW_SUCCESS:
                    showWithdrawResult(true);
                    break;
                case WHAT_WITHDRAW_FAIL:
                    String message = (String) msg.obj;
                    // A failure message is always toasted. The screen is left only when
                    // UserUtils.isPayResultProcess accepts the message.
                    showToast(message);
                    if (UserUtils.isPayResultProcess(message)) {
                        showWithdrawResult(false);
                    }

                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps showWithdrawResult from running on views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /*****************
     选择银行卡
     ********************/
    private void selectBankCard() {
        Utils.hideSoftwaredisk(getActivity());
        if (isFlag) {
            // With isFlag set, the previous fragment on the back stack is treated as the card
            // picker, so it is popped instead of opening a new picker.
            getFragmentManager().popBackStackImmediate();
        } else {
            this.showFragment(SelectBankcardFragment.newInstance(true), "SelectBankcard");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a payment password is set successfully, the flow goes straight to the confirmation
        // dialog and skips the permission check in confirmWithdraw. Other results go to the
        // superclass.
        if (REQUEST_CODE_SET_PAY_PASS == requestCode && Activity.RESULT_OK == resultCode) {
            showConfirmWithdrawDlg();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
