/*
 * Shows one image full-screen in a pinch-zoomable view. The KEY_BYTE_BITMAP extra chooses the
 * source: either a local file path decoded on an IO thread, or a URL resolved through OssUtils and
 * then loaded by the image loader. onCreate reads the intent extras and sets up the toolbar,
 * filling the fields that initViews and deleteImage depend on. A non-blank TAG extra adds a delete
 * action, which after confirmation posts EventBus events for the caller to act on. The decode
 * subscription is kept in mDisposable so onDestroy can cancel it.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.DeleteAuthImageEvent;
import com.norvifen.truckerdriver.common.eventbus.PoundEvent;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.PinchImageView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

/**
 * 展示预览图片
 */
public class PreviewImageActivity extends NewBaseActivity {

    public static final String TAG = "PreviewImageActivity";

    /**
     * Intent extra keys read in onCreate; callers must use these exact strings, including the
     * REQUEST_CODE value as spelled.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String BITMAP = "bitmap";
    public static final String KEY_BYTE_BITMAP = "key_byte_bitmap";
    public static final String REQUEST_CODE = "resquest_code";
    public static final String POSITION = "position";

    /**
     * Read from the extra keyed by TAG; blank or absent means the image is view-only, otherwise
     * the toolbar offers deletion.
     */
    private String sourceTag;//标识类型
    private String mImageUrl;
    /**
     * Despite coming from the BITMAP extra, this holds a file path, because initViews passes it to
     * BitmapFactory.decodeFile.
     */
    private String mBytes;
    private PinchImageView mImageView;
    private Disposable mDisposable;
    /**
     * Defaults to 0 when the extra is absent, and 0 suppresses the deletion events in deleteImage.
     */
    private int mResquest;
    private int mPosition;
    public static final String SHARE_IMAGE_NAME = "share_image_name";
    /**
     * Selects local decoding of mBytes (true) over remote loading of mImageUrl (false, the
     * default).
     */
    private boolean bitmapIsBytes;
    private List<ImageInfo> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mImageUrl = extras.getString(IMAGE_URL);
            sourceTag = extras.getString(TAG);
            mBytes = extras.getString(BITMAP);
            mResquest = extras.getInt(REQUEST_CODE,0);
            mPosition = extras.getInt(POSITION);
            bitmapIsBytes = extras.getBoolean(KEY_BYTE_BITMAP,false);
            if(StringUtils.isBlank(sourceTag)){
                getToolbar()
                        .setCenterText("照片信息")
                        .setNavigationOnClickListener(view -> ActivityCompat.finishAfterTransition(this));
            }else{
                getToolbar()
                        .setRightText(getString(R.string.delete),view -> deleteImage())
                        .setNavigationOnClickListener(view -> ActivityCompat.finishAfterTransition(this));
            }
        }
        setActivityContentView(R.layout.activity_preview_image);
    }

    @Override
    public void findViews() {
        mImageView = (PinchImageView) findViewById(R.id.preview_image_iv);// 完全展示图片
    }

    @Override
    public void initViews() {
        // The loading dialog opened here is closed in onNext or onError, so a failed decode still
        // dismisses it.
        if(bitmapIsBytes){
            showLoadingDialog(true);
            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                    Bitmap bitmap = BitmapFactory.decodeFile(mBytes);
                    e.onNext(bitmap);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            hideLoadingDialog();
                            // Skips setting the image if onDestroy has already disposed the
                            // subscription.
                            if(!mDisposable.isDisposed()){
                                mImageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingDialog();

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            // The resolved URL arrives through the callback and is handed to glideImage.
            OssUtils.instance().dealOriginalUrl(mImageUrl, new IOssCallBack() {

                @Override
                public void oss(String ossUrl) {
                    glideImage(ossUrl);
                }
            });
        }
        // Sets a transition name matching SHARE_IMAGE_NAME, so a shared-element transition started
        // with that name can animate into this view; finishAfterTransition then plays it in
        // reverse.
        ViewCompat.setTransitionName(mImageView, SHARE_IMAGE_NAME);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(PreviewImageActivity.this);
            }
        });
    }

    private void glideImage(String imgUrl) {
        // Loads through Universal Image Loader with a loading placeholder drawable, showing the
        // loading dialog on start and hiding it on failure or completion.
        multi_image_selector.utils.ImageLoaderUtils.getImageLoader().displayImage(imgUrl, mImageView, ImageLoaderUtils.getOptions(R.drawable.lcim_loading_image), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                showLoadingDialog(true);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideLoadingDialog();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                hideLoadingDialog();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the local-decode branch never ran, hence the guard.
        if(mDisposable != null) mDisposable.dispose();
    }
    /**
     * 删除认证图片
     */
    private void deleteImage() {
        // Only the confirm button acts; cancel passes a null listener.
        new ConfirmAndCancelDialog(PreviewImageActivity.this)
                .setMessage(R.string.delete_picture)
                .setCancelButton(R.string.btn_cancel, null)
                .setCancelButtonTextColor(R.color.text_blue)
                .setConfirmButtonTextColor(R.color.text_blue)
                .setConfirmButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Events are posted only for a nonzero request code. For example, with
                        // mResquest 5 and mPosition 2, a DeleteAuthImageEvent with code 5 and a
                        // PoundEvent with position 2 are posted. With the default 0, the screen
                        // simply closes.
                        if(mResquest != 0){
                            DeleteAuthImageEvent event = new DeleteAuthImageEvent();
                            event.setResquestCode(mResquest);
                            EventBus.getDefault().post(event);

                            PoundEvent poundEvent = new PoundEvent();
                            poundEvent.setPos(mPosition);
                            EventBus.getDefault().post(poundEvent);
                        }
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Finishes through finishAfterTransition, so the shared-element return animation plays as
        // it does for the toolbar and image taps.
        ActivityCompat.finishAfterTransition(this);
    }
}
