/*
 * Builds a message dialog with no title that shows either a confirm and cancel button pair or a
 * single acknowledge button. The back key and outside touches do not close it unless
 * setCanceledOnTouchOut turns them on. The constructor binds the views and wires all three
 * buttons. Each click dismisses first, then calls the matching stored
 * DialogInterface.OnClickListener with BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. Setters
 * style the message and buttons and return this so calls can be chained before show, and
 * setBtnKnow switches the layout to the single-button form.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Utils;

/**
 * 无标题dailog
 */
public class NoTitleDialog extends Dialog {

    private Context mContext;

    private TextView message;

    private Button mBtnCancel;

    private Button mBtnConfirm;

    private LinearLayout mLLTwoBtn;

    private Button mBtnKnow;

    /**
     * Each listener may stay null, in which case its button only dismisses the dialog.
     */
    private DialogInterface.OnClickListener mConfirmListener, mCancelListener, mKownlListener;

    public NoTitleDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    /**
     * Private, so every instance gets ThemeDialogCustom through the public constructor.
     */
    private NoTitleDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.layout_no_title_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        message = findViewById(R.id.tv_content);

        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = findViewById(R.id.btn_dialog_cancel);

        mLLTwoBtn = findViewById(R.id.ll_confirm_cancel);
        mBtnKnow = findViewById(R.id.btn_know);

        // dismiss runs before the listener, so a listener that calls show again reopens the dialog
        // instead of having it closed afterwards.
        mBtnConfirm.setOnClickListener(v -> {
            this.dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this, BUTTON_POSITIVE);
            }
        });
        mBtnCancel.setOnClickListener(v -> {
            this.dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(this, BUTTON_NEGATIVE);
            }
        });
        mBtnKnow.setOnClickListener(v -> {
            this.dismiss();
            if (mKownlListener != null) {
                mKownlListener.onClick(this, BUTTON_NEUTRAL);
            }
        });

    }

    /**
     * Hides the confirm and cancel row and shows the single button in its place; no setter here
     * brings the pair back.
     */
    public NoTitleDialog setBtnKnow(int btnKowName, DialogInterface.OnClickListener listener) {
        mBtnKnow.setText(btnKowName);
        mLLTwoBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        mKownlListener = listener;
        return this;
    }

    public NoTitleDialog setBtnKnow(String btnKowName, DialogInterface.OnClickListener listener) {
        mBtnKnow.setText(btnKowName);
        mLLTwoBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        mKownlListener = listener;
        return this;
    }

    /**
     * color is a color resource id, as in the other setters that build a ColorStateList.
     */
    public NoTitleDialog setBtnKonwTextColor(int color) {
        ColorStateList mList = mContext.getResources().getColorStateList(color);
        mBtnKnow.setTextColor(mList);
        return this;
    }

    public NoTitleDialog setMessageSize(int sp) {
        // The size is in scaled pixels, so it follows the user's font scale setting.
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public NoTitleDialog setMessageBold(boolean isBold) {

        // Uses the default typeface in the chosen style, which replaces any custom font family the
        // layout gave the message.
        message.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
        return this;
    }

    public NoTitleDialog setMessageColor(int color) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(color);
        message.setTextColor(colorStateList);
        return this;
    }

    public NoTitleDialog setMessage(CharSequence message) {
        this.message.setText(message);
        // Spannable text, for example text holding a ClickableSpan, needs LinkMovementMethod for
        // its spans to react to taps; plain text keeps whatever movement method was set before.
        if (message instanceof Spannable) {
            this.message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    /**
     * The resource-id form does not install LinkMovementMethod.
     */
    public NoTitleDialog setMessage(int textId) {
        this.message.setText(textId);
        return this;
    }

    /**
     * Sets both flags to the same value: true lets the back key and outside touches close the
     * dialog, and false blocks both.
     */
    public NoTitleDialog setCanceledOnTouchOut(boolean outTouch) {
        this.setCanceledOnTouchOutside(outTouch);
        this.setCancelable(outTouch);
        return this;
    }

    public NoTitleDialog setMessageGravity(int gravity) {
        // The new params replace the old ones: wrap_content size, the given gravity, 24dp side margins
        // and a 12dp top margin, converted to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        layoutParams.leftMargin = Utils.dip2px(mContext, 24);
        layoutParams.rightMargin = Utils.dip2px(mContext, 24);
        layoutParams.topMargin = Utils.dip2px(mContext, 12);
        message.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Unlike the other color setters, color here is a color value applied directly, not a resource
     * id.
     */
    public NoTitleDialog setCancelTextColor(int color) {
        this.mBtnCancel.setTextColor(color);
        return this;
    }

    public NoTitleDialog setConfirmTextColor(int color) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(color);
        this.mBtnConfirm.setTextColor(colorStateList);
        return this;

    }


    public NoTitleDialog setConfirmButton(int textId,
                                          final DialogInterface.OnClickListener listener) {
        this.mBtnConfirm.setText(textId);
        mConfirmListener = listener;
        return this;
    }

    public NoTitleDialog setConfirmButton(CharSequence text,
                                          final DialogInterface.OnClickListener listener) {
        this.mBtnConfirm.setText(text);
        mConfirmListener = listener;
        return this;
    }

    /**
     * Fake bold draws the button's current font heavier without changing the typeface, and affects
     * only this button's paint.
     */
    public NoTitleDialog setConfirmTextStyle(boolean bold) {
        mBtnConfirm.getPaint().setFakeBoldText(bold);
        return this;
    }

    public NoTitleDialog setConfirmButtonTextColor(int color) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(color);
        this.mBtnConfirm.setTextColor(colorStateList);
        return this;

    }

    public NoTitleDialog setCancelButtonTextColor(int color) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(color);
        this.mBtnCancel.setTextColor(colorStateList);
        return this;

    }

    public NoTitleDialog setCancelButton(int textId,
                                         final DialogInterface.OnClickListener listener) {
        this.mBtnCancel.setText(textId);
        mCancelListener = listener;
        return this;
    }

    public NoTitleDialog setCancelButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
        this.mBtnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

}
