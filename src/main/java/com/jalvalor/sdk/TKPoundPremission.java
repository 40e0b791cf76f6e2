/*
 * Holds one permission flag, whether the user may operate on weighbridge tickets, and fetches it
 * from the server. The static fetch sends a cookie-bearing GET with no parameters and passes the
 * response's result object to the optional callback. Failures are mapped to the same two fixed
 * network messages, or otherwise to the exception's message, as in the ticket class.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TKPoundPremission implements Serializable {
    private static final long serialVersionUID = -5623845642772056468L;
    /**
     * When Gson parses the response, the JSON key "PERMISSION_POUND_OPERATE" fills this field. If
     * the key is absent the primitive stays false.
     */
    @SerializedName("PERMISSION_POUND_OPERATE")
    private boolean hasPoundOperateAuth;

    /**
     * This instance getter only reads the stored flag. The static getHasPoundOperateAuth below is
     * the one that queries the server.
     */
    public boolean isHasPoundOperateAuth() {
        return hasPoundOperateAuth;
    }

    public void setHasPoundOperateAuth(boolean hasPoundOperateAuth) {
        this.hasPoundOperateAuth = hasPoundOperateAuth;
    }

    /**
     * 获取是否有磅单操作权限
     *
     * @param callback 请求回调
     */
    public static void getHasPoundOperateAuth(final TKGetCallback<TKPoundPremission> callback) {
        // The request carries no body or query parameters, only what getByCookie attaches.
        TKOkGo.<TKResponse<TKPoundPremission>>getByCookie(ApiConstants.getHasPoundOperateAuthApi())//
                .execute(new JsonCallback<TKResponse<TKPoundPremission>>() {
                    @Override
                    public void onSuccess(final Response<TKResponse<TKPoundPremission>> response) {
                        if (callback != null) {
                            // The callback receives the parsed TKPermission-style result object,
                            // not the bare boolean, and reads the flag through
                            // isHasPoundOperateAuth().
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(final Response<TKResponse<TKPoundPremission>> response) {
                        if (callback != null) {
                            Throwable throwable = response.getException();
                            if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            } else if (throwable instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }
}
