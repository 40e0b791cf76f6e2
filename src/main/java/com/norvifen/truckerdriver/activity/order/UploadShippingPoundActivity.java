/*
 * Lets a driver enter the shipped net weight and attach a weighing-slip photo for a transport
 * order, then submits both through TKTransport. The order comes from the launch extras, or is
 * fetched by id when none is passed, and initTransportInfo wires the form only when the order is
 * waiting for confirmation or the screen is in change mode. A picked photo goes from
 * onActivityResult through Luban compression and an OssUtils upload into picUrl, which the submit
 * path later sends. Submitting runs checkInfo, then isRightUpload, an optional warning dialog and
 * a confirm dialog before showConfirmDialog posts refresh events and closes the screen.
 */
package com.norvifen.truckerdriver.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.forums.PreviewImageActivity;
import com.norvifen.truckerdriver.activity.order.interf.IFileCallBack;
import com.norvifen.truckerdriver.common.eventbus.HomeScrollToTabEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderDetailsEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.util.auth.IOnCompressListener;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.MutiImageSelectorUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.ViewUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.OrderInfoView;
import com.norvifen.truckerdriver.widget.UploadGoodsInfoView;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.dialog.PoundInfoWarningDialog;
import com.norvifen.truckerdriver.widget.image.TKImageView;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * The weight typed here is sent multiplied by 1000 as an int, and stored weights are divided by
 * 1000.0 when shown, so the form and the server use different scales.
 */
public class UploadShippingPoundActivity extends NewBaseActivity {

    /**
     * Extras key for a ready TKTransport object; neither start method sets it, so launches through
     * them always fetch the order by id in initViews.
     */
    public static final String TKTRANSPORT = "TKTransport";
    private static final int REQUEST_POUND = 100;
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private OrderInfoView mOrderSendWeighTitle;
    private UploadGoodsInfoView mOrderSendNetWeight;
    private TKImageView mIvSendPound;
    private ImageView mIvSendCamera;
    private TextView mTvSendPoundInfo;
    private TextView tvExclamationPicTips;
    private Button mBtnUploadPound;
    /**
     * True when editing an earlier submission; it picks the toolbar title, forces the form to be
     * wired whatever the order status, prefills the old values and is passed to
     * uploadDeliverPoundPic.
     */
    private boolean change;
    private TKTransport mTransport;
    private String mTransportId;
    /**
     * Remote URL of the pound photo that will be submitted; in change mode it starts as the
     * existing picture and it is replaced after each successful upload.
     */
    private String picUrl;
    private TextView mTvSendPoundImging;
    private PoundInfoWarningDialog poundInfoWarningDialog;
    /**
     * Local paths returned by the image picker; it is passed to the picker, the compressor reads
     * only its last entry and it is cleared after a successful upload or submit.
     */
    private ArrayList<String> mPhotoPaths = new ArrayList<>();
    /**
     * Time of the last accepted submit click; ignored clicks leave it unchanged, so the one-second
     * window is measured from the last click that went through.
     */
    private long lastClickTime = 0;
    private Disposable mDisposable;

    /**
     * Stores the id with putSerializable; onCreate reads it back with getString, which returns it
     * because a String value is kept under that key either way.
     */
    public static void start(Context context, String transportId) {
        Intent intent = new Intent(context, UploadShippingPoundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("transportId", transportId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Also passes the change flag; the other start method leaves it out, so change reads as false
     * there.
     */
    public static void start(Context context, String transportId, boolean change) {
        Intent intent = new Intent(context, UploadShippingPoundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("transportId", transportId);
        bundle.putBoolean("change", change);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTransport = (TKTransport) bundle.getSerializable(TKTRANSPORT);
            mTransportId = bundle.getString("transportId");
            // Read before changeToolbar so the title already reflects edit mode.
            change = bundle.getBoolean("change");
        }
        changeToolbar();
        setActivityContentView(R.layout.activity_driver_weight_details);
    }

    private void changeToolbar() {
        getToolbar().setCenterText(change ? R.string.change_weigh : R.string.upload_pound)
                .setNavigationIcon(R.drawable.lcim_iv_black_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the keyboard opened by showSoftInput in initTransportInfo before
                        // leaving the screen.
                        hideSoftInput();
                        onBackClick();
                    }
                });
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void findViews() {
        mOrderSendWeighTitle = (OrderInfoView) this.findViewById(R.id.order_send_weigh_title);
        mOrderSendNetWeight = (UploadGoodsInfoView) this.findViewById(R.id.order_send_net_weight);
        mIvSendPound = (TKImageView) this.findViewById(R.id.send_goods_pound);
        mIvSendCamera = (ImageView) this.findViewById(R.id.send_goods_pound_camera);
        mTvSendPoundInfo = (TextView) this.findViewById(R.id.upload_pound_info);
        tvExclamationPicTips = (TextView) this.findViewById(R.id.tv_exclamation_pic_tips);
        mBtnUploadPound = (Button) this.findViewById(R.id.btn_upload_pound);
    }

    @Override
    public void initViews() {
        // Uses the passed order when present; otherwise shows a loader and fetches it by
        // mTransportId, and a failed fetch shows the error and finishes, because the form needs an
        // order to work.
        if (mTransport != null) {
            initTransportInfo();
        } else {
            showLoadingDialog();
            TKTransport.getNewTransportById(mTransportId, new TKGetCallback<TKTransport>() {
                @Override
                public void onSuccess(TKTransport transport) {
                    hideLoadingDialog();
                    mTransport = transport;
                    initTransportInfo();
                }

                @Override
                public void onFail(String errorMsg) {
                    hideLoadingDialog();
                    showToast(errorMsg);
                    finish();
                }
            });
        }
    }

    private void initTransportInfo() {
        // The completion listener is empty, so the field's content is only read when submit is
        // pressed.
        mOrderSendNetWeight.setContent(getString(R.string.order_send_net_weight), "", true)
                .setTvTitleColor(R.color.color_3A3A3A)
                .setEditTextHintText(getString(R.string.please_input_upload_shipping_pound_weight))
                .setTvExclamationTips(getString(R.string.please_input_upload_shipping_pound_weight_right))
                .setEditTextEnable(true)
                .setOnContentTextCompleteListener(2, new ViewUtils.OnContentTextCompleteListener() {
                    @Override
                    public void onComplete(boolean result, String data) {
                    }
                }).showSoftInput(this)
                .setTvUnit(StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName());
        // Outside these two cases the weight field is still set up, but the photo, the re-upload
        // label and the submit button get no click handlers.
        if (mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_CONFIRMED || change) {
            mOrderSendWeighTitle.setTvTitleTextStyleAndText(getString(R.string.send_goods) + getString(R.string.weigh_info), R.color.color1);
            // With no photo yet, tapping opens the electronic pound screen when the order has a
            // pound id, and the photo picker otherwise; once a photo exists it opens a preview,
            // preferring the freshly uploaded picUrl over the stored picture.
            mIvSendPound.setOnClickListener(view -> {
                if (StringUtils.isBlank(mTransport.getDeliverPoundPic()) && StringUtils.isBlank(picUrl)) {
                    if (!StringUtils.isBlank(mTransport.getFromPoundId())) {
                        ElectronPoundActivity.start(UploadShippingPoundActivity.this, mTransport.getFromPoundId());
                    } else {
                        requestPermission(REQUEST_POUND);
                    }
                } else {
                    previewPound(mIvSendPound, StringUtils.isBlank(picUrl) ? mTransport.getDeliverPoundPic() : picUrl);
                }
            });
            mTvSendPoundInfo.setOnClickListener(view -> requestPermission(REQUEST_POUND));
            if (change) dealChangeStatus();
            mBtnUploadPound.setOnClickListener(view -> {
                // Example: an accepted click at 5000 ms and another at 5600 ms differ by 600 ms,
                // which is under 1000, so the second click returns early.
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) return;
                lastClickTime = System.currentTimeMillis();

                hideSoftInput();
                // checkInfo returns true when input is invalid, so a true result stops the submit.
                if (checkInfo()) return;
                // A weight outside the upload range does not block the submit; it only adds the
                // warning dialog before the normal confirm dialog.
                if (isRightUpload()) {
                    rightSendWeightUpload();
                } else {
                    uploadWarning();
                }
            });
        }
    }

    /**
     * Checks the weight against Config's max and min, then requires a photo URL or an electronic
     * pound id; each failure shows its inline tip, and min and max themselves pass. Example: with
     * limits 0.1 and 100, an entry of 100 passes the range checks and 100.01 opens the max dialog.
     */
    private boolean checkInfo() {
        if (StringUtils.isBlank(mOrderSendNetWeight.getEditContent())) {
            mOrderSendNetWeight.setTvExclamationTipsShow(true);
            return true;
        } else if (Double.valueOf(mOrderSendNetWeight.getEditContent()) > Double.valueOf(Config.getMaxGoodsWeight())) {
            mOrderSendNetWeight.setTvExclamationTipsShow(true);
            maxGoodsWeightAndPic();
            return true;
        } else if (Double.valueOf(mOrderSendNetWeight.getEditContent()) < Double.valueOf(Config.getMinGoodsWeight())) {
            mOrderSendNetWeight.setTvExclamationTipsShow(true);
            minGoodsWeightAndPic();
            return true;
        } else {
            mOrderSendNetWeight.setTvExclamationTipsShow(false);
            // An electronic pound id counts instead of a photo, so picUrl may be blank when
            // showConfirmDialog sends it.
            if (StringUtils.isBlank(picUrl) && StringUtils.isBlank(mTransport.getFromPoundId())) {
                tvExclamationPicTips.setVisibility(View.VISIBLE);
                return true;
            } else {
                tvExclamationPicTips.setVisibility(View.GONE);
                return false;
            }
        }
    }


    /**
     * Prefills edit mode from the stored order: an existing picture is shown and copied into
     * picUrl, a pound id shows a placeholder image, and neither shows the empty-slip image.
     */
    private void dealChangeStatus() {
        if (!StringUtils.isBlank(mTransport.getDeliverPoundPic())) {
            mIvSendCamera.setVisibility(View.GONE);
            mTvSendPoundInfo.setText(getString(R.string.re_upload));
            // Copying the stored URL lets checkInfo pass and resubmits the old picture unless the
            // user picks a new one.
            picUrl = mTransport.getDeliverPoundPic();
            // The stored picture is passed through dealUrl before Glide loads it, and the returned
            // newUrl is what gets displayed.
            OssUtils.instance().dealUrl(mTransport.getDeliverPoundPic(), new IOssCallBack() {
                @Override
                public void oss(String newUrl) {
                    Glide.with(TApplication.getInstance())
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .placeholder(R.drawable.lcim_loading_image)
                                    .error(R.drawable.lcim_loading_image))
                            .load(newUrl)
                            .into(mIvSendPound);
                }
            });
            if (mTransport.getGoodsWeight() > 0) {
                // Stored weight is in thousandths of a displayed unit: 12500 becomes 12.5 and is
                // then scaled to two decimals.
                mOrderSendNetWeight.setEditText(OrderUtils.getScaledDecimal(mTransport.getGoodsWeight() / 1000.0, 2));
            }
        } else if (!StringUtils.isBlank(mTransport.getFromPoundId())) {
            mIvSendCamera.setVisibility(View.GONE);
            mTvSendPoundInfo.setText(getString(R.string.re_upload));
            mIvSendPound.setImageResource(R.drawable.icon_pound_table_model);
        } else {
            mIvSendPound.setImageResource(R.drawable.bg_no_upload_send_pound);
        }

        if (mTransport.getGoodsWeight() > 0) {
            mOrderSendNetWeight.setEditText(OrderUtils.getScaledDecimal(mTransport.getGoodsWeight() / 1000.0, 2));
        }
    }

    private void uploadWarning() {
        // Created once and reused, so repeated warnings show the same dialog instance with new
        // values.
        if (poundInfoWarningDialog == null) {
            poundInfoWarningDialog = new PoundInfoWarningDialog(this);
        }
        // Confirming in this dialog leads to the normal confirm dialog, so a weight outside the
        // upload range needs two confirmations.
        poundInfoWarningDialog.setLLSVisable(true).setSendWeight(new DecimalFormat("0.00").format(Double.valueOf(mOrderSendNetWeight.getEditContent())))
                .setSendUnit("(" + (StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName()) + ")")
                .setConfirmButton(getString(R.string.upload), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rightSendWeightUpload();
                    }
                }).setCancelButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Inclusive range check against Config's upload limits; checkInfo has already validated the
     * text before this is called.
     */
    private boolean isRightUpload() {
        if ((Double.valueOf(mOrderSendNetWeight.getEditContent()) >= Double.valueOf(Config.getUploadMinGoodsWeight())) &&
                Double.valueOf(mOrderSendNetWeight.getEditContent()) <= Double.valueOf(Config.getUploadMaxGoodsWeight())) {
            return true;
        } else {
            return false;
        }
    }

    private void maxGoodsWeightAndPic() {
        // The message embeds the configured maximum formatted to two decimals.
        new NoTitleDialog(UploadShippingPoundActivity.this).setMessage("请输入小于等于" + new DecimalFormat("0.00").format(Double.valueOf(Config.getMaxGoodsWeight())) + "的发货净重,请检查!")
                .setBtnKonwTextColor(R.color.trucker_red).setBtnKnow(R.string.return_check, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void minGoodsWeightAndPic() {
        // The message embeds the configured minimum formatted to two decimals.
        new NoTitleDialog(UploadShippingPoundActivity.this).setMessage("请输入大于" + new DecimalFormat("0.00").format(Double.valueOf(Config.getMinGoodsWeight())) + "的发货净重,请检查!")
                .setBtnKonwTextColor(R.color.trucker_red).setBtnKnow(R.string.return_check, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void rightSendWeightUpload() {
        // Shows the entered weight to two decimals, e.g. 12.5 becomes 12.50, and only the OK
        // button moves on to the upload.
        new NoTitleDialog(UploadShippingPoundActivity.this).setMessage("当前发货净重为" + new DecimalFormat("0.00").format(Double.valueOf(mOrderSendNetWeight.getEditContent())) + ",确认提交吗?")
                .setConfirmButtonTextColor(R.color.trucker_red).setCancelButton(getString(R.string.cancel), null)
                .setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showConfirmDialog();
                    }
                }).show();
    }

    private void showConfirmDialog() {
        // The weight is scaled by 1000 and truncated with intValue before it is sent, the reverse
        // of the division in dealChangeStatus.
        showLoadingDialog();
        mTransport.uploadDeliverPoundPic(change, mTransport.getObjectId(), picUrl, UnitUtils.formatNumberByString(mOrderSendNetWeight.getEditContent(), 1000).intValue(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // Both order lists and order details are told to refresh, and the home screen is
                // asked to switch to the driver order tab before this screen finishes.
                EventBus.getDefault().post(new RefreshOrderEvent());
                EventBus.getDefault().post(new RefreshOrderDetailsEvent());
                showToast(change ? R.string.change_success : R.string.upload_success);
                mPhotoPaths.clear();
                EventBus.getDefault().post(new HomeScrollToTabEvent("driver_order"));
                finish();
            }

            @Override
            public void onFail(String errorMsg) {
                hideLoadingDialog();
                // A failure still refreshes the details view and finishes, so the user returns to
                // the order rather than retrying here.
                EventBus.getDefault().post(new RefreshOrderDetailsEvent());
                showToast(errorMsg);
                finish();
            }
        });
    }

    private void previewPound(ImageView imageView, String poundUrl) {
        Intent intent = new Intent(this, PreviewImageActivity.class);
        intent.putExtra("image_url", poundUrl);
        // The shared element name pairs the tapped image with the preview screen's transition.
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                imageView, "share_image_name").toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any result carrying data replaces mPhotoPaths, but only REQUEST_POUND goes on to
            // compress and upload.
            mPhotoPaths = data.getStringArrayListExtra("select_result");
            if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
                // A 200 by 200 thumbnail of the last picked path is loaded now and only shown once
                // the upload succeeds.
                Bitmap bitmap = ImageUtil.loadBitmap(mPhotoPaths.get(mPhotoPaths.size() - 1), 200, 200);
                if (requestCode == REQUEST_POUND) {
                    showLoadingDialog();
                    mIvSendCamera.setVisibility(View.GONE);
                    mTvSendPoundInfo.setText(getString(R.string.re_upload));
                    mTvSendPoundInfo.setOnClickListener(view -> requestPermission(REQUEST_POUND));
                    // Passes the camera icon, which the upload success handler hides.
                    imageCompress(mPhotoPaths, mIvSendCamera, bitmap);
                }
            }
        }
    }

    /**
     * Forwards only the view and bitmap; the photo path is read from mPhotoPaths inside
     * newImpress.
     */
    private void imageCompress(ArrayList<String> photoPaths, ImageView imageView, Bitmap bitmap) {
        imageCompressNew(imageView, bitmap);
    }

    private boolean hasPermission() {
        return PermissionUtils.hasPermission(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * 请求读写权限
     */
    private void requestPermission(final int requestCode) {
        // After the permissions are granted it calls itself again, and the hasPermission branch
        // then opens the album picker with the current paths and a limit argument of 1.
        hideSoftInput();
        if (hasPermission()) {
            new MutiImageSelectorUtils(this, mPhotoPaths, 1).getImgFromAlbum(requestCode);
        } else {
            PermissionUtils.requestPermissions(this, "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // The permission result can arrive after the screen has begun closing, so
                        // the picker is not opened then.
                        if (isFinishing()) {
                            return;
                        }
                        if (result) {
                            requestPermission(requestCode);
                        } else {
                            ToastUtils.getInstance().showShortToast("使用此功能需开启读写权限");
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the stored subscription when one is set.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Sends the compressed file to OssUtils as a one-item list; on success the first returned URL
     * becomes picUrl and the thumbnail replaces the pound image, and on an empty list or failure
     * the image gets an error background and picUrl keeps its earlier value.
     */
    private void imageCompressNew(ImageView view, Bitmap bitmap) {
        newImpress((file) -> {
            final List<String> dataList = new ArrayList<>();
            dataList.add(file.getAbsolutePath());
            OssUtils.instance().uploadFiles(getApplicationContext(), dataList, new TKResultCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> data) {

                    hideLoadingDialog();
                    if (data != null && data.size() > 0) {
                        picUrl = data.get(0);
                        view.setVisibility(View.GONE);
                        mPhotoPaths.clear();
                        UploadShippingPoundActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Setting the bitmap is posted to the UI thread.
                                mIvSendPound.setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        showToast("请重新上传");
                        mIvSendPound.setBackgroundResource(R.color.color_1AE44040);
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    hideLoadingDialog();
                    showToast(R.string.upload_fail);
                    mIvSendPound.setBackgroundResource(R.color.color_1AE44040);
                }
            }, true);
        });
    }

    /**
     * Compresses the last selected photo into getPath and hands the result to the callback. Any
     * exception is printed, hides the loading dialog and reports the failure without calling back.
     */
    private void newImpress(IFileCallBack iFileCallBack) {
        try {
            // An empty mPhotoPaths makes this index -1, and the exception is handled by the catch
            // below.
            String frontPhoto = mPhotoPaths.get(mPhotoPaths.size() - 1);

            // Paths containing http are treated as already remote, so they are neither compressed
            // nor uploaded, and the user is told the upload failed.
            if (frontPhoto.contains("http")) {
                hideLoadingDialog();
                showToast(R.string.upload_fail);
                return;
            }

            String fileName = frontPhoto.substring(frontPhoto.lastIndexOf("/") + 1);
            // Keeps the extension with its dot, e.g. pic.jpg gives .jpg; a name without a dot
            // throws here and ends in the same catch.
            String prefix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            // Luban leaves images at or below about 10 KB as they are, and the filter sends only
            // non-empty, non-gif paths to compression.
            Luban.with(this)
                    .load(frontPhoto)
                    .ignoreBy(10)// 忽略不压缩图片的大小
                    .setTargetDir(getPath())
                    .setFocusAlpha(false)
                    .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                    .setRenameListener(filePath -> {
                        try {
                            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                            messageDigest.update(filePath.getBytes());
                            // The compressed file is named from the MD5 of its source path written
                            // in base 32, with the original extension appended, so the same source
                            // path always gives the same file name.
                            return new BigInteger(1, messageDigest.digest()).toString(32) + prefix;
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // Reached only if MD5 is unavailable, and then the name is just an empty
                        // string.
                        return "";
                    })
                    .setCompressListener(new IOnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            // Only success is forwarded, so when compression does not succeed the
                            // loading dialog stays open.
                            iFileCallBack.file(file);
                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingDialog();
            showToast(R.string.upload_fail);
        }
    }

    private String getPath() {
        // Builds a fixed folder under external storage for compressed images.
        String path = Environment.getExternalStorageDirectory() + "/Kcsj/image/";
        File file = new File(path);
        // The result of mkdirs is ignored, because it also returns false when the folder already
        // exists; the path is returned either way.
        if (file.mkdirs()) {
        }
        return path;
    }

}
