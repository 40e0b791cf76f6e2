/*
 * Process-wide holder for the object-storage backend and a debug flag. The single instance is
 * created on the first instance() call, and its constructor selects AliOssStrategy. AliOssStrategy
 * reads the debug flag to choose its host and bucket. uploadFiles hands non-empty lists to that
 * strategy. dealUrl and dealOriginalUrl add an image-processing query to stored paths and ask
 * TKQuery.privateOss for a replacement URL, falling back to the suffixed path. The static helpers
 * build random upload file names that keep the extension.
 */
package com.jalvalor.sdk.oss;

import android.content.Context;
import android.text.TextUtils;

import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 对oss 的封装
 */
public class OssUtils {
    private OssUtils() {
        setOssStrategy(OssStrategy.AliOssStrategy);
    }

    private static class OssUtilHolder {
        private static OssUtils instance = new OssUtils();
    }

    public static OssUtils instance() {
        return OssUtilHolder.instance;
    }

    /**
     * Defaults to false, which selects the release host and bucket.
     */
    private boolean isDebug;

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    /**
     * Only one constant exists, so setOssStrategy always ends up creating an AliOssStrategy.
     */
    enum OssStrategy {
        AliOssStrategy,
    }

    private AliOssStrategy mBaseOssStrategy;

    //oss 压缩的参数
    public static final String OSS_COMPRESS_WEBP = "?x-oss-process=image/format,webp";//oss 转为webp格式

    public static final String OSS_COMPRESS_SCALE_WEBP = "?x-oss-process=image/format,webp/resize,webp,l_900,h_600";//oss缩小加压缩

    public static final String OSS_COMPRESS_HEIF = "?x-oss-process=image/format,heic";

    public static final String OSS_COMPRESS_SCALE_HEIF = "?x-oss-process=image/format,heic/resize,m_mfit,l_100,h_100";

    public static final String OSS_SCALE_JPG_50 = "?x-oss-process=image/resize,p_50";//缩小50%

    public static final String OSS_SCALE_WEBP_20 = "?x-oss-process=image/format,webp/resize,p_20";

    public void setOssStrategy(OssStrategy strategy) {
        // A null strategy leaves the current one in place.
        if (strategy == null) return;
        switch (strategy) {
            case AliOssStrategy:
                mBaseOssStrategy = new AliOssStrategy();
                break;
            default:
                mBaseOssStrategy = new AliOssStrategy();
                break;
        }
    }

    public AliOssStrategy getmBaseOssStrategy() {
        return mBaseOssStrategy;
    }


    public String getOssUrl(String fileName) {
        return mBaseOssStrategy.getOssUrl(fileName);
    }

    /**
     * Only a non-empty path containing "com/" is treated as a stored object. For example,
     * "…com/a.jpg" becomes "…com/a.jpg" + OSS_COMPRESS_SCALE_WEBP before the lookup.
     */
    public void dealUrl(final String path, final IOssCallBack callBack) {

        if (!TextUtils.isEmpty(path) && path.contains("com/")) {
            ArrayList<String> urls = new ArrayList<>();
            final String finalPath = path + OssUtils.OSS_COMPRESS_SCALE_WEBP;
            urls.add(finalPath);
            TKQuery.privateOss(urls, new TKGetCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // callBack.oss is called once on every path: with the returned value when it
                    // is non-empty, and otherwise with finalPath, including when the lookup fails.
                    if (map != null) {
                        String str = map.get(finalPath);
                        if (!TextUtils.isEmpty(str)) {
                            callBack.oss(str);
                        } else {
                            callBack.oss(finalPath);
                        }
                    } else {
                        callBack.oss(finalPath);
                    }

                }

                @Override
                public void onFail(String error) {
                    callBack.oss(finalPath);
                }
            });


        } else {
            // Null, empty or other paths are passed back unchanged, so a null path reaches the
            // callback as null.
            callBack.oss(path);
        }
    }

    /**
     * Works the same way as dealUrl, but only adds the WebP format conversion, with no resize.
     */
    public void dealOriginalUrl(final String path, final IOssCallBack callBack) {

        if (!TextUtils.isEmpty(path) && path.contains("com/")) {
            ArrayList<String> urls = new ArrayList<>();
            final String finalPath = path + OssUtils.OSS_COMPRESS_WEBP;
            urls.add(finalPath);
            TKQuery.privateOss(urls, new TKGetCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String str = map.get(finalPath);
                        if (!TextUtils.isEmpty(str)) {
                            callBack.oss(str);
                        } else {
                            callBack.oss(finalPath);
                        }
                    } else {
                        callBack.oss(finalPath);
                    }

                }

                @Override
                public void onFail(String error) {
                    callBack.oss(finalPath);
                }
            });


        } else {
            callBack.oss(path);
        }
    }

    /**
     * 异步上传文件到oss
     *
     * @param context               上下文对象
     * @param tempFilesNeedToUpload 需要上传的文件
     * @param deleteFileAfterUpload 上传完成后是否删除本地文件
     * @param callback              回调类对象
     */
    public void uploadFiles(Context context, List<String> tempFilesNeedToUpload, TKResultCallback<List<String>> callback, boolean deleteFileAfterUpload) {
        // A null or empty list succeeds at once with an empty list and never reaches the strategy.
        if (tempFilesNeedToUpload != null && tempFilesNeedToUpload.size() > 0) {
            mBaseOssStrategy.uploadFiles(context, tempFilesNeedToUpload, callback,
                    deleteFileAfterUpload);
        } else {
            callback.onSuccess(new ArrayList<String>());
        }
    }


    /**
     * The name is Md5Utils.stringToBit32 of a random UUID plus fileName, with the original
     * extension appended. A null or empty name, or any exception, gives "".
     */
    public static String getGenerateFileName(String fileName) {
        if (fileName != null && !fileName.isEmpty()) {
            try {
                // The random UUID means the same fileName gives a different name on each call.
                return Md5Utils.stringToBit32(UUID.randomUUID().toString() + fileName) + getFileType(fileName);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns everything from the last dot onward. "a.b.jpg" gives ".jpg", "file." gives ".", and
     * "dir.v2/file" gives ".v2/file", because the dot may lie in a directory part.
     */
    public static String getFileType(String fileName) {
        if (fileName != null && !fileName.isEmpty() && fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf("."), fileName.length());
        } else {
            return "";
        }
    }

}
