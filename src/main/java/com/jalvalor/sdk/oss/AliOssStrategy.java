/*
 * Uploads local files to object storage in parallel and reports their download URLs through a
 * callback. The public uploadFiles first calls ensureExexute, which gets fresh temporary
 * credentials from a TKOSS object and rebuilds the OSS client in initOSS. Only then does the inner
 * uploadFiles build one resumable-upload Observable per path and zip them into one list. Object
 * keys come from getFileKey and the current user's object id. getOssUrl puts the debug or release
 * host, picked by the OssUtils debug flag, in front of that key. A failed batch is retried as a
 * whole, up to RETRY_TIMES more times, before failure is reported.
 */
package com.jalvalor.sdk.oss;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.TKOSS;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.Convert;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliOssStrategy implements BaseOssStrategy {
    /**
     * Stays null until initOSS runs, and the inner uploadFiles uses it directly, so it must only
     * be reached after ensureExexute has succeeded.
     */
    private OSS oss;
    /** The OSS endpoint; a setting, so that the start and the tests point it at the stand-in. */
    public static String endPoint = "oss-cn-beijing.aliyuncs.com";
    /** The hosts the uploads are downloaded from; settings too, pointed at the stand-in with endPoint. */
    public static String HOST = "http://release-bucket.oss-host.example/";
    public static String DEBUG_HOST = "http://debug-bucket.oss-host.example/";
    private static final String TAG = AliOssStrategy.class.getSimpleName();

    @Override
    public String getOssUrl(String fileName) {
        // For example, in debug mode the name "a.jpg" for user id "42" gives DEBUG_HOST +
        // "UserFolders42/a.jpg"; otherwise HOST is used with the same key.
        if (OssUtils.instance().isDebug()) {
            return DEBUG_HOST + getFileKey(fileName);
        } else {
            return HOST + getFileKey(fileName);
        }
    }

    /**
     * 文件Key
     *
     * @return 文件Key
     */
    public static String getFileKey(String fileName) {
        // No separator goes between the prefix and the user id, so the id is joined straight on.
        // Two uploads with the same file name for the same user get the same key.
        return "UserFolders" + TKUser.getCurrentUser().getObjectId() + "/" + fileName;
    }

    /**
     * Each call builds a new client from the key id, secret and security token held in tkoss,
     * replacing any earlier client and TKOSS.
     */
    public void initOSS(Context context, TKOSS tkoss) {
        this.mTKOSS = tkoss;
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                mTKOSS.getAccessKeyId(), mTKOSS.getAccessKeySecret(), mTKOSS.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 30 seconds each, with up to 9 requests at once. The SDK
        // makes no retries of its own, so all retrying comes from the times counter in
        // uploadFiles.
        conf.setConnectionTimeout(30 * 1000);
        conf.setSocketTimeout(30 * 1000);
        conf.setMaxConcurrentRequest(9);
        conf.setMaxErrorRetry(0);
        // An endpoint given as an address (the stand-in's) is sent with this Host header.
        conf.setIpWithHeader(java.net.URI.create(endPoint.contains("://") ? endPoint : "http://" + endPoint).getAuthority());
        oss = new OSSClient(context, endPoint, credentialProvider, conf);
        // 可以打开Log为后续调试提供帮助。
        OSSLog.enableLog();

    }

    /**
     * Set by initOSS and created empty by getTKOss on first use; it is the source of the
     * credentials that initOSS reads.
     */
    private TKOSS mTKOSS;

    public TKOSS getTKOss() {
        if (mTKOSS == null) {
            mTKOSS = new TKOSS();
        }
        return mTKOSS;
    }

    /**
     * With a null callback nothing happens at all, and no credentials are fetched. On success the
     * client is rebuilt each time, before callback.onSuccess runs.
     */
    public void ensureExexute(Context context, final TKCallback callback) {
        if (callback != null) {
            TKOSS tkoss = getTKOss();
            tkoss.ensureExecute(new TKGetCallback<TKOSS>() {
                @Override
                public void onSuccess(TKOSS tkoss) {
                    initOSS(context, tkoss);
                    callback.onSuccess();
                }

                @Override
                public void onFail(String error) {
                    callback.onFail(error);
                }
            });
        }
    }

    public OSS getOSS() {
        return oss;
    }

    /**
     * The inner uploadFiles retries while times > 0 and passes times - 1. Starting at 3 therefore
     * gives up to 4 attempts (3, 2, 1, 0) before onFail.
     */
    public static final int RETRY_TIMES = 3;

    //1.同时上传
    @Override
    public void uploadFiles(final Context context, final List<String> pathList,
                            final TKResultCallback<List<String>> callback, final boolean deleteFileAfterUpload) {
        // A null or empty list returns without calling the callback.
        if (pathList != null && pathList.size() > 0) {
            ensureExexute(context, new TKCallback() {
                @Override
                public void onSuccess() {
                    uploadFiles(pathList, callback, deleteFileAfterUpload, RETRY_TIMES);
                }

                @Override
                public void onFail(String error) {
                    callback.onFail(error);
                }
            });
        }


    }

    /**
     * Needs oss to be built already. times is the number of retries left for the whole list.
     */
    public void uploadFiles(final List<String> pathList,
                            final TKResultCallback<List<String>> callback,
                            final boolean deleteFileAfterUpload, final int times) {
        if (pathList == null) {
            Dlog.e("uploadFiles list is null");
            callback.onFail("list is null");
            return;
        }
        // Each Observable is cold: its upload starts only when zipArray subscribes to it.
        final List<Observable<String>> list = new ArrayList<>();
        for (final String path : pathList) {
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    //创建文件的存储路径，如果不存在则创建
                    String recordDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
                    // The resumable upload keeps its progress records in this directory, so a
                    // repeated upload of the same file can continue from the parts already sent.
                    File recordDirFile = new File(recordDir);
                    if (!recordDirFile.exists()) {
                        recordDirFile.mkdirs();
                    }
                    // Takes the text after the last '/'. "/sdcard/DCIM/a.jpg" gives "a.jpg", and a
                    // path with no '/' is used whole, since -1 + 1 is 0.
                    final String fileName = path.substring(path.lastIndexOf("/") + 1);
                    // 创建断点上传请求
                    ResumableUploadRequest request = new ResumableUploadRequest(
                            OssUtils.instance().isDebug() ? "debug-bucket" : "release-bucket", getFileKey(fileName), path, recordDir);

                    // The bucket is chosen by the debug flag. Parts are 100 × 1024 = 102400 bytes,
                    // so a 1 MiB file of 1048576 bytes goes up in 11 parts.
                    request.setPartSize(100 * 1024L);
                    // 不删除上传任务记录文件
                    request.setDeleteUploadOnCancelling(false);
                    // 设置上传过程回调
                    request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                        @Override
                        public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                            Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    // On success the URL built from the same file name is emitted, then the source
                    // completes. On failure the source errors, so zip never gets a value for that
                    // path.
                    oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                        @Override
                        public void onSuccess(ResumableUploadRequest request,
                                              ResumableUploadResult result) {
                            Log.d("resumableUpload", "success!");
                            emitter.onNext(getOssUrl(fileName));
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailure(ResumableUploadRequest request,
                                              ClientException clientException, ServiceException serviceException) {
                            // 请求异常
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Exception("上传失败，请重试"));
                            }
                            // Details are logged only while retries remain; the final attempt
                            // fails without logging them.
                            if (times > 0) {
                                if (clientException != null) {
                                    clientException.printStackTrace();
                                    // 本地异常如网络异常等
                                    OSSLog.logDebug("xxxx ClientException ", getOssUrl(fileName) + "-->" + Convert.toJson(clientException.getMessage()));
                                }
                                if (serviceException != null) {
                                    // 服务异常
                                    OSSLog.logDebug("RequestId", serviceException.getRequestId());
                                    OSSLog.logDebug("ErrorCode", serviceException.getErrorCode());
                                    OSSLog.logDebug("HostId", serviceException.getHostId());
                                    OSSLog.logDebug("RawMessage", serviceException.getRawMessage());

                                    OSSLog.logDebug("xxxx ServiceException ", getOssUrl(fileName) + "-->" + Convert.toJson(serviceException));

                                }
                            }
                        }
                    });
                }

            });
            list.add(observable);
        }
        // zipArray takes an array, so the per-path sources are copied out of the list.
        Observable[] observables = new Observable[list.size()];
        list.toArray(observables);
        list.clear();

        // Values are combined by position, so the URLs come out in pathList order, one per path.
        // With delayError true, an error is held back rather than cutting off the other sources.
        // Subscription happens on an io thread, and the observer below also runs on an io thread,
        // so the callback is not called on the main thread.
        Observable.zipArray(new Function<Object[], ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(Object[] objects) throws Exception {
                ArrayList<String> list = new ArrayList<>();
                for (Object o : objects) {
                    list.add(o.toString());
                }
                return list;
            }
        }, true/* 单个失败，不影响其他的执行 */, 1 /*缓存池大小*/, observables)
                .subscribeOn(Schedulers.io())/*生成数据所在线程*/
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new ResourceObserver<ArrayList<String>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        OSSLog.logDebug("xxx", "onStart()");
                    }

                    @Override
                    public void onNext(ArrayList<String> strings) {
                        OSSLog.logDebug("xxx: onNext", Convert.toJson(strings));
                        // Called once with the full list; onComplete runs after it.
                        callback.onSuccess(strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("xxx: onError", Convert.toJson(e));

                        // A retry re-uploads every path in the list, including those that already
                        // succeeded, and gets its own new observer.
                        if (times <= 0) {
                            callback.onFail("上传失败，请重试");
                        } else {
                            uploadFiles(pathList, callback, deleteFileAfterUpload,
                                    times - 1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        //删除本地文件
                        if (deleteFileAfterUpload) {
                            for (String path : pathList) {
                                File file = new File(path);
                                if (file.exists()) {
                                    //noinspection ResultOfMethodCallIgnored
                                    file.delete();
                                }
                            }
                        }
                    }

                });
    }


}
