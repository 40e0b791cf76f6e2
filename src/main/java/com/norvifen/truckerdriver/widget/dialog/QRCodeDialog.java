/*
 * Shows the user's QR code image, name and avatar in a dialog that closes on back or an outside
 * tap. initView looks up the views once, and the setters only push values into them. The avatar
 * comes either from a URL loaded by Universal Image Loader with a default placeholder, or from a
 * drawable resource.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import multi_image_selector.utils.ImageLoaderUtils;

public class QRCodeDialog extends Dialog {

    private ImageView mIvHeader;
    private TextView mTvName;
    private final Context mContext;
    private CircleImageView mCIVHeader;

    public QRCodeDialog(@NonNull Context context) {
        super(context, R.style.ThemeDialogCustom);
        this.mContext = context;
        setContentView(R.layout.dialog_my_qrcode);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        mIvHeader = findViewById(R.id.my_qrcode);
        mTvName = findViewById(R.id.my_name);
        mCIVHeader = findViewById(R.id.forum_friends_item_head);
    }

    public void setTvName(String name){
        mTvName.setText(name);
    }


    /**
     * Loads asynchronously through the ImageLoader singleton, which must be initialised beforehand
     * or it throws. The display options come from ImageLoaderUtils with the widget module's
     * default avatar drawable.
     */
    public void setCIVHeader(String url){
        ImageLoader.getInstance().displayImage(url, mCIVHeader,
                ImageLoaderUtils.getOptions(com.norvifen.truckerdriver.widget.R.drawable.lcim_default_avatar_icon));
    }

    public void setUserHeader(@DrawableRes int resId){
    mCIVHeader.setImageResource(resId);
}

    /**
     * The field named mIvHeader holds the my_qrcode view, so this bitmap fills the QR code area,
     * not the avatar.
     */
    public void setIvHeader(Bitmap bitmap){
        mIvHeader.setImageBitmap(bitmap);
    }

}
