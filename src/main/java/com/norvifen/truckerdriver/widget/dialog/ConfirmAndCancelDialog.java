/*
 * Builds a dialog from a fixed layout with a title, a message, a second content text, and either a
 * confirm/cancel button row or a single acknowledge button. The back key and outside taps do not
 * close it. The constructor looks up every view and wires all three buttons. Each click dismisses
 * the dialog first, then passes the dialog and the matching AlertDialog button constant to
 * whatever listener was stored. Every setter changes one of the looked-up views or stored
 * listeners and returns this, so calls can be chained.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Utils;

public class ConfirmAndCancelDialog extends Dialog {

    /**
     * Kept for resolving color resource ids in the color setters and for the dp-to-px conversion
     * in setMessageGravity.
     */
    private Context mContext;
    private TextView message;
    private Button mBtnConfirm, mBtnCancel;
    private TextView mTitle;
    /**
     * Any of these may be null; the click handlers check first, so a button without a listener
     * only dismisses the dialog. mKownlListener belongs to the acknowledge button.
     */
    private DialogInterface.OnClickListener mConfirmListener, mCancelListener, mKownlListener;
    private Button mBtnKnow;
    private TextView mTvContent;
    private LinearLayout mLLTwoBtn;


    /**
     * Always applies the ThemeDialogCustom style, because the themed constructor is private.
     */
    public ConfirmAndCancelDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }


    private ConfirmAndCancelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        // setContentView has to run before the findViewById calls below; otherwise they would
        // return null and the setOnClickListener calls would throw.
        setContentView(R.layout.layout_send_goods_dialog);
        setCanceledOnTouchOutside(false);
        // Both are turned off, so the back key and taps outside the window no longer close the
        // dialog; the buttons close it by calling dismiss().
        setCancelable(false);
        message = findViewById(R.id.tv_send_goods);
        mTitle = findViewById(R.id.tv_title);
        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = findViewById(R.id.btn_dialog_cancel);
        mBtnKnow = findViewById(R.id.btn_dialog_know);
        mLLTwoBtn = findViewById(R.id.ll_confirm_cancel);
        mTvContent = findViewById(R.id.tv_content);

        // dismiss() runs before the listener, so the dialog closes even when no listener is set or
        // the listener throws.
        mBtnConfirm.setOnClickListener(view -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(ConfirmAndCancelDialog.this, AlertDialog.BUTTON_POSITIVE);
            }
        });
        mBtnCancel.setOnClickListener(view -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(ConfirmAndCancelDialog.this, AlertDialog.BUTTON_NEGATIVE);

            }
        });

        // The acknowledge button reports BUTTON_NEUTRAL, so one shared listener can tell it apart
        // from confirm (POSITIVE) and cancel (NEGATIVE).
        mBtnKnow.setOnClickListener(view -> {
            dismiss();
            if (mKownlListener != null) {
                mKownlListener.onClick(ConfirmAndCancelDialog.this, AlertDialog.BUTTON_NEUTRAL);

            }
        });
    }


    /**
     * The size is read as scaled pixels: 16 gives 16sp, which grows with the user's font scale.
     */
    public ConfirmAndCancelDialog setMessageSize(int content) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, content);
        return this;
    }

    public ConfirmAndCancelDialog setTvContentSize(int content) {
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, content);
        return this;
    }

    public ConfirmAndCancelDialog setMessageBold(boolean isBold) {
        message.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
        return this;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it to a ColorStateList through
     * the saved context.
     */
    public ConfirmAndCancelDialog setMessageColor(int messageColorId) {
        ColorStateList oColorStateList = mContext.getResources().getColorStateList(messageColorId);
        message.setTextColor(oColorStateList);
        return this;
    }


    /**
     * TextView.setTextSize(float) also means sp, so this matches setMessageSize.
     */
    public ConfirmAndCancelDialog setTitleSize(int content) {
        mTitle.setTextSize(content);
        return this;
    }

    /**
     * Unlike setMessageColor, the int goes straight to setTextColor as a packed ARGB color, so
     * pass a resolved color rather than a resource id.
     */
    public ConfirmAndCancelDialog setTitleColor(int colorId) {
        mTitle.setTextColor(colorId);
        return this;
    }

    public ConfirmAndCancelDialog setTitleTextStyle(Typeface typeface) {
        mTitle.setTypeface(typeface);
        return this;
    }

    /**
     * Shows the confirm/cancel row and hides the acknowledge button; setBtnKnow does the reverse,
     * and whichever runs last decides the layout.
     */
    public ConfirmAndCancelDialog setVisibleTwoBtn() {
        mLLTwoBtn.setVisibility(View.VISIBLE);
        mBtnKnow.setVisibility(View.GONE);
        return this;
    }

    /**
     * This String overload returns the dialog for chaining. A CharSequence that is not a String
     * resolves to Dialog.setTitle instead, which sets the window title rather than mTitle; use
     * setDialogTitle for those.
     */
    public ConfirmAndCancelDialog setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public ConfirmAndCancelDialog setDialogTitle(CharSequence text) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(text);
        return this;
    }

    public ConfirmAndCancelDialog setDialogTitle(int stringId) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(stringId);
        return this;
    }

    /**
     * Switches to single-button mode: hides the two-button row, shows the acknowledge button with
     * the given string resource as its text, and stores the listener for its click.
     */
    public ConfirmAndCancelDialog setBtnKnow(int rid, DialogInterface.OnClickListener listener) {
        mBtnKnow.setText(rid);
        mLLTwoBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        mKownlListener = listener;
        return this;
    }


    /**
     * Spannable text gets LinkMovementMethod so that clickable spans respond to taps. Plain text
     * keeps whatever movement method the view already has, and setMessage(int) never sets one.
     */
    public ConfirmAndCancelDialog setMessage(CharSequence text) {
        message.setText(text);

        if (text instanceof Spannable) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return this;
    }

    /**
     * Replaces the message's layout params outright: wrap content both ways, the given gravity, 24dp
     * side margins and 12dp top margin. Params from the layout file are lost.
     */
    public ConfirmAndCancelDialog setMessageGravity(int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        params.leftMargin = Utils.dip2px(mContext, 24);
        params.rightMargin = Utils.dip2px(mContext, 24);
        params.topMargin = Utils.dip2px(mContext, 12);
        message.setLayoutParams(params);
        return this;
    }

    public ConfirmAndCancelDialog setTitleGravity(int gravity) {
        mTitle.setGravity(gravity);
        return this;
    }


    /**
     * Like setTitleColor, this takes a color value; setCancelButtonTextColor is the variant that
     * takes a resource id.
     */
    public ConfirmAndCancelDialog setCancelTextColor(int colorId) {
        mBtnCancel.setTextColor(colorId);

        return this;
    }

    public ConfirmAndCancelDialog setConfirmTextColor(int colorId) {
        mBtnConfirm.setTextColor(colorId);
        return this;
    }

    public ConfirmAndCancelDialog setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(textId);
        mConfirmListener = listener;
        return this;
    }

    public ConfirmAndCancelDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(text);
        mConfirmListener = listener;
        return this;
    }

    /**
     * Turns fake bold on or off on the button's Paint instead of changing its typeface, so passing
     * false removes only this fake bold.
     */
    public ConfirmAndCancelDialog setConfirmTextStyle(boolean isBold) {
        mBtnConfirm.getPaint().setFakeBoldText(isBold);
        return this;
    }

    public ConfirmAndCancelDialog setConfirmButtonTextColor(int colorId) {
        ColorStateList confirmColorStateList = mContext.getResources().getColorStateList(colorId);
        mBtnConfirm.setTextColor(confirmColorStateList);
        return this;
    }

    public ConfirmAndCancelDialog setBtnKonwTextColor(int colorId) {
        ColorStateList confirmColorStateList = mContext.getResources().getColorStateList(colorId);
        mBtnKnow.setTextColor(confirmColorStateList);
        return this;
    }

    public ConfirmAndCancelDialog setCancelButtonTextColor(int colorId) {
        ColorStateList cancelColorStateList = mContext.getResources().getColorStateList(colorId);
        mBtnCancel.setTextColor(cancelColorStateList);
        return this;
    }

    public ConfirmAndCancelDialog setTvContentTextColor(int colorId) {
        ColorStateList cancelColorStateList = mContext.getResources().getColorStateList(colorId);
        mTvContent.setTextColor(cancelColorStateList);
        return this;
    }

    public ConfirmAndCancelDialog setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(textId);
        mCancelListener = listener;
        return this;
    }

    public ConfirmAndCancelDialog setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    public ConfirmAndCancelDialog setMessage(int messageId) {
        message.setText(messageId);
        return this;
    }

    /**
     * true hides the content text (GONE) and false shows it; setHideContent takes a raw View
     * visibility constant instead.
     */
    public ConfirmAndCancelDialog setContentGone(boolean realVisibility) {
        mTvContent.setVisibility(realVisibility ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmAndCancelDialog setTitleGone(boolean realVisibility) {
        mTitle.setVisibility(realVisibility ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Always makes the content visible, which undoes an earlier setContentGone(true) or
     * setHideContent(View.GONE).
     */
    public ConfirmAndCancelDialog setTvContent(String text) {
        mTvContent.setVisibility(View.VISIBLE);
        mTvContent.setText(text);
        return this;
    }

    public ConfirmAndCancelDialog setHideContent(int visibility) {
        mTvContent.setVisibility(visibility);
        return this;
    }
}
