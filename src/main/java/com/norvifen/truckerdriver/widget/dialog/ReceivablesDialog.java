/*
 * A cancelable dialog that shows a QR-code image and a name. The constructor inflates the layout
 * and looks up both views, so setTvName and setIvHeader can be called at any point after
 * construction, before or after show().
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class ReceivablesDialog extends Dialog {

    private ImageView mIvQrcode;
    private TextView mTvName;
    private final Context mContext;

    public ReceivablesDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        mContext = context;
        setContentView(R.layout.dialog_receivables_code);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // This must run after setContentView, because findViewById only searches the inflated
        // layout. Called any earlier, both view fields would stay null.
        findHeaderView();
    }

    private void findHeaderView() {
        mIvQrcode = findViewById(R.id.my_qrcode);
        mTvName = findViewById(R.id.my_name);
    }

    public void setTvName(String name) {
        mTvName.setText(name);
    }

    public void setIvHeader(Bitmap bitmap) {
        mIvQrcode.setImageBitmap(bitmap);
    }
}
