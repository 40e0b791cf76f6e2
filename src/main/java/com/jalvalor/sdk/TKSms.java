/*
 * Wraps one static request that posts a mobile number to the representative-user SMS endpoint from
 * ApiConstants through TKOkGo and reports back to the callback only success or a failure message.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TKSms implements Serializable {
    private static final long serialVersionUID = 6988438811967848095L;

    /**
     * The number is posted unchecked under the key mobile, and the String body of the response is
     * ignored on success. Both outcomes are skipped when callback is null, and network failures
     * map to the same fixed messages as in TKRoute.
     */
    public static  void sendRepresentativeUserSms(String mobile, final TKCallback callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile",mobile);
        TKOkGo.postByCookie(params,ApiConstants.getSendRepresentativeUserSmsApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if(null != callback){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (null != callback) {
                    final Throwable throwable = response.getException();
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
