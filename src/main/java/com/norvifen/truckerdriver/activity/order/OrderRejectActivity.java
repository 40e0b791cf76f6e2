/*
 * Lets a driver correct the send and receive net weights and the pound-slip pictures of a rejected
 * transport, then resubmit them. initViews fetches the transport by the id given to start, and
 * only on success does initTransportInfo wire the confirm button while showPoundInfo fills the
 * weight fields, the loss field and both pound images from it. Picking a new picture runs
 * requestPermission, the album selector, onActivityResult, Luban compression in newImpress and an
 * OSS upload in imageCompressNew, which stores the returned key in picUrl or receivePicUrl.
 * Confirming runs checkInfo, then goes either through a warning dialog for values outside the soft
 * limits or straight to the confirm dialog. uploadReceive then sends both weights and any new
 * keys, posts refresh events and closes the screen.
 */
package com.norvifen.truckerdriver.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.common.eventbus.UploadPoundEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.util.auth.IOnCompressListener;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.MutiImageSelectorUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.OrderAddressView;
import com.norvifen.truckerdriver.widget.OrderInfoView;
import com.norvifen.truckerdriver.widget.UploadGoodsInfoView;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.dialog.PoundInfoWarningDialog;
import com.norvifen.truckerdriver.widget.image.TKImageView;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKTransport.TKTransportStatus;
import com.jalvalor.sdk.TKUser;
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

/**
 * 描述: 驳回后修改过磅信息
 *
 */
public class OrderRejectActivity extends NewBaseActivity {

  /**
   * Request codes passed through the album selector and matched again in onActivityResult, so a
   * picked image is routed to the send pound (100) or the receive pound (101).
   */
  private static final int REQUEST_POUND = 100;// 上传磅单
  private static final int REQUEST_RECEIVE_POUND = 101;// 收货磅单

  /**
   * Set only when the fetch in initViews succeeds, and stays null until then; every listener that
   * reads it is attached after that point, in initTransportInfo.
   */
  private TKTransport mTransport;
  private OrderInfoView mOrderSendWeighTitle;//发货过磅信息提示
  private OrderInfoView mOrderReceiveWeighTitle;//收货过磅信息提示
  private UploadGoodsInfoView mOrderSendNetWeight;//发货净重
  private UploadGoodsInfoView mOrderRcvNetWeight;//收货净重信息
  private UploadGoodsInfoView mOrderLossWeigh;//途损
  /**
   * Selection list shared with the album selector. onActivityResult replaces it with each result,
   * newImpress compresses its last entry, and a successful upload clears it.
   */
  private ArrayList<String> mPhotoPaths = new ArrayList<>();
  private TKImageView mIvSendPound;
  private TextView mTvSendPoundImging;
  private TextView mTvSendPoundInfo;
  private TKImageView mIvReceivablePound;
  private TextView mTvReceivablePounding;
  private TextView mTvReceivePoundInfo;
  private Button mBtnConfirmComplete;
  private ImageView mIvSendCamera;
  private ImageView mIvReceivableCamera;
  /**
   * OSS key of a newly uploaded send pound picture, or null until an upload succeeds. When set, it
   * takes priority over the stored picture for preview, and checkInfo counts it as a send picture.
   */
  private String picUrl;
  /**
   * Receive-side counterpart of picUrl, with the same rules.
   */
  private String receivePicUrl;
  /**
   * Read from the launch extras; it stays null when the activity starts without extras.
   */
  private String mTransportId;

  /**
   * Created on the first warning and reused afterwards. uploadWarning sets all three section flags
   * on every call, so a reused dialog never keeps a stale section.
   */
  private PoundInfoWarningDialog poundInfoWarningDialog;
  private TextView tvSExclamationPicTips;
  private TextView tvRExclamationPicTips;

  /**
   * Stores the id under "transportId", the key onCreate reads back with getString.
   */
  public static void start(Context context, String transportId) {
    Intent intent = new Intent(context, OrderRejectActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("transportId", transportId);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no extras, mTransportId stays null and the fetch in initViews receives null.
    final Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      mTransportId = bundle.getString("transportId");
    }
    getToolbar().setCenterText(
        getString(R.string.rejection_of_amendment));
    setActivityContentView(R.layout.activity_driver_reject_order);
  }

  @Override
  public void findViews() {
    mOrderSendWeighTitle = findViewById(R.id.order_send_weigh_title);
    mOrderReceiveWeighTitle = findViewById(R.id.order_receive_weigh_title);
    mOrderSendNetWeight = findViewById(R.id.order_send_net_weight);
    mIvSendPound = findViewById(R.id.send_goods_pound);
    mIvSendCamera = findViewById(R.id.send_goods_pound_camera);
    mTvSendPoundImging = findViewById(R.id.send_goods_pound_ing);
    mTvSendPoundInfo = findViewById(R.id.upload_pound_info);
    mOrderRcvNetWeight = findViewById(R.id.order_receive_net_weight);
    mIvReceivablePound = findViewById(R.id.receivable_goods_pound);
    mIvReceivableCamera = findViewById(R.id.receivable_goods_pound_camera);
    mTvReceivablePounding = findViewById(R.id.receivable_goods_pound_ing);
    mTvReceivePoundInfo = findViewById(R.id.receive_pound_info);
    mOrderLossWeigh = findViewById(R.id.order_loss_weigh);
    mBtnConfirmComplete = findViewById(R.id.btn_confirm_complete);
    tvSExclamationPicTips = findViewById(R.id.tv_s_exclamation_pic_tips);
    tvRExclamationPicTips = findViewById(R.id.tv_r_exclamation_pic_tips);
  }

  @Override
  public void initViews() {
    // The loading dialog stays up until one of the callbacks runs. On failure the screen closes,
    // because no field can be filled without the transport.
    showLoadingDialog();
    TKTransport.getNewTransportById(mTransportId,
        new TKGetCallback<TKTransport>() {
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

  /**
   * Runs only after mTransport is set, so every click handler below can read it without a null
   * check.
   */
  private void initTransportInfo() {

    // checkInfo returns true when a value is missing or outside the hard limits, and the click
    // stops there. Otherwise isRightUpload checks the soft limits and decides whether a warning
    // dialog comes first. Both paths end in the confirm dialog of rightWeightUpload.
    mBtnConfirmComplete.setOnClickListener(v -> {
      if (checkInfo()) {
        return;
      }

      if (!isRightUpload()) {
        uploadWarning();
      } else {
        rightWeightUpload();
      }
    });

    //显示过磅信息
    showPoundInfo();

    //上传磅单
    mTvSendPoundInfo.setOnClickListener(v -> {
      // Both links go through the permission check and pass the request code that later tells
      // onActivityResult which side the picture belongs to.
      requestPermission(REQUEST_POUND);
    });

    //重新上传收货磅单
    mTvReceivePoundInfo.setOnClickListener(v -> {
      requestPermission(REQUEST_RECEIVE_POUND);
    });
  }

  /**
   * Returns true on the first problem found, so true means "do not submit". The checks run in a
   * fixed order: send weight blank, above max, below min, send picture, then the same four for
   * receive. Only the first failing field gets its tip; fields checked earlier have their tips
   * cleared. Example: with a max of 30, a send weight of "35" shows the send tip and the max
   * dialog, and the receive side is not checked.
   */
  private boolean checkInfo() {
    if (StringUtils.isBlank(mOrderSendNetWeight.getEditContent())) {
      mOrderSendNetWeight.setTvExclamationTipsShow(true);
      return true;
    }

    // The hard maximum comes from Config. A value above it shows both the field tip and a dialog
    // naming the limit.
    if (Double.valueOf(mOrderSendNetWeight.getEditContent()) > Integer
        .valueOf(Config.getMaxGoodsWeight())) {
      mOrderSendNetWeight.setTvExclamationTipsShow(true);
      maxGoodsWeightAndPic(true);
      return true;
    }

    if (Double.valueOf(mOrderSendNetWeight.getEditContent()) < Double
        .valueOf(Config.getMinGoodsWeight())) {
      mOrderSendNetWeight.setTvExclamationTipsShow(true);
      minGoodsWeightAndPic(true);
      return true;
    }
    mOrderSendNetWeight.setTvExclamationTipsShow(false);

    // The send pound counts as present if any of three sources is set: the stored picture, a newly
    // uploaded key, or an electronic pound id.
    if (StringUtils.isBlank(mTransport.getDeliverPoundPic())
        && StringUtils.isBlank(picUrl)
        && StringUtils.isBlank(mTransport.getFromPoundId())) {
      tvSExclamationPicTips.setVisibility(View.VISIBLE);
      return true;
    } else {
      tvSExclamationPicTips.setVisibility(View.GONE);
    }

    // Reached only when everything on the send side has passed.
    if (StringUtils.isBlank(mOrderRcvNetWeight.getEditContent())) {
      mOrderRcvNetWeight.setTvExclamationTipsShow(true);
      return true;
    }

    if (Double.valueOf(mOrderRcvNetWeight.getEditContent()) > Integer
        .valueOf(Config.getMaxGoodsWeight())) {
      mOrderRcvNetWeight.setTvExclamationTipsShow(true);
      maxGoodsWeightAndPic(false);
      return true;
    }

    if (Double.valueOf(mOrderRcvNetWeight.getEditContent()) < Double
        .valueOf(Config.getMinGoodsWeight())) {
      mOrderRcvNetWeight.setTvExclamationTipsShow(true);
      minGoodsWeightAndPic(false);
      return true;
    }

    mOrderRcvNetWeight.setTvExclamationTipsShow(false);

    // Same three-source rule as the send side: stored receive picture, new receive key, or
    // electronic pound id.
    if (StringUtils.isBlank(mTransport.getReceivePoundPic())
        && StringUtils
        .isBlank(receivePicUrl)
        && StringUtils
        .isBlank(mTransport
            .getToPoundId())) {
      tvRExclamationPicTips.setVisibility(View.VISIBLE);
      return true;
    } else {
      tvRExclamationPicTips.setVisibility(View.GONE);
    }

    // False means every check passed and submission may continue.
    return false;
  }

  /**
   * Both entered weights are shown with two decimals, e.g. "30.5" appears as "30.50". Only the
   * confirm button submits; cancel just closes the dialog.
   */
  private void rightWeightUpload() {
    NoTitleDialog dialog = new NoTitleDialog(this);
    dialog.setMessage(
        "当前发货净重为" + new DecimalFormat("0.00")
            .format(Double.valueOf(mOrderSendNetWeight.getEditContent())) + ","
            + "收货净重为" + new DecimalFormat("0.00")
            .format(Double.valueOf(mOrderRcvNetWeight.getEditContent())) + ",确认提交吗?");
    dialog.setConfirmButtonTextColor(R.color.trucker_red);
    dialog.setCancelButton(getString(R.string.cancel), null);
    dialog.setConfirmButton(getString(R.string.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            uploadReceive();
          }
        }).show();
  }

  private void uploadReceive() {
    showLoadingDialog();
    // Each weight goes through UnitUtils with 1000, the same factor showPoundInfo divides stored
    // weights by, and intValue drops any remaining fraction. picUrl and receivePicUrl stay null
    // for a side whose picture was not replaced.
    TKTransport.truckerModifyTransportApi(mTransport.getObjectId(),
        UnitUtils.formatNumberByString(
            mOrderSendNetWeight.getEditContent(), 1000).intValue(),
        UnitUtils.formatNumberByString(
            mOrderRcvNetWeight.getEditContent(), 1000).intValue(),
        picUrl, receivePicUrl,
        mTransport.getTruckerId()
            .equals(TKUser.getCurrentUser()
                .getObjectId()),
        new TKCallback() {
          @Override
          public void onSuccess() {
            hideLoadingDialog();
            // Both events are posted before finish, so subscribed screens can refresh the order
            // and its pound data.
            EventBus.getDefault()
                .post(new RefreshOrderEvent());
            EventBus.getDefault()
                .post(new UploadPoundEvent());
            showToast("修改成功");
            finish();
          }

          @Override
          public void onFail(String errorMsg) {
            hideLoadingDialog();
            // On failure the screen stays open with the entered values, so the user can retry.
            showToast(errorMsg);
          }
        });
  }

  /**
   * 设置地址
   *
   * @param oaView 被设置的OrderAddressView
   */
  public void setAddress(boolean isSend, OrderAddressView oaView, String name, String nameAndPhone) {
    oaView.setTvCompany(name);
    oaView.setShowOwnerName(true);
    oaView.setShowSelectImage(false);
    oaView.setTvCompanyVisibility(View.VISIBLE);
    oaView.setTvNameAndPhone(nameAndPhone);
    if (isSend) {
      oaView.setTvDes(
          getString(R.string.how_many_yuan_ton,
              OrderUtils.getTaskPrice(Integer.valueOf(mTransport.getUnitPrice())),
              StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨"
                  : mTransport.getRoute().getUnitName()
          ),
          R.color.color1);
    } else {
      oaView.setTvDes(
          mTransport.getGoodsType(),
          R.color.gray_color3);
    }
  }

  /**
   * 显示前台 磅单信息
   */
  private void showPoundInfo() {
    // The confirm button is visible only in REJECT status. The last setContent argument below uses
    // the same status test for each weight field.
    if (mTransport.getStatus() != TKTransportStatus.REJECT) {
      mBtnConfirmComplete.setVisibility(View.GONE);
    }
    //发货过磅
    mOrderSendWeighTitle.setTvTitleTextStyleAndText(
        getString(R.string.send_goods) + getString(R.string.weigh_info),
        R.color.color1);
    //收货过磅
    mOrderReceiveWeighTitle.setTvTitleTextStyleAndText(
        getString(R.string.receive_goods) + getString(R.string.weigh_info),
        R.color.color1);
    //发货净重
    mOrderSendNetWeight
        .setContent(getString(R.string.order_send_net_weight),
            OrderUtils.getScaledDecimal(mTransport.getGoodsWeight() / 1000.00, 2), true,
            mTransport.getStatus() == TKTransportStatus.REJECT)
        .setTvTitleColor(
            R.color.color_3A3A3A)
        .setEditTextHintText(
            getString(R.string.please_input_upload_shipping_pound_weight))
        .setTvExclamationTips(
            getString(R.string.please_input_upload_shipping_pound_weight_right))
        .setEditTextEnable(true)
        .setOnContentTextCompleteListener(
            2,
            (boolean isFocus, String editContent) -> {
              // Runs whenever send-weight input completes and recomputes loss as send minus
              // receive, passing scale 2 to OrderUtils. Example: send 30.50 and receive 30.20 give
              // 0.30.
              try {
                mOrderLossWeigh
                    .setEditText(
                        OrderUtils.getScaledDecimal(Double.valueOf(editContent)
                            - Double.valueOf(mOrderRcvNetWeight.getEditContent()), 2))
                    .setTvUnitColor(
                        getResources().getColor(R.color.color_888888));
              } catch (NumberFormatException e) {
                // Reached when either text does not parse, such as a blank field or a lone ".";
                // loss falls back to 0 and the unit label turns darker.
                mOrderLossWeigh
                    .setEditText(OrderUtils.getScaledDecimal(0.00, 2))
                    .setTvUnitColor(
                        getResources().getColor(R.color.color_3A3A3A));
              }
            })
        .setTvUnit(
            StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨"
                : mTransport.getRoute().getUnitName());

    //收货净重
    mOrderRcvNetWeight
        .setContent(getString(R.string.order_receive_net_weight),
            OrderUtils.getScaledDecimal(mTransport.getArrivalGoodsWeight() / 1000.00, 2), true,
            mTransport.getStatus() == TKTransportStatus.REJECT
        )
        .setTvTitleColor(
            R.color.color_3A3A3A)
        .setEditTextHintText(
            getString(R.string.please_input_upload_receipt_pound_weight))
        .setTvExclamationTips(
            getString(R.string.please_input_upload_receipt_pound_weight_right))
        .setEditTextEnable(true)
        .setOnContentTextCompleteListener(
            2,
            (boolean isFocus, String editContent) -> {
              // Mirror of the send listener, triggered by receive input, with the same
              // send-minus-receive order, so a larger receive weight gives a negative loss.
              try {
                mOrderLossWeigh
                    .setEditText(
                        OrderUtils.getScaledDecimal(Double.valueOf(mOrderSendNetWeight.getEditContent())
                            - Double.valueOf(editContent), 2))
                    .setTvUnitColor(
                        getResources().getColor(R.color.color_888888));
              } catch (NumberFormatException e) {
                // The loss field's starting value, set just below, comes from the stored weights,
                // e.g. (30500 − 30200) / 1000.00 = 0.3. Users never edit that field directly.
                mOrderLossWeigh
                    .setEditText(OrderUtils.getScaledDecimal(0.00, 2))
                    .setTvUnitColor(
                        getResources().getColor(R.color.color_3A3A3A));
              }
            })
        .setTvUnit(
            StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨"
                : mTransport.getRoute().getUnitName());
    //途损
    mOrderLossWeigh
        .setContent(getString(R.string.path_loss),
            OrderUtils.getScaledDecimal(
                (mTransport
                    .getGoodsWeight() - mTransport
                    .getArrivalGoodsWeight())
                    / 1000.00, 2),
            true, false)
        .setTvTitleColor(
            R.color.color_888888)
        .setTvUnitColor(
            getResources().getColor(R.color.color_3A3A3A))
        .setEditTextColor(
            getResources().getColor(R.color.color_888888))
        .setEditTextHintColor(
            getResources().getColor(R.color.color_D5D5D5))
        .setTvUnit(
            StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨"
                : mTransport.getRoute().getUnitName())
        .setEditTextEnable(false)
        .setClickable(false);
    //给发货 相机 和磅单设置样式
    mIvSendCamera.setVisibility(View.GONE);
    // With no stored picture but an electronic pound id, a tap opens the electronic pound screen,
    // even if a new picture has been uploaded. In every other case it previews the new key if one
    // exists, otherwise the stored picture.
    mIvSendPound.setOnClickListener(v -> {
      if (StringUtils.isBlank(mTransport.getDeliverPoundPic())) {
        if (StringUtils.isBlank(mTransport.getFromPoundId())) {
          previewPound(mIvSendPound,
              StringUtils.isBlank(picUrl) ? mTransport.getDeliverPoundPic() : picUrl);
        } else {
          ElectronPoundActivity.start(this, mTransport.getFromPoundId());
        }
      } else {
        previewPound(mIvSendPound, StringUtils.isBlank(picUrl) ? mTransport.getDeliverPoundPic()
            : picUrl);
      }
    });
    // Both links read "re-upload" from the start, because a rejected transport already went
    // through one upload round.
    setPoundStatus(getString(
        R.string.re_upload), true);
    // Image priority: a stored picture is first resolved to a loadable URL by OssUtils.dealUrl,
    // then loaded by Glide with the loading image as both placeholder and error image. Otherwise
    // the pound-table icon marks an electronic pound, and otherwise a "not uploaded" placeholder
    // is shown. Glide gets the application context, so the request follows the application
    // lifecycle rather than this activity's.
    if (!StringUtils.isBlank(mTransport.getDeliverPoundPic())) {

      OssUtils.instance().dealUrl(mTransport.getDeliverPoundPic(), new IOssCallBack() {
        @Override
        public void oss(String url) {
          Glide
              .with(TApplication.getInstance())
              .applyDefaultRequestOptions(
                  new RequestOptions()
                      .placeholder(R.drawable.lcim_loading_image)
                      .error(R.drawable.lcim_loading_image))
              .load(url)
              .into(mIvSendPound);
        }
      });

    } else if (!StringUtils.isBlank(mTransport.getFromPoundId())) {
      mIvSendPound
          .setImageResource(R.drawable.icon_pound_table_model);
    } else {
      mIvSendPound
          .setImageResource(R.drawable.bg_no_upload_send_pound);
    }

    //给收货 相机 和磅单设置样式
    mIvReceivableCamera
        .setImageResource(R.drawable.icon_preview);
    // Receive-side version of the send click: the electronic pound screen when only a pound id
    // exists, otherwise a preview of the new key or the stored picture.
    mIvReceivablePound.setOnClickListener(v -> {

      if (StringUtils.isBlank(mTransport.getReceivePoundPic())) {
        if (StringUtils.isBlank(mTransport.getToPoundId())) {
          previewPound(mIvReceivablePound,
              StringUtils.isBlank(receivePicUrl) ? mTransport.getReceivePoundPic()
                  : receivePicUrl);
        } else {
          ElectronPoundActivity.start(this, mTransport.getToPoundId());
        }
      } else {
        previewPound(mIvReceivablePound,
            StringUtils.isBlank(receivePicUrl) ? mTransport.getReceivePoundPic()
                : receivePicUrl);
      }
    });
    setPoundStatus(getString(
        R.string.re_upload), false);
    // Same three-way image priority as the send side.
    if (!StringUtils.isBlank(
        mTransport.getReceivePoundPic())) {

      OssUtils.instance().dealUrl(mTransport.getReceivePoundPic(), new IOssCallBack() {
        @Override
        public void oss(String url) {
          Glide
              .with(TApplication.getInstance())
              .applyDefaultRequestOptions(
                  new RequestOptions()
                      .placeholder(R.drawable.lcim_loading_image)
                      .error(R.drawable.lcim_loading_image))
              .load(url)
              .into(mIvReceivablePound);
        }
      });


    } else if (!StringUtils.isBlank(
        mTransport.getToPoundId())) {
      mIvReceivablePound
          .setImageResource(R.drawable.icon_pound_table_model);
    } else {
      mIvReceivablePound
          .setImageResource(R.drawable.bg_no_upload_send_pound);
    }

  }

  /**
   * isSend picks which side's link label receives the text.
   */
  private void setPoundStatus(String status, boolean isSend) {
    if (isSend) {
      mTvSendPoundInfo.setText(status);
    } else {
      mTvReceivePoundInfo.setText(status);
    }
  }

  /**
   * 预览磅单
   */
  private void previewPound(ImageView imageView, String url) {
    // The URL travels under "image_url", and the tapped view is shared under the transition name
    // "share_image_name" for a scene transition. The URL can be a new OSS key, the stored value or
    // blank.
    Intent intent = new Intent(this, PreviewImageActivity.class);
    intent.putExtra("image_url", url);
    ActivityCompat.startActivity(this, intent,
        ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, "share_image_name")
            .toBundle());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intentMain) {
    super.onActivityResult(requestCode, resultCode, intentMain);

    // resultCode is not examined, so any returned intent is processed; only a result with no data
    // intent is ignored here.
    if (intentMain == null) {
      return;
    }
    // Replaces the shared selection with the result. The selector was opened with a limit of 1,
    // and only the last path is used.
    mPhotoPaths = intentMain.getStringArrayListExtra("select_result");
    if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
      showLoadingDialog();

      // A 200x200 thumbnail is decoded now but only displayed after the upload succeeds.
      Bitmap imageBitmap = ImageUtil
          .loadBitmap(mPhotoPaths.get(mPhotoPaths.size() - 1), 200, 200);
      if (requestCode == REQUEST_POUND) {

        // Resets the side's link text and listener so a further pick routes back to the same
        // request code.
        mIvSendCamera.setVisibility(View.GONE);
        mTvSendPoundInfo.setText(getString(R.string.re_upload));
        mTvSendPoundInfo.setOnClickListener(v -> {
          requestPermission(REQUEST_POUND);
        });
        // The loading dialog shown above is hidden by the upload callbacks or by a failure path in
        // newImpress.
        postPictures(mPhotoPaths, mIvSendCamera, true, imageBitmap);
      } else if (requestCode == REQUEST_RECEIVE_POUND) {
        mIvReceivableCamera.setVisibility(View.GONE);
        mTvReceivePoundInfo.setText(getString(R.string.re_upload));
        mTvReceivePoundInfo.setOnClickListener(v -> {
          requestPermission(REQUEST_RECEIVE_POUND);
        });
        postPictures(mPhotoPaths, mIvReceivableCamera, false, imageBitmap);
      }
    }
  }

  /**
   * Hands off to compression and upload. After success, ivCamera is hidden and the bitmap is shown
   * on the matching side.
   */
  public void postPictures(final ArrayList<String> photoPaths, final ImageView ivCamera,
      final boolean isSend, final Bitmap bitmap) {
    imageCompressNew(ivCamera, isSend, bitmap);
  }

  /**
   * 判断权限
   */
  private boolean hasPermission() {
    // All three permissions must already be granted for the selector to open directly.
    return PermissionUtils
        .hasPermission(
            this,
            new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
  }

  /**
   * 获取相机，写的权限
   */
  @SuppressLint("CheckResult")
  private void requestPermission(final int requestCode) {
    // When permissions are granted, the album selector opens with mPhotoPaths as the current
    // selection and a limit of 1. Otherwise permissions are requested, and a grant calls this
    // method again, which re-checks and then opens the selector. isFinishing stops the selector
    // from opening on a closing screen; a denial or an error shows the same toast.
    if (hasPermission()) {
      MutiImageSelectorUtils utils = new MutiImageSelectorUtils(OrderRejectActivity.this,
          mPhotoPaths, 1);
      utils.getImgFromAlbum(requestCode);
    } else {
      PermissionUtils
          .requestPermissions(
              this,
              Manifest.permission.CAMERA,
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
          .subscribeOn(AndroidSchedulers.mainThread())
          .subscribe(granted -> {
            if (isFinishing()) {
              return;
            }
            if (granted) {
              requestPermission(requestCode);
            } else {
              ToastUtils
                  .getInstance()
                  .showShortToast("使用此功能需开启读写权限");
            }
          }, throwable -> {
            ToastUtils
                .getInstance()
                .showShortToast("使用此功能需开启读写权限");
          });
    }
  }

  /**
   * 提示用户信息
   */
  private void uploadWarning() {
    // Each soft check is evaluated separately, and the dialog shows a section only for the values
    // outside their range. Example: with a loss limit of 0.5, a loss of -0.8 shows only the loss
    // section.
    if (poundInfoWarningDialog == null) {
      poundInfoWarningDialog = new PoundInfoWarningDialog(this);
    }
    boolean LLSVisable = sendPoundWaring();
    boolean LLRVisable = receivePoundWaring();
    boolean LLLVisable = lossWeightWarning();
    poundInfoWarningDialog.setLLSVisable(LLSVisable).setLLRVisable(LLRVisable)
        .setLLLVisable(LLLVisable);
    if (LLSVisable) {
      poundInfoWarningDialog.setSendWeight(
          new DecimalFormat("0.00").format(Double.valueOf(mOrderSendNetWeight.getEditContent())))
          .setSendUnit("(" + (StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨"
              : mTransport.getRoute().getUnitName()) + ")");
    }
    if (LLRVisable) {
      poundInfoWarningDialog.setReceiveWeight(new DecimalFormat("0.00")
          .format(Double.valueOf(mOrderRcvNetWeight.getEditContent())))
          .setReceiveUnit("(" + (StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? "吨"
              : mTransport.getRoute().getUnitName()) + ")");
    }
    if (LLLVisable) {
      poundInfoWarningDialog.setLossWeight(
          new DecimalFormat("0.00").format(Double.valueOf(mOrderLossWeigh.getEditContent())))
          .setLossUnit("(" + (!StringUtils.isBlank(mTransport.getRoute().getUnitName()) ? mTransport
              .getRoute().getUnitName() : "吨") + ")");
    }
    // "Upload" leads to the same confirm dialog as the in-range path, so out-of-range values need
    // two confirmations.
    poundInfoWarningDialog.setConfirmButton(getString(R.string.upload),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            rightWeightUpload();
          }
        }).setCancelButton(getString(R.string.cancel), null).show();
  }

  /**
   * 判断信息是否合理
   */
  private boolean isRightUpload() {
    // Uses the upload* bounds from Config, which are separate from the hard limits in checkInfo.
    // Any single failure sends the user to the warning dialog.
    if (sendPoundWaring()) {
      return false;
    }
    if (receivePoundWaring()) {
      return false;
    }
    if (lossWeightWarning()) {
      return false;
    }
    return true;
  }

  /**
   * True when the send weight falls outside [uploadMin, uploadMax]; the bounds themselves pass.
   */
  private boolean sendPoundWaring() {
    if (Double.valueOf(mOrderSendNetWeight.getEditContent()) < Double
        .valueOf(Config.getUploadMinGoodsWeight())
        || Double.valueOf(mOrderSendNetWeight.getEditContent()) > Double
        .valueOf(Config.getUploadMaxGoodsWeight())) {
      return true;
    }
    return false;
  }

  /**
   * Same bounds as the send check, applied to the receive weight.
   */
  private boolean receivePoundWaring() {
    if (Double.valueOf(mOrderRcvNetWeight.getEditContent()) < Double
        .valueOf(Config.getUploadMinGoodsWeight())
        || Double.valueOf(mOrderRcvNetWeight.getEditContent()) > Double
        .valueOf(Config.getUploadMaxGoodsWeight())) {
      return true;
    }
    return false;
  }

  /**
   * The absolute value makes negative loss count too. Example: send 30 and receive 30.8 give -0.8,
   * which compares as 0.8 against the limit.
   */
  private boolean lossWeightWarning() {
    if (Math.abs(Double.valueOf(mOrderLossWeigh.getEditContent()))
        > Double.valueOf(Config.getUploadLossWeight())) {
      return true;
    }
    return false;
  }


  /**
   * The check in checkInfo is a strict >, so a value equal to the maximum is accepted, which
   * matches "less than or equal to" in the message. The only button dismisses the dialog.
   */
  private void maxGoodsWeightAndPic(boolean isSend) {
    NoTitleDialog dialog = new NoTitleDialog(this);
    dialog.setMessage(
        "请输入小于等于" + new DecimalFormat("0.00")
            .format(Double.valueOf(Config.getMaxGoodsWeight())) + (isSend ? "的发货" : "的收货")
            + "净重,请检查!");
    dialog.setBtnKonwTextColor(R.color.trucker_red);
    dialog.setBtnKnow(R.string.return_check,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * The check in checkInfo is a strict <, so a value equal to the minimum is accepted.
   */
  private void minGoodsWeightAndPic(boolean isSend) {
    NoTitleDialog dialog = new NoTitleDialog(this);
    dialog.setMessage(
        "请输入大于" + new DecimalFormat("0.00")
            .format(Double.valueOf(Config.getMinGoodsWeight())) + (isSend ? "的发货" : "的收货")
            + "净重,请检查!");
    dialog.setBtnKonwTextColor(R.color.trucker_red);
    dialog.setBtnKnow(R.string.return_check,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).show();
  }


  /**
   * Uploads the compressed file. The first returned key goes to picUrl or receivePicUrl depending
   * on isSend, and an empty key list asks the user to upload again. The loading dialog is hidden
   * in both callbacks.
   */
  private void imageCompressNew(final ImageView ivCamera, final boolean isSend,
      final Bitmap bitmap) {
    newImpress(new IFileCallBack() {
      @Override
      public void file(File files) {
        List<String> strings = new ArrayList<String>();
        strings.add(files.getAbsolutePath());
        OssUtils.instance()
            .uploadFiles(getApplicationContext(), strings,
                new TKResultCallback<List<String>>() {
                  @Override
                  public void onSuccess(List<String> keys) {
                    hideLoadingDialog();
                    if (keys != null && keys.size() > 0) {
                      if (isSend) {
                        picUrl = keys.get(0);
                      } else {
                        receivePicUrl = keys.get(0);
                      }
                      ivCamera.setVisibility(View.GONE);
                      // Clearing the selection means the next album pick starts with nothing
                      // preselected.
                      mPhotoPaths.clear();
                      // runOnUiThread makes the image update run on the main thread, whichever
                      // thread delivers the callback.
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          if (isSend) {
                            mIvSendPound.setImageBitmap(bitmap);
                          } else {
                            mIvReceivablePound.setImageBitmap(bitmap);
                          }
                        }
                      });
                    } else {
                      showToast("请重新上传");
                    }
                  }

                  @Override
                  public void onFail(String errorMsg) {
                    hideLoadingDialog();
                    showToast(R.string.upload_fail);
                  }
                }, true);
      }
    });
  }

  private void newImpress(final IFileCallBack iFileCallBack) {
    try {
      String single = mPhotoPaths.get(mPhotoPaths.size() - 1);
      // Paths that contain "http" are treated as remote. They are not uploaded and the user is
      // told the upload failed.
      if (single.contains("http")) {
        hideLoadingDialog();
        showToast(R.string.upload_fail);
        return;
      }
      // Takes the text after the last "/", e.g. "/storage/DCIM/IMG_1.JPG" gives "IMG_1.JPG". A
      // path with no slash is used whole, because lastIndexOf returns -1.
      String fileName = single.substring(single.lastIndexOf("/") + 1);
      // The extension keeps its dot, for example ".jpg". A file name without a dot makes substring
      // throw; the outer catch hides the loading dialog and reports the failure.
      final String type = fileName.substring(fileName.lastIndexOf("."), fileName.length());
      // Luban skips compressing files under 10 KB and writes results into the directory from
      // getPath. launch works in the background, so the catch below only covers errors raised
      // while building the request.
      Luban.with(this)
          .load(single)
          .ignoreBy(10)
          .setTargetDir(getPath())
          .setFocusAlpha(false)
          .filter(new CompressionPredicate() {
            @Override
            public boolean apply(String s) {
              // Returning false for empty paths and for ".gif" files, matched case-insensitively,
              // keeps Luban from compressing them.
              return !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif");
            }
          })
          .setRenameListener(new OnRenameListener() {
            @Override
            public String rename(String filePath) {
              try {
                // The new name is the MD5 of the source path as a positive BigInteger in base 32,
                // plus the original extension. The same source path therefore always yields the
                // same output name.
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(filePath.getBytes());
                return new BigInteger(1, messageDigest.digest()).toString(32) + type;
              } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
              }
              return "";
            }
          })
          .setCompressListener(new IOnCompressListener() {
            @Override
            public void onSuccess(File file) {
              // Only the success path is forwarded; the upload callbacks later hide the loading
              // dialog.
              iFileCallBack.file(file);
            }
          })
          .launch();
    } catch (Exception e) {
      e.printStackTrace();
      hideLoadingDialog();
      showToast(R.string.upload_fail);
    }
  }

  private String getPath() {
    // The folder sits under the external storage root. The mkdirs result is ignored, so the same
    // path is returned whether the folder was just created or already existed.
    String path = Environment.getExternalStorageDirectory() + "/Kcsj/image/";
    File file = new File(path);
    if (file.mkdirs()) {
    }
    return path;
  }

  /**
   * Glide listener that sets the loading text to "加载失败" on failure, and on success hides that text
   * and shows the image. Both methods return false, so Glide still applies its own target and
   * error handling. The no-argument constructor leaves both views null, so only the two-argument
   * form supplies the views these callbacks use.
   */
  private class ImageListener implements RequestListener {

    private TextView mPounding;
    private ImageView mImageView;

    public ImageListener() {
    }

    ImageListener(TextView mPounding, ImageView mImageView) {
      this.mPounding = mPounding;
      this.mImageView = mImageView;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
        boolean isFirstResource) {
      mPounding.setText("加载失败");
      return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
        DataSource dataSource, boolean isFirstResource) {
      mPounding.setVisibility(View.GONE);
      mImageView.setVisibility(View.VISIBLE);
      return false;
    }
  }

}
