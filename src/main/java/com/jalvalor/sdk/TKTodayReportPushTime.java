/*
 * Holds a push time string together with an owner id, and fetches that pair from the server.
 * getPushTime posts with the session cookie and no parameters. It then hands the reply's result
 * object to a TKGetCallback, or turns a failed request into a failure text.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TKTodayReportPushTime implements Serializable {

    private static final long serialVersionUID = -4063777539409495366L;
    private String time;
    /**
     * ownerId is an int here, unlike the String ownerId on TKTask, so it reads 0 when absent.
     */
    private int ownerId;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static void getPushTime(final TKGetCallback<TKTodayReportPushTime> callback) {
        String url = ApiConstants.getPushTimeApi();

        // Passes null for the parameter map, so no request fields are given.
        TKOkGo.postByCookie(null, url)
                .execute(new JsonCallback<TKResponse<TKTodayReportPushTime>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTodayReportPushTime>> response) {
                        if (callback != null){
                            // Hands over response.body().result unchanged, which is null if the
                            // reply carries no result.
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTodayReportPushTime>> response) {
                        if (callback != null){
                            Throwable e = response.getException();
                            // As in the other request methods, unknown host and refused connection
                            // share one message and a timeout has its own. Every other exception
                            // forwards its own message.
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
