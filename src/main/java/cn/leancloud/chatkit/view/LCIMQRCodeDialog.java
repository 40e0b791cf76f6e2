package cn.leancloud.chatkit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.utils.LCIMUserUilts;

/**
 * Shows a QR code with the avatar and name of the user or group it stands for.
 */
public class LCIMQRCodeDialog extends Dialog {
    private final ImageView headerView;
    private final TextView nameView;
    private final ImageView qrView;

    public LCIMQRCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lcim_dialog_qrcode);
        headerView = (ImageView) findViewById(R.id.lcim_qr_header);
        nameView = (TextView) findViewById(R.id.lcim_qr_name);
        qrView = (ImageView) findViewById(R.id.lcim_qr_image);
    }

    public void setTvName(String name) {
        nameView.setText(name);
    }

    /**
     * A user's avatar, by URL.
     */
    public void setCIVHeader(String url) {
        LCIMUserUilts.displayAvatar(headerView, url);
    }

    /**
     * A group's icon, by drawable.
     */
    public void setGroupHeader(int drawableId) {
        headerView.setImageResource(drawableId);
    }

    public void setIvHeader(Bitmap qrCode) {
        qrView.setImageBitmap(qrCode);
    }
}
