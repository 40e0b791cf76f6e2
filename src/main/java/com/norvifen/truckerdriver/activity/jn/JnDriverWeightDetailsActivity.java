/*
 * Shows and records the weighbridge details of one transport order. onCreate reads either a
 * transport object or a transport id, plus a view-only flag, from the intent extras. initViews
 * uses the passed transport or fetches it by id, then branches. The view-only flag and statuses
 * other than PROCESS or WAIT_CONFIRMED lead to showPoundInfo, which fills read-only sender and
 * receiver weights and photos; those two statuses make the entry form editable instead. A picked
 * photo goes through onActivityResult, imageCompress on an io thread and an OSS upload that stores
 * the remote url in picUrl. The upload button then validates the input, asks for confirmation when
 * the net weight is above the configured maximum, and on success posts a RefreshOrderEvent and
 * closes the screen.
 */
package com.norvifen.truckerdriver.activity.jn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.forums.PreviewImageActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.FileUtil;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.MutiImageSelectorUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ViewUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.GoodsInfoView;
import com.norvifen.truckerdriver.widget.OrderInfoView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.image.TKImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKTimeParams;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.oss.OssUtils;
import com.jalvalor.sdk.utils.Md5Utils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * State shared across callbacks: mTransport is set once before any form or listener reads it;
 * picUrl and mWeightTime fill in as the user acts; mMinTime and mCurrentTime bound the date
 * picker.
 */
public class JnDriverWeightDetailsActivity extends NewBaseActivity {

    /**
     * Extra key for the serialized transport. The id-based start overload uses the key
     * "transportId" instead, and onCreate reads both keys.
     */
    public static final String TKTRANSPORT = "TKTransport";
    /**
     * 是否仅查看过磅信息（不上传）
     */
    private boolean isNoUpload;
    private LinearLayout mLLReceive, mLLReceiveWeightInfo;
    private OrderInfoView mOrderRcvWeighTitle;
    private GoodsInfoView mOrderRcvNetWeight, mReceiveTotalWeight, mReceiveSkinWeight, mReceiveWeightDate, mReceivePoundId;
    private ImageView mIvReceivableCamera;
    private TextView mTvReceivablePounding, mTvReceivePoundInfo, mTvSendTime, mTvReceiveTime;
    private TKImageView mIvReceivablePound;
    private Button mBtnUploadPound;

    private OrderInfoView mOrderSendWeighTitle;
    private GoodsInfoView mOrderSendNetWeight, mTotalWeight, mSkinWeight, mWeightDate, mPoundId;
    private LinearLayout mLLReceiveInfo;
    private ImageView mIvSendCamera;
    private TKImageView mIvSendPound;
    private Button mBtnResetUploadPic;
    private TextView mTvSendPoundImging, mTvSendPoundInfo;
    private TKTransport mTransport;

    /**
     * Remote url returned by the OSS upload of the latest photo. It stays blank until an upload
     * succeeds, and checkMinWeight refuses to submit while it is blank.
     */
    private String picUrl;
    /**
     * Weighing time chosen in the date picker, formatted by simpleDateFormat. The PROCESS upload
     * requires it to be non-blank.
     */
    private String mWeightTime;

    /**
     * Lower and upper limits for the date picker, in epoch milliseconds, filled at the end of
     * initTransportInfo.
     */
    private long mMinTime, mCurrentTime;

    /**
     * Request code passed to the image selector. onActivityResult only updates the sender photo
     * for this code.
     */
    private static final int REQUEST_POUND = 100;
    /**
     * Paths picked in the image selector. It is handed back to the selector as the current
     * selection, replaced by each result and cleared after a successful upload.
     */
    private ArrayList<String> mPhotoPaths = new ArrayList<>();

    /**
     * Subscription of the most recent compression job. It is checked in onNext and disposed in
     * onDestroy.
     */
    private Disposable mDisposable;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set only by the id-based start overload. initViews uses it to fetch the transport when no
     * object was passed.
     */
    private String mTransportId;

    /**
     * 通过运单对象打开过磅详情
     */
    public static void start(Context context, TKTransport transport, boolean isNoUpload) {
        // Opens the screen with a ready transport, so initViews can skip the network fetch.
        Intent intent = new Intent(context, JnDriverWeightDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNoUpload", isNoUpload);
        bundle.putSerializable(TKTRANSPORT, transport);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only an id. mTransport stays null, so initViews loads the transport by
     * this id first.
     */
    public static void start(Context context, String transportId, boolean isNoUpload) {
        Intent intent = new Intent(context, JnDriverWeightDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNoUpload", isNoUpload);
        bundle.putSerializable("transportId", transportId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no extras, mTransport stays null and initViews takes the fetch path.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mTransport = (TKTransport) bundle.getSerializable(TKTRANSPORT);
            isNoUpload = bundle.getBoolean("isNoUpload", false);
            mTransportId = bundle.getString("transportId");
        }
        changeToolbar();
        setActivityContentView(R.layout.activity_jndriver_weight_details);
    }

    private void changeToolbar() {
        getToolbar().setCenterText(R.string.weigh_info);
    }

    @Override
    public void findViews() {
        //司机填写过磅信息未上传前显示的布局
        mOrderSendWeighTitle = findViewById(R.id.order_send_weigh_title);
        mOrderSendNetWeight =  findViewById(R.id.order_send_net_weight);
        //发货方过磅照片，和拍摄状态信息
        mIvSendPound =  findViewById(R.id.send_goods_pound);
        mIvSendCamera =  findViewById(R.id.send_goods_pound_camera);
        mTvSendPoundImging =  findViewById(R.id.send_goods_pound_ing);
        mTvSendPoundInfo =  findViewById(R.id.upload_pound_info);
        mBtnResetUploadPic =  findViewById(R.id.again_upload_pound);

        //磅单录入信息的容器
        mLLReceiveInfo =  findViewById(R.id.ll_receive_info);
        mTotalWeight =  findViewById(R.id.order_send_total_weight);
        mSkinWeight =  findViewById(R.id.order_send_skin_weight);
        mWeightDate =  findViewById(R.id.order_send_weight_date);
        mPoundId =  findViewById(R.id.order_send_pound_id);


        //收货方信息布局
        mLLReceive =  findViewById(R.id.ll_receive);
        //接收方的容器
        mLLReceiveWeightInfo =  findViewById(R.id.ll_receive_weight_info);
        mReceiveTotalWeight =  findViewById(R.id.order_receive_total_weight);
        mReceiveSkinWeight =  findViewById(R.id.order_receive_skin_weight);
        mReceiveWeightDate =  findViewById(R.id.order_receive_weight_date);
        mReceivePoundId =  findViewById(R.id.order_receive_pound_id);

        //司机接受货物的过磅信息
        mOrderRcvWeighTitle =  findViewById(R.id.order_receive_weigh_title);
        mOrderRcvNetWeight =  findViewById(R.id.order_receive_net_weight);
        //收货方磅单照片及状态信息
        mIvReceivablePound =  findViewById(R.id.receivable_goods_pound);
        mIvReceivableCamera =  findViewById(R.id.receivable_goods_pound_camera);
        mTvReceivablePounding =  findViewById(R.id.receivable_goods_pound_ing);
        mTvReceivePoundInfo =  findViewById(R.id.receive_pound_info);

        mBtnUploadPound =  findViewById(R.id.btn_upload_pound);

        mTvSendTime =  findViewById(R.id.tv_send_time);
        mTvReceiveTime =  findViewById(R.id.tv_receive_time);
    }

    @Override
    public void initViews() {
        // In view-only mode the receiver weight block needs a finished weighing (DONE or
        // WAIT_PAY), while the receiver section as a whole also appears for CHECKING. For example,
        // a CHECKING order shows the receiver photo but hides its gross and tare rows.
        if (mTransport != null) {
            if (isNoUpload) {
                mLLReceiveWeightInfo.setVisibility(mTransport.getStatus() == TKTransport.TKTransportStatus.DONE || mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY ? View.VISIBLE : View.GONE);
                mLLReceive.setVisibility(mTransport.getStatus() == TKTransport.TKTransportStatus.DONE || mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY ||
                        mTransport.getStatus() == TKTransport.TKTransportStatus.CHECKING ? View.VISIBLE : View.GONE);
                showPoundInfo();
            } else {
                initTransportInfo();
            }
        } else {

            // The dialog is hidden in both callbacks. On failure the screen closes, because every
            // later method reads mTransport.
            showLoadingDialog();
            //通过 TransportId获取 TKTransport
            TKTransport.getNewTransportById(mTransportId, new TKGetCallback<TKTransport>() {

                @Override
                public void onSuccess(TKTransport transport) {
                    hideLoadingDialog();
                    mTransport = transport;
                    if (isNoUpload) {
                        // Same view-only rule for a transport fetched by id: receiving weight details
                        // appear only for DONE or WAIT_PAY; the receiving section also for CHECKING.
                        mLLReceive.setVisibility(mTransport.getStatus() == TKTransport.TKTransportStatus.DONE || mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY ||
                                mTransport.getStatus() == TKTransport.TKTransportStatus.CHECKING ? View.VISIBLE : View.GONE);
                        mLLReceiveWeightInfo.setVisibility(mTransport.getStatus() == TKTransport.TKTransportStatus.DONE ||
                                mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY ? View.VISIBLE : View.GONE);
                        showPoundInfo();
                    } else {
                        initTransportInfo();
                    }
                }

                @Override
                public void onFail(String msg) {
                    hideLoadingDialog();
                    showToast(msg);
                    finish();
                }
            });
        }
    }

    /**
     * Builds the editable form. Gross and tare are only enabled for PROCESS or WAIT_CONFIRMED, and
     * the net weight field is kept equal to gross minus tare by the two listeners below. A blank
     * route unit name falls back to "吨".
     */
    private void initTransportInfo() {
        //初始化填写过磅信息的控件
        mOrderSendNetWeight.setContent(getString(R.string.order_net_weight), "", true, false)
                .setTvTitleColor(R.color.gray_color3)
                .setEditTextEnable(false)
                .setTvUnit(getString(R.string.route_goods_unit, StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨" : mTransport.getRoute().getUnitName()));
        mTotalWeight.setContent(getString(R.string.order_total_weight), "", true, false)
                .setTvTitleColor(R.color.gray_color3)
                .setEditTextEnable(mTransport.getStatus() == TKTransport.TKTransportStatus.PROCESS || mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_CONFIRMED)
                .setOnContentTextCompleteListener(2, 2, new ViewUtils.OnContentTextCompleteListener() {

                    @Override
                    public void onComplete(boolean canUse, String content) {
                        if (canUse) {
                            // Subtracts the tare field's current text from the new gross, so the
                            // net follows whichever field changed last. For example, gross 30.50
                            // and tare 12.20 give the difference 18.30.
                            mOrderSendNetWeight.setEditText(UnitUtils.subtract(content, mSkinWeight.getEditContent()));
                        } else {
                            // Input that cannot be used resets the net to "0.00" rather than
                            // leaving a stale difference.
                            mOrderSendNetWeight.setEditText("0.00");
                        }
                    }
                })
                .showSoftInput(JnDriverWeightDetailsActivity.this)
                .setTvUnit(getString(R.string.route_goods_unit, StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨" : mTransport.getRoute().getUnitName()));
        mSkinWeight.setContent(getString(R.string.order_skin_weight), "", true, false)
                .setTvTitleColor(R.color.gray_color3)
                .setEditTextEnable(mTransport.getStatus() == TKTransport.TKTransportStatus.PROCESS || mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_CONFIRMED)
                .setOnContentTextCompleteListener(2, 2, new ViewUtils.OnContentTextCompleteListener() {

                    @Override
                    public void onComplete(boolean hasText, String content) {
                        if (hasText) {
                            // Mirror of the gross listener: it subtracts the new tare from the
                            // gross field's current text.
                            mOrderSendNetWeight.setEditText(UnitUtils.subtract(mTotalWeight.getEditContent(), content));
                        } else {
                            mOrderSendNetWeight.setEditText("0.00");
                        }
                    }
                })
                .showSoftInput(JnDriverWeightDetailsActivity.this)
                .setTvUnit(getString(R.string.route_goods_unit, !StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? mTransport.getRoute().getUnitName() : "吨"));
        // The date field opens dateSelect instead of taking typed text, so mWeightTime always
        // comes from the picker.
        mWeightDate.setEditTextWidth(-1).setTvTitle(getString(R.string.receive_pound_time))
                .setEditTextHint(getString(R.string.please_select_receive_pound_time))
                .setTvUnitVisibility(false)
                .setEditTextClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dateSelect();
                    }
                });
        // Free-text pound number. Only the PROCESS upload requires it.
        mPoundId.setEditTextWidth(-1).setTvTitle(getString(R.string.pound_id))
                .setEditTextHint("请输入磅单号")
                .setEditTextEnable(true)
                .setTvUnitVisibility(false);


        // PROCESS is the receiving weighing. The net weight becomes directly editable as well, and
        // the gross, tare, date and pound id rows are shown.
        if (mTransport.getStatus() == TKTransport.TKTransportStatus.PROCESS) {//正在进行，需填写重量信息
            mOrderSendWeighTitle.setTvTitleTextStyleAndText(getString(R.string.receive_goods) + getString(R.string.weigh_info), R.color.color1);
            mOrderSendNetWeight.setEditTextEnable(true).setEditTextHint("0.00");
            mLLReceiveInfo.setVisibility(View.VISIBLE);

            // With no stored receive photo and nothing uploaded yet, tapping the image starts
            // picking one. Otherwise it previews, preferring the newly uploaded picUrl over the
            // stored picture.
            mIvSendPound.setOnClickListener(view -> {
                if (StringUtils.isBlank(mTransport.getReceivePoundPic()) && StringUtils.isBlank(picUrl)) {//快去添加照片吧
                    requestPermission(REQUEST_POUND);
                } else {//查看照片
                    previewPound(mIvReceivablePound, StringUtils.isBlank(picUrl) ? mTransport.getReceivePoundPic() : picUrl);
                }
            });

            mBtnUploadPound.setOnClickListener(v -> {//点击上传收货磅单信息
                // The checks run in order and only the first failure is toasted: pound id, gross,
                // tare, date, then checkMinWeight.
                if (StringUtils.isBlank(mPoundId.getEditContent())) {
                    showToast("请输入磅单号");
                } else if (StringUtils.isBlank(mTotalWeight.getEditContent())) {
                    showToast("请输入毛重");
                } else if (StringUtils.isBlank(mSkinWeight.getEditContent())) {
                    showToast("请输入皮重");
                } else if (StringUtils.isBlank(mWeightTime)) {
                    showToast("请选择到货时间");
                } else if (checkMinWeight()) {
                    return;
                } else if (UnitUtils.formatNumberByString2(mOrderSendNetWeight.getEditContent(), 1).doubleValue() > Integer.valueOf(Config.getMaxGoodsWeight())) {
                    uploadWeightAndPic();
                } else {
                    rightWeightUpload();
                }
            });

        } else if (mTransport.getStatus() == TKTransport.TKTransportStatus.WAIT_CONFIRMED) { //待确认，需填写发货方重量信息
            // WAIT_CONFIRMED is the sender weighing. Only the net weight and the photo are
            // checked, and the gross, tare, date and pound id container is not made visible here.
            mOrderSendWeighTitle.setTvTitleTextStyleAndText(getString(R.string.send_goods) + getString(R.string.weigh_info), R.color.color1);

            //查看点击
            mIvSendPound.setOnClickListener(view -> {
                // Same pick-or-preview rule as above, but against the stored deliver photo.
                if (StringUtils.isBlank(mTransport.getDeliverPoundPic()) && StringUtils.isBlank(picUrl)) {//快去添加照片吧
                    requestPermission(REQUEST_POUND);
                } else {//查看照片
                    previewPound(mIvSendPound, StringUtils.isBlank(picUrl) ? mTransport.getDeliverPoundPic() : picUrl);
                }
            });

            mBtnUploadPound.setOnClickListener(v -> {//点击上传发货方信息
                if (checkMinWeight()) {
                    return;
                } else if (UnitUtils.formatNumberByString2(mOrderSendNetWeight.getEditContent(), 1).doubleValue() > Integer.valueOf(Config.getMaxGoodsWeight())) {
                    uploadSendWeightAndPic();
                } else {
                    rightSendWeightUpload();
                }
            });
        } else {
            // Every other status gets the read-only display.
            mLLReceive.setVisibility(View.VISIBLE);
            showPoundInfo();
        }

        /**
         * 时间获取
         */
        mMinTime = mTransport.getCreatedAt().getTime();
        mCurrentTime = System.currentTimeMillis();
        TKTimeParams params = mTransport.getTimeParams();
        if (params != null) {
            if (null != params.getProcessTime()) {
                mMinTime = params.getProcessTime().getTime();
            }
            if (null != params.getNowTime()) {
                mCurrentTime = params.getNowTime().getTime();
            }
        }
    }

    /**
     * Returns true when the upload must stop, having already shown why. The order is: blank net,
     * net below the configured minimum, then no uploaded photo. For example, with a minimum of 1,
     * a net of "0.5" is refused. Non-numeric text makes Double.valueOf throw.
     */
    private boolean checkMinWeight() {
        if (StringUtils.isBlank(mOrderSendNetWeight.getEditContent())) {
            showToast("请输入重量");
            return true;
        } else if (Double.valueOf(mOrderSendNetWeight.getEditContent()) < Integer.valueOf(Config.getMinGoodsWeight())) {
            showToast("请输入大于" + Config.getMinGoodsWeight() + "的净重");
            return true;
        }
        if (StringUtils.isBlank(picUrl)) {
            showToast("请上传磅单照片");
            return true;
        }
        return false;
    }

    /**
     * 上传收货磅单照片和重量信息
     */
    private void rightWeightUpload() {
        // The weights are sent as integers formatted with a factor of 1000. showPoundInfo divides
        // the stored values by 1000.0, so a stored 18300 displays as 18.30. On failure the screen
        // stays open so the user can retry.
        showLoadingDialog();
        mTransport.uploadReceivePicPoundPic(mTransport.getObjectId(), picUrl,
                UnitUtils.formatNumberByString(mTotalWeight.getEditContent(), 1000).intValue(),
                UnitUtils.formatNumberByString(mSkinWeight.getEditContent(), 1000).intValue(),
                UnitUtils.formatNumberByString(mOrderSendNetWeight.getEditContent(), 1000).intValue(),
                mWeightTime, mPoundId.getEditContent(), new TKCallback() {

                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        // Tells other screens to reload their order data before this one closes.
                        EventBus.getDefault().post(new RefreshOrderEvent());
                        showToast(R.string.upload_success);
                        mPhotoPaths.clear();
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        hideLoadingDialog();
                        showToast(msg);
                    }
                });

    }

    private void uploadWeightAndPic() {
        // Shown when the net weight is above the maximum. Continue runs the same receive upload;
        // cancel only dismisses and keeps the entered values.
        new ConfirmAndCancelDialog(this)
                .setMessage("当前净重输入过大请检查")
                .setCancelButtonTextColor(R.color.trucker_red)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton("继续上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rightWeightUpload();
                    }
                })
                .setCancelButton("返回检查", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void uploadSendWeightAndPic() {
        // Same confirmation for the sender upload, leading to rightSendWeightUpload.
        new ConfirmAndCancelDialog(this)
                .setMessage("当前净重输入过大请检查")
                .setCancelButtonTextColor(R.color.trucker_red)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton("继续上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rightSendWeightUpload();
                    }
                })
                .setCancelButton("返回检查", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 上传发货磅单照片和净重
     */
    private void rightSendWeightUpload() {
        showLoadingDialog();
        // The sender upload sends only the photo url and the net weight in thousandth units;
        // gross, tare, date and pound id are not included.
        mTransport.uploadDeliverPoundPic(mTransport.getObjectId(), picUrl,
                UnitUtils.formatNumberByString(mOrderSendNetWeight.getEditContent(), 1000).intValue(),
                new TKCallback() {

                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        EventBus.getDefault().post(new RefreshOrderEvent());
                        showToast(R.string.upload_success);
                        mPhotoPaths.clear();
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        hideLoadingDialog();
                        showToast(msg);
                    }
                });
    }

    /**
     * 显示发货方和收货方的过磅信息
     */
    private void showPoundInfo() {

        // Read-only mode: the submit button is hidden, and missing process or arrival times show
        // as "----".
        mBtnUploadPound.setVisibility(View.GONE);

        mTvSendTime.setVisibility(View.VISIBLE);
        mTvSendTime.setText(getString(R.string.upload_time, mTransport.getTimeParams() != null && mTransport.getTimeParams().getProcessTime() != null ? CalendarUtils.getDataTime(mTransport.getTimeParams().getProcessTime().getTime()) : "----"));
        mTvReceiveTime.setText(getString(R.string.upload_time, mTransport.getTimeParams() != null && mTransport.getTimeParams().getArrivalTime() != null ? CalendarUtils.getDataTime(mTransport.getTimeParams().getArrivalTime().getTime()) : "----"));

        mOrderSendWeighTitle.setTvTitleTextStyleAndText(getString(R.string.send_goods) + getString(R.string.weigh_info), R.color.color1);
        mOrderRcvWeighTitle.setTvTitleTextStyleAndText(getString(R.string.receive_goods) + getString(R.string.weigh_info), R.color.color1);
        //发货方的 最后计算结果重量信息
        mOrderSendNetWeight.setContent(getString(R.string.order_net_weight), OrderUtils.getScaledDecimal(mTransport.getGoodsWeight() / 1000.0, 2), true, false)
                .setTvTitleColor(R.color.gray_color3)
                .setOnContentTextCompleteListener(2, null)
                .setTvUnit(getString(R.string.route_goods_unit, StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨" : mTransport.getRoute().getUnitName()));
        //接收方 最后计算结果重量信息
        mOrderRcvNetWeight.setContent(getString(R.string.order_net_weight), OrderUtils.getScaledDecimal(mTransport.getArrivalGoodsWeight() / 1000.0, 2), true, false)
                .setTvTitleColor(R.color.gray_color3)
                .setTvUnit(getString(R.string.route_goods_unit, StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨" : mTransport.getRoute().getUnitName()));
        mReceiveTotalWeight.setContent(getString(R.string.order_total_weight), OrderUtils.getScaledDecimal(mTransport.getArrivalTruckWeight() / 1000.0, 2), true, false)
                .setTvTitleColor(R.color.gray_color3)
                .setTvUnit(getString(R.string.route_goods_unit, StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨" : mTransport.getRoute().getUnitName()));
        mReceiveSkinWeight.setContent(getString(R.string.order_skin_weight), OrderUtils.getScaledDecimal(mTransport.getArrivalEmptyWeight() / 1000.0, 2), true, false)
                .setTvTitleColor(R.color.gray_color3)
                .setTvUnit(getString(R.string.route_goods_unit, !StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? mTransport.getRoute().getUnitName() : "吨"));
        // The pound number and weighing date are shown as the stored strings, without conversion.
        mReceivePoundId.setContent(getString(R.string.pound_id), mTransport.getWeightNo() , false, false)
                .setTvTitleColor(R.color.gray_color3);
        mReceiveWeightDate.setContent(getString(R.string.receive_pound_time), mTransport.getWeightDate(), false, false)
                .setTvTitleColor(R.color.gray_color3);

        //发货方 电子磅牌照
        mIvSendCamera.setImageResource(R.drawable.icon_preview);
        // Once the sender pound id exists, the tap always opens the electronic pound screen.
        // Without one, it previews the deliver photo if present, else it still opens the
        // electronic screen. The boolean argument is true on this sender side and false on the
        // receiver side below.
        mIvSendPound.setOnClickListener(view -> {
            if (StringUtils.isBlank(mTransport.getFromPoundId())) {//不包含发货方的磅单号
                if (StringUtils.isBlank(mTransport.getDeliverPoundPic())) {//查看电子磅单
                    JNElectronPoundActivity.start(this, mTransport.getObjectId(), true);
                } else {//查看照片
                    previewPound(mIvSendPound, mTransport.getDeliverPoundPic());
                }
            } else {
                JNElectronPoundActivity.start(this, mTransport.getObjectId(), true);
            }
        });
        setPoundStatus("查看详情", true);
        if (!StringUtils.isBlank(mTransport.getDeliverPoundPic())) {
            // The stored picture value is resolved to a loadable url asynchronously before
            // loading. ImageListner swaps the loading text and the camera icon while it loads.
            OssUtils.instance().dealUrl(mTransport.getDeliverPoundPic(), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    ImageLoader.getInstance().displayImage(url, mIvSendPound, new ImageListner(mTvSendPoundImging, mIvSendCamera));
                }
            });
        } else {
            // Placeholder shown when there is no deliver photo.
            mIvSendPound.setImageResource(R.drawable.icon_pound_table_model);
        }

        //收货方电子磅单照片
        mIvReceivableCamera.setImageResource(R.drawable.icon_preview);
        mIvReceivablePound.setOnClickListener(view -> {
            // Same routing as the sender image, using the receiver pound id and the receive photo.
            if (StringUtils.isBlank(mTransport.getToPoundId())) {//不包含收货方的磅单号
                if (StringUtils.isBlank(mTransport.getReceivePoundPic())) {//查看电子磅单
                    JNElectronPoundActivity.start(this, mTransport.getObjectId(), false);
                } else {//查看照片
                    previewPound(mIvReceivablePound, mTransport.getReceivePoundPic());
                }
            } else {
                JNElectronPoundActivity.start(this, mTransport.getObjectId(), false);
            }
        });
        setPoundStatus("查看详情", false);
        //获取磅单照片地址并加载
        if (!StringUtils.isBlank(mTransport.getReceivePoundPic())) {
            OssUtils.instance().dealUrl(mTransport.getReceivePoundPic(), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    ImageLoader.getInstance().displayImage(url, mIvReceivablePound, new ImageListner(mTvReceivablePounding, mIvReceivableCamera));
                }
            });

        } else {
            mIvReceivablePound.setImageResource(R.drawable.icon_pound_table_model);
        }
    }

    /**
     * Sets the caption under either the sender image (isSend true) or the receiver image.
     */
    private void setPoundStatus(String status, boolean isSend) {
        if (isSend) {
            mTvSendPoundInfo.setText(status);
        } else {
            mTvReceivePoundInfo.setText(status);
        }
    }

    /**
     * Hides the camera icon and shows the progress text while an image loads, and restores them on
     * completion. On failure the text changes to an error message and the icon stays hidden.
     */
    private class ImageListner implements ImageLoadingListener {
        private TextView mPounding;
        private ImageView mImageView;

        ImageListner(TextView tv, ImageView iv) {
            this.mPounding = tv;
            this.mImageView = iv;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mPounding.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mPounding.setText("加载失败");
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mPounding.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }

    /**
     * Opens the full-screen preview, passing the url as "image_url" and using the tapped view as
     * the shared element named "share_image_name".
     */
    private void previewPound(ImageView view, String url) {
        Intent intent = new Intent(this, PreviewImageActivity.class);
        intent.putExtra("image_url", url);
        ActivityCompat.startActivity(this, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "share_image_name").toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any result carrying "select_result" is handled, and a null
        // intent is ignored.
        if (null != data) {
            mPhotoPaths = data.getStringArrayListExtra("select_result");
            if (mPhotoPaths != null && mPhotoPaths.size() > 0) {

                // Only the last selected path is used, shown as a thumbnail of at most 200 by 200.
                Bitmap loadedBitmap = ImageUtil.loadBitmap(mPhotoPaths.get(mPhotoPaths.size() - 1), 200, 200);

                if (requestCode == REQUEST_POUND) {
                    // The loading dialog opened here is hidden by the upload callbacks in
                    // imageCompress.
                    showLoadingDialog();
                    mIvSendPound.setImageBitmap(loadedBitmap);
                    mIvSendCamera.setImageResource(R.drawable.icon_preview);
                    mTvSendPoundInfo.setText("点击预览");
                    //添加再次上传按钮
                    mBtnResetUploadPic.setVisibility(View.VISIBLE);
                    mBtnResetUploadPic.setOnClickListener(view -> {
                        requestPermission(REQUEST_POUND);
                    });
                    postPictures(mPhotoPaths, mIvSendCamera, true);
                }


            }
        }
    }

    //图片上传
    public void postPictures(ArrayList<String> paths, ImageView ip, boolean isSinglePic) {
        imageCompress(paths, ip);
    }


    /**
     * Names the compressed copy from the source name. For "/sdcard/DCIM/IMG_01.jpg": fileName is
     * "IMG_01.jpg", s1 is ".jpg", mFileName is "IMG_01", and the upload name is the MD5 of
     * "IMG_01" followed by ".jpg". Because indexOf finds the first dot, "a.b.jpg" keeps ".b.jpg"
     * as its extension.
     */
    private void imageCompress(ArrayList<String> strings, ImageView ablum_takepic) {
        String srcPath = strings.get(strings.size() - 1);
        final String path = srcPath;
        String fileName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
        String s1 = fileName.substring(fileName.indexOf("."), fileName.length());
        String mFileName = fileName.substring(0, fileName.indexOf("."));

        try {
            String uploadFileName = Md5Utils.stringToBit32(mFileName) + s1;

            String desPath = FileUtil.getDefaultPath(this) + "/" + uploadFileName;

            // Decodes a bitmap scaled to about 720 by 1280 and compresses it into desPath at the
            // configured size. If decoding yields null, RxJava 2 turns onNext(null) into an error,
            // so onError shows the upload failure toast.
            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> subscriber) throws Exception {
                    Bitmap bitmap = ImageUtil.getSmallBitmap(path, 720, 1280);

                    if (bitmap != null) {
                        ImageUtil.compressImage(bitmap, desPath, Integer.valueOf(Config.getImageCompressSize()));
                    }
                    subscriber.onNext(bitmap);
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Kept so onNext can skip a disposed job and onDestroy can cancel it.
                            mDisposable = disposable;
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            if (!mDisposable.isDisposed()) {

                                List<String> uploadFileList = new ArrayList<>();
                                uploadFileList.add(desPath);

                                Dlog.d("fileName: ", ":srcPath：" + srcPath + " desPath：" + desPath + " " + new File(desPath).length() / 1024 + "KB");

                                // Uploads the compressed file, not the original. Only the first
                                // returned url is kept in picUrl. An empty result asks the user to
                                // upload again and leaves picUrl unchanged.
                                OssUtils.instance().uploadFiles(getApplicationContext(), uploadFileList, new TKResultCallback<List<String>>() {

                                    @Override
                                    public void onSuccess(List<String> result) {
                                        hideLoadingDialog();
                                        if (result != null && result.size() > 0) {
                                            // From here checkMinWeight can pass and the image
                                            // click previews this url.
                                            picUrl = result.get(0);

                                            ablum_takepic.setVisibility(View.VISIBLE);
                                            mPhotoPaths.clear();

                                        } else {
                                            showToast("请重新上传");
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        hideLoadingDialog();
                                        showToast(R.string.upload_fail);
                                    }
                                }, true);

                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            hideLoadingDialog();
                            showToast(R.string.upload_fail);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Failures while building the name or path are only printed, so no upload starts.
            e.printStackTrace();
        }
    }

    private boolean hasPermission() {
        // Both storage permissions must be granted for the album selector to open.
        return PermissionUtils.hasPermission(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * Hides the keyboard first. If storage access is granted, it opens the album selector limited
     * to one photo and passes the current selection. Otherwise it asks for the permissions and
     * calls itself again once they are granted.
     */
    private void requestPermission(final int requestCode) {
        Utils.hideSoftwaredisk(this);

        if (hasPermission()) {
            MutiImageSelectorUtils m = new MutiImageSelectorUtils(JnDriverWeightDetailsActivity.this, mPhotoPaths, 1);
            m.getImgFromAlbum(requestCode);
        } else {
            PermissionUtils.requestPermissions(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(granted -> {
                        // The permission answer can arrive after the screen closed; in that case
                        // nothing is opened.
                        if (isFinishing()) {
                            return;
                        }
                        if (granted) {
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
        // Stops a pending compression so its callbacks do not reach a destroyed screen.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Lets the user pick a date and minute between mMinTime and mCurrentTime, with the device time
     * shown first. The chosen time is formatted once into both mWeightTime and the visible date
     * field.
     */
    private void dateSelect() {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

                        Date mDate = new Date(millseconds);
                        mWeightTime = simpleDateFormat.format(mDate);
                        mWeightDate.setEditText(simpleDateFormat.format(mDate));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(mMinTime)
                .setMaxMillseconds(mCurrentTime)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.trucker_red))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.trucker_red))
                .setWheelItemTextSize(14)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "all");
    }
}
