/*
 * Builds a dialog with a title, a content field, a verification-code field, a tappable send-code
 * label, and cancel and confirm buttons. The back key and outside touches do not close it. The
 * constructor inflates the layout, and findViews binds the views and wires the two buttons to the
 * stored OnConfirmListener and OnCancelListener. Most setters return this so a caller can chain
 * configuration before show. The send-code label's tap behaviour is supplied through setVeriCode
 * with an OnSendVeriCodeListener.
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

/**
 * 通用dailog
 */
public class InputVeriCodeDialog extends Dialog{
    private Context mContext;
    private Button mBtnCancel, mBtnConfirm;
    private EditText mEdtContent, mEtVeriCode;
    private TextView mTvTitle, mTvVeriCode;

    private OnConfirmListener mOnConfirmListener;
    private OnCancelListener mOnCancelListener;

    /**
     * Callback for the send-code label; setVeriCode(String, listener) attaches it to that label's
     * taps.
     */
    public interface OnSendVeriCodeListener {
        /**
         * 发送验证码
         */
        void sendVeriCode();
    }

    /**
     * Receives the trimmed content and code text when confirm is tapped, before the dialog
     * dismisses.
     */
    public interface OnConfirmListener {
        /**
         * @param content 输入的内容
         * @param code 验证码
         */
        void onConfirm(String content, String code);
    }

    /**
     * Fired only by the cancel button. It is a separate type from
     * DialogInterface.OnCancelListener, so the setter below overloads Dialog's own setter rather
     * than replacing it.
     */
    public interface OnCancelListener {
        /**
         * 取消
         */
        void onCancel();
    }

    public InputVeriCodeDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_input_vericode, null);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog, so the two buttons are the
        // normal ways out.
        setCancelable(false);
        setContentView(view);
        findViews(view);
    }

    private void findViews(View view){
        mTvTitle = view.findViewById(com.norvifen.truckerdriver.widget.R.id.title);
        mEdtContent =  view.findViewById(R.id.et_input_desc);
        mBtnCancel =  view.findViewById(R.id.btn_dialog_cancel);
        mBtnConfirm =  view.findViewById(R.id.btn_dialog_confirm);
        mTvVeriCode = view.findViewById(R.id.tv_vericode);
        mEtVeriCode =  view.findViewById(R.id.et_input_vericode);

        // Confirm always dismisses, even with no listener. The listener runs first and gets both
        // fields trimmed, so " 138 " arrives as "138".
        mBtnConfirm.setOnClickListener(v -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(mEdtContent.getText().toString().trim(),mEtVeriCode.getText().toString().trim());
            }
            dismiss();
        });

        // Cancel dismisses before notifying, the reverse of confirm's order, so the listener sees
        // a dialog that is already dismissed.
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

    public InputVeriCodeDialog setInputTitle(CharSequence title){
        mTvTitle.setText(title);
        return this;
    }

    /**
     * Clears any typed code each time, then shows or hides only the code entry field; the
     * send-code label is left as it is.
     */
    public InputVeriCodeDialog setShowVericode(boolean isShow){
        mEtVeriCode.setText("");
        mEtVeriCode.setVisibility(isShow ?View.VISIBLE: View.GONE);
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        mTvTitle.setText(titleId);
    }

    /**
     * Empties the content field first so the hint becomes visible.
     */
    public InputVeriCodeDialog setContentHint(CharSequence message) {
        mEdtContent.setText("");
        mEdtContent.setHint(message);
        return this;
    }

    public void setContent(CharSequence message) {
        mEdtContent.setText(message);
    }

    /**
     * color is a color resource id, resolved here before it is applied.
     */
    private void setTextColor(TextView tv, int color) {
        tv.setTextColor(mContext.getResources().getColor(color));
    }

    public InputVeriCodeDialog setEtInputType(int inputType){
        mEdtContent.setInputType(inputType);
        return this;
    }

    public InputVeriCodeDialog setInputVeriCodeType(int inputType){
        mEtVeriCode.setInputType(inputType);
        return this;
    }

    /**
     * Returns the same trimmed content text that confirm passes to OnConfirmListener.
     */
    public String getEtInputPhone(){
        return mEdtContent.getText().toString().trim();
    }

    public InputVeriCodeDialog setBtnCancelTextColor(String text, int color) {
        setTextColor(mBtnCancel, color);
        mBtnCancel.setText(text);
        return this;
    }

    public InputVeriCodeDialog setBtnConfirmTextColor(String text, int color) {
        setTextColor(mBtnConfirm, color);
        mBtnConfirm.setText(text);
        return this;
    }

    /**
     * Each call replaces the label's click handler; a null listener leaves the label tappable but
     * doing nothing.
     */
    public InputVeriCodeDialog setVeriCode(String text, final OnSendVeriCodeListener listener) {
        mTvVeriCode.setText(text);
        mTvVeriCode.setOnClickListener(v -> {
            if (listener != null) listener.sendVeriCode();
        });
        return this;
    }

    /**
     * Changes only the label text and keeps whatever click handler an earlier setVeriCode call
     * installed.
     */
    public InputVeriCodeDialog setVeriCode(String text) {
        mTvVeriCode.setText(text);
        return this;
    }

    /**
     * Unlike the private setTextColor helper, textColor here is a color value used directly, while
     * backgroundDrawable is a drawable resource id.
     */
    public InputVeriCodeDialog setVeriCodeInfo(String text, int textColor, int backgroundDrawable) {
        mTvVeriCode.setText(text);
        mTvVeriCode.setTextColor(textColor);
        mTvVeriCode.setBackgroundResource(backgroundDrawable);
        return this;
    }

    public InputVeriCodeDialog setVeriCodeEnble(boolean isEnable) {

        mTvVeriCode.setEnabled(isEnable);
        return this;
    }

    /**
     * Clears the code field, sets its hint and makes it visible, so this also undoes
     * setShowVericode(false).
     */
    public InputVeriCodeDialog setInputVeriCode(String hintText) {

        mEtVeriCode.setText("");
        mEtVeriCode.setHint(hintText);
        mEtVeriCode.setVisibility(View.VISIBLE);
        return this;
    }

    public String getVeriCode(){
        return mEtVeriCode.getText().toString().trim();
    }

    public InputVeriCodeDialog setOnConfirmListener(InputVeriCodeDialog.OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
        return this;
    }

    public InputVeriCodeDialog setOnCancelListener(InputVeriCodeDialog.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        return this;
    }

}
