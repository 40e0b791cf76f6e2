/*
 * Runs a wallet transfer to another user from the given activity. The setters collect the
 * recipient, the amount in yuan as a string, a note and a transport. securePayment then checks the
 * balance, the recipient details and whether a payment password is set before it opens a bottom
 * password dialog. A full password sends the transfer request. Success notifies the recipient in
 * chat, opens the success screen and finishes the activity, while known failure messages lead to a
 * password retry, the trust-device screen or the bank-card screen. When the recipient is not yet
 * loaded, securePayment only fetches it and reports it through the listener, so the caller has to
 * call securePayment again to go on.
 */
package com.norvifen.truckerdriver.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import com.norvifen.truckerdriver.activity.transfer.TransferAccountSuccessActivity;
import com.norvifen.truckerdriver.activity.wallet.ChargeActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletManager;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.norvifen.truckerdriver.widget.PasswordEditText;
import com.norvifen.truckerdriver.widget.PasswordKeyboardView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.EditPasswordDialog;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.math.BigDecimal;
import java.util.Arrays;

public class TransferAccountUtils {

    /**
     * Hosts every dialog and toast, and is finished after a successful transfer.
     */
    private NewBaseActivity mContext;
    private TKTransport mTransport;
    private String mUserId;
    /**
     * Amount in yuan as a decimal string such as "12.50"; it is parsed with both BigDecimal and
     * Float, so it must be numeric.
     */
    private String mAmount;
    /**
     * setDesc stores a blank note as an empty string; the note is passed to the success screen and
     * sent as the chat message's reminder text.
     */
    private String mDesc;
    private int mLoss;
    /**
     * Recipient; it must be non-null before the password dialog opens, because its name is shown
     * there and used for the chat message.
     */
    private TKUser mUser;
    /**
     * Read by onPasswordFull; the wrong-password branch of transfer sets it back to false.
     */
    private boolean isRightPassword = false;
    private OnTransferAccpuntListener mListener;

    public TransferAccountUtils(NewBaseActivity context) {
        mContext = context;
    }

    public TransferAccountUtils setUserId(String userId, TKUser user) {
        mUserId = userId;
        mUser = user;
        return this;
    }

    public TransferAccountUtils setDesc(String desc) {
        // A blank note becomes "" so that the success screen and the chat message get empty text
        // rather than whitespace.
        if (StringUtils.isBlank(desc)) {
            mDesc = "";
        } else {
            mDesc = desc;
        }
        return this;
    }

    public TransferAccountUtils setAccount(String account) {
        mAmount = account;
        return this;
    }

    public TransferAccountUtils setLoss(int loss) {
        mLoss = loss;
        return this;
    }

    public TransferAccountUtils setTransport(TKTransport transport) {
        mTransport = transport;
        return this;
    }

    /**
     * The checks run in order and each one ends the flow: not enough balance, then a missing
     * recipient, then no payment password; only when all pass does the password dialog open.
     */
    public void securePayment() {
        // Both sides are in cents. For example, 10.90 against a balance of 10.20 compares 1090 with
        // 1020 and asks for a recharge.
        if (UnitUtils.formatAmountByString(mAmount).intValue() > TKUser.getCurrentUser().getWallet().intValue()) {
            remindRecharge();
        } else if (mUser == null) {
            // Loads the recipient asynchronously and returns without going on; the listener
            // receives the user, and the next securePayment call gets past this branch.
            getUserInfo();
            return;
        } else if (!TKUser.getCurrentUser().isHasPayPass()) {
            // With no payment password set, the user is sent to set one instead of paying.
            SetPaymentPasswordActivity.start(mContext);
        } else {
            verifyTrustDevice();
            return;
        }
    }

    /**
     * 账户金额，提醒充值
     */
    private void remindRecharge() {
        // The message shows the wallet balance with two decimals, and the confirm button opens
        // ChargeActivity for a recharge.
        new ConfirmAndCancelDialog(mContext).setTitle(mContext.getString(R.string.balance_less))
                .setMessage(mContext.getString(R.string.balance_less_to_recharge, Utils.getTwoDecimals(Double.valueOf(WalletManager
                        .getUserBalance())))).setHideContent(View.GONE).setConfirmButtonTextColor(R.color.owner_blue)
                .setCancelButtonTextColor(R.color.owner_blue).setMessageSize(14)
                .setConfirmButton(mContext.getString(R.string.now_recharge),
                        (dialog, which) -> mContext.startActivity(new Intent(mContext, ChargeActivity.class)))
                .show();
    }

    private void getUserInfo() {
        // Skips the query when the recipient is already known.
        if (mUser != null) {
            return;
        }
        // The loading dialog is hidden in both callbacks, so it does not stay up after the query
        // finishes.
        mContext.showLoadingDialog();
        TKQuery.getUserById(mUserId, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser data) {
                mContext.hideLoadingDialog();
                // A null result leaves mUser unset and the listener uncalled, so the next
                // securePayment call queries again.
                if (data != null) {
                    mUser = data;
                    if (mListener != null) {
                        mListener.setUserInfo(mUser);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                mContext.hideLoadingDialog();
                mContext.showToast(error);
            }
        });
    }

    /**
     * 信任设备验证
     */
    private void verifyTrustDevice() {
        // The device id is sent with the transfer; an untrusted-device reply leads to
        // AddTrustDeviceActivity.
        String deviceId = TrustDeviceManager.instance().getUniqueID(mContext);
        // Avoids stacking a second loading dialog; inputPayPassword hides it again right away.
        if (!mContext.isLoadingShowing()) {
            mContext.showLoadingDialog();
        }
        inputPayPassword(deviceId);
    }

    /**
     * 获取设备id，输入
     */
    private void inputPayPassword(String deviceId) {
        EditPasswordDialog.Builder builder = new EditPasswordDialog.Builder(mContext).fullWidth().fromBottom().setView
                (R.layout.layout_transfer_accounts_keyboard);
        mContext.hideLoadingDialog();
        // The dialog is shown first, and its views are looked up and filled afterwards.
        builder.create().show();
        ((ImageView) builder.getView(R.id.iv_password_close)).setOnClickListener((View v) -> builder.dismiss());
        TextView money = (TextView) builder.getView(R.id.transfer_accounts_summoney);
        PasswordKeyboardView passwordKeyboard = (PasswordKeyboardView) builder.getView(R.id
                .transfer_accounts_keyborad);
        // The amount is shown twice: as two decimals parsed through Float, and through
        // number2CNMontrayUnit from the exact BigDecimal.
        money.setText(mContext.getString(R.string.money_unit, Utils.getTwoDecimals(Float.valueOf(mAmount))));
        PasswordEditText payPassword = (PasswordEditText) builder.getView(R.id.pay_password);
        //输入框不显示软件盘
        payPassword.setEnabled(false);
        TextView money_big = (TextView) builder.getView(R.id.transfer_accounts_capital);
        TextView receivePerson = (TextView) builder.getView(R.id.transfer_accounts_tv_name);
        money_big.setText(Utils.number2CNMontrayUnit(new BigDecimal(mAmount)));
        receivePerson.setText(mContext.getString(R.string.transfer_account_to_name, mUser.getName()));
        // Once the field is full, the typed password starts a transfer attempt.
        payPassword.setOnPasswordFullListener((String password) -> onPasswordFull(deviceId, builder, password, payPassword));

        // Digits reach the password field only through this custom keyboard, which appends a
        // character or removes the last one.
        passwordKeyboard.setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                payPassword.addPassword(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                payPassword.deleteLastPassword();
            }
        });
    }


    private void onPasswordFull(String deviceId, EditPasswordDialog.Builder builder, String password,
                                PasswordEditText payPassword) {
        // Converts yuan to cents. For example, "12.50" becomes 1250. intValue truncates any
        // fraction of a cent.
        int amount = new BigDecimal(mAmount).multiply(new BigDecimal(100)).intValue();
        // The transfer is sent when no transport is set or isRightPassword is false; because a
        // wrong-password reply resets the flag, a retry passes this check again.
        if (mTransport == null || !isRightPassword) {
            transfer(deviceId, builder, password, payPassword, amount);
        }
    }

    private void transfer(String deviceId, EditPasswordDialog.Builder builder, String password, PasswordEditText
            payPassword, int loss) {
        // The amount in cents goes both to UserUtils.hasWalletPay and as the transfer amount,
        // together with the device id, the recipient id and the typed password.
        TKUser.getCurrentUser().transfer(UserUtils.hasWalletPay(loss), "", deviceId, mUserId, loss, password, new TKGetCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Success order: close the dialog, notify the recipient in chat, open the success
                // screen with the yuan amount and the note, refresh the current user, then finish
                // this activity.
                builder.dismiss();
                sendChatMessage();
                TransferAccountSuccessActivity.start(mContext, mUser, mAmount, mDesc);
                UserUtils.refreshUserInfo();
                mContext.finish();
            }

            @Override
            public void onFail(String error) {
                // A blank error is shown as a network timeout toast, and nothing else happens.
                if (StringUtils.isBlank(error)) {
                    mContext.showToast("网络连接超时");
                    return;
                }
                mContext.showToast(error);
                // Errors are matched by their exact text, and any other message gets only the
                // toast. A wrong password clears the field and offers a retry or the
                // forgot-password screen.
                if (error.equals(mContext.getString(R.string.input_paypassword_error))) {
                    isRightPassword = false;
                    payPassword.setText("");
                    showDialog(mContext.getString(R.string.input_password_error), mContext.getString(R.string.retry),
                            mContext.getString(R.string.login_tv_forget_pwd), (DialogInterface dialog, int which) ->
                                    SetPaymentPasswordActivity.start(mContext));
                } else if (error.equals("不信任的设备")) {
                    AddTrustDeviceActivity.start(mContext);
                } else if (error.equals("未绑定银行卡")) {
                    // Confirm opens the wallet screen with the AddBankcard tag.
                    showDialog("绑定银行卡", "取消", "绑定", (DialogInterface dialog, int which) -> {
                        mContext.startActivity(WalletActivity.getIntentTag(mContext, "AddBankcard"));
                    });
                }
            }
        });
    }


    private void showDialog(String title, String btn1, String btn2, DialogInterface.OnClickListener listener) {
        // btn1 becomes the cancel button with no listener, and btn2 becomes the confirm button
        // that runs listener.
        new ConfirmAndCancelDialog(mContext).setMessage(title).setConfirmButtonTextColor(R.color.blue)
                .setCancelButtonTextColor(R.color.blue).setCancelButton(btn1, null).setConfirmButton(btn2, listener)
                .show();
    }

    /**
     * 给对方发送转账提醒
     */
    protected void sendChatMessage() {
        // The amount is sent as a two-decimal string and the note as the reminder text.
        AVIMAccountMessage account = new AVIMAccountMessage();
        account.setRemind(mDesc);// 提醒
        account.setAccount(Utils.getTwoDecimals(Float.valueOf(mAmount)));// 金额
        // Sent only to the recipient id; the callback is empty, so the outcome of the send does
        // not affect the finished transfer.
        ChatUtils.sendMessage(Arrays.asList(mUserId), mUser.getName(), account, new AVCallback() {
            @Override
            protected void internalDone0(Object o, AVException e) {

            }
        });
    }

    public void setOnTransferAccountListner(OnTransferAccpuntListener listener) {
        mListener = listener;
    }

    /**
     * Receives the recipient once securePayment has loaded it.
     */
    public interface OnTransferAccpuntListener {
        void setUserInfo(TKUser user);
    }
}
