/*
 * Fills a card row from layout_bank_card with a TKBankCard's bank name, its number as formatted by
 * BankCardUtils.hintBankCardNum, its logo resource and its card type. Clicks on the delete icon go
 * to an OnBankCardViewListener that is set separately. The listener is looked up at click time, so
 * it may be registered before or after setBankCard.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.BankCardUtils;
import com.jalvalor.sdk.TKBankCard;

public class BankCardView extends LinearLayout {

    private TextView mtvBankName;
    private ImageView mBankLogo;
    private TextView mtvBankCardNum;
    private TextView mtvBankcardType;
    private ImageView mIvDeleteCard;
    private OnBankCardViewListener mListener;

    public BankCardView(Context context) {
        super(context);
        init(context, null);
        // Instances created in code get full-width, wrap-height params because no XML supplies
        // them.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BankCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_bank_card, this);

        mtvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        mtvBankCardNum = (TextView) findViewById(R.id.tv_bank_num);
        mtvBankcardType = (TextView) findViewById(R.id.tv_bank_type);
        mIvDeleteCard = (ImageView) findViewById(R.id.wallet_delete_iv_card);
    }

    public void setBankCard(TKBankCard bankCard) {
        // A null card hides the whole view and leaves the earlier text in place; a non-null card
        // does not change the visibility.
        if (bankCard == null) {
            setVisibility(GONE);
            return;
        }
        mtvBankName.setText(bankCard.getBankName());
        mtvBankCardNum.setText(BankCardUtils.hintBankCardNum(bankCard));
        mBankLogo.setImageResource(BankCardUtils.getBankLogo(bankCard));
        mtvBankcardType.setText(bankCard.getCardType());
        mIvDeleteCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteBankCard();
                }
            }
        });
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it only to the delete
     * icon.
     */
    public void setViewVisiable(int state) {
        mIvDeleteCard.setVisibility(state);
    }

    public void setOnBankCardViewListener(OnBankCardViewListener listener) {
        mListener = listener;
    }

    public interface OnBankCardViewListener {
        void onDeleteBankCard();
    }
}
