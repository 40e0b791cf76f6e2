/*
 * Single app-wide entry point for app updates. checkUpdate asks the backend for update information
 * about the installed version and keeps it as the current UpdateModel. It also saves the download
 * URL in preferences and tells the registered listener whether a usable update exists. init starts
 * and binds UpdateService, and once it is connected, update, download and installUpdate forward to
 * it over its IPC interface. Calls made before the connection is up return -1 or false.
 */
package com.norvifen.truckerdriver.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.norvifen.truckerdriver.IUpdateService;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.File;

/**
 * 升级管理类
 */
public class UpdateManager {

    /***
     * 系统下载id 不存在
     */
    public static final long DOWNLOAD_ID_NONE = -1;

    /**
     * 安装包下载目录
     */
    public static final String DOWNLOAD_DIR = "/trucker/";

    /**
     * 保存下载更新安装包地址
     */
    public static final String DOWNLOAD_APP_URL = "download_app_url";

    private static UpdateManager mInstance;
    /**
     * Null until onServiceConnected runs after init, and each forwarding method checks it on every
     * call.
     */
    private IUpdateService mService;
    private OnUpdateListener mOnUpdateListener;
    /**
     * Set by checkUpdate on each successful response or by setUpdateModel, and sent to the service
     * by update.
     */
    private UpdateModel mUpdateModel;

    private UpdateManager() {
    }

    public void init() {
        startUpdateService();
    }

    public interface OnUpdateListener {
        void onCheckUpdate(boolean hasUpdate, boolean isForceUpdate, int origin, String description);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static UpdateManager instance() {
        if (null == mInstance) {
            mInstance = new UpdateManager();
        }
        return mInstance;
    }


    public void checkUpdate() {
        PackageManager manager = TApplication.getInstance().getPackageManager();
        PackageInfo info;
        // Without the installed version name nothing is queried and the listener is not called.
        try {
            info = manager.getPackageInfo(TApplication.getInstance().getPackageName(), 0);
            if (null == info) {
                return;
            }
        } catch (Exception e) {
            //非正常终止
            return;
        }
        String versionName = info.versionName;
        // The app key goes out upper-cased as JNTRUCKER, together with the installed versionName.
        // A failed request is ignored, so the listener hears nothing.
        TKQuery.getUpdateInfo("jntrucker".toUpperCase(), versionName, "trucker_online", new TKGetCallback<TKQuery.UpdateInfo>() {
            @Override
            public void onSuccess(TKQuery.UpdateInfo bean) {
                if (null != bean) {
                    mUpdateModel = new UpdateModel(bean);
                    // The URL is saved before it is checked, so even an unusable one is stored.
                    SPUtils.instance().putString(DOWNLOAD_APP_URL, mUpdateModel.url);
                    if (null != mOnUpdateListener) {
                        // The listener is told hasUpdate only when the URL passes
                        // isUpdateInfoAvailable. Otherwise it gets false with an empty
                        // description, but still receives the origin.
                        if (isUpdateInfoAvailable(mUpdateModel)) {
                            mOnUpdateListener.onCheckUpdate(true, mUpdateModel.forceUpgrade, mUpdateModel.origin, mUpdateModel.description);
                        } else {
                            mOnUpdateListener.onCheckUpdate(false, false, mUpdateModel.origin, "");
                        }
                    }
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });

    }

    public boolean isUpdateInfoAvailable(UpdateModel mUpdateModel) {
        if (null != mUpdateModel &&
                !StringUtils.isBlank(mUpdateModel.url) &&
                (mUpdateModel.url.toLowerCase().startsWith("http") || mUpdateModel.url.toLowerCase().startsWith("https"))) {
            return true;
        }
        return false;
    }


    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = IUpdateService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    private void startUpdateService() {
        Intent intent = new Intent(TApplication.getInstance(), UpdateService.class);
        TApplication.getInstance().startService(intent);
        // A started service stays running after it is unbound, and BIND_AUTO_CREATE creates it if
        // it is not yet running.
        TApplication.getInstance().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 更新
     */
    public long update() {
        // Returns the service's result, or -1 when the service is not bound yet or the call throws
        // RemoteException.
        long ret = -1;
        if (null == mService) {
            return ret;
        }
        try {
            ret = mService.startUpdate(mUpdateModel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public long download(String url, String path) {
        // Same -1 result as update when the service is not bound or the call throws
        // RemoteException.
        long ret = -1;
        if (null == mService) {
            return ret;
        }
        try {
            ret = mService.downloadFile(url, path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setUpdateModel(UpdateModel model) {
        this.mUpdateModel = model;
    }

    public boolean installUpdate() {
        boolean ret = false;
        if (null == mService) {
            return ret;
        }
        try {
            ret = mService.installUpdate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.mOnUpdateListener = listener;
    }

    /**
     * 安装apk
     */
    private void installApk(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return;
        }
        // Opens the package installer for a local file. FLAG_ACTIVITY_NEW_TASK is needed because
        // the activity is started from the application context rather than from an activity.
        Intent installIntent = new Intent("android.intent.action.VIEW");
        installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TApplication.getInstance().startActivity(installIntent);
    }

}
