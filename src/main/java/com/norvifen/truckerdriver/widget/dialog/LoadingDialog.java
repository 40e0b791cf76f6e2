/*
 * Shows a loading mask with a tip line; setMessage stores the tip, and onCreate applies it when it
 * builds the views.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/***
 * 自定义loadingString
 */
public class LoadingDialog extends Dialog {

    private TextView mTvTips;
    private String tip = "";

    public LoadingDialog(Context context) {
        this(context, R.style.loadingDialogStyle);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Views are bound only here, on the first show, so setMessage must be called before that first
     * show; later calls only change the stored tip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading_mask);
        findViews();
        initViews();
    }

    private void findViews() {
        mTvTips = findViewById(R.id.loading_tv_tip);
    }

    private void initViews() {
        // Without a tip from setMessage, a fixed default text is shown.
        if (tip == null || "".equals(tip)) {
            mTvTips.setText("\u6b63\u5728\u52a0\u8f7d...");
        } else {
            mTvTips.setText(tip);
        }

        LinearLayout llt = findViewById(R.id.loading_ll);
        // Alpha 210 out of 255 leaves the background about 82% opaque.
        llt.getBackground().setAlpha(210);
    }

    public void setMessage(String message){
        tip=message;
    }

}
