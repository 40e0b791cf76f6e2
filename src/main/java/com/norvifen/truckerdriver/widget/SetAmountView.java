/*
 * Inflates a form row with a title, an amount field, an amount-in-words text and a remark field,
 * and wraps them in setters and getters. Amount edits reach callers through an OnSetAmountListener
 * registered with ViewUtils. On each report that listener updates the in-words text before it
 * calls onAmountAvailable. getAmount parses the field on its own and falls back to 0.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ViewUtils;

import java.math.BigDecimal;

public class SetAmountView extends LinearLayout {
    private EditText mAmountView;
    private TextView mAmountInWordsView;
    private EditText mRemarkView;
    private OnSetAmountListener mOnSetAmountListener;
    private final String zero="0";

    public SetAmountView(Context context) {
        super(context);
        init(context,null);
    }

    public SetAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SetAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * The child lookups only work after the inflate has attached the layout to this view; attrs is
     * not read.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_set_amount_view,this);
        mAmountView = findViewById(R.id.et_value);
        mAmountInWordsView = findViewById(R.id.tv_amount_in_words);
        mRemarkView = findViewById(R.id.et_remark);
    }

    public void setTitle(CharSequence title) {
        ((TextView)findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * String.valueOf writes 3f as "3.0" and 12.5f as "12.5".
     */
    public void setAmount(float amount) {
        mAmountView.setText(String.valueOf(amount));
    }

    public void setRemark(CharSequence remark) {
        mRemarkView.setText(remark);
    }

    public void setRemarkHint(CharSequence hint){
        mRemarkView.setHint(hint);
    }

    public void setAmountEditEnable(boolean enable) {
        mAmountView.setEnabled(enable);
    }

    /**
     * Empty, non-matching or too-small text gives 0. The float is widened to double for the
     * compare, so "0.01" parses to about 0.0099999998 and gives 0, while "0.02" returns 0.02f.
     */
    public float getAmount() {
        String chargeInfoStr = mAmountView.getText().toString().trim();
        if (RegexUtils.isValidPositiveFloatingPoint(chargeInfoStr)) {
            float money = Float.parseFloat(chargeInfoStr);
            if (Double.compare(money, 0.01) > 0) {
                return money;
            }
        }

        return 0f;
    }

    public String getAmountInWords() {
        return mAmountInWordsView.getText().toString();
    }

    public String getRemark() {
        return mRemarkView.getText().toString().trim();
    }
    
    public void setShowRemark(boolean visiable) {
        mRemarkView.setVisibility(visiable ? VISIBLE : GONE);
    }

    public void setOnSetAmountListener(OnSetAmountListener l) {
        ViewUtils.setOnContentTextCompleteListener(mAmountView,2, l);
    }

    /**
     * Non-static, so each instance is created from one view, as in view.new OnSetAmountListener()
     * {...}, and writes that view's in-words text.
     */
    public abstract class OnSetAmountListener implements ViewUtils.OnContentTextCompleteListener {

        @Override
        public void onComplete(boolean isValid, String money) {
            if (isValid) {
                // new BigDecimal throws NumberFormatException if money is not a plain decimal
                // string.
                mAmountInWordsView.setText(Utils.number2CNMontrayUnit(new BigDecimal(money)));
            } else {
                mAmountInWordsView.setText(getContext().getString(R.string.account_zero));
            }
            onAmountAvailable(isValid);
        }

        public abstract void onAmountAvailable(boolean isValid);
    }
}
