/*
 * Shows a non-cancelable tips dialog with a title, a subtitle, fixed content text and one confirm
 * button. During construction, initText appends the shipping_tips string resource to the content
 * view with two fixed phrases colored, so the content is ready before any setter runs. The confirm
 * button dismisses the dialog and then calls the stored listener, if set, with BUTTON_POSITIVE.
 * The setters return this for chaining.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class WalletTipsDialog extends Dialog {

    private Button mBtnConfirm;
    private TextView tvSubtitle, tvTitle;
    private TextView tvContent;
    private DialogInterface.OnClickListener mConfirmListener;
    private Context mContext;

    public WalletTipsDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    private WalletTipsDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.mContext = context;
        setContentView(R.layout.layout_wallet_tips_dialog);
        setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch closes the dialog; only the confirm button
        // does.
        setCancelable(false);
        mBtnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(WalletTipsDialog.this,
                        DialogInterface.BUTTON_POSITIVE);
            }
        });
        // Must come after the findViewById calls, because showAuthRule writes into tvContent.
        initText();
    }

    public WalletTipsDialog setTvSubtitle(String tvSubtitle) {
        this.tvSubtitle.setText(tvSubtitle);
        return this;
    }

    public WalletTipsDialog setTvTitle(String tvTitle) {
        this.tvTitle.setText(tvTitle);
        return this;
    }

    private void initText() {
        // Each phrase is searched for in the shipping_tips text and becomes a colored range there,
        // so both need to appear in that resource word for word.
        String[] arr = new String[]{"不用提现", "运费直接打入您绑定的银行卡中"};
        showAuthRule(tvContent, arr[0], arr[1]);
    }

    public WalletTipsDialog setConfirmTextColor(int color) {
        // Takes a packed color value, not a resource id, unlike setConfirmButtonTextColor below.
        mBtnConfirm.setTextColor(color);
        return this;
    }

    public WalletTipsDialog setConfirmButton(int textId,
                                             final OnClickListener listener) {
        mBtnConfirm.setText(textId);
        mConfirmListener = listener;
        return this;
    }

    public WalletTipsDialog setConfirmButton(CharSequence text,
                                             final OnClickListener listener) {
        mBtnConfirm.setText(text);
        mConfirmListener = listener;
        return this;
    }

    public WalletTipsDialog setConfirmButtonTextColor(int colorId) {
        ColorStateList csl = mContext.getResources().getColorStateList(colorId);
        mBtnConfirm.setTextColor(csl);
        return this;
    }

    /**
     * Colors the first occurrence of each rule string inside the shipping_tips text, appends the
     * result to textView and returns it. It returns null, leaving the view untouched, when no
     * strings are given.
     */
    private SpannableString showAuthRule(TextView textView, String... ruleStrs) {
        if (ruleStrs == null || ruleStrs.length == 0) {
            return null;
        }
        String allStr = mContext.getResources().getString(R.string.shipping_tips);
        SpannableString sp = new SpannableString(allStr);
        for (String ruleStr : ruleStrs) {
            // indexOf finds only the first match. For example, a 4-character phrase found at index
            // 10 gets the span range 10 to 14.
            int start = allStr.indexOf(ruleStr);
            int end = start + ruleStr.length();
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#E44040"));
            // INCLUSIVE_INCLUSIVE means text later inserted at either edge of the range would take
            // the color too.
            sp.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // append adds to whatever text the view already holds instead of replacing it.
        textView.append(sp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return sp;
    }
}
