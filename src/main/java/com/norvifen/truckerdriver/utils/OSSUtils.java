/*
 * Turns stored OSS object paths into displayable URLs and passes file uploads to an
 * AliOssStrategy, all through one lazily created shared instance. dealUrl checks whether a path
 * needs signing. If it does, it sends the path with a thumbnail suffix to the server through
 * privateOss, then reports either the returned URL or the original path to the caller's
 * IOssCallBack. getOssUrl and uploadFiles delegate to the strategy set by setOssStrategy, which
 * the constructor calls before any caller can reach the instance. The static file-name helpers
 * stand alone.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.ApiConstants;
import com.jalvalor.sdk.TKOkGo;
import com.jalvalor.sdk.TKResponse;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.oss.AliOssStrategy;
import com.jalvalor.sdk.utils.Md5Utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OSSUtils {

    /**
     * Query asking OSS image processing for a 100 by 100 thumbnail in fill mode; dealUrl appends
     * it both to the requested URL and to the key it looks up in the reply.
     */
    public static final String OSS_SCALE_SUFFIX = "?x-oss-process=image/resize,m_fill,h_100,w_100";

    private boolean isDebug;
    private AliOssStrategy mBaseOssStrategy;

    private OSSUtils() {
        setOssStrategy(OssStrategy.AliOssStrategy);
    }
    private static class OssUtilHolder {
        /**
         * Created when the holder class is first initialised, on the first instance() call; the
         * JVM's class initialisation makes this creation happen once even across threads.
         */
        private static OSSUtils instance = new OSSUtils();
    }

    public static OSSUtils instance() {
        return OssUtilHolder.instance;
    }

    public void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isDebug() {
        return isDebug;
    }


    /**
     * A null argument keeps the current strategy; every case present builds a fresh AliOssStrategy
     * that replaces the previous one.
     */
    public void setOssStrategy(OssStrategy baseStrategy) {
        if (baseStrategy == null) {
            return;
        }
        switch (baseStrategy) {
            case AliOssStrategy:
                mBaseOssStrategy = new AliOssStrategy();
                break;
            default:
                mBaseOssStrategy = new AliOssStrategy();
                break;
        }
    }



    public String getOssUrl(String path) {
        return mBaseOssStrategy.getOssUrl(path);
    }

    public void dealUrl(final String path, final IOssCallBack callback) {
        // Only private OSS paths need a signed url from the server
        if (path.contains("com/")) {
            // The server replies with a map keyed by each requested URL, so the suffixed string
            // built here is also the lookup key in onSuccess; for "img/com/a.jpg" both are
            // "img/com/a.jpg" plus OSS_SCALE_SUFFIX.
            List<String> urls = new ArrayList<>();
            urls.add(path + OSS_SCALE_SUFFIX);
            privateOss(urls, new TKGetCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> result) {
                    // A null map, a missing or empty entry, or a failed request all fall back to
                    // the unsigned original path, so the caller still gets something to display.
                    if (result != null) {
                        String url = result.get(path + OSS_SCALE_SUFFIX);
                        if (!TextUtils.isEmpty(url)) {
                            callback.oss(url);
                        } else {
                            callback.oss(path);
                        }
                    } else {
                        callback.oss(path);
                    }
                }

                @Override
                public void onFail(String msg) {
                    callback.oss(path);
                }
            });
        } else {
            callback.oss(path);
        }
    }

    /**
     * Posts the list under the key "url" with the session cookie to the endpoint from
     * ApiConstants.getNearTruckersApi() and forwards the result map from the response body. On
     * error, a non-null callback gets one fixed message for unknown-host or refused connections,
     * another for timeouts, and otherwise the exception's own message.
     */
    public static void privateOss(List<String> strings, final TKGetCallback<Map<String, String>> callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("url", strings);
        TKOkGo.<TKResponse<Map<String, String>>>postByCookie(params, ApiConstants.getNearTruckersApi())
                .execute(new JsonCallback<TKResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<Map<String, String>>> response) {
                        callback.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<TKResponse<Map<String, String>>> response) {
                        if (callback != null) {
                            Throwable th = response.getException();
                            if (th instanceof UnknownHostException || th instanceof ConnectException) {
                                callback.onFail("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38");
                            } else if (th instanceof SocketTimeoutException) {
                                callback.onFail("\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * A null or empty path list succeeds at once with an empty list and skips the strategy, so
     * resultCallback must be non-null even then; otherwise the strategy uploads and reports
     * through resultCallback.
     */
    public void uploadFiles(Context context, List<String> paths, TKResultCallback<List<String>> resultCallback, boolean isFilterWatermark) {
        if (paths != null && paths.size() > 0) {
            mBaseOssStrategy.uploadFiles(context, paths, resultCallback, isFilterWatermark);
        } else {
            resultCallback.onSuccess(new ArrayList<>());
        }
    }

    /**
     * Hashes a random UUID plus the name and keeps the extension, so "a.jpg" yields a hash
     * plus ".jpg". Returns "" for null or empty input or if hashing throws.
     */
    public static String getGenerateFileName(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }
        try {
            // A fresh UUID on each call means the same name gives a different result every time.
            return Md5Utils.stringToBit32(UUID.randomUUID().toString() + fileName) + getFileType(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns everything from the last dot onward, dot included: "a.tar.gz" gives ".gz", "photo."
     * gives "." and a name without a dot gives "".
     */
    public static String getFileType(String fileName) {
        if (fileName == null || fileName.isEmpty() || !fileName.contains(".")) {
            return "";
        }
        int start = fileName.lastIndexOf(".");
        return fileName.substring(start, fileName.length());
    }


    /**
     * Its single constant is what setOssStrategy switches on; being package-private, only this
     * package can name it.
     */
    enum OssStrategy {
        AliOssStrategy
    }
}
