/*
 * Shared helper for the driver verification flow that compresses the newest picked photo, uploads
 * images, submits approval data and tracks which certificate photos have been supplied. Callers
 * set the context and photo list through the chaining setters before calling newImpress or
 * postPictures. setPerfectTag and the flag setters mark documents as uploaded, checkTruckerPer and
 * checkTruckPer read those flags in a fixed order and toast the first missing one, and clearState
 * resets them. Because the instance is a process-wide singleton, the flags and context carry over
 * between screens until clearState is called.
 */
package com.norvifen.truckerdriver.util.auth;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.fragment.auth.trucker.ICallback;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.jalvalor.sdk.TKAuthRequest;
import com.jalvalor.sdk.TKAuthRequestBean;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.model.OCRRsultModel;
import com.jalvalor.sdk.model.net.MineNet;
import com.jalvalor.sdk.oss.OssUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;

public class AuthUtils {

    public final static String TAG = "TAG";

    /**
     * Upload flags set by setPerfectTag or the setters; sfzzmTag, sfzbmTag and jszTag are read by
     * checkTruckerPer, xszzmTag, xszbmTag and dlyszTag by checkTruckPer, and all are reset by
     * clearState.
     */
    private boolean sfzzmTag;
    private boolean sfzbmTag;
    private boolean jszTag;
    private boolean cyzgzTag;
    private boolean xszzmTag;
    private boolean xszbmTag;
    private boolean dlyszTag;

    /**
     * Owner and leader flags are changed only through their setters and clearState; yyzz_leader is
     * the only one with a getter.
     */
    private boolean sfzzmTag_owner;
    private boolean sfzbmTag_owner;
    private boolean scsfz_owner;

    private boolean sfzzmTag_leader;
    private boolean sfzbmTag_leader;
    private boolean scsfz_leader;
    private boolean yyzz_leader;

    /**
     * When non-null this must be a NewBaseActivity by the time a submission finishes, because both
     * submit callbacks cast it to hide the loading dialog.
     */
    private Context mContext;

    /**
     * Only the last element is used by newImpress, so it must be non-empty before that call.
     */
    private ArrayList<String> mPhotoPaths;
    /**
     * Disposed by destory when it is non-null.
     */
    private Disposable mDisposable;

    private AuthUtils() {
    }

    public static AuthUtils ins() {
        return Holder.authUtils;
    }

    /**
     * Holder idiom: the instance is created on the first ins() call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static AuthUtils authUtils = new AuthUtils();
    }

    public AuthUtils setmContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    public AuthUtils setmPhotoPaths(ArrayList<String> mPhotoPaths) {
        this.mPhotoPaths = mPhotoPaths;
        return this;
    }


    /**
     * Compresses the newest path into the app image directory and hands the result to callback;
     * remote URLs return without calling it. Any exception is printed and swallowed, so the
     * callback simply never fires, for example on an empty list or a file name with no dot, where
     * lastIndexOf returns -1 and substring throws.
     */
    public void newImpress(IFileCallBack callback) {
        try {
            String path = mPhotoPaths.get(mPhotoPaths.size() - 1);
            if (path.contains("http") && path.contains("://")) {
                return;
            }
            // Example: "/sdcard/DCIM/b.jpg" gives type "b.jpg" and beginStr ".jpg", the extension
            // kept by the renamed output.
            final String type = path.substring(path.lastIndexOf("/") + 1);
            final String beginStr = type.substring(type.lastIndexOf("."), type.length());
            Luban.with(mContext)
                    .load(path)
                    .ignoreBy(10)
                    .setTargetDir(getPath())
                    .setFocusAlpha(false)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // GIFs and empty paths are excluded from compression.
                            return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                        }
                    })
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // Output name is the MD5 of the source path in base 32 plus the
                            // original extension, so compressing the same source path again writes
                            // the same name; if MD5 is unavailable an empty name is returned.
                            try {
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(filePath.getBytes());
                                BigInteger bigInt = new BigInteger(1, md.digest());
                                return bigInt.toString(32) + beginStr;
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            return "";
                        }
                    })
                    .setCompressListener(new IOnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            callback.file(file);
                        }
                    }).launch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the image directory under external storage with a trailing slash; the mkdirs result
     * is ignored, so the path is returned even if creation failed.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Kcsj/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    public interface IFileCallBack {
        void file(File file);
    }


    /**
     * Maps a page number to its upload flag, e.g. 1 sets the ID front flag and 6 the driving
     * licence flag; unlisted numbers such as 3 change nothing.
     */
    public void setPerfectTag(int pageNum) {
        switch (pageNum) {
            case 1:
                sfzzmTag = true;
                break;
            case 2:
                sfzbmTag = true;
                break;
            case 4:
                xszzmTag = true;
                break;
            case 5:
                xszbmTag = true;
                break;
            case 6:
                jszTag = true;
                break;
            case 10:
                dlyszTag = true;
                break;
            case 18:
                cyzgzTag = true;
                break;
        }
    }

    /**
     * Wraps a single image in a list and uploads it with the application context, so mContext must
     * be set first; the result list goes to resultCallback.
     */
    public void postPictures(String image, TKResultCallback<List<String>> resultCallback) {
        List<String> list = new ArrayList<>();
        list.add(image);
        OssUtils.instance().uploadFiles(mContext.getApplicationContext(), list, resultCallback, false);
    }

    /**
     * 行驶证背面请求
     *
     * @param filePath
     * @param bean
     */
    private void setDrivingLicenseBack(String filePath, TKAuthRequestBean bean, final ICallback callback) {
        // OCR with type 5 fills the bean from the vehicle licence back; the licence number is kept
        // only when non-empty, while load, weights and size are always overwritten. Submission
        // with complete "0" happens on both success and failure, so an OCR failure still submits
        // the bean unchanged.
        getOCResult(filePath, 5, new TKGetCallback<OCRRsultModel>() {
            @Override
            public void onSuccess(OCRRsultModel data) {
                if (!TextUtils.isEmpty(data.getFileNum())) {
                    bean.setTruckLicenseNumber(data.getFileNum());
                }
                bean.setTruckLoad(data.getApprovedLoad());
                bean.setTruckWeight(data.getGrossMass());
                bean.setQuasiTractionWeight(data.getTractionMass());
                bean.setCurbWeight(data.getUnladenMass());
                bean.setTruckSize(data.getOverallDimension().getOverallDimension());
                AuthUtils.this.authRequest(bean, "0", callback);
            }

            @Override
            public void onFail(String msg) {
                AuthUtils.this.authRequest(bean, "0", callback);
            }
        });
    }

    /**
     * A null bean still submits a request carrying only the complete flag. Success hides the
     * loading dialog and then calls callback if present; failure hides the dialog and shows the
     * error toast without calling callback.
     */
    public void authRequest(TKAuthRequestBean bean, final String complete, final ICallback callback) {
        TKAuthRequest request = new TKAuthRequest();
        if (bean != null) {
            request.setData(bean);
        }
        request.setComplete(complete);
        TKQuery.driverSubmitApproveData(request, new TKCallback() {
            @Override
            public void onSuccess() {
                if (mContext != null) {
                    ((NewBaseActivity) mContext).hideLoadingDialog();
                }
                if (callback == null)
                    return;
                callback.onSuccess();
            }

            @Override
            public void onFail(String error) {
                if (mContext != null) {
                    ((NewBaseActivity) mContext).hideLoadingDialog();
                }
                ToastUtils.getInstance().showLongToast(error);
            }
        });
    }

    /**
     * 获取OCR
     *
     * @param filePath
     * @param truckType
     * @param callback
     */
    private void getOCResult(String filePath, int truckType, TKGetCallback<OCRRsultModel> callback) {
        MineNet.getOCRresult(filePath, truckType, callback);
    }

    /**
     * Submits with truckTypeId stored as truck load and truckLengthId as shaft number. The
     * fragment dialog is shown before the request and hidden in both outcomes, along with the
     * activity dialog when mContext is set; callback runs only on success.
     */
    public void authRequestCommit(final NewBaseFragment baseFragment, final String complete, String truckTypeId, String truckLengthId, final ICallback callback) {
        TKAuthRequest request = new TKAuthRequest();
        request.setComplete(complete);
        request.setTruckLoad(truckTypeId);
        request.setShaftNumber(truckLengthId);
        baseFragment.showLoadingDialog();
        TKQuery.driverSubmitApproveData(request, new TKCallback() {
            @Override
            public void onSuccess() {
                baseFragment.hideLoadingDialog();
                if (mContext != null) {
                    ((NewBaseActivity) mContext).hideLoadingDialog();
                }
                if (callback == null)
                    return;
                callback.onSuccess();
            }

            @Override
            public void onFail(String error) {
                baseFragment.hideLoadingDialog();
                if (mContext != null) {
                    ((NewBaseActivity) mContext).hideLoadingDialog();
                }
                ToastUtils.getInstance().showLongToast(error);
            }
        });
    }

    /**
     * Checks in order ID portrait side, ID emblem side, then driving licence, toasting the first
     * one missing and returning false; true only when all three flags are set.
     */
    public boolean checkTruckerPer() {
        boolean flag = false;

        if (!sfzzmTag) {
            ToastUtils.getInstance().showLongToast("请上传身份证人像面");
            return flag;
        }
        if (!sfzbmTag) {
            ToastUtils.getInstance().showLongToast("请上传身份证国徽面");
            return flag;
        }
        if (!jszTag) {
            ToastUtils.getInstance().showLongToast("请上传驾驶证");
            return flag;
        }
        flag = true;
        return flag;
    }

    /**
     * Checks in order vehicle licence front page, back page, then road transport permit, returning
     * false at the first missing one with its toast.
     */
    public boolean checkTruckPer() {
        boolean flag = false;
        if (!xszzmTag) {
            ToastUtils.getInstance().showLongToast("请上传行驶证正页");
            return flag;
        }
        if (!xszbmTag) {
            ToastUtils.getInstance().showLongToast("请上传行驶证副页");
            return flag;
        }
        if (!dlyszTag) {
            ToastUtils.getInstance().showLongToast("请上传道路运输证");
            return flag;
        }
        flag = true;

        return flag;
    }

    public void destory() {
        if (mDisposable != null)
            mDisposable.dispose();
    }

    /**
     * Resets every document flag; context, photo paths and the disposable are left as they are.
     */
    public void clearState() {
        sfzzmTag = false;
        sfzbmTag = false;
        jszTag = false;
        cyzgzTag = false;
        xszzmTag = false;
        xszbmTag = false;
        dlyszTag = false;
        sfzzmTag_owner = false;
        sfzbmTag_owner = false;
        scsfz_owner = false;
        sfzzmTag_leader = false;
        sfzbmTag_leader = false;
        scsfz_leader = false;
        yyzz_leader = false;

    }

    public void setSfzzmTag(boolean sfzzmTag) {
        this.sfzzmTag = sfzzmTag;
    }

    public void setSfzbmTag(boolean sfzbmTag) {
        this.sfzbmTag = sfzbmTag;
    }

    public void setJszTag(boolean jszTag) {
        this.jszTag = jszTag;
    }

    public void setCyzgzTag(boolean cyzgzTag) {
        this.cyzgzTag = cyzgzTag;
    }

    public void setXszzmTag(boolean xszzmTag) {
        this.xszzmTag = xszzmTag;
    }

    public void setXszbmTag(boolean xszbmTag) {
        this.xszbmTag = xszbmTag;
    }

    public void setDlyszTag(boolean dlyszTag) {
        this.dlyszTag = dlyszTag;
    }

    public void setSfzzmTag_owner(boolean sfzzmTag_owner) {
        this.sfzzmTag_owner = sfzzmTag_owner;
    }

    public void setSfzbmTag_owner(boolean sfzbmTag_owner) {
        this.sfzbmTag_owner = sfzbmTag_owner;
    }

    public void setScsfz_owner(boolean scsfz_owner) {
        this.scsfz_owner = scsfz_owner;
    }

    public void setSfzzmTag_leader(boolean sfzzmTag_leader) {
        this.sfzzmTag_leader = sfzzmTag_leader;
    }

    public void setSfzbmTag_leader(boolean sfzbmTag_leader) {
        this.sfzbmTag_leader = sfzbmTag_leader;
    }

    public void setScsfz_leader(boolean scsfz_leader) {
        this.scsfz_leader = scsfz_leader;
    }

    public void setYyzz_leader(boolean yyzz_leader) {
        this.yyzz_leader = yyzz_leader;
    }

    public boolean isYyzz_leader() {
        return yyzz_leader;
    }

    private IPassBusinessLicense iPassBusinessLicense;

    private IPassIDCardValue iPassIDCardValue;
}
