/*
 * Shows a one-line text dialog that closes on the back key or an outside touch, with setTvTitle
 * returning the dialog for chaining.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class LineTextDialog extends Dialog{

    private Context mContext;

    private TextView mTvTitle;

    /**
     * Defaults to ThemeDialogCustom; the two-argument form lets callers pick another theme.
     */
    public LineTextDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    public LineTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(R.layout.layout_line_text);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mTvTitle = findViewById(R.id.tv_title);
    }

    public LineTextDialog setTvTitle(String text){
        mTvTitle.setText(text);
        return this;
    }
}
