/*
 * Variant of the auth photo view whose click always opens the capture screen for a result. After a
 * 1000 ms debounce it checks camera and storage permission with the utilcode PermissionUtils,
 * requesting it if needed and showing an explanation dialog on denial. With an image URL set it
 * starts capture in change mode carrying that URL; otherwise in new-photo mode. Both modes pass
 * the auth type and transport license type. The label can be recolored with a span, and
 * showPicTips marks all or part of a tip string in red.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.camera.CaptureActivity;
import com.norvifen.truckerdriver.utils.FileUtil;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.image.TKImageViewNew;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AuthPhotoTextViewNew extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = "AuthPhotoTextView";
    /**
     * A separate static counter from AuthPhotoTextView's; both start at 1017, so the two classes
     * can hand out the same codes.
     */
    private static int mRequestCodeCount = 1017;
    private TKImageViewNew mIvIcon;
    private TextView mTvAuthInfo;
    /**
     * Extra label shown or hidden only through setShowSelectInput.
     */
    private TextView driverAuthXt;
    private ArrayList<String> mPhotoPaths = new ArrayList<>();
    private NewBaseActivity mContext;
    private static final int MaxImage = 1;
    private int mRequestCode;
    private int mResId = R.drawable.icon_take_photo;
    private int mAuthType = 0;
    private String mImagePath;
    private String mImageUrl;
    private String mImageLocalPath;
    private String mImageFileName;
    private Bitmap mBitmap;
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    /**
     * Forwarded unchanged as TRANSPORT_LICENSE_TYPE on every launch; 0 until set.
     */
    private int transportLicenseType;

    public AuthPhotoTextViewNew(Context context) {
        super(context);
        init(context);
    }

    public AuthPhotoTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthPhotoTextViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_driver_auth_item_new, this);
        mIvIcon = (TKImageViewNew) findViewById(R.id.driver_icon);
        mTvAuthInfo = (TextView) findViewById(R.id.driver_auth_name);
        driverAuthXt = (TextView) findViewById(R.id.driver_auth_xt);
        setOnClickListener(this);
    }

    public AuthPhotoTextViewNew setShowSelectInput(boolean frontIsShow) {
        driverAuthXt.setVisibility(frontIsShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The first argument is used as a drawable id for both mResId and the icon; mAuthType and
     * mContext are not changed.
     */
    public AuthPhotoTextViewNew setAuthPhotoInfo(int authType, int tipId){
        mResId = authType;
        mIvIcon.setImageResource(authType);
        mTvAuthInfo.setText(tipId);
        return this;
    }

    public AuthPhotoTextViewNew setAuthInfo(int desId, NewBaseActivity context) {
        mTvAuthInfo.setText(desId);
        mContext = context;
        return this;
    }

    public AuthPhotoTextViewNew setAuthInfo(int resId, int desId, NewBaseActivity context) {
        mResId = resId;
        getTypeByResId(resId);
        mIvIcon.setImageResource(resId);
        mTvAuthInfo.setText(desId);
        mContext = context;
        return this;
    }

    /**
     * The color is a color resource id: non-empty label text is replaced by its trimmed form with
     * a span over all of it, while an empty label gets a color state list loaded through mContext,
     * so setAuthInfo must run first.
     */
    public AuthPhotoTextViewNew setTextColor(int color) {
        if(!TextUtils.isEmpty(mTvAuthInfo.getText().toString().trim())) {
            String text = mTvAuthInfo.getText().toString().trim();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new TextBackgroundColorSpan(color), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvAuthInfo.setText(spannableString);
        } else {
            ColorStateList csl = mContext.getResources().getColorStateList(color);
            mTvAuthInfo.setTextColor(csl);
        }
        return this;
    }

    /**
     * Same mapping as AuthPhotoTextView, e.g. bg_auth_dlysz gives 10; an unknown id leaves
     * mAuthType unchanged.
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
        // Same 1000 ms debounce: a click 800 ms after the last accepted one is dropped without
        // updating the timestamp.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // When permission is missing, toImg runs only from onGranted; on denial the explanation
        // dialog is shown instead.
        if (!PermissionUtils.isGranted(Permission.Group.CAMERA_STORAGE)) {
            PermissionUtils.permission(Permission.Group.CAMERA_STORAGE)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            toImg();
                        }

                        @Override
                        public void onDenied() {
                            showPerDialog(mContext);
                        }
                    })
                    .request();
        } else {
            toImg();
        }
    }

    /**
     * Uses the project's own PermissionUtils, fully qualified because the imported name refers to
     * the utilcode class.
     */
    private void showPerDialog(NewBaseActivity mContext) {
        new NoTitleDialog(mContext)
                .setMessage("为了认证与完成运单，需要您同意app使用相机权限，请在权限设置中开启")
                .setCanceledOnTouchOut(true)
                .setBtnKnow("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.norvifen.truckerdriver.utils.permission.PermissionUtils.showGrantPermissionHint(mContext, null);
                    }
                })
                .show();
    }

    private void toImg() {
        // Only the URL decides the mode; a local path alone does not switch to change mode, unlike
        // AuthPhotoTextView.
        if (StringUtils.isBlank(getImageUrl())) {
            selectPhotoFromLocal();
        } else {
            previewPound();
        }
    }

    /**
     * Opens CaptureActivity rather than a preview screen, with KEY_CHANGE true and the current URL
     * as KEY_URL.
     */
    private void previewPound() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("save_dir", FileUtil.getDefaultPath(mContext) + "/auth");
        intent.putExtra("auth_type", mAuthType);
        intent.putExtra("KEY_CHANGE", true);
        intent.putExtra("KEY_URL", getImageUrl());
        intent.putExtra("TRANSPORT_LICENSE_TYPE", getTransportLicenseType());
        mContext.startActivityForResult(intent, genRequestCode());
    }

    /**
     * Same extras as change mode but with KEY_CHANGE false and no URL; the permission check has
     * already happened in onClick.
     */
    private void selectPhotoFromLocal() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("save_dir", FileUtil.getDefaultPath(mContext) + "/auth");
        intent.putExtra("auth_type", mAuthType);
        intent.putExtra("KEY_CHANGE", false);
        intent.putExtra("TRANSPORT_LICENSE_TYPE", getTransportLicenseType());
        mContext.startActivityForResult(intent, genRequestCode());
    }

    public int getTransportLicenseType() {
        return transportLicenseType;
    }

    public void setTransportLicenseType(int transportLicenseType) {
        this.transportLicenseType = transportLicenseType;
    }

    public void setPhotoVisibility(int visibility) {
        mIvIcon.setVisibility(visibility);
    }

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
     * Advances this class's counter and records the value here so getRequestCode can match the
     * result, e.g. 1018 then 1019.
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
     * Clearing the URL makes the next click open capture in new-photo mode; mBitmap and mImagePath
     * are kept.
     */
    public void cleanInfo() {
        mIvIcon.setImageResource(mResId);
        mImageLocalPath = null;
        mImageUrl = null;
        mImageFileName = null;
    }

    /**
     * 自定义文字颜色
     */
    private class TextBackgroundColorSpan extends CharacterStyle {

        private int color;

        public TextBackgroundColorSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(getResources().getColor(color));
        }
    }

    /**
     * Colors from index 2 up to, not including, start; e.g. "AB12345" with start 5 colors "123".
     * start below 2 or past the length makes setSpan throw.
     */
    public void showPicTips(String des,int start) {
        String text = des;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TextBackgroundColorSpan(R.color.trucker_red), 2, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvAuthInfo.setText(spannableString);
    }

    /**
     * Colors the whole string red; an empty string gives a zero-length span and no visible change.
     */
    public void showPicTips(String des) {
        int length = des.length();
        String text = des;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TextBackgroundColorSpan(R.color.trucker_red), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvAuthInfo.setText(spannableString);
    }
}
