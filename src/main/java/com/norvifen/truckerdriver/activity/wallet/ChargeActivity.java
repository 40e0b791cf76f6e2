/*
 * Lets the user top up the wallet from one of their bank cards. Each onResume asks WalletManager
 * for the card list. onResult then shows the cards with the first one selected, or an empty view
 * that leads to card selection. Submitting runs a chain: a two-second tap guard, card and amount
 * checks, the READ_PHONE_STATE permission, a pay-password check in dealPre, then a bottom keyboard
 * dialog in charge. A full password sends chargeByYLPay, whose callback either posts a wallet
 * refresh and finishes or sends known error messages to follow-up screens.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.AddTrustDeviceActivity;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.SetPaymentPasswordActivity;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.PasswordEditText;
import com.norvifen.truckerdriver.widget.PasswordKeyboardView;
import com.norvifen.truckerdriver.widget.SetAmountView;
import com.norvifen.truckerdriver.widget.dialog.EditPasswordDialog;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKBankCard;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ChargeActivity extends NewBaseActivity implements WalletManager.onWalletManagerListener {

    private static final int REQUEST_CODE_SET_PAY_PASS = 1;

    private List<TKBankCard> mBankCards;
    /**
     * The adapter compares this by object identity. It is reset to the first card of each new list
     * that reaches onResult, so a choice does not survive leaving the screen and coming back.
     */
    private TKBankCard mSelectedBankCard;

    private SetAmountView mSetAmountView;
    private Button mSubmitButton;
    private ListView mLVPayTypes;
    private LinearLayout mBankCardEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.fragment_wallet_charge);
        getToolbar().setCenterText(getString(R.string.charge_account));
    }

    @Override
    public void findViews() {
        mSetAmountView = findViewById(R.id.sav_amount);
        mSubmitButton = findViewById(R.id.btn_submit);
        mLVPayTypes = findViewById(R.id.lv_data);
        mBankCardEmpty = (LinearLayout) findViewById(R.id.ll_bankcard_empty);
    }

    @Override
    public void initViews() {
        mSetAmountView.setShowRemark(false);
        mSetAmountView.setTitle(getText(R.string.charge_amount_title));
        // Enables submit only while the amount view reports a usable amount; the click handler
        // still checks the amount itself.
        mSetAmountView.setOnSetAmountListener(mSetAmountView.new OnSetAmountListener() {

            @Override
            public void onAmountAvailable(boolean available) {
                mSubmitButton.setEnabled(available);
            }
        });
        mSubmitButton.setBackgroundResource(UserUtils.getBtnBg());
        mSubmitButton.setOnClickListener(mPayClickListener);
        // Shown when no cards are returned. Opens the wallet screen tagged SelectBankcard, and the
        // card list is fetched again in onResume when this screen resumes.
        mBankCardEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WalletActivity.getIntentTag(ChargeActivity.this, "SelectBankcard");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so cards added on another screen appear when the user comes back;
        // the result arrives in onResult.
        WalletManager.getBankcardSet(this);
    }

    private void initAdapter() {
        mLVPayTypes.setAdapter(new CommonAdapter<TKBankCard>(this, mBankCards, R.layout.layout_pay_type_item) {

                    @Override
                    public void convert(CommonViewHolder holder, final TKBankCard bankCard, int position) {
                        holder.getView(R.id.iv_pay_type).setVisibility(View.GONE);
                        // Keeps only the last four characters. A number shorter than four is shown
                        // whole because the start index is clamped to 0, e.g. "123" stays "123".
                        String cardNumber = bankCard.getCardNumber().substring(Math.max(bankCard.getCardNumber().length() - 4, 0));
                        holder.setText(R.id.tv_pay_type, String.format("%s（%s）", bankCard.getBankName(), cardNumber));
                        CheckBox checkBox = ((CheckBox) holder.getView(R.id.cb_pay_type));
                        checkBox.setBackgroundDrawable(getStateListDrawable());
                        // Single selection: only the row whose card object is the selected one is
                        // checked on each bind.
                        checkBox.setChecked(mSelectedBankCard == bankCard);

                        // Set on both the row and the checkbox, so a tap anywhere selects the
                        // card. Redrawing every row then replaces whatever state the checkbox
                        // toggled itself to.
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSelectedBankCard = bankCard;
                                notifyDataSetChanged();
                            }
                        };

                        holder.getConvertView().setOnClickListener(clickListener);
                        checkBox.setOnClickListener(clickListener);
                    }
                }
        );
    }

    /**
     * Builds the checkbox background. The checked state is added first because a StateListDrawable
     * uses the first matching entry, and the empty state set matches every state.
     */
    private StateListDrawable getStateListDrawable() {
        StateListDrawable iconList = new StateListDrawable();
        int[] checked = {android.R.attr.state_checked};
        Bitmap checkedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_checkbox_checked);
        iconList.addState(checked, new BitmapDrawable(checkedIcon));
        int[] normal = {};
        Bitmap normalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_checkbox_normal);
        iconList.addState(normal, new BitmapDrawable(normalIcon));
        return iconList;
    }

    /**
     * Time of the last accepted submit tap; it starts at 0, so the first tap always gets through.
     */
    private long startClick;
    private View.OnClickListener mPayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ignore repeated taps within two seconds
            long curTime = System.currentTimeMillis();
            if (curTime - startClick > DateUtils.SECOND_IN_MILLIS * 2) {
                startClick = curTime;
            } else {
                return;
            }
            try {
                if (mSelectedBankCard == null) {
                    showToast(getString(R.string.charge_select_bank_card));
                    return;
                }
                // Amount is converted to cents, rounded to the nearest cent; an invalid amount
                // gives 0 and is rejected below.
                final int amount = Math.round(mSetAmountView.getAmount() * 100);
                // An input of 12.5 becomes 1250 and passes. Anything that rounds to 0 cents, such
                // as 0.004, stops here.
                if (amount <= 0) {
                    showToast(getString(R.string.charge_account_little));
                    return;
                }

                // The charge flow continues only with this permission granted. If it has to be
                // requested, the same amount is passed on from the result callback.
                if (PermissionUtils.hasPermission(ChargeActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    dealPre(amount);
                } else {
                    PermissionUtils.requestPermissions(ChargeActivity.this, Manifest.permission.READ_PHONE_STATE)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> {
                                // The permission answer can arrive after the screen is closing;
                                // nothing runs then.
                                if (isFinishing()) {
                                    return;
                                }
                                if (aBoolean) {
                                    dealPre(amount);
                                } else {
                                    // On denial showGrantPermission is called and no charge
                                    // starts.
                                    PermissionUtils.showGrantPermission(ChargeActivity.this, Manifest.permission.READ_PHONE_STATE);
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Lets the charge go ahead only if the current user has a payment password. Without one, the
     * setup screen opens and the charge is not resumed afterwards, so the user must submit again.
     */
    private void dealPre(int amount) {
        TKUser currentUser = TKUser.getCurrentUser();
        if (currentUser.isHasPayPass()) {
            charge(mSelectedBankCard, amount);
        } else {
            showToast(R.string.please_set_pay_pass);
            SetPaymentPasswordActivity.startResult(this, 0);
        }
    }

    /**
     * Shows the bottom password dialog and wires it up. When the password is full, the charge
     * request is sent and the loading dialog covers the wait.
     */
    private void charge(final TKBankCard tkBankCard, final int mAmount) {
        final EditPasswordDialog editPasswordDialog = new EditPasswordDialog.Builder(this)
                .fullWidth()
                .fromBottom()
                .setView(R.layout.layout_pay_accounts_keyboard)
                .create();
        editPasswordDialog.show();
        ImageView ivClose = editPasswordDialog.getView(R.id.iv_password_close);
        PasswordEditText editText = editPasswordDialog.getView(R.id.pay_password);
        ivClose.setOnClickListener(v -> {
            hideLoadingDialog();
            editPasswordDialog.dismiss();
        });

        PasswordKeyboardView keyboardView = editPasswordDialog.getView(R.id.transfer_accounts_keyborad);
        final PasswordEditText etPayPass = editPasswordDialog.getView(R.id.pay_password);
        // Disabled so the system keyboard cannot edit it; keys from keyboardView arrive through
        // addPassword and deleteLastPassword below.
        etPayPass.setEnabled(false);
        etPayPass.setOnPasswordFullListener(password -> {
            showLoadingDialog();
            // The device id is sent along with the amount in cents, the entered password and the
            // card's object id.
            String id = TrustDeviceManager.instance().getUniqueID(ChargeActivity.this);
            int amount = mAmount;
            String payPassword = password;
            String bankCardId = tkBankCard.getObjectId();
            TKUser.getCurrentUser().chargeByYLPay(id, amount, payPassword, bankCardId, new TKGetCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null result is treated as a network error and both dialogs are closed.
                    if (result == null) {
                        hideLoadingDialog();
                        editPasswordDialog.dismiss();
                        showNetworkErrorToast(getString(R.string.network_error));
                    } else {
                        // Subscribers listening for this tag refresh the wallet. It is posted
                        // before finish, so they update even though this screen closes.
                        EventBus.getDefault().post(new String("tag_wallet_refresh"));
                        showToast(result);
                        finish();
                        hideLoadingDialog();
                        editPasswordDialog.dismiss();
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    hideLoadingDialog();
                    editPasswordDialog.dismiss();
                    // Errors are told apart by comparing the message text with string resources,
                    // so each branch fires only when the message matches its resource exactly.
                    if (StringUtils.isBlank(errMsg)) {
                        showToast(R.string.netWork_timeout);
                    } else {
                        showToast(errMsg);
                        if (errMsg.equals(getString(R.string.input_paypassword_error))) {
                            // Clears the entered password. The follow-up dialog's confirm button
                            // opens password setup for a forgotten password, while the other
                            // button only closes it.
                            etPayPass.setText("");
                            showDialog(getString(R.string.input_password_error),
                                    getString(R.string.retry),
                                    getString(R.string.login_tv_forget_pwd),
                                    (dialogInterface, i) -> SetPaymentPasswordActivity.start(ChargeActivity.this));
                        } else if (errMsg.equals(getString(R.string.not_trusted_device))) {
                            AddTrustDeviceActivity.start(ChargeActivity.this);
                        } else if (errMsg.equals(getString(R.string.not_binding_bank_card))) {
                            // Confirming opens the wallet screen tagged AddBankcard.
                            showDialog(getString(R.string.binding_bank_card),
                                    getString(R.string.cancel),
                                    getString(R.string.binding),
                                    (dialogInterface, i) -> startActivity(WalletActivity.getIntentTag(ChargeActivity.this, "AddBankcard")));
                        } else if (UserUtils.isPayResultProcess(errMsg)) {
                            // A message recognised as a payment still in process is handled like
                            // success: the wallet refresh is posted and this screen closes.
                            EventBus.getDefault().post(new String("tag_wallet_refresh"));
                            finish();
                        }
                    }
                }
            });
        });
        keyboardView.setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String keyValue) {
                etPayPass.addPassword(keyValue);
            }

            @Override
            public void onDeleteKeyEvent() {
                etPayPass.deleteLastPassword();
            }
        });
    }

    /**
     * Two-button dialog: the cancel button only closes it, and the confirm button runs listener.
     */
    final void showDialog(String title, String btnCancel, String btnOK, DialogInterface.OnClickListener listener) {
        new NoTitleDialog(this)
                .setMessage(title)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButtonTextColor(R.color.color_A3A3A3)
                .setCancelButton(btnCancel, null)
                .setConfirmButton(btnOK, listener)
                .show();
    }

    @Override
    public void onResult(WalletManager.Type type, boolean result, List<TKBankCard> list, TKBankCard data, String error) {
        hideLoadingDialog();
        if (result) {
            // Only a successful card fetch with at least one card shows the list. A successful
            // empty or other-type result shows the empty view, and a failure only shows the error
            // and leaves both views as they were.
            if (WalletManager.Type.GETBANKCARD == type && list != null && !list.isEmpty()) {
                this.mBankCards = list;
                if (mBankCards != null && mBankCards.size() > 0) {
                    mSelectedBankCard = mBankCards.get(0);
                }
                initAdapter();
                mBankCardEmpty.setVisibility(View.GONE);
                mLVPayTypes.setVisibility(View.VISIBLE);
            } else {
                mBankCardEmpty.setVisibility(View.VISIBLE);
                mLVPayTypes.setVisibility(View.GONE);
            }
        } else {
            showToast(error);
        }

    }

    /**
     * Network errors from WalletManager are shown as a plain toast.
     */
    @Override
    public void showNetworkErrorToast(String tipText) {
        showToast(tipText);
    }
}
