/*
 * Lets a driver enter the shipping and receiving net weights of a transport order, attach a
 * weigh-ticket photo for each side, and submit them. The order object comes either from the
 * launching extras or from a fetch by id in initViews, and initTransportInfo then wires every
 * click handler against it. A picked photo goes through onActivityResult, Luban compression in
 * newImpress and an OSS upload; the resulting URL lands in picUrl or receivePicUrl. On submit,
 * checkInfo blocks hard errors, the softer range checks may show a warning dialog, a confirm
 * dialog follows, and uploadReceive sends both weights and both URLs to the server.
 */
package com.norvifen.truckerdriver.activity.order;

import android.Manifest;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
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

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;

public class UploadReceiptPoundActivity extends NewBaseActivity{

    public static final String TKTRANSPORT = "TKTransport";
    /**
     * Request codes 100 and 101 passed to the image picker; onActivityResult uses them to tell
     * whether the returned photo belongs to the shipping or the receiving side.
     */
    private static final int REQUEST_POUND = 0x00000064;
    private static final int REQUEST_RECEIVE_POUND = 0X00000065;

    /**
     * Order being edited. initTransportInfo and everything it wires up assume this is non-null, so
     * initViews fetches it before calling that method whenever the extras did not carry it.
     */
    private TKTransport mTransport;
    private String mTransportId;
    private UploadGoodsInfoView mOrderSendNetWeight;
    private TKImageView mIvSendPound;
    private ImageView mIvSendCamera;
    private TextView mTvSendPoundImging;
    private TextView mTvSendPoundInfo;

    private UploadGoodsInfoView mOrderRcvNetWeight;
    private TKImageView mIvReceivablePound;
    private ImageView mIvReceivableCamera;
    private TextView mTvReceivablePounding;
    private TextView mTvReceivePoundInfo;
    private UploadGoodsInfoView mOrderLossWeigh;
    private Button mBtnConfirmComplete;

    private OrderInfoView mOrderSendWeighTitle;
    private OrderInfoView mOrderReceiveWeighTitle;

    /**
     * Shared with the image picker as its preselection list. onActivityResult replaces it with the
     * picker result, newImpress compresses its last entry, and it is cleared after a successful
     * photo upload and after a successful submit.
     */
    private ArrayList<String> mPhotoPaths = new ArrayList<>();
    /**
     * Created lazily on the first warning and reused afterwards; uploadWarning resets its row
     * visibility each time, so stale rows do not carry over.
     */
    private PoundInfoWarningDialog poundInfoWarningDialog;

    /**
     * Opens the screen in plain upload mode; change stays false because onCreate defaults it when
     * the extra is absent.
     */
    public static void start(Context context, String transportId) {
        Intent intent = new Intent(context, UploadReceiptPoundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("transportId", transportId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * True when an existing receipt is being changed rather than uploaded for the first time. It
     * picks the toolbar title, the receive-side label text and the success message, preloads
     * receivePicUrl, and is passed to the server call.
     */
    private boolean change;

    /**
     * Opens the screen with an explicit mode; with change set to true the receive pound picture
     * already on the order counts as uploaded.
     */
    public static void start(Context context, String id, boolean change) {
        Intent intent = new Intent(context, UploadReceiptPoundActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("change", change);
        bundle.putString("transportId", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setActivityContentView, because the base class presumably runs
        // findViews and initViews from there, and those rely on mTransport, mTransportId and
        // change already being set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTransport = (TKTransport) bundle.getSerializable(TKTRANSPORT);
            mTransportId = bundle.getString("transportId");
            change = bundle.getBoolean("change",false);
        }
        setActivityContentView(R.layout.activity_driver_weight_receipt_details);
    }

    private void changeToolbar() {
        // Back navigation closes the keyboard first so it does not stay over the previous screen.
        getToolbar().setCenterText(change ? R.string.change_weigh : R.string.upload_pound)
                .setNavigationIcon(R.drawable.lcim_iv_black_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput();
                        onBackClick();
                    }
                });
    }

    private void hideSoftInput() {
        // Hides the keyboard using the window's decor view token, which works whichever weight
        // field currently has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void findViews() {
        mOrderSendWeighTitle = (OrderInfoView) findViewById(R.id.order_send_weigh_title);
        mOrderReceiveWeighTitle = (OrderInfoView) findViewById(R.id.order_receive_weigh_title);

        mOrderSendNetWeight = (UploadGoodsInfoView) findViewById(R.id.order_send_net_weight);
        mIvSendPound = (TKImageView) findViewById(R.id.send_goods_pound);
        mIvSendCamera = (ImageView) findViewById(R.id.send_goods_pound_camera);
        mTvSendPoundImging = (TextView) findViewById(R.id.send_goods_pound_ing);
        mTvSendPoundInfo = (TextView) findViewById(R.id.upload_pound_info);

        mOrderRcvNetWeight = (UploadGoodsInfoView) findViewById(R.id.order_receive_net_weight);
        mIvReceivablePound = (TKImageView) findViewById(R.id.receivable_goods_pound);
        mIvReceivableCamera = (ImageView) findViewById(R.id.receivable_goods_pound_camera);
        mTvReceivablePounding = (TextView) findViewById(R.id.receivable_goods_pound_ing);
        mTvReceivePoundInfo = (TextView) findViewById(R.id.receive_pound_info);

        mOrderLossWeigh = (UploadGoodsInfoView) findViewById(R.id.order_loss_weigh);

        mBtnConfirmComplete = (Button) findViewById(R.id.btn_confirm_complete);
        // The two picture tips are shown by checkInfo when a side has no usable pound picture and
        // are hidden once it has one.
        tvSExclamationPicTips = (TextView) findViewById(R.id.tv_s_exclamation_pic_tips);
        tvRExclamationPicTips = (TextView) findViewById(R.id.tv_r_exclamation_pic_tips);
    }

    @Override
    public void initViews() {
        changeToolbar();
        // With a transport already in the extras, no network call is needed. Otherwise the order
        // is loaded by id while a loading dialog is shown, and the screen closes on failure, since
        // it cannot work without an order.
        if (mTransport != null) {
            initTransportInfo();
        } else {
            showLoadingDialog();
            TKTransport.getNewTransportById(mTransportId, new TKGetCallback<TKTransport>() {
                @Override
                public void onSuccess(TKTransport data) {
                    hideLoadingDialog();
                    mTransport = data;
                    initTransportInfo();
                }

                @Override
                public void onFail(String message) {
                    hideLoadingDialog();
                    showToast(message);
                    finish();
                }
            });
        }
    }

    /**
     * Returns true when input must be corrected, so callers stop on true. Checks run in a fixed
     * order: shipping weight blank, above max, below min, shipping picture, then the same four for
     * the receiving side. The first failure shows its tip or dialog and returns at once, so later
     * fields are not validated on that pass.
     */
    private boolean checkInfo() {
        if (StringUtils.isBlank(mOrderSendNetWeight.getEditContent())) {
            mOrderSendNetWeight.setTvExclamationTipsShow(true);
            return true;
        }
        // Values above the configured maximum fail, and equal values pass. For example, with a
        // maximum of 100, an entry of 120 shows the max dialog, while 100.00 goes on to the
        // minimum check.
        if (Double.valueOf(mOrderSendNetWeight.getEditContent()) > Integer.valueOf(Config.getMaxGoodsWeight())) {
            mOrderSendNetWeight.setTvExclamationTipsShow(true);
            maxGoodsWeightAndPic(true);
            return true;
        }
        // The minimum is compared with a strict less-than, so a weight exactly at the minimum
        // passes; only after passing both bounds is the field's exclamation tip cleared.
        if (Double.valueOf(mOrderSendNetWeight.getEditContent()) < Double.valueOf(Config.getMinGoodsWeight())) {
            mOrderSendNetWeight.setTvExclamationTipsShow(true);
            minGoodsWeightAndPic(true);
            return true;
        } else {
            mOrderSendNetWeight.setTvExclamationTipsShow(false);
        }
        // The shipping side counts as having a picture when the order already stores one, a new
        // one was uploaded in this session, or the order references an electronic pound ticket by
        // fromPoundId.
        if (StringUtils.isBlank(mTransport.getDeliverPoundPic())
                && StringUtils.isBlank(picUrl)
                && StringUtils.isBlank(mTransport.getFromPoundId())) {
            tvSExclamationPicTips.setVisibility(View.VISIBLE);
            return true;
        }else {
            tvSExclamationPicTips.setVisibility(View.GONE);
        }


        if (StringUtils.isBlank(mOrderRcvNetWeight.getEditContent())) {
            mOrderRcvNetWeight.setTvExclamationTipsShow(true);
            return true;
        }
        if (Double.valueOf(mOrderRcvNetWeight.getEditContent()) > Integer.valueOf(Config.getMaxGoodsWeight())) {
            mOrderRcvNetWeight.setTvExclamationTipsShow(true);
            maxGoodsWeightAndPic(false);
            return true;
        }
        if (Double.valueOf(mOrderRcvNetWeight.getEditContent()) < Double.valueOf(Config.getMinGoodsWeight())) {
            mOrderRcvNetWeight.setTvExclamationTipsShow(true);
            minGoodsWeightAndPic(false);
            return true;
        } else {
            mOrderRcvNetWeight.setTvExclamationTipsShow(false);
        }
        // The receiving side is satisfied only by receivePicUrl or an electronic ticket id. In
        // change mode dealChangeStatus has already copied the stored receive picture into
        // receivePicUrl, so an existing receipt passes without a new photo.
        if (StringUtils.isBlank(receivePicUrl) && StringUtils.isBlank(mTransport.getToPoundId())) {
            tvRExclamationPicTips.setVisibility(View.VISIBLE);
            return true;
        }else {
            tvRExclamationPicTips.setVisibility(View.GONE);
        }
        return false;
    }

    TextView tvSExclamationPicTips,tvRExclamationPicTips;
    private void initTransportInfo() {
        // Submit flow: hard validation first, then the softer upload-range checks. In-range values
        // go straight to the confirm dialog; anything out of range goes through the warning
        // dialog, whose confirm then leads to the same confirm dialog.
        mBtnConfirmComplete.setOnClickListener(v -> {
            if (checkInfo()){
                return;
            }
            if (isRightUpload()) {
                rightWeightUpload();
            } else {
                uploadWarning();

            }
        });

        // Called before the receiving image click handler below is set, so that handler replaces
        // the one showPoundInfo installs on the same view.
        showPoundInfo();
        mIvSendPound.setOnClickListener(v -> {
            hideSoftInput();
            // Tapping the shipping image opens the electronic ticket when there is no photo but a
            // fromPoundId exists, opens the picker when there is neither, and otherwise previews a
            // photo. A freshly uploaded picUrl is preferred over the stored picture.
            if (StringUtils.isBlank(mTransport.getDeliverPoundPic()) && StringUtils.isBlank(picUrl)) {
                if (!StringUtils.isBlank(mTransport.getFromPoundId())){
                    ElectronPoundActivity.start(UploadReceiptPoundActivity.this,mTransport.getFromPoundId());
                    return;
                }
                requestPermission(REQUEST_POUND);
            } else {
                previewPound(mIvSendPound, StringUtils.isBlank(picUrl) ? mTransport.getDeliverPoundPic() : picUrl);
            }
        });
        // Same routing as the shipping image but keyed on the receive picture, receivePicUrl and
        // toPoundId.
        mIvReceivablePound.setOnClickListener(v -> {
            hideSoftInput();
            if (StringUtils.isBlank(mTransport.getReceivePoundPic()) && StringUtils.isBlank(receivePicUrl)) {
                if (!StringUtils.isBlank(mTransport.getToPoundId())){
                    ElectronPoundActivity.start(UploadReceiptPoundActivity.this,mTransport.getToPoundId());
                    return;
                }
                requestPermission(REQUEST_RECEIVE_POUND);
            } else {
                previewPound(mIvReceivablePound, StringUtils.isBlank(receivePicUrl) ? mTransport.getReceivePoundPic() : receivePicUrl);
            }
        });
        // The info labels always start a new pick, even when a picture already exists, which is
        // how a photo is replaced.
        mTvSendPoundInfo.setOnClickListener(v -> {
            hideSoftInput();
            requestPermission(REQUEST_POUND);
        });
        mTvReceivePoundInfo.setOnClickListener(v -> {
            hideSoftInput();
            requestPermission(REQUEST_RECEIVE_POUND);
        });
        // In change mode the existing receive picture is treated as already uploaded, so
        // submitting without a new photo keeps it.
        if (change) {
            mTvReceivePoundInfo.setText(getString(R.string.re_upload));
            dealChangeStatus();
        } else {
            mTvReceivePoundInfo.setText(getString(R.string.click_upload));
        }
    }

    private void dealChangeStatus() {
        receivePicUrl = mTransport.getReceivePoundPic();
    }

    /**
     * Final confirmation. Both weights are reformatted to two decimals for the message, for
     * example an input of 30.5 shows as 30.50, and only the confirm button triggers uploadReceive.
     */
    private void rightWeightUpload() {

        new NoTitleDialog(UploadReceiptPoundActivity.this)
                .setMessage("当前发货净重为" + new DecimalFormat("0.00").format(Double.valueOf(mOrderSendNetWeight.getEditContent()))
                        + ",收货净重为" + new DecimalFormat("0.00").format(Double.valueOf(mOrderRcvNetWeight.getEditContent())) + ",确认提交吗?")
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButton(getString(R.string.cancel), null)
                .setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadReceive();
                    }
                }).show();
    }

    private void uploadReceive() {
        showLoadingDialog();
        // The entered weights are converted with a factor of 1000, the same factor showPoundInfo
        // divides stored weights by for display, and are sent as ints along with both picture
        // URLs, either of which may still be null.
        mTransport.uploadReceivePicPoundPic(change, mTransport.getObjectId(),
                UnitUtils.formatNumberByString(mOrderSendNetWeight.getEditContent(),
                        1000).intValue(),
                UnitUtils.formatNumberByString(mOrderRcvNetWeight.getEditContent(),
                        1000).intValue(), picUrl
                , receivePicUrl
                , new TKCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        // Both order lists and the order details are told to refresh, and the home
                        // screen is asked to switch to the driver order tab before this screen
                        // closes.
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
                        showToast(errorMsg);
                        // On failure the details are still refreshed and the screen still closes,
                        // so the user sees the server's current state rather than the unsent form.
                        EventBus.getDefault().post(new RefreshOrderDetailsEvent());
                        finish();
                    }
                });
    }

    /**
     * URLs returned by the OSS upload for the newly picked shipping and receiving photos. They
     * stay null until an upload succeeds; receivePicUrl is also preset in change mode.
     */
    private String picUrl, receivePicUrl;

    private void showPoundInfo() {

        mOrderSendWeighTitle.setTvTitleTextStyleAndText(getString(R.string.send_goods) + getString(R.string.weigh_info), R.color.color1);
        mOrderReceiveWeighTitle.setTvTitleTextStyleAndText(getString(R.string.receive_goods) + getString(R.string.weigh_info), R.color.color1);

        // Stored weights are divided by 1000 and shown with two decimals; for example, a
        // goodsWeight of 25500 displays as 25.50. The shipping field is always prefilled, even
        // when the stored weight is zero.
        mOrderSendNetWeight.setContent(getString(R.string.order_send_net_weight),
                OrderUtils.getScaledDecimal((double) mTransport.getGoodsWeight() / 1000, 2), true, true)
                .setTvTitleColor(R.color.color_3A3A3A)
                .setEditTextHintText(getString(R.string.please_input_upload_shipping_pound_weight))
                .setTvExclamationTips(getString(R.string.please_input_upload_shipping_pound_weight_right))
                .setEditTextEnable(true)
                .setOnContentTextCompleteListener(2, new ViewUtils.OnContentTextCompleteListener() {
                    @Override
                    public void onComplete(boolean isVisable, String text) {
                        // Recomputes the loss as shipping minus receiving on every change. If
                        // either field does not parse as a number, the NumberFormatException is
                        // caught and the loss is cleared instead.
                        try {
                            mOrderLossWeigh.setEditText(OrderUtils.getScaledDecimal(Double.valueOf(text) - Double.valueOf(mOrderRcvNetWeight.getEditContent()), 2))
                                    .setTvUnitColor(getResources().getColor(R.color.color_888888));
                        } catch (NumberFormatException ex) {
                            mOrderLossWeigh.setEditText("").setTvUnitColor(getResources().getColor(R.color.color_3A3A3A));
                        }
                    }
                }).setTvUnit(StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName());
        // The receiving field is prefilled only when an arrival weight greater than zero is
        // stored; otherwise it starts empty, so the user must enter it.
        mOrderRcvNetWeight.setContent(getString(R.string.order_receive_net_weight),
                mTransport.getArrivalGoodsWeight() > 0 ?
                        OrderUtils.getScaledDecimal((double) mTransport.getArrivalGoodsWeight() / 1000, 2) : ""
                , true)
                .setTvTitleColor(R.color.color_3A3A3A)
                .setEditTextHintText(getString(R.string.please_input_upload_receipt_pound_weight))
                .setTvExclamationTips(getString(R.string.please_input_upload_receipt_pound_weight_right))
                .setEditTextEnable(true)
                .setOnContentTextCompleteListener(2, new ViewUtils.OnContentTextCompleteListener() {
                    @Override
                    public void onComplete(boolean isVisable, String text) {
                        try {
                            // Mirror of the shipping listener: here the new text is the receiving
                            // weight and is subtracted from the current shipping value. For
                            // example, 30.00 minus 29.40 gives a loss of 0.60.
                            mOrderLossWeigh.setEditText(OrderUtils.getScaledDecimal(Double.valueOf(mOrderSendNetWeight.getEditContent()) - Double.valueOf(text), 2))
                                    .setTvUnitColor(getResources().getColor(R.color.color_888888));
                        } catch (NumberFormatException ex) {
                            mOrderLossWeigh.setEditText("").setTvUnitColor(getResources().getColor(R.color.color_3A3A3A));
                        }
                    }
                }).setTvUnit(StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName());


        // The loss field is read-only and derived; its value is set only by the two listeners
        // above and by the stored-weight branch below.
        mOrderLossWeigh.setContent(getString(R.string.path_loss), "", true, false)
                .setTvTitleColor(R.color.color_888888)
                .setEditTextHintText("0.00")
                .setTvUnit(StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName())
                .setEditTextEnable(false)
                .setTvUnitColor(getResources().getColor(R.color.color_3A3A3A))
                .setEditTextColor(getResources().getColor(R.color.color_888888))
                .setEditTextHintColor(getResources().getColor(R.color.color_D5D5D5))
                .setClickable(false);

        // The initial loss is shown only when both stored weights are positive. For example, 30000
        // and 29400 give (30000 - 29400) / 1000 = 0.60.
        if (mTransport.getGoodsWeight() > 0 && mTransport.getArrivalGoodsWeight() > 0) {
            mOrderLossWeigh.setEditText(OrderUtils.getScaledDecimal(
                    (double) (mTransport.getGoodsWeight() - mTransport.getArrivalGoodsWeight()) / 1000, 2))
                    .setTvUnitColor(getResources().getColor(R.color.color_888888));
        }

        //上传图片
        mIvSendCamera.setVisibility(View.GONE);
        setPoundStatus(getString(R.string.re_upload), true);
        if (!StringUtils.isBlank(mTransport.getDeliverPoundPic())) {
            // The stored pound picture value is passed through OssUtils.dealUrl to get a loadable
            // URL before Glide shows it. Glide is bound to the application context, so the request
            // is not tied to this activity's lifecycle.
            OssUtils.instance().dealUrl(mTransport.getDeliverPoundPic(), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    Glide.with(TApplication.getInstance())
                            .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.lcim_loading_image)
                                    .error(R.drawable.lcim_loading_image)).load(
                            url).into(mIvSendPound);
                }
            });

        } else {
            mIvSendPound.setImageResource(R.drawable.icon_pound_table_model);
        }
        // Overwritten by the receiving image handler set in initTransportInfo right after this
        // method returns, because a view keeps only its last click listener.
        mIvReceivablePound.setOnClickListener(v -> {
            if (StringUtils.isBlank(mTransport.getReceivePoundPic()) && StringUtils.isBlank(receivePicUrl)) {
                requestPermission(REQUEST_RECEIVE_POUND);
            } else {
                previewPound(mIvReceivablePound, StringUtils.isBlank(receivePicUrl) ? mTransport.getReceivePoundPic() : receivePicUrl);
            }
        });
        setPoundStatus(getString(R.string.re_upload), false);
        // The receive camera icon is hidden only when there is a stored receive picture or an
        // electronic ticket id; otherwise it stays visible as the prompt to take a photo.
        if (!StringUtils.isBlank(mTransport.getReceivePoundPic())) {
            mIvReceivableCamera.setVisibility(View.GONE);
            OssUtils.instance().dealUrl(mTransport.getReceivePoundPic(), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    Glide.with(TApplication.getInstance())
                            .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.lcim_loading_image)
                                    .error(R.drawable.lcim_loading_image)).load(
                            url).into(mIvReceivablePound);
                }
            });
        } else if (!StringUtils.isBlank(mTransport.getToPoundId())) {
            mIvReceivableCamera.setVisibility(View.GONE);
            mIvReceivablePound.setImageResource(R.drawable.icon_pound_table_model);
        }
    }

    /**
     * Sets the status text under either the shipping or the receiving picture, chosen by isSender.
     */
    private void setPoundStatus(String tips, boolean isSender) {
        if (isSender) {
            mTvSendPoundInfo.setText(tips);
        } else {
            mTvReceivePoundInfo.setText(tips);
        }
    }

    /**
     * Opens the full-screen preview with a shared-element transition from the tapped image, using
     * the transition name "share_image_name".
     */
    private void previewPound(ImageView img_share, String picUrl) {
        Intent intent = new Intent(UploadReceiptPoundActivity.this, PreviewImageActivity.class);
        intent.putExtra("image_url", picUrl);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(UploadReceiptPoundActivity.this, (View) img_share, "share_image_name");
        ActivityCompat.startActivity(UploadReceiptPoundActivity.this, intent, options.toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is checked, not resultCode. A picker result with at least one
        // path starts the loading dialog, which the upload callbacks or newImpress dismiss later.
        if (data != null) {
            mPhotoPaths = data.getStringArrayListExtra("select_result");
            if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
                showLoadingDialog();
                // Decodes the last selected file at 200 by 200 as an in-memory preview; this
                // bitmap is only displayed after the upload succeeds, while the file itself is
                // compressed and uploaded separately.
                Bitmap imageBitmap = ImageUtil.loadBitmap(mPhotoPaths.get(mPhotoPaths.size() - 1), 200, 200);
                // The request code routes the result to the shipping or receiving side; a code
                // other than these two leaves the loading dialog showing.
                if (requestCode == REQUEST_POUND) {
                    mIvSendCamera.setVisibility(View.GONE);
                    mTvSendPoundInfo.setText(getString(R.string.re_upload));
                    postPictures(mPhotoPaths, mIvSendCamera, true, imageBitmap);
                } else if (requestCode == REQUEST_RECEIVE_POUND) {
                    mIvReceivableCamera.setVisibility(View.GONE);
                    mTvReceivePoundInfo.setText(getString(R.string.re_upload));
                    postPictures(mPhotoPaths, mIvReceivableCamera, false, imageBitmap);
                }
            }
        }
    }

    /**
     * 上传图片
     */
    public void postPictures(ArrayList<String> paths, ImageView imageView, boolean isSender, Bitmap imageBitmap) {

        // Only the flag and preview bitmap are passed on; the paths argument is not forwarded,
        // because newImpress reads the shared mPhotoPaths field directly.
        imageCompressNew(imageView, isSender, imageBitmap);
    }

    /**
     * Storage read/write and camera permissions are checked together through PermissionUtils.
     */
    private boolean hasPermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        return PermissionUtils.hasPermission(this, permissions);
    }

    /**
     * When permissions are present, the picker opens with mPhotoPaths as its list and a limit of
     * 1. Otherwise they are requested, and a grant re-enters this method, which then passes the
     * check and opens the picker; a denial or an error only shows a toast.
     */
    private void requestPermission(int requestCode) {
        if (hasPermission()) {
            MutiImageSelectorUtils mutiImageSelectorUtils = new MutiImageSelectorUtils(UploadReceiptPoundActivity.this, mPhotoPaths, 1);
            mutiImageSelectorUtils.getImgFromAlbum(requestCode);
        } else {
            PermissionUtils.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe(b -> {
                // The permission result can arrive after the activity has started finishing, so it
                // is ignored then, rather than opening a picker from a dead screen.
                if (isFinishing()) return;
                if (b) {
                    requestPermission(requestCode);
                } else {
                    ToastUtils.getInstance().showShortToast("使用此功能需开启读写权限");
                }
            }, e -> ToastUtils.getInstance().showShortToast("使用此功能需开启读写权限"));
        }
    }

    private void changeUploadBtnState() {
    }

    /**
     * Each dialog row is shown only for the check that failed, and its value is formatted to two
     * decimals with the unit in parentheses. Confirming leads to the normal confirm dialog rather
     * than uploading directly.
     */
    private void uploadWarning() {
        if (null == poundInfoWarningDialog) {
            poundInfoWarningDialog = new PoundInfoWarningDialog(this);
        }
        boolean sendPoundWaring = sendPoundWaring();
        boolean receivePoundWaring = receivePoundWaring();
        boolean lossWeightWarning = lossWeightWarning();
        PoundInfoWarningDialog setLLLVisable = poundInfoWarningDialog.setLLSVisable(sendPoundWaring)
                .setLLRVisable(receivePoundWaring)
                .setLLLVisable(lossWeightWarning);
        if (sendPoundWaring) {
            setLLLVisable.setSendWeight(new DecimalFormat("0.00").format(Double.valueOf(mOrderSendNetWeight.getEditContent())))
                    .setSendUnit("("+(StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName()) + ")");
        }

        if(receivePoundWaring){
            setLLLVisable.setReceiveWeight(new DecimalFormat("0.00").format(Double.valueOf(mOrderRcvNetWeight.getEditContent())))
                    .setReceiveUnit( "(" + (StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName()) + ")");
        }

        if(lossWeightWarning){
            setLLLVisable.setLossWeight(new DecimalFormat("0.00").format(Double.valueOf(mOrderLossWeigh.getEditContent())))
                    .setLossUnit("("+(StringUtils.isBlank(mTransport.getUnitName()) ? "吨" : mTransport.getUnitName())+")");
        }

        setLLLVisable
                .setConfirmButton(getString(R.string.upload), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rightWeightUpload();
                    }
                })
                .setCancelButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Uses the configured upload range, which is separate from the hard min and max applied in
     * checkInfo; weights can pass checkInfo and still raise a warning here.
     */
    private boolean isRightUpload() {
        return !sendPoundWaring() && !receivePoundWaring() && !lossWeightWarning();
    }

    private boolean sendPoundWaring() {
        // Bounds are exclusive: a weight equal to either upload limit does not warn.
        return Double.valueOf(mOrderSendNetWeight.getEditContent()) < Double.valueOf(Config.getUploadMinGoodsWeight())
                || Double.valueOf(mOrderSendNetWeight.getEditContent()) > Double.valueOf(Config.getUploadMaxGoodsWeight());
    }

    private boolean receivePoundWaring() {
        return Double.valueOf(mOrderRcvNetWeight.getEditContent()) < Double.valueOf(Config.getUploadMinGoodsWeight())
                || Double.valueOf(mOrderRcvNetWeight.getEditContent()) > Double.valueOf(Config.getUploadMaxGoodsWeight());
    }

    private boolean lossWeightWarning() {
        // The absolute value is compared, so a gain counts the same as a loss. For example, with a
        // threshold of 0.5, a loss of -0.8 (receiving heavier than shipping) warns, while 0.5
        // exactly does not.
        return Math.abs(Double.valueOf(mOrderLossWeigh.getEditContent())) > Double.valueOf(Config.getUploadLossWeight());
    }

    /**
     * 是否可以上传收货磅单
     */
    private boolean checkMinWeight() {
        if (StringUtils.isBlank(mOrderSendNetWeight.getEditContent())) {
            showToast("请输入发货净重");
            return true;
        }


        if (StringUtils.isBlank(mOrderRcvNetWeight.getEditContent())) {
            showToast("请输入收货净重");
            return true;
        }

        if (StringUtils.isBlank(receivePicUrl)) {
            if (!StringUtils.isBlank(mTransport.getToPoundId())){
                return false;
            }
            showToast("请上传收货磅单照片");
            return true;
        }

        return false;
    }

    /**
     * 发货净重和收货净重大于最大值
     */
    private void maxGoodsWeightAndPic(boolean flag) {
        // The configured maximum is reformatted to two decimals for the message, and the flag
        // chooses between the shipping and the receiving wording.
        new NoTitleDialog(UploadReceiptPoundActivity.this).setMessage(
                "请输入小于等于" + new DecimalFormat("0.00").format(Double.valueOf(Config.getMaxGoodsWeight())) + (flag?"的发货":"的收货") +"净重,请检查!")
                .setBtnKonwTextColor(R.color.trucker_red)
                .setBtnKnow(R.string.return_check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 发货净重和收货净重小于最小值值
     */
    private void minGoodsWeightAndPic(boolean flag) {
        // Same dialog for the minimum bound; the text asks for a value strictly greater than the
        // minimum, matching the strict comparison in checkInfo.
        new NoTitleDialog(UploadReceiptPoundActivity.this).setMessage(
                "请输入大于" + new DecimalFormat("0.00").format(Double.valueOf(Config.getMinGoodsWeight())) + (flag?"的发货":"的收货") + "净重,请检查!")
                .setBtnKonwTextColor(R.color.trucker_red)
                .setBtnKnow(R.string.return_check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Compresses the last picked file, uploads it through OSS as a single-item list, and stores
     * the first returned URL for the chosen side. Only after that does the preview bitmap replace
     * the pound image.
     */
    private void imageCompressNew(ImageView imageView, boolean isSender, Bitmap imageBitmap) {

        /*压缩图片*/
        newImpress(new IFileCallBack() {
            @Override
            public void file(File file) {
                List<String> files = new ArrayList<>();
                files.add(file.getAbsolutePath());
                OssUtils.instance().uploadFiles(getApplicationContext(), files, new TKResultCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        hideLoadingDialog();
                        // An empty or null URL list counts as failure: nothing is stored, and the
                        // user is asked to upload again.
                        if (urls != null && urls.size() > 0) {
                            if (isSender) {
                                //发送磅单
                                picUrl = urls.get(0);
                            } else {
                                //收货磅单
                                receivePicUrl = urls.get(0);
                            }
                            imageView.setVisibility(View.GONE);
                            // Clearing the list after success means the next pick starts without a
                            // preselection.
                            mPhotoPaths.clear();
                            // The image views are updated through runOnUiThread, so they are
                            // touched on the main thread whatever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSender) {
                                        mIvSendPound.setImageBitmap(imageBitmap);
                                    } else {
                                        mIvReceivablePound.setImageBitmap(imageBitmap);
                                    }
                                }
                            });
                        } else {
                            showToast("请重新上传");
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // On failure the previous URL for that side is kept, so an earlier
                        // successful photo still satisfies checkInfo.
                        hideLoadingDialog();
                        showToast(R.string.upload_fail);
                    }
                }, true);
            }
        });
    }

    private class ImageListener implements RequestListener {

        private ImageView mImageView;
        private TextView mPounding;

        public ImageListener() {

        }

        ImageListener(TextView pounding, ImageView imageView) {
            mPounding = pounding;
            mImageView = imageView;

        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            mPounding.setText("加载失败");
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            mPounding.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            return false;
        }
    }


    private void newImpress(IFileCallBack callBack) {
        try {
            // Only the last path is used, matching the picker's limit of 1. An empty list throws
            // here and falls into the catch below, which reports an upload failure.
            final String filePath = mPhotoPaths.get(mPhotoPaths.size() - 1);
            // Only local paths are compressed and uploaded. A path containing "http" is not
            // uploaded and the user is told the upload failed.
            if (!filePath.contains("http")) {
                // Takes the file name after the last slash; for example, "/storage/DCIM/a.jpg"
                // gives "a.jpg", from which the extension is taken.
                String newMn = filePath.substring(filePath.lastIndexOf("/") + 1);
                // type keeps the leading dot, for example ".jpg". A file name with no dot gets
                // an empty type.
                final String type = newMn.lastIndexOf(".") >= 0 ? newMn.substring(newMn.lastIndexOf("."), newMn.length()) : "";
                // Luban leaves files under 10 KB uncompressed and writes its output into the
                // directory from getPath.
                Luban.with(this).load(filePath).ignoreBy(10).setTargetDir(getPath()).setFocusAlpha(false).filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs fail the predicate, so Luban does not compress
                        // them.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                }).setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            // The output name is the MD5 of the source path in base 32 plus the
                            // original extension, so picking the same source file again produces
                            // the same name in the target directory.
                            return new BigInteger(1, md.digest()).toString(32) + type;
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                }).setCompressListener(new IOnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        // Only success is forwarded; the loading dialog is closed later by the OSS
                        // upload callbacks in imageCompressNew.
                        callBack.file(file);
                    }
                }).launch();
            } else {
                hideLoadingDialog();
                showToast(R.string.upload_fail);
            }

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingDialog();
            showToast(R.string.upload_fail);
        }
    }

    private String getPath() {
        // Compressed images go to a fixed folder under external storage. The folder is created
        // when missing, and the path is returned whether or not mkdirs reports a change, since it
        // returns false for an existing folder too.
        String path = Environment.getExternalStorageDirectory() + "/Kcsj/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }
}
