/*
 * Shows a non-cancelable dialog with a text field, an optional verification-code control and
 * confirm/cancel buttons. Confirm passes the trimmed text to OnConfirmListener and then dismisses,
 * while cancel dismisses and then calls OnCancelListener. The chained setters adjust the title,
 * hint, input type, button text and colors, and the verification-code control's text, click
 * handler, colors and enabled state.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class InputCompanyDialog extends Dialog {
    private Context mContext;
    private TextView mTvTitle;
    private EditText mEdtContent;
    private Button mBtnCancel, mBtnConfirm;
    private OnConfirmListener mOnConfirmListener;
    private OnCancelListener mOnCancelListener;
    private TextView mTvVeriCode;
    private TextView mTvTitleDes;


    public InputCompanyDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input_company, null);
        // An outside touch and the back key are both ignored, so the dialog closes only through
        // its buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(contentView);
        findViews(contentView);
    }

    private void findViews(View contentView) {
        mTvTitle = (TextView) contentView.findViewById(com.norvifen.truckerdriver.widget.R.id.title);
        mEdtContent = (EditText) contentView.findViewById(R.id.et_input_desc);
        mBtnCancel = (Button) contentView.findViewById(R.id.btn_dialog_cancel);
        mBtnConfirm = (Button) contentView.findViewById(R.id.btn_dialog_confirm);
        mTvVeriCode = (TextView) contentView.findViewById(R.id.tv_vericode);
        mTvTitleDes = (TextView) contentView.findViewById(R.id.tv_title);

        // The text is read and trimmed before dismiss, so the listener gets what was typed. Empty
        // input is still passed as an empty string.
        mBtnConfirm.setOnClickListener(v -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(mEdtContent.getText().toString().trim());
            }
            dismiss();
        });
        // Unlike confirm, cancel dismisses before notifying the listener.
        mBtnCancel.setOnClickListener(v -> {
            dismiss();
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public InputCompanyDialog setInputTitle(CharSequence title) {
        mTvTitle.setText(title);
        return this;
    }

    public InputCompanyDialog setShowVericode(boolean isShow) {
        mTvVeriCode.setVisibility(isShow ? View.VISIBLE: View.GONE);
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        mTvTitle.setText(titleId);
    }

    /**
     * Clears any existing text so the new hint is visible.
     */
    public InputCompanyDialog setContentHint(CharSequence hint) {
        mEdtContent.setText("");
        mEdtContent.setHint(hint);
        return this;
    }

    public void setContent(CharSequence content) {
        mEdtContent.setText(content);
    }

    /**
     * pColorId is a color resource id and is resolved through the context's resources.
     */
    private void setTextColor(TextView tvText, int pColorId) {
        tvText.setTextColor(mContext.getResources().getColor(pColorId));
    }

    public InputCompanyDialog setEtInputType(int type) {
        mEdtContent.setInputType(type);
        return this;
    }

    public InputCompanyDialog setBtnCancelTextColor(String textStr, int pColorId) {
        setTextColor(mBtnCancel, pColorId);
        mBtnCancel.setText(textStr);
        return this;
    }

    public InputCompanyDialog setBtnConfirmTextColor(String textStr, int pColorId) {
        setTextColor(mBtnConfirm, pColorId);
        mBtnConfirm.setText(textStr);
        return this;
    }

    /**
     * The listener handles taps on the verification-code text, and setShowVericode controls
     * whether that view is shown at all.
     */
    public InputCompanyDialog setVeriCode(String vericodeText, View.OnClickListener listener) {
        mTvVeriCode.setText(vericodeText);
        mTvVeriCode.setOnClickListener(listener);
        return this;
    }

    public InputCompanyDialog setVeriCode(String vericodeText) {
        mTvVeriCode.setText(vericodeText);
        return this;
    }

    /**
     * color is passed as a color value, and resID is a drawable resource used as the view's
     * background.
     */
    public InputCompanyDialog setVeriCodeInfo(String des,int color,int resID) {
        mTvVeriCode.setText(des);
        mTvVeriCode.setTextColor(color);
        mTvVeriCode.setBackgroundResource(resID);
        return this;
    }

    public InputCompanyDialog setVeriCodeEnble(boolean enble) {
        mTvVeriCode.setEnabled(enble);
        return this;
    }
    /**
     * The description view is made VISIBLE whenever text is set.
     */
    public InputCompanyDialog setTitleDes(CharSequence titleDes) {
        mTvTitleDes.setVisibility(View.VISIBLE);
        mTvTitleDes.setText(titleDes);
        return this;
    }

    public InputCompanyDialog setOnConfirmListener(OnConfirmListener pListener) {
        mOnConfirmListener = pListener;
        return this;
    }

    public InputCompanyDialog setOnCancelListener(OnCancelListener pListener) {
        mOnCancelListener = pListener;
        return this;
    }



    public interface OnConfirmListener {
        /**
         * 消息确认后执行事件
         */
        void onConfirm(String comName);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
