/*
 * Fetches a single boolean status from the endpoint given by
 * ApiConstants.getJudgeDriverTruckEnergyStatusApi() and hands it to the caller wrapped in this
 * class. The request is a GET through TKOkGo.getByCookie with no parameters of its own. Errors map
 * to fixed Chinese messages, with an extra case for HttpException.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TKDriverTruckEnergyStatus {
    /**
     * A plain boolean, so it is false until set.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Static and asynchronous; with a null callback the request still runs and its result is
     * discarded.
     */
    public static void getJudgeDriverTruckEnergyStatus(final TKGetCallback<TKDriverTruckEnergyStatus> callback){
        String url = ApiConstants.getJudgeDriverTruckEnergyStatusApi();
        TKOkGo.getByCookie(url).execute(new JsonCallback<TKResponse<TKDriverTruckEnergyStatus>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKDriverTruckEnergyStatus>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKDriverTruckEnergyStatus>> response) {
                if (callback != null) {
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else if (exception instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }
}
