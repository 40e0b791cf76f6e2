/*
 * Static entry points for OCR lookups. Each builds a request through TKOkGo, parses the reply as a
 * TKResponse of the model via JsonCallback, and passes the result or a failure message to the
 * caller's TKGetCallback. Because JsonConvert turns a nonzero envelope status into a TKException,
 * server-side errors arrive in onError and reach the caller through the final branch as the
 * exception's message.
 */
package com.jalvalor.sdk.model.net;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.ApiConstants;
import com.jalvalor.sdk.TKOkGo;
import com.jalvalor.sdk.TKResponse;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.model.NewOCRRsultModel;
import com.jalvalor.sdk.model.OCRRsultModel;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class MineNet {

    /** 获取ocr资料 */
    public static void getOCRresult(String link , int category, final TKGetCallback<OCRRsultModel> callback) {
        // The older endpoint sends link and category as a POST parameter map.
        Map<String, Object> params = new HashMap<>();
        params.put("link",link);
        params.put("category",category);
        TKOkGo.postByCookie(params,ApiConstants.getOCRresult()).execute(new JsonCallback<TKResponse<OCRRsultModel>>() {
            @Override
            public void onSuccess(Response<TKResponse<OCRRsultModel>> response) {
                // The callback may be null; the request still runs and its result is discarded.
                if (callback != null) {
                    // Only the envelope's result is forwarded, because a nonzero status has
                    // already failed inside JsonConvert.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<OCRRsultModel>> response) {
                if (callback != null) {
                    Throwable exception = response.getException();
                    // Unknown host or refused connection gives a connection-error message, a
                    // timeout gives a timeout message, and HttpException gives a generic failure
                    // message. Anything else, including TKException from the envelope check,
                    // passes on its own message.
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

    /** 获取ocr资料 新版本*/
    public static void getOCRresultNew(String link , int category, int uploadCount , final TKGetCallback<NewOCRRsultModel> callback) {

        // Same flow as getOCRresult, but sent as a GET with isNew=1, link, category and
        // uploadCount as parameters, and it returns the newer model that wraps the result data.
        TKOkGo.getByCookie(ApiConstants.getOCRresultNew())
                .params("isNew", 1)
                .params("link", link)
                .params("category", category)
                .params("uploadCount", uploadCount).execute(new JsonCallback<TKResponse<NewOCRRsultModel>>() {
            @Override
            public void onSuccess(Response<TKResponse<NewOCRRsultModel>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<NewOCRRsultModel>> response) {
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
