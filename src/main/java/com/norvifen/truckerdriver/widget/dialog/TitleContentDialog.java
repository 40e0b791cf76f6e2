/*
 * Builds a non-cancelable alert-style dialog with a title, a message, and either a confirm/cancel
 * button pair or a single acknowledge button. The private constructor inflates the layout and
 * caches the views. It wires each button to dismiss the dialog and then call its stored listener,
 * if set, with BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. Each public setter changes one
 * view or listener and returns this, so callers chain them and finish with show(). Listeners are
 * read at click time, so a setter called after show() still takes effect.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Utils;

public class TitleContentDialog extends Dialog {

    private Button mBtnConfirm, mBtnCancel;
    private TextView tvTitle, message;
    private DialogInterface.OnClickListener mConfirmListener, mCancelListener;
    private Context mContext;

    public TitleContentDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    private TitleContentDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.mContext = context;
        setContentView(R.layout.layout_content_title_dialog);
        // Back presses and outside touches are both ignored, so the user can only close the dialog
        // through one of its buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        message = (TextView) findViewById(R.id.tv_content);
        mBtnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mLLTwoBtn = (LinearLayout) findViewById(R.id.ll_confirm_cancel);
        mBtnKnow = (Button) findViewById(R.id.btn_know);
        // dismiss() runs before the listener, so a listener that opens another dialog sees this
        // one already closing. With a null listener, the tap only dismisses.
        mBtnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(TitleContentDialog.this,
                        DialogInterface.BUTTON_POSITIVE);
            }
        });
        mBtnCancel.setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(TitleContentDialog.this,
                        DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // The single button reports BUTTON_NEUTRAL, so a shared listener can tell it apart from
        // the confirm/cancel pair.
        mBtnKnow.setOnClickListener(v -> {
            dismiss();
            if (mKownlListener != null) {
                mKownlListener.onClick(TitleContentDialog.this,
                        DialogInterface.BUTTON_NEUTRAL);
            }
        });
    }

    private DialogInterface.OnClickListener mKownlListener;
    private Button mBtnKnow;
    private LinearLayout mLLTwoBtn;

    /**
     * Switches to single-button mode by hiding the whole confirm/cancel row and showing the
     * acknowledge button. Nothing switches back, so the pair stays hidden for this instance.
     */
    public TitleContentDialog setBtnKnow(int res, OnClickListener listener) {
        mBtnKnow.setText(res);
        mLLTwoBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        mKownlListener = listener;
        return this;
    }

    public TitleContentDialog setBtnKonwTextColor(int res) {
        // res is a color resource id. It is resolved to a ColorStateList so that any
        // state-specific colors in the resource apply to the button.
        ColorStateList textColor = mContext.getResources().getColorStateList(res);
        mBtnKnow.setTextColor(textColor);
        return this;
    }

    public TitleContentDialog setMessageSize(int sp) {
        // The size is in scaled pixels, so it follows the user's font-size setting; for example,
        // 14 gives 14sp.
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public TitleContentDialog setTitleSize(int sp) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public TitleContentDialog setMessageBold(boolean isBold) {
        // Replaces the whole typeface with the default one in the chosen style, so any custom font
        // already on the message is dropped.
        message.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD
                : Typeface.NORMAL));
        return this;
    }

    public TitleContentDialog setMessageColor(int res) {
        ColorStateList textColor = mContext.getResources().getColorStateList(res);
        message.setTextColor(textColor);
        return this;
    }

    public TitleContentDialog setMessage(
            CharSequence message) {
        this.message.setText(message);
        // Only Spannable text gets LinkMovementMethod, which makes clickable spans in it respond
        // to taps. Plain strings leave the movement method unchanged.
        if (message instanceof Spannable) {
            this.message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public TitleContentDialog setTitleName(String title) {
        this.tvTitle.setText(title);
        return this;
    }

    public TitleContentDialog setMessageGravity(int gravity) {
        // Replaces the message's layout params. This assumes the parent is a LinearLayout: the
        // given gravity, 24dp side margins and a 12dp top margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        params.leftMargin = Utils.dip2px(mContext, 24.0F);
        params.rightMargin = Utils.dip2px(mContext, 24.0F);
        params.topMargin = Utils.dip2px(mContext, 12.0F);
        this.message.setLayoutParams(params);
        return this;
    }

    public TitleContentDialog setCancelTextColor(int color) {
        ColorStateList textColor = mContext.getResources().getColorStateList(color);
        mBtnCancel.setTextColor(textColor);
        return this;
    }

    public TitleContentDialog setConfirmTextColor(int color) {
        ColorStateList textColor = mContext.getResources().getColorStateList(color);
        mBtnConfirm.setTextColor(textColor);
        return this;
    }

    public TitleContentDialog setConfirmButton(int textId,
                                               final OnClickListener listener) {
        mBtnConfirm.setText(textId);
        mConfirmListener = listener;
        return this;
    }

    public TitleContentDialog setConfirmButton(CharSequence text,
                                               final OnClickListener listener) {
        mBtnConfirm.setText(text);
        mConfirmListener = listener;
        return this;
    }

    public TitleContentDialog setConfirmTextStyle(boolean isbold) {
        // Fake bold thickens the strokes through the paint instead of changing the typeface, so
        // the button keeps its font.
        mBtnConfirm.getPaint().setFakeBoldText(isbold);
        return this;
    }

    /**
     * Does the same as setConfirmTextColor; both take a color resource id.
     */
    public TitleContentDialog setConfirmButtonTextColor(int colorId) {
        ColorStateList csl = mContext.getResources().getColorStateList(colorId);
        mBtnConfirm.setTextColor(csl);
        return this;
    }

    public TitleContentDialog setCancelButtonTextColor(int colorId) {
        ColorStateList csl = mContext.getResources().getColorStateList(colorId);
        mBtnCancel.setTextColor(csl);
        return this;
    }

    public TitleContentDialog setCancelButton(int textId,
                                              final OnClickListener listener) {
        mBtnCancel.setText(textId);
        mCancelListener = listener;
        return this;
    }

    public TitleContentDialog setCancelButton(CharSequence text,
                                              final OnClickListener listener) {
        mBtnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }


    /**
     * Unlike the CharSequence overload, this never sets a movement method on the message.
     */
    public TitleContentDialog setMessage(int messageId) {
        message.setText(messageId);
        return this;
    }


}
