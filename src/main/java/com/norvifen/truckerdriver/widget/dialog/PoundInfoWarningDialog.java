/*
 * Shows weight figures for the user to confirm. Sent, received and loss weights appear with their
 * units in three rows, and each row can be hidden. Below them is either a confirm/cancel pair or a
 * single acknowledge button. Fluent setters fill the views and store the button listeners. Each
 * button dismisses the dialog first, then calls its listener, if any, with BUTTON_POSITIVE,
 * BUTTON_NEGATIVE or BUTTON_NEUTRAL. Back and outside taps cannot cancel the dialog, so the user
 * closes it through a button.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvifen.truckerdriver.R;

/**
 * 磅单信息确认
 */

public class PoundInfoWarningDialog extends Dialog {

    private Context mContext;
    private TextView mTitle;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private Button mBtnKnow;

    private LinearLayout mLLTwoBtn;
    private DialogInterface.OnClickListener mConfirmListener;
    private DialogInterface.OnClickListener mCancelListener;
    private DialogInterface.OnClickListener mKownlListener;

    private LinearLayout llSend;
    private TextView tvGoodsWeightS;
    private TextView tvUnitS;

    private LinearLayout llReceive;
    private TextView tvGoodsWeightR;
    private TextView tvUnitR;

    private LinearLayout llLoss;
    private TextView tvGoodsWeightL;
    private TextView tvUnitL;

    public PoundInfoWarningDialog(@NonNull Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    /**
     * Private, so through the public constructor the theme is always ThemeDialogCustom.
     */
    private PoundInfoWarningDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.layout_warning_info_pound_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mTitle = findViewById(R.id.tv_title);
        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = findViewById(R.id.btn_dialog_cancel);
        mBtnKnow = findViewById(R.id.btn_dialog_know);

        mLLTwoBtn = findViewById(R.id.ll_confirm_cancel);

        llSend = findViewById(R.id.ll_send);
        tvGoodsWeightS = findViewById(R.id.tv_goods_weight_s);
        tvUnitS = findViewById(R.id.tv_unit_s);

        llReceive = findViewById(R.id.ll_receive);
        tvGoodsWeightR = findViewById(R.id.tv_goods_weight_r);
        tvUnitR = findViewById(R.id.tv_unit_r);

        llLoss = findViewById(R.id.ll_loss);
        tvGoodsWeightL = findViewById(R.id.tv_goods_weight_l);
        tvUnitL = findViewById(R.id.tv_unit_l);

        // The dialog is dismissed before the listener runs, so the listener always sees it already
        // closed.
        mBtnConfirm.setOnClickListener(view -> {
            this.dismiss();
            if (null != mConfirmListener) mConfirmListener.onClick(this, Dialog.BUTTON_POSITIVE);
        });

        mBtnCancel.setOnClickListener(view -> {
            this.dismiss();
            if (null != mCancelListener) mCancelListener.onClick(this, Dialog.BUTTON_NEGATIVE);
        });

        mBtnKnow.setOnClickListener(view -> {
            this.dismiss();
            if (null != mKownlListener) mKownlListener.onClick(this, Dialog.BUTTON_NEUTRAL);
        });

    }

    /**
     * Only sets text. Whether the row is shown is controlled separately by setLLSVisable; the
     * other weight and unit setters pair with their rows the same way.
     */
    public PoundInfoWarningDialog setSendWeight(String weight) {
        tvGoodsWeightS.setText(weight);
        return this;
    }

    public PoundInfoWarningDialog setReceiveWeight(String weight) {
        tvGoodsWeightR.setText(weight);
        return this;
    }

    public PoundInfoWarningDialog setLossWeight(String weight) {
        tvGoodsWeightL.setText(weight);
        return this;
    }

    public PoundInfoWarningDialog setSendUnit(String weight) {
        tvUnitS.setText(weight);
        return this;
    }

    public PoundInfoWarningDialog setReceiveUnit(String weight) {
        tvUnitR.setText(weight);
        return this;
    }

    public PoundInfoWarningDialog setLossUnit(String weight) {
        tvUnitL.setText(weight);
        return this;
    }

    /**
     * True shows the row; false sets it to GONE so it takes no space.
     */
    public PoundInfoWarningDialog setLLSVisable(boolean isVisable) {
        llSend.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        return this;
    }

    public PoundInfoWarningDialog setLLRVisable(boolean isVisable) {
        llReceive.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        return this;
    }

    public PoundInfoWarningDialog setLLLVisable(boolean isVisable) {
        llLoss.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * With a String argument this overload is chosen over Dialog.setTitle(CharSequence), so the
     * text goes to the layout's title view and not the window title. Like the other title setters,
     * it forces that view visible.
     */
    public PoundInfoWarningDialog setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public PoundInfoWarningDialog setDialogTitle(CharSequence title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public PoundInfoWarningDialog setDialogTitle(int titleId) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(titleId);
        return this;
    }

    /**
     * Switches to single-button mode by hiding the confirm/cancel row and showing the acknowledge
     * button. Any confirm or cancel listeners stay stored, but their buttons are no longer
     * visible.
     */
    public PoundInfoWarningDialog setBtnKnow(int resId, DialogInterface.OnClickListener listener) {
        mBtnKnow.setText(resId);
        mLLTwoBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        this.mKownlListener = listener;
        return this;
    }

    /**
     * Takes a color value. setCancelButtonTextColor takes a resource id instead.
     */
    public PoundInfoWarningDialog setCancelTextColor(int color) {
        mBtnCancel.setTextColor(color);
        return this;
    }

    public PoundInfoWarningDialog setConfirmTextColor(int color) {
        mBtnConfirm.setTextColor(color);
        return this;
    }

    public PoundInfoWarningDialog setConfirmButton(int resId, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(resId);
        this.mConfirmListener = listener;
        return this;
    }

    public PoundInfoWarningDialog setConfirmButton(CharSequence title, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(title);
        this.mConfirmListener = listener;
        return this;
    }

    public PoundInfoWarningDialog setConfirmTextStyle(boolean isFakeBold) {
        mBtnConfirm.getPaint().setFakeBoldText(isFakeBold);
        return this;
    }

    /**
     * Takes a color or color-state-list resource id and resolves it through the context. An id
     * that is not a resource throws Resources.NotFoundException.
     */
    public PoundInfoWarningDialog setConfirmButtonTextColor(int resId) {
        ColorStateList mColorStateList = mContext.getResources().getColorStateList(resId);
        mBtnConfirm.setTextColor(mColorStateList);
        return this;
    }

    public PoundInfoWarningDialog setBtnKonwTextColor(int resId) {
        ColorStateList mColorStateList = mContext.getResources().getColorStateList(resId);
        mBtnKnow.setTextColor(mColorStateList);
        return this;
    }


    public PoundInfoWarningDialog setCancelButtonTextColor(int resId) {
        ColorStateList mColorStateList = mContext.getResources().getColorStateList(resId);
        mBtnCancel.setTextColor(mColorStateList);
        return this;
    }

    /**
     * Sets the label and the listener together. With a null listener, the button only dismisses.
     */
    public PoundInfoWarningDialog setCancelButton(int resId, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(resId);
        this.mCancelListener = listener;
        return this;
    }

    public PoundInfoWarningDialog setCancelButton(CharSequence title, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(title);
        this.mCancelListener = listener;
        return this;
    }

}
