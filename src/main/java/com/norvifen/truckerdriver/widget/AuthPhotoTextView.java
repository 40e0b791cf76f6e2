/*
 * Compound view that shows an icon and a label for one authentication photo and opens another
 * screen on click. When neither an image URL nor a local path is set, a click requests camera and
 * storage permission and opens the capture screen for a result. Otherwise it opens a preview
 * screen with a shared-element transition. The host activity must be given through setAuthInfo
 * before any click, because mContext is used to start screens and show dialogs. Each launch takes
 * a new code from a counter shared by all instances, which the host reads back through
 * getRequestCode to match results, then feeds them in through setImageUrl, setPhotoBitmap and
 * setImageLocalPath.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.camera.CaptureActivity;
import com.norvifen.truckerdriver.activity.forums.PreviewImageActivity;
import com.norvifen.truckerdriver.utils.FileUtil;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.image.TKImageViewNew;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AuthPhotoTextView extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = AuthPhotoTextView.class.getSimpleName();
    /**
     * Static, so shared by every instance and never reset while the process lives; the first code
     * handed out is 1018.
     */
    private static int mRequestCodeCount = 1017;
    private TKImageViewNew mIvIcon;
    private TextView mTvAuthInfo;
    private ArrayList<String> mPhotoPaths = new ArrayList<>();
    private NewBaseActivity mContext;
    private static final int MaxImage = 1;
    private int mRequestCode;
    /**
     * Icon that cleanInfo restores; replaced by setAuthPhotoInfo or the three-argument
     * setAuthInfo.
     */
    private int mResId = R.drawable.icon_take_photo;
    /**
     * Sent to the capture screen as auth_type; stays 0 unless getTypeByResId matches the icon
     * passed to setAuthInfo.
     */
    private int mAuthType = 0;
    private String mImagePath;
    private String mImageUrl;
    private String mImageLocalPath;
    private String mImageFileName;
    private Bitmap mBitmap;
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted click; ignored clicks leave it unchanged.
     */
    private long lastClickTime = 0;

    public AuthPhotoTextView(Context context) {
        super(context);
        init(context);
    }

    public AuthPhotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthPhotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_driver_auth_item, this);
        mIvIcon = (TKImageViewNew) findViewById(R.id.driver_icon);
        mTvAuthInfo = (TextView) findViewById(R.id.driver_auth_name);
        setOnClickListener(this);
    }

    /**
     * The first argument is used as a drawable id for both mResId and the icon; mContext and
     * mAuthType are not touched.
     */
    public AuthPhotoTextView setAuthPhotoInfo(int authType, int tipId){
        mResId = authType;
        mIvIcon.setImageResource(authType);
        mTvAuthInfo.setText(tipId);
        return this;
    }
    /**
     * Only turns clicking off; passing true leaves the current clickable state as it is.
     */
    public AuthPhotoTextView showIconCamera(boolean showCamera){
        if(!showCamera){
          setClickable(false);
        }
        return this;
    }

    /**
     * Keeps the current icon, mResId and mAuthType; only the label and host activity change.
     */
    public AuthPhotoTextView setAuthInfo(int desId, NewBaseActivity context) {
        mTvAuthInfo.setText(desId);
        mContext = context;
        return this;
    }

    public AuthPhotoTextView setAuthInfo(int resId, int desId, NewBaseActivity context) {
        mResId = resId;
        getTypeByResId(resId);
        mIvIcon.setImageResource(resId);
        mTvAuthInfo.setText(desId);
        mContext = context;
        return this;
    }

    /**
     * Maps an icon drawable to its type code, e.g. bg_auth_jsz gives 6; an unknown id leaves
     * mAuthType at its previous value.
     */
    private void getTypeByResId(int resId) {
        switch (resId) {
            case R.drawable.bg_auth_xszzm:
                mAuthType = 4;
                break;
            case R.drawable.bg_auth_xszbm:
                mAuthType = 5;
                break;
            case R.drawable.bg_auth_jsz:
                mAuthType = 6;
                break;
            case R.drawable.bg_auth_dlysz:
                mAuthType = 10;
                break;
            case R.drawable.bg_auth_cyzgz:
                mAuthType = 18;
                break;
            case R.drawable.bg_auth_sfzzm:
                mAuthType = 1;
                break;
            case R.drawable.bg_auth_sfzbm:
                mAuthType = 2;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Example: last accepted click at 5000 ms; a click at 5800 ms (800 < 1000) is ignored, a
        // click at 6000 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Capture is chosen only when both the URL and the local path are blank; either one alone
        // leads to preview.
        if (StringUtils.isBlank(getImageUrl()) && StringUtils.isBlank(getImageLocalPath())) {
            selectPhotoFromLocal();
        } else {
            previewPound();
        }
    }

    /**
     * Passes the URL, and the local path under "bitmap" with a flag only when a bitmap is held; it
     * also consumes a request code, so getRequestCode changes even though no result is requested.
     */
    private void previewPound() {
        mContext.showLoadingDialog(true);
        Intent intent = new Intent(mContext, PreviewImageActivity.class);
        intent.putExtra("image_url", getImageUrl());
        if (mBitmap != null) {
            intent.putExtra("key_byte_bitmap", true);
            intent.putExtra("bitmap", mImageLocalPath);
        }
        intent.putExtra("resquest_code", genRequestCode());
        // Pairs this view with the transition name "share_image_name" for the shared-element
        // animation.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, this, "share_image_name");

        mContext.hideLoadingDialog();
        ActivityCompat.startActivity(mContext, intent, optionsCompat.toBundle());
    }

    private void selectPhotoFromLocal() {
        // The callback returns early if the host is finishing; on grant it opens capture with a
        // save folder under the default path plus "/auth", on denial it shows the grant prompt.
        PermissionUtils.requestPermissions(mContext, Permission.Group.CAMERA_STORAGE).subscribeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (mContext != null && mContext.isFinishing()) {
                return;
            }
            if (aBoolean) {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                intent.putExtra("save_dir", FileUtil.getDefaultPath(mContext) + "/auth");
                intent.putExtra("auth_type", mAuthType);
                // genRequestCode also stores the code in mRequestCode, which the host compares in
                // its result handling.
                mContext.startActivityForResult(intent, genRequestCode());
            } else {
                PermissionUtils.showGrantPermission(mContext, Permission.Group.CAMERA_STORAGE);
            }
        });
    }

    public void setPhotoVisibility(int visibility) {
        mIvIcon.setVisibility(visibility);
    }

    /**
     * A held bitmap makes previewPound pass the local path, and is what recycleBitmap frees.
     */
    public void setPhotoBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        mIvIcon.setImageBitmap(bitmap);
    }

    /**
     * mBitmap is not cleared after recycling, so getBitmap still returns it; the isRecycled check
     * makes a second call harmless.
     */
    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    public void setDefaultImage(int res) {
        mIvIcon.setImageResource(res);
    }

    /**
     * A blank URL is stored without touching the icon or mBitmap. If loading fails, mBitmap is
     * cleared.
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        if (!StringUtils.isBlank(imageUrl)) {
            // The icon loads the URI itself while the bitmap is decoded separately for getBitmap.
            mIvIcon.setImageURI(Uri.parse(imageUrl));
            try {
                mBitmap = ImageUtil.loadBitmap(imageUrl);
            } catch (FileNotFoundException e) {
                mBitmap = null;
                e.printStackTrace();
            }
        }
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }

    public String getImageLocalPath() {
        return mImageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.mImageLocalPath = imageLocalPath;
    }

    /**
     * Advances the shared counter and records the value in this instance, e.g. 1018 then 1019 on
     * the next launch from any instance.
     */
    private int genRequestCode() {
        mRequestCodeCount++;
        mRequestCode = mRequestCodeCount;
        return mRequestCodeCount;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * mBitmap and mImagePath are kept; with the URL and local path cleared the next click goes to
     * capture again.
     */
    public void cleanInfo() {
        mIvIcon.setImageResource(mResId);
        mImageLocalPath = null;
        mImageUrl = null;
        mImageFileName = null;
    }
}
