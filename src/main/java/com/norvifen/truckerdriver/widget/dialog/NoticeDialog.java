/*
 * Shows a notice with a close icon and two action labels, each of which forwards to a listener set
 * through the chained setters.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class NoticeDialog extends Dialog {

    private Context mContext;

    private ImageView mIvClose;

    private TextView mTvToAuth;

    private TextView mTvToWallet;

    private DialogInterface.OnClickListener mAuthListener,mWalletListener;

    public NoticeDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.dialog_notice);
        setCanceledOnTouchOutside(true);
        // setCancelable(false) comes after setCanceledOnTouchOutside(true), so the back key does
        // not close the dialog.
        setCancelable(false);

        mIvClose = findViewById(R.id.notice_close);
        mTvToAuth = findViewById(R.id.btn_to_auth);
        mTvToWallet = findViewById(R.id.btn_to_wallet);
        initView();
    }

    private void initView(){
        // The close icon always dismisses, with no callback.
        mIvClose.setOnClickListener(v -> dismiss());
        mTvToAuth.setOnClickListener(v -> {
            // Without a listener the tap does nothing and the dialog stays open; with one, the
            // listener runs first and then the dialog dismisses.
            if(mAuthListener != null){
                mAuthListener.onClick(this,BUTTON_NEUTRAL);
                dismiss();
            }
        });
        mTvToWallet.setOnClickListener(v -> {
            // Same rule as the auth label. Both pass BUTTON_NEUTRAL, so one shared listener cannot
            // tell the two labels apart by its which argument.
            if (mWalletListener != null){
                mWalletListener.onClick(this,BUTTON_NEUTRAL);
                dismiss();
            }
        });
    }

    public NoticeDialog setTvToAuthListener(DialogInterface.OnClickListener listener){
        mAuthListener = listener;
        return this;
    }

    public NoticeDialog setTvToWalletListener(DialogInterface.OnClickListener listener){
        mWalletListener = listener;
        return this;
    }
}
