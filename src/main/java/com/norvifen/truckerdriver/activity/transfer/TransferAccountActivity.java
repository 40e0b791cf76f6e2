/*
 * Lets the current user send money to another user whose id comes in the launch intent. onCreate
 * reads the extras and sets up the toolbar and layout. findViews wires the amount form and the
 * confirm button, and initViews loads the recipient into mUser, which the confirm handler, the
 * password dialog and the chat message all read. Confirming checks the recipient, the
 * READ_PHONE_STATE permission and the wallet balance, then opens a password keyboard; a full
 * password starts the transfer call. On success a chat message and a refresh event go out and the
 * success screen opens; on failure the error text picks the follow-up dialog or screen.
 */
package com.norvifen.truckerdriver.activity.transfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.custom.AVIMAccountMessage;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.AddTrustDeviceActivity;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.SetPaymentPasswordActivity;
import com.norvifen.truckerdriver.activity.wallet.ChargeActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.common.eventbus.TransferEvent;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.PasswordEditText;
import com.norvifen.truckerdriver.widget.PasswordKeyboardView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.EditPasswordDialog;
import com.norvifen.truckerdriver.wrapper.SetAmountWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKBankCard;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.Arrays;

import multi_image_selector.utils.ImageLoaderUtils;

/**
 * 转账
 */
public class TransferAccountActivity extends NewBaseActivity {

    /**
     * Intent extra keys written by start and read back by initIntent, so both sides must use these
     * same constants.
     */
    private static final String KEY_USER_ID     = "userId";
    private static final String KEY_AMOUNT      = "key_amount";
    private static final String KEY_DESC        = "key_desc";
    private static final String KEY_ISRECEIVABLES = "key_isreceivables";

    /**
     * mAmount and mDesc start from the intent extras and are overwritten from the form on every
     * confirm tap; the dialog, the success screen and the chat message then read them.
     */
    private String mAmount;         // 金额
    private String mDesc;           // 备注
    private String mUserId;
    private Context mContext;

    private boolean isReceivables = false;
    private boolean hasBank = true;

    private TKBankCard mBankCard;

    /**
     * Recipient profile, null until getUserInfo succeeds; the confirm handler refuses while it is
     * null, and getUserInfo skips its query once it is set.
     */
    private TKUser mUser;

    private CircleImageView mHeadIcon;

    private TextView mTvName;
    private TextView mTvPhone;

    /**
     * A null context does nothing. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK,
     * because starting an activity from outside an Activity needs a task to start it in.
     */
    public static void start(Context context, String userId, String amount, String desc, boolean isReceivables) {
        if (context != null) {
            Intent intent = new Intent(context, TransferAccountActivity.class);
            intent.putExtra(KEY_USER_ID, userId);
            intent.putExtra(KEY_AMOUNT, amount);
            intent.putExtra(KEY_DESC, desc);
            intent.putExtra(KEY_ISRECEIVABLES, isReceivables);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String userId) {
        // Empty amount and remark leave both form fields editable in findViews.
        start(context, userId, "", "", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the amount wrapper, the dialogs and the network callbacks, which all build or
        // start UI from it.
        mContext = this;
        initIntent();

        // The back arrow is removed; the "cancel" subtitle runs onBackClick instead.
        getToolbar().setNavigationIcon(null).setSubtitle(getString(R.string.cancel), 16.0F,
                view -> {
                    onBackClick();
                }).setCenterText(R.string.receivables_amount_title);
        setActivityContentView(R.layout.activity_receivables_payment);
    }

    @Override
    public void findViews() {
        mHeadIcon = findViewById(R.id.receivables_iv_user_header);
        mTvName = findViewById(R.id.receivables_tv_name);
        mTvPhone = findViewById(R.id.receivables_tv_phone);
        Button btnConfirm = findViewById(R.id.transfer_accounts_btn);
        btnConfirm.setBackgroundResource(UserUtils.getBtnBg());
        // Starts disabled; the wrapper's listener turns it on only while it reports a usable
        // amount.
        btnConfirm.setEnabled(false);
        btnConfirm.setText(R.string.confirm);
        SetAmountWrapper wrapper = new SetAmountWrapper(getContentView(), mContext);
        wrapper.setOnSetAmountListener(wrapper.new OnSetAmountListener() {
            @Override
            public void onAmountAvailable(boolean isAmountAvailable) {
                btnConfirm.setEnabled(isAmountAvailable);
            }
        }).setTvAmountTitleText(getString(R.string.transfer_accounts_money));

        // A preset amount whose converted integer value is above zero locks the amount field to
        // that value; a blank or zero preset leaves it editable.
        if (UnitUtils.formatAmountByString(mAmount).intValue() > 0) {
            wrapper.setEtAccountEnabled(false).setEtAccountText(mAmount);
        }

        // A non-blank preset remark is locked in the same way.
        if (!StringUtils.isBlank(mDesc)) {
            wrapper.setEtAmountDescEnabled(false).setEtAmountDescText(mDesc);
        }

        btnConfirm.setOnClickListener(
                view -> {
                    // The form is read again on each tap, so the later steps use whatever was
                    // finally entered.
                    mAmount = wrapper.getAmount();
                    mDesc = wrapper.getDesc();
                    // The transfer goes on only when the recipient has loaded and UserUtils.isBoss
                    // accepts it; otherwise a toast says it is not supported. An amount whose
                    // converted integer value is not above zero gets a toast instead.
                    if (mUser != null && UserUtils.isBoss(mUser)) {
                        if (UnitUtils.formatAmountByString(mAmount).intValue() > 0) {
                            // READ_PHONE_STATE must be held before dealPre, whose path reads the
                            // device id from TrustDeviceManager. If it is missing it is requested,
                            // and the flow continues only when granted; a denial shows the
                            // permission guidance instead.
                            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                                dealPre();
                            } else {
                                PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(granted -> {
                                    if (granted) {
                                        dealPre();
                                    } else {
                                        // At least one permission is denied
                                        PermissionUtils.showGrantPermission(this, Manifest.permission.READ_PHONE_STATE);
                                    }
                                });
                            }
                        } else {
                            showToast(R.string.input_effective_amount);
                        }
                    } else {
                        showToast(R.string.other_no_support_receivables);
                    }
                }
        );
    }

    private void dealPre() {
        transferToUser();
    }

    private void transferToUser() {
        // The device id travels with the transfer request; a failure whose message matches
        // not_trusted_device leads to AddTrustDeviceActivity.
        String uuid = TrustDeviceManager.instance().getUniqueID(mContext);
        // When hasWalletPay rejects the amount, a dialog offers ChargeActivity, and the method
        // returns before the password step.
        if (!UserUtils.hasWalletPay(UnitUtils.formatAmountByString(mAmount).intValue())) {
            ConfirmAndCancelDialog confirmAndCancelDialog = new ConfirmAndCancelDialog(this);
            confirmAndCancelDialog.setMessage("账户余额不足，请先充值再转账");
            confirmAndCancelDialog.setConfirmButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(TransferAccountActivity.this, ChargeActivity.class);
                    startActivity(intent);
                }
            });
            confirmAndCancelDialog.setCancelButton(android.R.string.cancel, null);
            confirmAndCancelDialog.show();
            return;
        }
        // Only wallet payment is used on this path, so no bank card is passed.
        inputPayPassword(true, null, uuid);
    }

    private void inputPayPassword(boolean isWalletPay, TKBankCard bankCard, String uuid) {
        // 支付密码输入框
        EditPasswordDialog.Builder builder = new EditPasswordDialog.Builder(mContext).fullWidth().fromBottom().
                setView(R.layout.layout_transfer_accounts_keyboard);
        // The dialog is shown first, and only then are its child views looked up through
        // builder.getView.
        builder.create().show();

        ImageView mImgClose = (ImageView) builder.getView(R.id.iv_password_close);
        mImgClose.setOnClickListener(view -> {
            builder.dismiss();
        });
        TextView mSummoney = (TextView) builder.getView(R.id.transfer_accounts_summoney);
        PasswordKeyboardView keyboard = (PasswordKeyboardView) builder.getView(R.id.transfer_accounts_keyborad);
        mSummoney.setText(mContext.getString(R.string.money_unit, Utils.getTwoDecimals(Float.valueOf(mAmount))));
        PasswordEditText pwdEdt = (PasswordEditText) builder.getView(R.id.pay_password);
        // The field is disabled so input comes only from the custom keyboard below, which feeds it
        // key by key.
        pwdEdt.setEnabled(false);
        TextView mCapital = (TextView) builder.getView(R.id.transfer_accounts_capital);
        TextView mTvName = (TextView) builder.getView(R.id.transfer_accounts_tv_name);

        mCapital.setText(Utils.number2CNMontrayUnit(new BigDecimal(mAmount)));
        // mUser cannot be null here, because the confirm handler only gets this far once the
        // recipient has loaded.
        mTvName.setText(mContext.getString(R.string.transfer_account_to_name, mUser.getName()));

        // Fires once the password field is full. The amount is sent in fen (mAmount times 100, so
        // "12.5" sends 1250), while the dialog shows mAmount to two decimals.
        pwdEdt.setOnPasswordFullListener(password -> transfer(isWalletPay, bankCard, uuid, builder, password, pwdEdt, UnitUtils.formatAmountByString(mAmount).intValue()));
        // Each key press edits pwdEdt; once it fills up, the listener set above starts the
        // transfer.
        keyboard.setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                pwdEdt.addPassword(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                pwdEdt.deleteLastPassword();
            }
        });
    }

    private void transfer(boolean isWalletPay, TKBankCard bankCard, String uuid, EditPasswordDialog.Builder builder, String password, PasswordEditText pwdEdt, int finalAmount) {
        // The loading dialog covers the network call; both callbacks hide it again.
        showLoadingDialog();
        tranferAccount(isWalletPay, bankCard, uuid, builder, password, pwdEdt, finalAmount);
    }

    private void tranferAccount(boolean isWalletPay, TKBankCard bankCard, String uuid, EditPasswordDialog.Builder builder, String password, PasswordEditText pwdEdt, int finalAmount) {
        // The current signed-in user pays mUserId. An empty string stands for "no bank card" when
        // bankCard is null.
        TKUser.getCurrentUser().transfer(isWalletPay, bankCard == null ? "" : bankCard.getObjectId(), uuid, mUserId, finalAmount, password, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String ret) {
                hideLoadingDialog();
                builder.dismiss();
                // The chat message is sent before finish, while mUser, mAmount and mDesc are still
                // set.
                sendChatMessage();

                RefreshUserEvent refreshUserEvent = new RefreshUserEvent();
                // The refresh event is posted before the success screen opens and this screen
                // finishes.
                refreshUserEvent.isLogin = true;
                EventBus.getDefault().post(refreshUserEvent);
                TransferAccountSuccessActivity.start(mContext, mUser, mAmount, mDesc);
                UserUtils.refreshUserInfo();
                finish();
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                builder.dismiss();
                // A blank failure message is treated as a network timeout.
                if (StringUtils.isBlank(message)) {
                    showToast(R.string.netWork_timeout);
                } else {
                    showToast(message);
                    // Failure messages are matched against localized string resources, so the
                    // server's text must equal them exactly. A wrong password clears the field and
                    // offers a retry or SetPaymentPasswordActivity.
                    if (message.equals(mContext.getString(R.string.input_paypassword_error))) {      // 密码错误，重设密码
                        pwdEdt.setText("");
                        showDialog(mContext.getString(R.string.input_password_error), mContext.getString(R.string.retry),
                                mContext.getString(R.string.login_tv_forget_pwd), (dialog, which) -> SetPaymentPasswordActivity.start(mContext));
                    } else if (message.equals(getString(R.string.not_trusted_device))) {
                        AddTrustDeviceActivity.start(mContext);
                    } else if (message.equals(getString(R.string.not_binding_bank_card))) {
                        showDialog(getString(R.string.binding_bank_card), getString(R.string.cancel), getString(R.string.binding),
                                (dialog, which) -> {
                                    mContext.startActivity(WalletActivity.getIntentTag(mContext, "AddBankcard"));
                                }
                        );
                    } else if (UserUtils.isPayResultProcess(message)) {
                        // A message that isPayResultProcess accepts is handled as still
                        // processing: the user data is refreshed and the screen closes without the
                        // success screen.
                        RefreshUserEvent refreshUserEvent = new RefreshUserEvent();
                        refreshUserEvent.isLogin = true;
                        EventBus.getDefault().post(refreshUserEvent);
                        UserUtils.refreshUserInfo();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * The cancel button only dismisses; the confirm button runs the given listener.
     */
    private void showDialog(String string, String cancel, String confirm, DialogInterface.OnClickListener onClickListener) {
        new ConfirmAndCancelDialog(mContext).setMessage(string).setConfirmButtonTextColor(R.color.blue)
                .setCancelButtonTextColor(R.color.blue).setCancelButton(cancel, null).setConfirmButton(confirm, onClickListener).show();
    }

    /**
     * Sends the remark and the two-decimal amount to the recipient as an account message. The
     * callback ignores the result, so a failed chat send does not touch the transfer that already
     * went through.
     */
    protected void sendChatMessage() {
        AVIMAccountMessage accountMessage = new AVIMAccountMessage();
        accountMessage.setRemind(mDesc);
        accountMessage.setAccount(Utils.getTwoDecimals(Float.valueOf(mAmount)));

        ChatUtils.sendMessage(Arrays.asList(new String[]{mUserId}), mUser.getName(), accountMessage, new AVCallback() {
            @Override
            protected void internalDone0(Object o, AVException e) {
            }
        });
    }

    @Override
    public void initViews() {
        getUserInfo();
    }

    private void getUserInfo() {
        // Once the recipient has loaded, it is not fetched again.
        if (mUser != null) return;

        showLoadingDialog();
        TKQuery.getUserById(mUserId, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser tkUser) {
                hideLoadingDialog();
                if (tkUser != null) {
                    mUser = tkUser;
                    // The head image URL goes through OssUtils before ImageLoader shows it; a
                    // goods-owner role picks different image options.
                    OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(tkUser), new IOssCallBack() {
                        @Override
                        public void oss(String tag) {
                            ImageLoader.getInstance().displayImage(tag, mHeadIcon,
                                    ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(mUser.getRole())));
                        }
                    });
                    mTvName.setText(tkUser.getName());
                    // The phone number is shown masked by blurPhoneNumber.
                    mTvPhone.setText(StringUtils.blurPhoneNumber(tkUser.getMobilePhoneNumber()));
                }

            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                // On failure mUser stays null, so confirm keeps showing the "not supported" toast.
                showToast(s);
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without an intent all four fields keep their defaults: null strings and a false flag.
        if (intent != null) {
            mUserId = intent.getStringExtra(KEY_USER_ID);
            mAmount = intent.getStringExtra(KEY_AMOUNT);
            mDesc = intent.getStringExtra(KEY_DESC);
            isReceivables = intent.getBooleanExtra(KEY_ISRECEIVABLES, false);
        }
    }

    /**
     * A TransferEvent posted on EventBus closes this screen; with greenrobot EventBus, the
     * onEventMainThread name means delivery on the main thread.
     */
    public void onEventMainThread(TransferEvent event) {
        if (event != null) {
            finish();
        }
    }
}
