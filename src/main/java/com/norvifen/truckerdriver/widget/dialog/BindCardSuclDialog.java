/*
 * A dialog that can't be cancelled, with one confirm button and a toggle row that can be hidden.
 * Tapping confirm dismisses the dialog and then calls the listener with BUTTON_POSITIVE. The
 * toggle state lives in checked: the row and the radio button both flip it, and callers read it
 * through getCheckedStatus. The setters return this so they can be chained before show.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.norvifen.truckerdriver.R;

/**
 * 卡片绑定成功Dialog
 */
public class BindCardSuclDialog extends Dialog {
    private Context mContext;
    private DialogInterface.OnClickListener mConfirmListener;
    private Button mBtnConfirm;
    private LinearLayout llCollectFreight;
    private RadioButton rbCollectFreight;
    private boolean checked;

    public BindCardSuclDialog(Context context) {
        // Uses the ThemeDialogCustom style by default.
        this(context, R.style.ThemeDialogCustom);
    }

    public BindCardSuclDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.layout_card_bind_dialog);

        // Neither the back key nor an outside touch closes the dialog, so the confirm button is
        // the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        llCollectFreight = findViewById(R.id.ll_collect_freight);
        rbCollectFreight = findViewById(R.id.rb_collect_freight);

        // The dialog is dismissed before the listener runs. The listener can still read
        // getCheckedStatus, because checked is a plain field.
        mBtnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(BindCardSuclDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });

        // The row and the radio button flip the same field and then push it into the button, so a
        // tap on either keeps the two in step. A RadioButton cannot uncheck itself on click, so
        // setting it from checked is what lets a second tap clear it.
        llCollectFreight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                rbCollectFreight.setChecked(checked);
            }
        });

        rbCollectFreight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                rbCollectFreight.setChecked(checked);
            }
        });
    }

    public BindCardSuclDialog setConfirmTextColor(int color) {
        mBtnConfirm.setTextColor(color);
        return this;
    }

    /**
     * GONE removes the row from the layout entirely; checked keeps its last value.
     */
    public BindCardSuclDialog setLLCollectFreightVisible(boolean visible) {
        llCollectFreight.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * text is a string resource id; the CharSequence overload below takes literal text.
     */
    public BindCardSuclDialog setConfirmButton(int text, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(text);
        this.mConfirmListener = listener;
        return this;
    }

    public boolean getCheckedStatus() {
        return checked;

    }

    public BindCardSuclDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(text);
        this.mConfirmListener = listener;
        return this;
    }

    //加粗
    public BindCardSuclDialog setConfirmTextStyle(boolean isBold) {
        mBtnConfirm.getPaint().setFakeBoldText(isBold);
        return this;
    }

    //动态添加ButtonStateList，实现按压变色
    //单一颜色的话也可以传入单一的颜色id
    public BindCardSuclDialog setConfirmButtonTextColor(int colorId) {
        // colorId must name a color or color state list resource; Resources throws
        // NotFoundException otherwise.
        ColorStateList stateList = mContext.getResources().getColorStateList(colorId);
        mBtnConfirm.setTextColor(stateList);
        return this;
    }

}
