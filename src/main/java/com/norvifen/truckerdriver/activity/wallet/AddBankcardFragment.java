/*
 * Collects a driver's bank card details, checks them locally, requests an SMS code and binds the
 * card through WalletManager. The bank is chosen in BankListActivity and comes back through
 * onActivityResult. The confirm button runs checkInfoAvailable, then a confirmation dialog, then
 * bindBankCard, and the bind outcome arrives in onResult. checkInfoAvailable must run before
 * bindBankCard because it normalizes the ID number into mIdCardNumber, which binding sends. When a
 * TKQueryWithdrawInfo was passed in, a successful bind also offers to collect freight for that
 * withdrawal before the screen closes.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.receiver.NetWorkReceiver;
import com.norvifen.truckerdriver.utils.BankCardUtils;
import com.norvifen.truckerdriver.utils.CheckVerifyUtils;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.dialog.BindCardSuclDialog;
import com.norvifen.truckerdriver.widget.dialog.TitleContentDialog;
import com.norvifen.truckerdriver.wrapper.InputViewWrapper;
import com.jalvalor.sdk.TKBankCard;
import com.jalvalor.sdk.TKBankListItem;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKException;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKQueryWithdrawInfo;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Pattern;

public class AddBankcardFragment extends BaseSupportFragment implements View.OnClickListener, WalletManager.onWalletManagerListener {

    private InputViewWrapper mUserNameWrapper;
    private InputViewWrapper mCardNumWrapper;
    private InputViewWrapper mBankNameWrapper;
    private InputViewWrapper mUserIdCard;
    private InputViewWrapper mUserMobile;
    private Button mNextStep;
    private EditText mEdtSms;
    private Button mBtGetSms;
    /**
     * Bundle key under which newInstance stores the withdrawal info and initView reads it back.
     */
    public static final String KEY_FLAG = "key_flag";
    public static final String TAG = "AddBankcard";

    /**
     * Bank picked in the bank list. It stays null until onActivityResult receives a selection, and
     * while it is null bindBankCard sends no bank id, name or code.
     */
    private TKBankListItem bankListItem;
    /**
     * Optional withdrawal info from the arguments. When it is null, a successful bind just pops
     * this fragment without showing the freight dialog.
     */
    private TKQueryWithdrawInfo info;
    /**
     * ID number as cleaned by checkInfoAvailable (upper-cased and trimmed); bindBankCard sends
     * this value rather than the raw field text.
     */
    private String mIdCardNumber = "";

    /**
     * Passes info through the arguments bundle so it survives fragment recreation; initView reads
     * it back under KEY_FLAG.
     */
    public static AddBankcardFragment newInstance(TKQueryWithdrawInfo info) {
        AddBankcardFragment fragment = new AddBankcardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_FLAG, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_add_bankcard);
        // The back arrow runs the base back handling and then hides the soft keyboard using the
        // activity's decor view window token.
        getToolbar().setNavigationIcon(R.drawable.iv_black_back, v -> {
            onBackClick();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }).setCenterText(R.string.mywallet_add_bankcard)
                .setTextColor(R.color.color1)
                .setBackgroundResource(R.color.white);
    }

    @Override
    protected void findView(View container) {
        mNextStep = container.findViewById(R.id.b_next);
        mUserNameWrapper = new InputViewWrapper(container.findViewById(R.id.input_user_name));
        mCardNumWrapper = new InputViewWrapper(container.findViewById(R.id.input_card_num));
        mBankNameWrapper = new InputViewWrapper(container.findViewById(R.id.input_bank_name));
        mUserIdCard = new InputViewWrapper(container.findViewById(R.id.input_user_idcard));
        mUserMobile = new InputViewWrapper(container.findViewById(R.id.input_user_mobile));
        mEdtSms = container.findViewById(R.id.edt_sms);
        mBtGetSms = container.findViewById(R.id.btn_get_verify);
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // The withdrawal info stays null if the fragment was created without arguments.
            info = arguments.getParcelable(KEY_FLAG);
        }
        mNextStep.setOnClickListener(this);
        mNextStep.setText(R.string.ok);

        /* 开户银行 */
        mBankNameWrapper.setLeftText(R.string.withdraw_bank_name);
        mBankNameWrapper.setEditHint(R.string.withdraw_bank_name_hint);
        // The bank name cannot be typed and is filled only from the bank list; tapping it reaches
        // the fallback branch of onClick. It stays grey until a bank is chosen, and
        // onActivityResult then darkens it.
        mBankNameWrapper.setEditEnable(false);
        mBankNameWrapper.setTextColor(getResources().getColor(R.color.color_D5D5D5));
        mBankNameWrapper.setOnClickListener(this);

        /* 用户姓名 */
        mUserNameWrapper.setEditEnable(true);
        mUserNameWrapper.setLeftText(R.string.withdraw_user_name);
        mUserNameWrapper.setEditHint(R.string.withdraw_user_name_hint);

        /* 身份证号 */
        mUserIdCard.setEditEnable(true);
        mUserIdCard.setLeftText(R.string.auth_id_card);
        mUserMobile.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        mUserIdCard.setEditHint(R.string.wallet_bankcard_input_user_id_card);

        /* 预留手机号码 */
        mUserMobile.setEditEnable(true);
        mUserMobile.setEditInputType(InputType.TYPE_CLASS_PHONE);
        mUserMobile.setLeftText(R.string.signup_mobile);
        mUserMobile.setEditHint(R.string.wallet_bankcard_input_user_mobile);

        /* 银行卡号 */
        mCardNumWrapper.setEditEnable(true);
        mCardNumWrapper.setLeftText(R.string.withdraw_card_num);
        mCardNumWrapper.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        mCardNumWrapper.setEditHint(R.string.withdraw_card_num_hint);

        mBtGetSms.setOnClickListener(this);
        //注册网络监听接口
        NetWorkReceiver receiver = new NetWorkReceiver();
        receiver.setOnCheckNetWorkListener(new NetWorkReceiver.OnCheckNetWorkListener() {
            @Override
            public void checkNetWork(NetworkInfo info) {
                if (info == null) {
                    hideLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The confirm path runs the local checks first, then requires a non-empty trimmed SMS
        // code, then shows the confirmation dialog. The keyboard is hidden afterwards unless the
        // early return for a missing code is taken.
        if (v == mNextStep) {
            if (checkInfoAvailable()) {
                if (TextUtils.isEmpty(mEdtSms.getText().toString().trim())) {
                    ToastUtils.getInstance().showShortToast("请输入验证码");
                    return;
                }
                commitDialog();
            }
            Utils.hideSoftwaredisk(getActivity());
        } else if (v == mBtGetSms) {
            // The same local checks gate the SMS request, so a code is only requested for a mobile
            // number that passed validation. On success a 120-second countdown starts on the
            // button, and the end listener hides the loading dialog.
            if (checkInfoAvailable()) { // 本地验证
                showLoadingDialog();
                TKCloud.requestSMSCodeInBackground(mUserMobile.getContentText(), new TKCallback2()
                                .setOnSuccessListener(() -> CheckVerifyUtils.resetCountDownTimer(120, mBtGetSms).start())
                                .setOnFailListener(s -> {
                                    ToastUtils.getInstance().showShortToast(s);
                                })
                                .setOnEndListener(() -> hideLoadingDialog())
                );
            }
        } else {
            // Any other click, such as the bank name row registered in initView, opens the bank
            // list.
            showBankCard();
        }
    }

    private void commitDialog() {
        // The message is built from the bank name (or nothing if unset), the card tail from
        // getTailNum and a tips string. Only the confirm button acts, by calling bindBankCard;
        // cancel has no listener.
        new TitleContentDialog(getActivity()).setTitleName(getString(R.string.confirm_bind_card))
                .setMessage("确定要绑定" + (TextUtils.isEmpty(mBankNameWrapper.getContentText()) ? "" : mBankNameWrapper.getContentText()) + getTailNum() + getString(R.string.bind_card_tips))
                .setMessageColor(R.color.color_888888)
                .setCancelTextColor(R.color.text_6_color)
                .setConfirmTextColor(R.color.trucker_red)
                .setCancelButton(getString(R.string.cancel), null)
                .setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindBankCard();
                    }
                }).show();
    }

    /**
     * 获取银行卡尾号
     */
    private String getTailNum() {
        String result = "";
        String cardNum;
        cardNum = mCardNumWrapper.getContentText();
        // Only cards longer than four characters get a tail. For example, "6222021234567890"
        // yields "7890", which is formatted into tail_num_tips. A card of four or fewer characters
        // yields an empty string.
        if (!TextUtils.isEmpty(cardNum) && cardNum.length() > 4) {
            cardNum = cardNum.substring(cardNum.length() - 4);
            result = String.format(getString(R.string.tail_num_tips), cardNum);
        }
        return result;
    }

    /**
     * 绑定银行卡
     */
    public void bindBankCard() {
        showLoadingDialog();
        TKBankCard bankCard = new TKBankCard();
        bankCard.setUserName(mUserNameWrapper.getContentText());
        // Uses the normalized ID from the last checkInfoAvailable run, not the field text.
        bankCard.setIdcard(mIdCardNumber);
        bankCard.setMobile(mUserMobile.getContentText());
        bankCard.setCardNumber(mCardNumWrapper.getContentText());
        // Bank fields are set only when a bank was picked; checkInfoAvailable already rejects an
        // empty bank name.
        if (bankListItem != null) {
            bankCard.setBankId(bankListItem.getId());
            bankCard.setBankName(bankListItem.getBankName());
            bankCard.setBankCode(bankListItem.getBankCode());
        }
        bankCard.setSms(mEdtSms.getText().toString());
        // 绑定银行卡
        WalletManager.bindBankCard(getActivity(), bankCard, this);
    }

    /**
     * 资料的合法性
     */
    private boolean checkInfoAvailable() {
        String tips = "";
        boolean flag = false;

        // Normalizes the ID before validation and stores it for bindBankCard. The value is
        // upper-cased and trimmed. For an 18-character value whose last character is not a digit,
        // that character is replaced by X wherever it occurs.
        mIdCardNumber = mUserIdCard.getContentText();
        mIdCardNumber = mIdCardNumber.toUpperCase().trim();
        if (!StringUtils.isBlank(mIdCardNumber)) {
            if (mIdCardNumber.length() == 18) {
                if (!Pattern.matches("[0-9]", String.valueOf(mIdCardNumber.charAt(mIdCardNumber.length() - 1)))) {
                    mIdCardNumber = mIdCardNumber.replace(String.valueOf(mIdCardNumber.charAt(mIdCardNumber.length() - 1)), "X");
                }
            }
        }
        // Computed up front so the final ID check can compare it with RegexUtils.isCardID.
        String isCard = RegexUtils.isCard(mIdCardNumber);

        String userName = mUserNameWrapper.getContentText();
        // Checks run in a fixed order, and only the first failure is reported. The order is: bank,
        // card number presence, card validity, name, spaces in the name, mobile presence and
        // format, ID presence, then 18-character ID format.
        if (StringUtils.isBlank(mBankNameWrapper.getContentText())) { // 银行名称
            tips = getString(R.string.wallet_bankcard_bind_Bank);
        } else if (StringUtils.isBlank(mCardNumWrapper.getContentText())) { // 银行卡号
            tips = getString(R.string.wallet_bankcard_bind_num);
        } else if (!BankCardUtils.checkBankCard(mCardNumWrapper.getContentText())) { // 银行卡号码校验
            tips = getString(R.string.wallet_bankcard_bind_isValid_num);
        } else if (!BankCardUtils.isValidUserName(userName)) { // 姓名校验
            tips = getString(R.string.wallet_bankcard_bind_isValid_name);
        } else if (userName.contains(" ")) {
            tips = getString(R.string.wallet_bankcard_name_error);    //名字里空包含空格
        } else if (StringUtils.isBlank(mUserMobile.getContentText())) { // 手机校验
            tips = getString(R.string.please_input_mobile);
        } else if (!RegexUtils.isPhoneNumber(mUserMobile.getContentText())) {
            tips = getString(R.string.please_input_right_mobile);
        } else if (StringUtils.isBlank(mIdCardNumber)) {
            tips = getString(R.string.wallet_bankcard_input_user_idcard);
        } else if (!(mIdCardNumber.length() == 18 && RegexUtils.isCardID.equals(isCard))) {
            tips = getString(R.string.wallet_bankcard_input_user_success_idcard);
        } else {
            flag = true;
        }

        // Shows one toast for the first failing field; true means every check passed.
        if (!flag) {
            showToast(tips);
        }
        return flag;
    }

    /**
     * 显示银行列表
     */
    private void showBankCard() {
        Intent intent = new Intent(getActivity(), BankListActivity.class);
        // Request code 1 is what onActivityResult matches on when the list returns a bank.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onResult(WalletManager.Type type, boolean success, List<TKBankCard> bankCards, TKBankCard bankCard, String errorMsg) {
        hideLoadingDialog();
        if (type == WalletManager.Type.BINDBACK && success) {
            if (!StringUtils.isBlank(bankCard.getObjectId())) {
                // The dialog is built before this fragment is popped, while it is still attached
                // to the host activity.
                /** 绑定银行卡成功后，弹出弹框进行是否收运费的选择 */
                if (null != info) {
                    bindCardSucDialog();
                }
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    private void bindCardSucDialog() {
        BindCardSuclDialog bindCardSuclDialog = new BindCardSuclDialog(getActivity());
        // The freight collection option is shown only when getOtherWithdrawCount() is greater than
        // 1. Confirm sends the withdrawal id and the dialog's checked status to
        // withdrawByTransport. Each outcome posts RefreshOrderEvent, shows a toast and finishes
        // the host activity.
        bindCardSuclDialog.setConfirmTextColor(getResources().getColor(R.color.trucker_red))
                .setLLCollectFreightVisible(info.getOtherWithdrawCount() > 1)
                .setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TKQuery.withdrawByTransport(info.getId(), bindCardSuclDialog.getCheckedStatus(), new TKCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                dialog.dismiss();
                                EventBus.getDefault().post(new RefreshOrderEvent());
                                ToastUtils.getInstance().showShortToast("收取成功");
                                // getActivity can be null once onResult has popped the fragment,
                                // so the host is finished only while it is still attached and not
                                // already finishing.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                super.onFail(message);
                                EventBus.getDefault().post(new RefreshOrderEvent());
                                ToastUtils.getInstance().showShortToast(message);
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().finish();
                                }

                            }

                            @Override
                            public void onFail(TKException e) {
                                super.onFail(e);
                                dialog.dismiss();
                                EventBus.getDefault().post(new RefreshOrderEvent());
                                ToastUtils.getInstance().showShortToast(e.getMessage());
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request code 1 from showBankCard and result code 19, which BankListActivity sets
        // when a row is tapped. The item is read under the "BANK_ITEM" key that activity writes.
        if (requestCode == 1 && resultCode == BankListActivity.BANK_REQUEST_CODE) {
            if (data != null) {
                bankListItem = (TKBankListItem) data.getParcelableExtra("BANK_ITEM");
                // Fills the read-only bank field and switches it from the grey hint colour to the
                // normal text colour.
                mBankNameWrapper.setContentText(bankListItem.getBankName());
                mBankNameWrapper.setTextColor(getResources().getColor(R.color.color_3A3A3A));
            }
        }
    }
}
