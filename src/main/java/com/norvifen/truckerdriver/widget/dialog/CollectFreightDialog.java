/*
 * A confirm and cancel dialog that can't be cancelled, whose body text is a string resource with
 * three phrases drawn in a highlight color. Each button dismisses the dialog and then calls its
 * listener, if one is set, with BUTTON_POSITIVE or BUTTON_NEGATIVE; with no listener set, the
 * button only closes the dialog. The setters return this so text, colors and listeners can be
 * chained before show.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * 收运费弹窗对话框
 */
public class CollectFreightDialog extends Dialog {

    private Context mContext;
    private DialogInterface.OnClickListener mConfirmListener;
    private DialogInterface.OnClickListener mCancelListener;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private TextView tvContent;
    private TextView tvSubtitle;

    public CollectFreightDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    /**
     * Private, so the public one-argument constructor is the only way to build the dialog, always
     * with ThemeDialogCustom.
     */
    private CollectFreightDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.layout_collect_freight_dialog);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = findViewById(R.id.btn_dialog_cancel);
        tvContent = findViewById(R.id.tv_content);
        tvSubtitle = findViewById(R.id.tv_subtitle);

        // Dismissing first means the listener runs with the dialog already closed.
        mBtnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(CollectFreightDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });

        mBtnCancel.setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(CollectFreightDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        // Must come after tvContent is looked up. Because showAuthRule appends, the body becomes
        // the layout's own text, if any, followed by the styled tips.
        initText();
    }

    private void initText() {
        // Each of these phrases must appear word for word in R.string.collect_freight_tips; each
        // is colored where it first appears.
        showAuthRule(tvContent, "不用提现", "运费直接打入您绑定的银行卡中", "收不到运费");
    }

    public CollectFreightDialog setCancelTextColor(int color) {
        mBtnCancel.setTextColor(color);
        return this;
    }

    public CollectFreightDialog setConfirmTextColor(int color) {
        mBtnConfirm.setTextColor(color);
        return this;
    }

    public CollectFreightDialog setTvSubtitle(String text) {
        tvSubtitle.setText(text);
        return this;
    }


    /**
     * text is a string resource id; the CharSequence overload below takes literal text.
     */
    public CollectFreightDialog setConfirmButton(int text, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(text);
        this.mConfirmListener = listener;
        return this;
    }

    public CollectFreightDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(text);
        this.mConfirmListener = listener;
        return this;
    }

    //动态添加ButtonStateList，实现按压变色
    //单一颜色的话也可以传入单一的颜色id
    public CollectFreightDialog setConfirmButtonTextColor(int colorId) {
        ColorStateList stateList = mContext.getResources().getColorStateList(colorId);
        mBtnConfirm.setTextColor(stateList);
        return this;
    }

    /**
     * Works like setConfirmButtonTextColor but targets the cancel button; the resource must exist,
     * or Resources throws.
     */
    public CollectFreightDialog setCancelButtonTextColor(int colorId) {
        ColorStateList stateList = mContext.getResources().getColorStateList(colorId);
        mBtnCancel.setTextColor(stateList);
        return this;
    }

    public CollectFreightDialog setCancelButton(int text, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(text);
        this.mCancelListener = listener;
        return this;
    }

    public CollectFreightDialog setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(text);
        this.mCancelListener = listener;
        return this;
    }

    //设置富文本
    private SpannableString showAuthRule(TextView textView, String... args) {
        if (null == args || args.length == 0) { return null; }
        String string = mContext.getResources().getString(R.string.collect_freight_tips);
        SpannableString ss = new SpannableString(string);
        for (String s : args) {
            int index = string.indexOf(s);
            // SPAN_INCLUSIVE_INCLUSIVE lets the color extend to text inserted at either edge of
            // the phrase.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E44040")), index, index + s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.append(ss);
        // LinkMovementMethod routes taps on the TextView to any ClickableSpan in its text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//使可点击文件生效
        return ss;
    }
}
