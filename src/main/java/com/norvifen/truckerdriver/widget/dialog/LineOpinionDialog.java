/*
 * Shows a cancelable single-line text dialog in ThemeDialogCustom2, with a warning icon that
 * callers can reveal. Both title setters and showIvWarn return the dialog for chaining.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class LineOpinionDialog extends Dialog{

    private Context mContext;

    private TextView mTvTitle;

    private ImageView mIvWarn;

    public LineOpinionDialog(Context context) {
        this(context, R.style.ThemeDialogCustom2);
    }

    public LineOpinionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(R.layout.layout_line_text2);
        // The back key and an outside touch both close it, so no button is needed to leave.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mTvTitle = findViewById(R.id.tv_title);
        mIvWarn = findViewById(R.id.iv_warn);
    }

    public LineOpinionDialog setTvTitle(String text){
        mTvTitle.setText(text);
        return this;
    }

    public LineOpinionDialog setTvTitle(int resId){
        mTvTitle.setText(resId);
        return this;
    }

    /**
     * Only makes the icon visible; nothing here hides it again, so a reused instance keeps showing
     * it.
     */
    public LineOpinionDialog showIvWarn(){
        mIvWarn.setVisibility(View.VISIBLE);
        return this;
    }
}
