/*
 * Holds an exchange-work id and a sendGoodsMans string, and offers three static POST requests:
 * deleting entries by id, adding entries from a list, and confirming with two strings. Each
 * request builds a parameter map and sends it with TKOkGo.postByCookie. On success it calls the
 * no-argument TKCallback.onSuccess, so the reply body is never read. Errors become fixed messages
 * for connection and timeout failures; otherwise the caller gets the exception's message.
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
import java.util.List;
import java.util.Map;

public class TKExchangeWork implements Serializable{


    /**
     *运交单ID
     */
    private String exchangeWorkId;

    /**
     * 装货人Id
     */
    private String sendGoodsMans;


    /**
     * 系列化Id
     */
    private static final long serialVersionUID = 1471159665361102962L;

    public String getExchangeWorkId() {
        return exchangeWorkId;
    }

    public void setExchangeWorkId(String exchangeWorkId) {
        this.exchangeWorkId = exchangeWorkId;
    }

    public String getSendGoodsMans() {
        return sendGoodsMans;
    }

    public void setSendGoodsMans(String sendGoodsMans) {
        this.sendGoodsMans = sendGoodsMans;
    }

    /**
     * Flattens the list into one comma-separated string sent as ids; a null list sends an empty
     * string.
     */
    public static void deleteExchangeWork(List<String> ExchangeWorkId, final  TKCallback callback){
        String sExchangeWorkId = "";
        if(ExchangeWorkId!=null){
            // List.toString() gives [a, b], and dropping the first and last character leaves a, b,
            // so items end up joined by a comma and a space; an empty list gives [] and then an
            // empty string.
            sExchangeWorkId = ExchangeWorkId.toString().substring(1,ExchangeWorkId.toString().length()-1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("ids", sExchangeWorkId);
        // The TKExchangeWork type parameter only shapes parsing; the parsed body is not used on
        // success.
        TKOkGo.postByCookie(params, ApiConstants.getDeleteExchangeWorkApi()).execute(new JsonCallback<TKResponse<TKExchangeWork>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKExchangeWork>> response) {
                if (callback != null) {
                    // Success carries no data; the caller only learns that the request completed
                    // without an error.
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKExchangeWork>> response){
                if (callback != null) {
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        // Other failures pass the raw exception message to the caller.
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * Joins the list the same way as deleteExchangeWork, but sends the result under the key
     * sendGoodsMans to the add endpoint; a null list gives an empty string.
     */
    public static void addExchangeWorkApi(List<String> ExchangeWorkId, final TKCallback callback){
        String sExchangeWorkId = "";
        if(ExchangeWorkId!=null){
            sExchangeWorkId = ExchangeWorkId.toString().substring(1,ExchangeWorkId.toString().length()-1);
        }
        Map<String, String> params = new HashMap<>();
        params.put("sendGoodsMans", sExchangeWorkId);
        TKOkGo.postByCookie(params, ApiConstants.getAddExchangeWorkApi()).execute(new JsonCallback<TKResponse<TKExchangeWork>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKExchangeWork>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKExchangeWork>> response){
                if (callback != null) {
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

}
    /**
     * Sends startTime under the key begin and endTime under the key id, then reports plain success
     * or a mapped error message.
     */
    public static void sureExchangeWorkApi(String startTime, String endTime, final TKCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("begin", startTime);
        params.put("id", endTime);
        TKOkGo.postByCookie(params, ApiConstants.getSureExchangeWorkApi()).execute(new JsonCallback<TKResponse<TKExchangeWork>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKExchangeWork>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKExchangeWork>> response) {
                if (callback != null) {
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }



}
