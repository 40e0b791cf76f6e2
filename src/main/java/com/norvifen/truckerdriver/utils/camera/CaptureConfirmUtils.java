/*
 * Handles a photo the user accepted for certification: it uploads it, runs a server-side image
 * check for the given type and reports the outcome. usePhoto drives the chain photoUpload,
 * OCRChecking, dealPicCheck and getOCRresult through nested callbacks. It then hands back the
 * filled TKAuthRequestBean or, when the check flags a blurry image, asks through showBlurryDialog
 * whether to retake. Each type keeps a static retake counter that is sent with the check and
 * raised on a retake; intiPicCount resets them. The context must be a NewBaseActivity, since the
 * loading dialog is shown and hidden through that cast.
 */
package com.norvifen.truckerdriver.utils.camera;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ViewUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.point.AuthBuriedPoint;
import com.norvifen.truckerdriver.util.auth.AuthUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKAuthRequestBean;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.model.NewOCRRsultModel;
import com.jalvalor.sdk.model.OCRRsultModel;
import com.jalvalor.sdk.model.net.MineNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照点击"使用"之后的流程整合
 **/
public class CaptureConfirmUtils {
    private CaptureConfirmUtils() {

    }

    /**
     * Returns the one instance held by Holder; the retake counters are static fields, so they are
     * shared however the class is reached.
     */
    public static CaptureConfirmUtils ins() {
        return Holder.holder;
    }

    /**
     * 拍照后点击「使用」的处理逻辑，集成OCR等结果的所有相关逻辑
     *
     * @param mContext        拍照fragment的context
     * @param mAuthType       拍照上传的类型
     * @param photoMsg        fragment中的图片信息
     * @param iPhotoCallBack  结果回调
     */
    public void usePhoto(Context mContext, int mAuthType, ArrayList<String> photoMsg, IPhotoCallBack iPhotoCallBack) {
        // A photo whose first path is already an http URL is not uploaded again; photoQualified
        // has then already called finish.
        if (photoQualified(photoMsg, iPhotoCallBack)) {
            return;
        }
        ((NewBaseActivity) mContext).showLoadingDialog();
        //1.上传图片
        //2.图片检测
        //3.通过图片检测，提示重新拍照/继续/直接通过三种情形
        photoUpload(mContext, photoMsg, new TKGetCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> returnStrings) {
                // Only the first returned string is checked.
                OCRChecking(mContext, returnStrings.get(0), mAuthType, iPhotoCallBack);
            }

            @Override
            public void onFail(String error) {
                hideDialog(mContext, "图片上传失败,请重新选择!");
                // After an upload failure the toast is shown and the user is sent back to the
                // camera through changeFragmeng.
                iPhotoCallBack.changeFragmeng();
            }
        });
    }

    private void OCRChecking(Context mContext, String returnString, int mAuthType, IPhotoCallBack iPhotoCallBack) {
        dealPicCheck(
                returnString, mAuthType, new TKGetCallback<TKAuthRequestBean>() {
                    @Override
                    public void onSuccess(TKAuthRequestBean tkAuthRequestBean) {
                        // Hides the loading dialog before the result is handled, passing null as
                        // the message.
                        hideDialog(mContext, null);
                        tkAuthRequestBean.setUrl(returnString);
                        // authCode 0 goes straight to backBean; any other code, set by
                        // getOCRresult, goes to the blurry dialog.
                        if (tkAuthRequestBean.getAuthCode() != 0) {
                            //0:成功，不提示，1.模糊/不清晰，非强制检测 2.模糊/不清晰，强制检测
                            showBlurryDialog(mContext, mAuthType, tkAuthRequestBean, iPhotoCallBack);
                        } else {
                            iPhotoCallBack.backBean(tkAuthRequestBean);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        hideDialog(mContext, "图片上传失败,请重新选择!");
                        iPhotoCallBack.changeFragmeng();
                    }
                }
        );
    }

    /**
     * 判断当前图片是否已上传，地址中含有http和://即视为已上传
     *
     * @param photoMsg 图片信息
     * @return 已上传为true
     */
    private boolean photoQualified(ArrayList<String> photoMsg, IPhotoCallBack iPhotoCallBack) {
        // Only the first entry is tested, and it counts as uploaded when it contains both "http"
        // and "://"; a null list counts as not uploaded.
        if (photoMsg != null && photoMsg.get(0).contains("http") && photoMsg.get(0).contains("://")) {
            iPhotoCallBack.finish();
            return true;
        }
        return false;
    }

    /**
     * 模糊显示dialog，根据授权码分为，强制检测弹窗，非强制检测弹窗
     *
     * @param mAuthType       拍照的类型
     * @param tkAuthRequestBean   模态传输数据
     * @param iPhotoCallBack  监听器
     */
    private void showBlurryDialog(Context mContext, int mAuthType, TKAuthRequestBean tkAuthRequestBean, IPhotoCallBack iPhotoCallBack) {
        // ViewUtils here is the imported com.blankj utility, not this project's ViewUtils; the
        // dialog is built and shown on the UI thread whichever thread calls this.
        ViewUtils.runOnUiThread(() -> {
            AuthBuriedPoint.ins().setVagueNum();
            NoTitleDialog noTitleDialog = new NoTitleDialog(mContext)
                    .setMessage(tkAuthRequestBean.getInfo());

            // The counter is read once when the dialog is built; each retake button writes this
            // value plus one.
            int mPicCount = getPicCount(mAuthType);
            // && binds tighter than ||, so a single retake button appears for code 2, or for code
            // 1 with forced set; code 1 without forced gets both still-use and retake buttons.
            if (tkAuthRequestBean.getAuthCode() == 1 && tkAuthRequestBean.isForced() || tkAuthRequestBean.getAuthCode() == 2) {
                noTitleDialog.setBtnKnow(R.string.photo_again, (dialog, which) -> {
                    dialog.dismiss();
                    AuthBuriedPoint.countUserVersion(mContext, "用户ID：" + TKUser.getCurrentUser().getObjectId() + "-----点击重新拍摄", "EVENT_CERTIFY_BLUR_RETAKE");
                    // A forced retake raises the counter only for code 1; code 2 leaves it
                    // unchanged.
                    if (tkAuthRequestBean.getAuthCode() != 2) {
                        setPicCount(mAuthType, (mPicCount + 1));
                    }
                    iPhotoCallBack.changeFragmeng();
                });
            } else {
                noTitleDialog.setCancelButton(mContext.getString(R.string.still_use)
                        , (dialog, which) -> {
                            AuthBuriedPoint.countUserVersion(mContext, "用户ID：" + TKUser.getCurrentUser().getObjectId() + "-----点击仍然使用", "EVENT_CERTIFY_BLUR_ANYWAY");
                            // Still using the photo hands back the bean as if the check had
                            // passed.
                            iPhotoCallBack.backBean(tkAuthRequestBean);
                        })
                        .setConfirmButton(mContext.getString(R.string.photo_again),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    AuthBuriedPoint.countUserVersion(mContext, "用户ID：" + TKUser.getCurrentUser().getObjectId() + "-----点击重新拍摄", "EVENT_CERTIFY_BLUR_RETAKE");
                                    setPicCount(mAuthType, (mPicCount + 1));
                                    iPhotoCallBack.changeFragmeng();
                                });
            }
            noTitleDialog.show();
        });
    }


    /**
     * 图片上传
     */
    private void photoUpload(Context mContext, ArrayList<String> mPhotoPaths, TKGetCallback<List<String>> getCallback) {
        AuthUtils mAuthUtils = AuthUtils.ins();
        mAuthUtils.setmContext(mContext)
                .setmPhotoPaths(mPhotoPaths);

        // newImpress hands over a File whose absolute path is posted; getCallback receives the
        // strings returned by postPictures, and usePhoto treats the first as the photo's URL.
        mAuthUtils.newImpress(file -> mAuthUtils.postPictures(file.getAbsolutePath(), getCallback));
    }

    /**
     * 上传图片之后的图片检测
     *
     * @param mAuthType 拍照的类型
     */
    private void dealPicCheck(String url, int mAuthType, TKGetCallback<TKAuthRequestBean> getCallback) {
        // Each listed type gets its picture name before the same OCR request; any other type makes
        // no request and calls neither callback method.
        TKAuthRequestBean tkAuthRequestBean = new TKAuthRequestBean(url);
        switch (mAuthType) {
            case 10:
                tkAuthRequestBean.setPicName("roadMsgPic");
                getOCRresult(url, mAuthType, tkAuthRequestBean, getCallback);
                break;
            case 1:
                tkAuthRequestBean.setPicName("idCardFrontPic");
                getOCRresult(url, mAuthType, tkAuthRequestBean, getCallback);
                break;
            case 2:
                tkAuthRequestBean.setPicName("idCardBackPic");
                getOCRresult(url, mAuthType, tkAuthRequestBean, getCallback);
                break;
            case 6:
                tkAuthRequestBean.setPicName("driverLicensePic");
                getOCRresult(url, mAuthType, tkAuthRequestBean, getCallback);
                break;
            case 4:
                tkAuthRequestBean.setPicName("truckLicensePic");
                getOCRresult(url, mAuthType, tkAuthRequestBean, getCallback);
                break;
            case 5:
                tkAuthRequestBean.setPicName("truckBackPic");
                getOCRresult(url, mAuthType, tkAuthRequestBean, getCallback);
                break;
            case 18:
                tkAuthRequestBean.setPicName("qualificationPic");
                getOCRresult(url, mAuthType, tkAuthRequestBean, getCallback);
                break;
            default:
                break;
        }
    }

    /**
     * 获取OCR结果，校验图片内容有效性
     *
     * @param authRequestBean 封装之后请求的数据
     * @param getCallback  结果回调
     */
    private void getOCRresult(String mPhotoPath, int mAuthType, TKAuthRequestBean authRequestBean, TKGetCallback<TKAuthRequestBean> getCallback) {
        // The current retake count for this type goes out with the request.
        MineNet.getOCRresultNew(mPhotoPath, mAuthType, getPicCount(mAuthType), new TKGetCallback<NewOCRRsultModel>() {
            @Override
            public void onSuccess(NewOCRRsultModel newOCRRsultBean) {
                authRequestBean.setAuthCode(newOCRRsultBean.getAuthCode());
                // Code 2 returns the bean with only authCode, forced and info set and skips the
                // recognised fields; code 1 records forced and info and still fills the fields
                // below.
                if (newOCRRsultBean.getAuthCode() == 2) {
                    //模糊不清晰，强制检测
                    authRequestBean.setForced(newOCRRsultBean.isForced());
                    authRequestBean.setInfo(newOCRRsultBean.getInfo());
                    getCallback.onSuccess(authRequestBean);
                    return;
                } else if (newOCRRsultBean.getAuthCode() == 1) {
                    //模糊不清晰，非强制检测
                    authRequestBean.setForced(newOCRRsultBean.isForced());
                    authRequestBean.setInfo(newOCRRsultBean.getInfo());
                }
                OCRRsultModel ocrRsultBean = newOCRRsultBean.getData();
                // Without recognised data, the bean is returned with only its code fields set
                // here.
                if (ocrRsultBean == null) {
                    getCallback.onSuccess(authRequestBean);
                    return;
                }
                // Only non-empty values are copied; type 1 puts its number into both the ID card
                // and driver number fields, and type 2 has no case, so nothing is copied for it.
                switch (mAuthType) {
                    case 10:
                        if (!TextUtils.isEmpty(ocrRsultBean.getRoadNum())) {
                            authRequestBean.setRoadNumber(ocrRsultBean.getRoadNum());
                        }
                        if (!TextUtils.isEmpty(ocrRsultBean.getEstablishmentName())) {
                            authRequestBean.setEstablishmentName(ocrRsultBean.getEstablishmentName());
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(ocrRsultBean.getName())) {
                            authRequestBean.setName(ocrRsultBean.getName());
                        }
                        if (!TextUtils.isEmpty(ocrRsultBean.getNumber())) {
                            authRequestBean.setIdCardNumber(ocrRsultBean.getNumber());
                            authRequestBean.setDriverNumber(ocrRsultBean.getNumber());
                        }
                        break;
                    case 6:
                        if (!TextUtils.isEmpty(ocrRsultBean.getNumber())) {
                            authRequestBean.setDriverNumber(ocrRsultBean.getNumber());
                        }
                        break;
                    case 18:
                        if (!TextUtils.isEmpty(ocrRsultBean.getQualificationNumber())) {
                            authRequestBean.setQualificationNumber(ocrRsultBean.getQualificationNumber());
                        }
                        break;
                    case 4:
                        dealDrivingLicense(ocrRsultBean, authRequestBean, true);
                        break;
                    case 5:
                        dealDrivingLicense(ocrRsultBean, authRequestBean, false);
                        break;
                }
                getCallback.onSuccess(authRequestBean);
            }

            @Override
            public void onFail(String error) {
                getCallback.onFail(error);
            }
        });
    }

    /**
     * 将行驶证的检测结果封装
     * @param ocrRsultBean 结果模型
     * @param authRequestBean    返回数据
     * @param flag         为true时不读取燃料类型
     */
    private void dealDrivingLicense(OCRRsultModel ocrRsultBean, TKAuthRequestBean authRequestBean, boolean flag) {
        // Each field is copied only when the OCR value is non-empty, so empty values never
        // overwrite the bean.
        if (!TextUtils.isEmpty(ocrRsultBean.getPlateNum())) {
            authRequestBean.setTrailerPlateNumber(ocrRsultBean.getPlateNum());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getVehicleType())) {
            authRequestBean.setTruckType(ocrRsultBean.getVehicleType());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getOwner())) {
            authRequestBean.setOwnerName(ocrRsultBean.getOwner());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getFileNum())) {
            authRequestBean.setTruckLicenseNumber(ocrRsultBean.getFileNum());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getApprovedLoad())) {
            authRequestBean.setTruckLoad(ocrRsultBean.getApprovedLoad());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getGrossMass())) {
            authRequestBean.setTruckWeight(ocrRsultBean.getGrossMass());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getTractionMass())) {
            authRequestBean.setQuasiTractionWeight(ocrRsultBean.getTractionMass());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getUnladenMass())) {
            authRequestBean.setCurbWeight(ocrRsultBean.getUnladenMass());
        }
        // The overall dimension sits in a nested object that may be null.
        if (ocrRsultBean.getOverallDimension() != null && !TextUtils.isEmpty(ocrRsultBean.getOverallDimension().getOverallDimension())) {
            authRequestBean.setTruckSize(ocrRsultBean.getOverallDimension().getOverallDimension());
        }
        // flag true, passed for type 4, skips the energy type; type 5 passes false and copies it.
        if (!flag && !TextUtils.isEmpty(ocrRsultBean.getEnergyType())) {
            authRequestBean.setEnergyType(ocrRsultBean.getEnergyType());
        }
        if (!TextUtils.isEmpty(ocrRsultBean.getEngineNum())) {
            authRequestBean.setEngineNum(ocrRsultBean.getEngineNum());
        }
    }

    /**
     * The loading dialog is hidden on the calling thread, while the toast is posted to the UI
     * thread.
     */
    private void hideDialog(Context mContext, String message) {
        ((NewBaseActivity) mContext).hideLoadingDialog();
        ViewUtils.runOnUiThread(() -> ToastUtils.getInstance().showShortToast(message));
    }


    /**
     * Retake counters, one per auth type, read and written through getPicCount and setPicCount;
     * being static, they persist across calls until intiPicCount clears them.
     */
    private static int ID_CARD_FONT_COUNT;
    private static int ID_CARD_BACK_COUNT;
    private static int DRIVER_LICENSE_COUNT;
    private static int QUALIFICATION_LICENSE_COUNT;
    private static int DRIVING_LICENSE_FRONT_COUNT;
    private static int DRIVING_LICENSE_BACK_COUNT;
    private static int TRANSPORT_LICENSE_COUNT;


    /**
     * Zeroes all seven counters; after two retakes of type 6 the next request sends 2, and after
     * this call it sends 0 again.
     */
    public void intiPicCount() {
        ID_CARD_FONT_COUNT = 0;
        ID_CARD_BACK_COUNT = 0;
        DRIVER_LICENSE_COUNT = 0;
        QUALIFICATION_LICENSE_COUNT = 0;
        DRIVING_LICENSE_FRONT_COUNT = 0;
        DRIVING_LICENSE_BACK_COUNT = 0;
        TRANSPORT_LICENSE_COUNT = 0;
    }

    /**
     * Types other than the seven listed are ignored here, and getPicCount returns 0 for them.
     */
    private void setPicCount(int mAuthType, int count) {
        switch (mAuthType) {
            case 1:
                ID_CARD_FONT_COUNT = count;
                break;
            case 2:
                ID_CARD_BACK_COUNT = count;
                break;
            case 6:
                DRIVER_LICENSE_COUNT = count;
                break;
            case 18:
                QUALIFICATION_LICENSE_COUNT = count;
                break;
            case 4:
                DRIVING_LICENSE_FRONT_COUNT = count;
                break;
            case 5:
                DRIVING_LICENSE_BACK_COUNT = count;
                break;
            case 10:
                TRANSPORT_LICENSE_COUNT = count;
                break;
            default:
                break;
        }
    }

    private int getPicCount(int mAuthType) {
        switch (mAuthType) {
            case 1:
                return ID_CARD_FONT_COUNT;
            case 2:
                return ID_CARD_BACK_COUNT;
            case 6:
                return DRIVER_LICENSE_COUNT;
            case 18:
                return QUALIFICATION_LICENSE_COUNT;
            case 4:
                return DRIVING_LICENSE_FRONT_COUNT;
            case 5:
                return DRIVING_LICENSE_BACK_COUNT;
            case 10:
                return TRANSPORT_LICENSE_COUNT;
            default:
                return 0;
        }
    }


    /**
     * An empty code returns 0, as does a code containing any of the three characters checked;
     * every other code returns 1.
     */
    public int getTrabsportLicenseType(String code) {
        if (TextUtils.isEmpty(code)) {
            return 0;
        } else {
            if (code.contains("晋") || code.contains("豫") || code.contains("粤")) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * usePhoto reports through these: changeFragmeng after a failure or retake, backBean after a
     * passed or accepted check, and finish for a photo that is already uploaded.
     */
    public interface IPhotoCallBack {
        /**
         * 需要重新拍照时，切换fragment
         */
        void changeFragmeng();

        /**
         * 图片检测通过，返回bean
         * @param tkAuthRequestBean 检测结果
         */
        void backBean(TKAuthRequestBean tkAuthRequestBean);

        /**
         * 图片已上传，直接结束拍照
         */
        void finish();
    }

    /**
     * Holder is initialised on first access, so the instance is created lazily when ins() is first
     * called.
     */
    private static class Holder {
        private static CaptureConfirmUtils holder = new CaptureConfirmUtils();
    }

}
