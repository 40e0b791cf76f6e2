/*
 * Shows a modal loading indicator with a tip text, using its own dialog style and layout.
 */
package cn.leancloud.chatkit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.R;

public class LoadingDialog extends Dialog {
    private TextView mTvTips;
    /**
     * Starts empty, which makes initViews show the built-in loading text.
     */
    private String tip = "";

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.lcim_dialog_loading_mask);

        findViews();

        initViews();
    }

    private void findViews() {
        mTvTips = (TextView) findViewById(R.id.loading_tv_tip);
    }

    private void initViews() {
        // A null or empty tip falls back to the built-in loading text.
        if (tip != null && !"".equals(tip))
            mTvTips.setText(tip);
        else
            mTvTips.setText("正在加载...");
        LinearLayout backgroundLinearLayout = (LinearLayout) findViewById(R.id.loading_ll);
        Drawable background = backgroundLinearLayout.getBackground();
        // 210 of 255 leaves the background slightly see-through.
        background.setAlpha(210);
    }

    public void setMessage(String tip) {
        // The tip is read only in onCreate, so call this before the first show; later calls do not
        // change the displayed text.
        this.tip = tip;
    }


}
