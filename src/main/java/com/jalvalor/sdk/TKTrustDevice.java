/*
 * Models one trusted-device entry and wraps the server calls that add, delete and list such
 * entries. addDevice and getList are static and build their request from their arguments or from
 * the current user. deleteDevice is an instance call that sends this object's own id. Each call
 * returns early with only a debug log line when the callback is null, posts through
 * TKOkGo.postByCookie, and reports failure using the same three-way mapping of network errors to
 * messages.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TKTrustDevice implements Serializable {

    private static final long serialVersionUID = -8800766935351394022L;
    public static final String TAG = TKTrustDevice.class.getSimpleName();

    /**
     * Identifier exposed through getObjectId and sent by deleteDevice; this class offers no setter
     * for it.
     */
    private String id;
    private String deviceName;
    private Date createdAt;
    private String deviceInfo;


    public String getObjectId() {
        return id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * 添加受信任设备
     */
    public static void addDevice(String token, String deviceName, String deviceInfo, final TKCallback callback) {
        // With no callback, nothing is sent at all; only a debug log line records the skipped
        // call.
        if (callback == null) {
            Dlog.d("TruckerSDK TKTrustDeviceinvoke #addDevice() callback is null");
            return;
        }
        // All three values go into the map as given, and none are checked for null or empty here.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("deviceName", deviceName);
        params.put("deviceInfo", deviceInfo);
        TKOkGo.postByCookie(params, ApiConstants.getAddTrustDeviceApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> _response) {
                // The response body is not read, so success only signals completion.
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    // Unknown-host and refused-connection errors report a connection error
                    // message, socket timeouts report a timeout message, and every other failure
                    // reports its exception message.
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除受信任设备
     */
    public void deleteDevice(final TKCallback callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKTrustDeviceinvoke #deleteDevice() callback is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The entry to delete is identified only by this object's own id field.
        params.put("id", id);
        TKOkGo.postByCookie(params, ApiConstants.getDeleteTrustDeviceApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> _response) {
                // Completion only; the returned string result is ignored.
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询可信任设备列表
     */
    public static void getList(final TKQueryCallback<TKTrustDevice> callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKTrustDeviceinvoke #getList() callback is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The user id is not passed in but read from TKUser.getCurrentUser() at call time, before
        // the request is built, so the list belongs to whichever user that returns at that moment.
        params.put("id", TKUser.getCurrentUser().getObjectId());
        TKOkGo.postByCookie(params, ApiConstants.getTrustDevicesApi()).execute(new JsonCallback<TKResponse<List<TKTrustDevice>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKTrustDevice>>> response) {
                // Passes the parsed result list straight to the caller, with no filtering here.
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKTrustDevice>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }
}
