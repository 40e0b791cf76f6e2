/*
 * Binds four views of an amount-entry layout, looked up by id in the given root view, and exposes
 * chainable setters and trimmed getters for them. Registering an OnSetAmountListener hooks the
 * amount field through ViewUtils. Each completion result rewrites the capital-amount text view,
 * then calls onAmountAvailable with the same flag.
 */
package com.norvifen.truckerdriver.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ViewUtils;

import java.math.BigDecimal;

/**
 * 设置输入金额
 */
public class SetAmountWrapper {

    private Context mContext;
    private TextView mTvAmountTitle;
    private EditText mEtAccount;
    private TextView mTvAmountCapital;
    private EditText mEtAmountDesc;
    private final String zero = "0";

    /**
     * All four views are looked up once here; the root view must contain every id, or the later
     * setters and getters fail.
     */
    public SetAmountWrapper(View rootview, Context context) {
        this.mTvAmountTitle = (TextView) rootview.findViewById(R.id.account_balance_title);
        this.mEtAccount = (EditText) rootview.findViewById(R.id.edt_change_value);
        this.mTvAmountCapital = (TextView) rootview.findViewById(R.id.transfer_accounts_tv_money);
        this.mEtAmountDesc = (EditText) rootview.findViewById(R.id.transfer_accounts_et_remark);
        this.mContext = context;
    }


    /**
     * Each setter returns this, so calls can be chained on one wrapper.
     */
    public SetAmountWrapper setTvAmountTitleText(CharSequence charSequence) {
        this.mTvAmountTitle.setText(charSequence);
        return this;
    }

    public SetAmountWrapper setTvAmountCapitalhint(CharSequence charSequence) {
        this.mTvAmountCapital.setHint(charSequence);
        return this;
    }

    public SetAmountWrapper setEtAccountText(CharSequence charSequence) {
        this.mEtAccount.setText(charSequence);
        return this;
    }

    public SetAmountWrapper setEtAmountDescText(CharSequence charSequence) {
        this.mEtAmountDesc.setText(charSequence);
        return this;
    }

    public SetAmountWrapper setEtAccountEnabled(boolean enable) {
        this.mEtAccount.setEnabled(enable);
        return this;
    }

    public SetAmountWrapper setEtAmountDescEnabled(boolean enable) {
        this.mEtAmountDesc.setEnabled(enable);
        return this;
    }


    /**
     * The getters trim whitespace, so a field holding only spaces yields an empty string.
     */
    public String getAmount() {
        return mEtAccount.getText().toString().trim();
    }

    public String getAmountCapital() {
        return mTvAmountCapital.getText().toString().trim();
    }

    public String getDesc() {
        return mEtAmountDesc.getText().toString().trim();
    }

    /**
     * The listener is attached to the amount field only; the remark field is not watched.
     */
    public SetAmountWrapper setOnSetAmountListener(OnSetAmountListener listener) {
        ViewUtils.setOnContentTextCompleteListener(mEtAccount, 2, listener);
        return this;
    }

    /**
     * A non-static inner class, so each listener is bound to one wrapper instance and writes to
     * that wrapper's capital view.
     */
    public abstract class OnSetAmountListener implements ViewUtils.OnContentTextCompleteListener {


        @Override
        public void onComplete(boolean isSuccess, String moenyString) {
            if (isSuccess) {
                // The string is parsed with BigDecimal, so a non-numeric value reported as success
                // throws NumberFormatException.
                mTvAmountCapital.setText(Utils.number2CNMontrayUnit(new BigDecimal(moenyString)));
            } else {
                // On failure the capital view falls back to the account_zero string resource.
                mTvAmountCapital.setText(mContext.getString(R.string.account_zero));
            }
            onAmountAvailable(isSuccess);
        }

        /**
         * 金额是否有效
         * @param isAvailable
         */
        public abstract void onAmountAvailable(boolean isAvailable);
    }
}
