/*
 * Lets the user change their profile portrait by tapping a CircleImageView. The tap checks storage
 * and camera permissions, then opens an album picker limited to one image; the host activity must
 * forward its onActivityResult here. The chosen path is uploaded through OssUtils, and on success
 * a Handler on the constructing thread's looper decodes a 512x512 bitmap, shows it and sends the
 * OSS URL to TKUser.updateHeadIconApi. The listener must be set before any result arrives; it
 * receives onStart before the profile update and onComplete with the outcome.
 */
package com.norvifen.truckerdriver.wrapper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.TabEvent;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.MutiImageSelectorUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 头像设置管理类
 */
public class PortraitEditWrapper implements View.OnClickListener {

    private NewBaseActivity mContext;
    private CircleImageView mPortraitDraweeView;
    private OnPortraitEditWrapperListener onPortraitEditWrapperListener;
    private Bitmap mBitmap;
    private int mRequestCode;
    /**
     * Static, so all instances share this counter; genRequestCode pre-increments it, so the first
     * generated code is 1018.
     */
    private static int mRequestCodeCount = 1017;
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Passed to the picker so that at most one image is selected.
     */
    private static final int MaxImage = 1;
    private String mPhotoName;
    /**
     * Read only by onClick; setSelectPhotoEnable(false) makes taps do nothing.
     */
    private boolean mIsSelectPhotoEnable = true;
    /**
     * Decode bounds handed to ImageUtil.loadBitmap when the uploaded photo is shown.
     */
    private final int IMAGE_WIDTH = 512;
    private final int IMAGE_HEIGHT = 512;
    public int IMAGE_MAX_WIDTH = 960;
    /**
     * Cleared and given to the picker before each pick, then replaced by the list from the result
     * intent.
     */
    private ArrayList<String> mPhotoPaths = new ArrayList<>();

    public PortraitEditWrapper(NewBaseActivity context, CircleImageView portraitDraweeView) {
        // The handler is built before the null check, so mHandler exists even when the constructor
        // returns early.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap  = ImageUtil.loadBitmap(mPhotoName, IMAGE_WIDTH, IMAGE_HEIGHT);
                if (bitmap != null) {
                    showBitmap(bitmap);
                    onPortraitEditWrapperListener.onStart();
                    // The OSS URL is built from the file name after the last slash, e.g.
                    // "/storage/x/abc.jpg" gives "abc.jpg"; the local path goes along for the
                    // listener.
                    savePortrait(bitmap, mPhotoName, OssUtils.instance().getOssUrl(mPhotoName.substring(mPhotoName.lastIndexOf("/") + 1)));
                }

            }
        };

        // With a null view or activity, no click listener is attached and the wrapper never starts
        // a pick.
        if (portraitDraweeView == null || context == null) return;

        mContext = context;
        mPortraitDraweeView = portraitDraweeView;
        initView(portraitDraweeView);
    }

    private void initView(View view) {
        view.setOnClickListener(this);
    }

    public void setSelectPhotoEnable(boolean enable) {
        mIsSelectPhotoEnable = enable;
    }

    @Override
    public void onClick(View view) {
        // The picker is started with the stored code, and onActivityResult accepts only results
        // that carry that same value.
        if (mIsSelectPhotoEnable)
            requestPermission(getRequestCode());
    }

    private void selectPhotoFromCamera() {
        try {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mContext.startActivityForResult(it, genRequestCode());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the new code in mRequestCode so that the next result filter matches this request.
     */
    private int genRequestCode() {
        int code = ++mRequestCodeCount;
        mRequestCode = code;
        return code;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This check comes before the result-code test, so a missing listener fails even for
        // cancelled results.
        if (onPortraitEditWrapperListener == null) {
            throw new NullPointerException("NullPointerException：Hosting Activity must implement OnPortraitEditWrapperListener ");
        }
        if (resultCode != Activity.RESULT_OK) {
            Dlog.e("get photo", "ActivityResult resultCode error");
            return;
        }
        // Results with another request code or without data are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == getRequestCode() && data != null) {

            mPhotoPaths = data.getStringArrayListExtra("select_result");
            if(mPhotoPaths==null||mPhotoPaths.size()<=0){
                return;
            }
            // The last entry is taken; with MaxImage set to 1 this is normally the only entry.
            String path = mPhotoPaths.get(mPhotoPaths.size() - 1);

            // The success callback stores the path and hands off to mHandler, so decoding and view
            // updates run on the handler's looper and not on the thread that invokes the callback.
            OssUtils.instance().uploadFiles(mContext, Arrays.asList(new String[]{path}), new TKResultCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> urlList) {
                    mPhotoName = path;
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.getInstance().showShortToast(msg);
                }
            }, false);
        }
    }
    private Handler mHandler;

    /**
     * A null bitmap hides the view; otherwise the bitmap is shown and kept for getBitmap.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            mPortraitDraweeView.setVisibility(View.GONE);
        } else {
            mPortraitDraweeView.setImageBitmap(bitmap);
            mPortraitDraweeView.setVisibility(View.VISIBLE);
            mBitmap = bitmap;
        }
    }


    /**
     * On success the listener gets the local path; on failure it gets the error message and an
     * empty path.
     */
    private void savePortrait(final Bitmap bitmap, String localPhotoPath, String imagePath) {

        TKUser.updateHeadIconApi(imagePath, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser user) {
                Toast.makeText(mContext, "保存头像成功", Toast.LENGTH_LONG).show();
                mPortraitDraweeView.setImageBitmap(bitmap);
                // Posts a TabEvent on the default EventBus after the profile update succeeds, so
                // subscribers elsewhere can react.
                EventBus.getDefault().post(new TabEvent(4));
                
                if (onPortraitEditWrapperListener != null) {
                    onPortraitEditWrapperListener.onComplete(true, "", localPhotoPath);
                }
            }

            @Override
            public void onFail(String msg) {
                Dlog.i(msg);
                Toast.makeText(mContext, "保存头像失败，" + msg, Toast.LENGTH_LONG).show();
                if (onPortraitEditWrapperListener != null) {
                    onPortraitEditWrapperListener.onComplete(false, msg, "");

                }

            }
        });

    }


    /**
     * Must be called before onActivityResult runs, or that method throws.
     */
    public void setOnPortraitEditWrapperListener(OnPortraitEditWrapperListener onPortraitEditWrapperListener) {
        this.onPortraitEditWrapperListener = onPortraitEditWrapperListener;
    }

    /**
     * Null until a bitmap has been shown.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public CircleImageView getPortraitDraweeView() {
        return mPortraitDraweeView;
    }

    /**
     * 定义委托监听接口
     */
    public interface OnPortraitEditWrapperListener {
        void onComplete(boolean isSuccess, String errorMsg, String localPhotoPath);

        void onStart();
    }

    // 检查读写与相机权限
    private boolean hasPermission() {
       return PermissionUtils.hasPermission(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * With permissions granted, the picker opens right away. Otherwise the system prompt is shown,
     * and a grant calls this method again, which rechecks hasPermission before opening the picker.
     */
    private void requestPermission(final int requestCode) {
        if (hasPermission()) {
            mPhotoPaths.clear();
            MutiImageSelectorUtils mutiImageSelectorUtils = new MutiImageSelectorUtils(mContext, mPhotoPaths,MaxImage);
            mutiImageSelectorUtils.getImgFromAlbum(requestCode);
        } else {
            PermissionUtils.requestPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe((Boolean granted) -> {
                        // Ignores the permission result if the activity is finishing, so no picker
                        // is started on a closing screen.
                        if (mContext.isFinishing()) {
                            return;
                        }
                        if (granted) {
                            requestPermission(requestCode);
                        } else {
                            // A denial and a request error both end with the same toast and no
                            // picker.
                            ToastUtils.getInstance().showShortToast("使用此功能需开启读写权限");
                        }
                    }, (Throwable error) -> {
                        ToastUtils.getInstance().showShortToast("使用此功能需开启读写权限");
                    });
        }
    }

}
