/*
 * Modal dialog that shows a service phone number with a confirm and a cancel button. The number is
 * chosen once, when the dialog is built. Each button first dismisses the dialog, then passes
 * BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener if one was set. The setters return the dialog
 * so callers can chain them before show.
 */
package com.norvifen.truckerdriver.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.StringUtils;

/**
 * 弹出拨打电话dialog
 */
public class PromptDialog extends Dialog implements DialogInterface {
    private Button mBtnConfirm;
    private Button mBtnCancel;
    /**
     * Either listener may stay null; its button still dismisses the dialog.
     */
    private OnClickListener mConfirmListener;
    private OnClickListener mCancelListener;
    private TextView tvPhone;
    private String phone;
    private TextView tvTitle;
    private TextView tvConTips;

    public PromptDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    public PromptDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.layout_auth_prompt);

        // Back presses and outside touches cannot close it, so only the two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Views must be bound before the click listeners and initData below use them.
        findView();

        mBtnConfirm.setOnClickListener(view -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this, BUTTON_POSITIVE);
            }
        });
        mBtnCancel.setOnClickListener(view -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(this, BUTTON_NEGATIVE);
            }
        });

        initData();
    }

    private void initData() {
        // Uses Config.kcsjServicePhone unless it is blank, otherwise the call-center number;
        // setPhone can replace the shown text later.
        phone = StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone;
        tvPhone.setText(phone);
    }

    private void findView() {
        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = findViewById(R.id.btn_dialog_cancel);
        tvPhone = findViewById(R.id.tv_phone);
        tvTitle = findViewById(R.id.tv_title);
        tvConTips = findViewById(R.id.tv_con_tips);
    }

    /**
     * The listener receives this dialog and BUTTON_POSITIVE after the dialog has already been
     * dismissed.
     */
    public PromptDialog setConfirmButton(OnClickListener cl) {
        mConfirmListener = cl;
        return this;
    }

    public PromptDialog setConfirmButtonText(String text) {
        mBtnConfirm.setText(text);
        return this;
    }

    public PromptDialog setTitle(String text){
        tvTitle.setText(text);
        return this;
    }

    public PromptDialog setTipsGone(boolean isGone){
        // true hides the tips text, false shows it.
        tvConTips.setVisibility(isGone?View.GONE:View.VISIBLE);
        return this;
    }

    public PromptDialog setPhone(String strPhone) {
        tvPhone.setText(strPhone);
        return this;
    }

    public PromptDialog setCancelButton(OnClickListener cl) {
        mCancelListener = cl;
        return this;
    }
}
