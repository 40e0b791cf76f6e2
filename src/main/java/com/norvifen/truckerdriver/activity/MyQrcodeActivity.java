/*
 * Shows the current user's avatar, name and an add-friend QR code built from the user's object id.
 * The avatar URL is passed through OssUtils, and the image is loaded in its callback. The name and
 * QR code are set right away. All of this runs once in initViews, which the base class calls after
 * findViews.
 */
package com.norvifen.truckerdriver.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import multi_image_selector.utils.ImageLoaderUtils;

public class MyQrcodeActivity extends NewBaseActivity {

    private CircleImageView mCIVHeader; // 头像
    private TextView mTvUserName; // 用户名
    private ImageView mIvQRCode; // 二维码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces the toolbar defaults set by NewBaseActivity:
        // back icon, title, text colour and white background.
        getToolbar()
                .setNavigationIcon(R.drawable.iv_black_back, v -> onBackClick())
                .setCenterText(R.string.user_center_myqrcode)
                .setTextColor(R.color.color1)
                .setBackgroundResource(R.color.white);
        setActivityContentView(R.layout.activity_qrcode);
    }

    @Override
    public void findViews() {
        // 获取布局控件
        mCIVHeader = (CircleImageView) findViewById(R.id.qrcode_user_portrait);
        mTvUserName = (TextView) findViewById(R.id.qrcode_user_name);
        mIvQRCode = (ImageView) findViewById(R.id.qrcode_my);
    }

    @Override
    public void initViews() {
        final TKUser tkUser = TKUser.getCurrentUser();
        // 加载头像信息
        String headUrl = UserUtils.getUserHeadUrl(tkUser);
        // dealUrl hands back the URL to load through the oss callback. The header image is only
        // displayed there, with loader options chosen by whether the user's role is goods owner.
        OssUtils.instance().dealUrl(headUrl, new IOssCallBack() {
            @Override
            public void oss(String url) {
                ImageLoader.getInstance().displayImage(url, mCIVHeader, ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(tkUser.getRole())));
            }
        });

        mTvUserName.setText(tkUser.getName());
        // Encodes the user's object id into a 168×168 bitmap, passing null as the last argument,
        // and shows it directly.
        Bitmap qrCodeBitmap = ScanCodeUtils.createAddFriendsQRcode(tkUser.getObjectId(), 168, 168, null);
        mIvQRCode.setImageBitmap(qrCodeBitmap);
    }
}
