/*
 * Builds a non-cancelable dialog with a title, two message lines, and either a confirm/cancel pair
 * or a single acknowledge button. The private constructor inflates the layout and caches the
 * views. It wires each button to dismiss first and then call its stored listener, if set, with
 * BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. Setters change one view or listener and
 * return this, so callers chain them and end with show(); TruckAuthDialogUtil uses it this way for
 * its two lines. Listeners are read at click time, so replacing one after show() still takes
 * effect.
 */
package com.norvifen.truckerdriver.widget.dialog.auth;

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

public class AuthTitleContentDialog extends Dialog {

    private Button mBtnConfirm, mBtnCancel;
    private TextView tvTitle, message, message2;
    private DialogInterface.OnClickListener mConfirmListener, mCancelListener;
    private Context mContext;

    public AuthTitleContentDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    private AuthTitleContentDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.mContext = context;
        setContentView(R.layout.layout_auth_content_title_dialog);
        setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside tap closes the dialog, so the buttons are the user's
        // only way out.
        setCancelable(false);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        message = (TextView) findViewById(R.id.tv_content);
        message2 = (TextView) findViewById(R.id.tv_content2);
        mBtnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mLLTwoBtn = (LinearLayout) findViewById(R.id.ll_confirm_cancel);
        mBtnKnow = (Button) findViewById(R.id.btn_know);
        // Dismissal comes before the callback, so the listener runs while the dialog is already
        // closing. Without a listener, the tap only dismisses.
        mBtnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(AuthTitleContentDialog.this,
                        DialogInterface.BUTTON_POSITIVE);
            }
        });
        mBtnCancel.setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(AuthTitleContentDialog.this,
                        DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // Reports BUTTON_NEUTRAL, so a shared listener can tell the single button apart from the
        // pair.
        mBtnKnow.setOnClickListener(v -> {
            dismiss();
            if (mKownlListener != null) {
                mKownlListener.onClick(AuthTitleContentDialog.this,
                        DialogInterface.BUTTON_NEUTRAL);
            }
        });
    }

    private DialogInterface.OnClickListener mKownlListener;
    private Button mBtnKnow;
    private LinearLayout mLLTwoBtn;

    /**
     * Hides the confirm/cancel row and shows the single button with the given text. Nothing here
     * restores the pair afterwards.
     */
    public AuthTitleContentDialog setBtnKnow(int res, OnClickListener listener) {
        mBtnKnow.setText(res);
        mLLTwoBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        mKownlListener = listener;
        return this;
    }

    /**
     * Makes the same switch to single-button mode but keeps the button text from the layout;
     * TruckAuthDialogUtil relies on this overload.
     */
    public AuthTitleContentDialog setBtnKnow(OnClickListener listener) {
        mLLTwoBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        mKownlListener = listener;
        return this;
    }

    public AuthTitleContentDialog setBtnKonwTextColor(int res) {
        ColorStateList textColor = mContext.getResources().getColorStateList(res);
        mBtnKnow.setTextColor(textColor);
        return this;
    }

    public AuthTitleContentDialog setMessageSize(int sp) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public AuthTitleContentDialog setTitleSize(int sp) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public AuthTitleContentDialog setTitleBold() {
        // Fake bold thickens the strokes through the paint, so the title font stays the same.
        // Nothing in this class turns it off again.
        tvTitle.getPaint().setFakeBoldText(true);
        return this;
    }

    public AuthTitleContentDialog setMessageBold(boolean isBold) {
        // Replaces the whole typeface with the default one in the chosen style, so any custom font
        // on the first message is dropped.
        message.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD
                : Typeface.NORMAL));
        return this;
    }

    public AuthTitleContentDialog setMessageColor(int res) {
        ColorStateList textColor = mContext.getResources().getColorStateList(res);
        message.setTextColor(textColor);
        return this;
    }

    public AuthTitleContentDialog setMessage(
            CharSequence message) {
        this.message.setText(message);
        // Only Spannable text gets LinkMovementMethod, so clickable spans respond to taps; plain
        // strings leave the movement method as it was.
        if (message instanceof Spannable) {
            this.message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    /**
     * Fills the second message line and enables link taps for Spannable text. setMessageSize,
     * setMessageBold and setMessageColor affect only the first line.
     */
    public AuthTitleContentDialog setMessage2(
            CharSequence message) {
        this.message2.setText(message);
        if (message instanceof Spannable) {
            this.message2.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public AuthTitleContentDialog setTitleName(String title) {
        this.tvTitle.setText(title);
        return this;
    }

    public AuthTitleContentDialog setCancelTextColor(int color) {
        ColorStateList textColor = mContext.getResources().getColorStateList(color);
        mBtnCancel.setTextColor(textColor);
        return this;
    }

    public AuthTitleContentDialog setConfirmTextColor(int color) {
        ColorStateList textColor = mContext.getResources().getColorStateList(color);
        mBtnConfirm.setTextColor(textColor);
        return this;
    }

    public AuthTitleContentDialog setConfirmButton(int textId,
                                                   final OnClickListener listener) {
        mBtnConfirm.setText(textId);
        mConfirmListener = listener;
        return this;
    }

    public AuthTitleContentDialog setConfirmButton(CharSequence text,
                                                   final OnClickListener listener) {
        mBtnConfirm.setText(text);
        mConfirmListener = listener;
        return this;
    }


    /**
     * Sets only the listener and keeps the button's current text. Pair it with
     * setConfirmButtonText to set the two separately.
     */
    public AuthTitleContentDialog setConfirmButtonListener(final OnClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public AuthTitleContentDialog setConfirmButtonText(CharSequence text) {
        mBtnConfirm.setText(text);
        return this;
    }

    public AuthTitleContentDialog setConfirmTextStyle(boolean isbold) {
        mBtnConfirm.getPaint().setFakeBoldText(isbold);
        return this;
    }

    public AuthTitleContentDialog setConfirmButtonTextColor(int colorId) {
        ColorStateList csl = mContext.getResources().getColorStateList(colorId);
        mBtnConfirm.setTextColor(csl);
        return this;
    }

    public AuthTitleContentDialog setCancelButtonTextColor(int colorId) {
        ColorStateList csl = mContext.getResources().getColorStateList(colorId);
        mBtnCancel.setTextColor(csl);
        return this;
    }

    public AuthTitleContentDialog setCancelButton(int textId,
                                                  final OnClickListener listener) {
        mBtnCancel.setText(textId);
        mCancelListener = listener;
        return this;
    }

    public AuthTitleContentDialog setCancelButton(CharSequence text,
                                                  final OnClickListener listener) {
        mBtnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }


    /**
     * Unlike the CharSequence overload, this does not set a movement method.
     */
    public AuthTitleContentDialog setMessage(int messageId) {
        message.setText(messageId);
        return this;
    }


}
