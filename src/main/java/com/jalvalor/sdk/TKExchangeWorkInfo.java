/*
 * Carries a summary of exchange work (start and end time strings, a sendGoodsMans string and two
 * float totals) and fetches it from the server. getExchangeWork posts through TKOkGo.postByCookie
 * and parses the reply into TKResponse<TKExchangeWorkInfo>. It then passes that result to the
 * caller, or maps the failure to a message.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

public class TKExchangeWorkInfo implements Serializable {


    /**
     * 开始日期
     */
    private String exchangeWorkStartTime;

    //结束日期
    private String exchangeWorkEndTime;
    /**
     * The accessors for this field are named getSendGoodsMan and setSendGoodsMan, without the
     * final s.
     */
    private String sendGoodsMans;

    //总票次数
    private float totalCount;

    //总货运
    private float totalGoodsWeight;


    /**
     * 系列化Id
     */
    private static final long serialVersionUID = -6312179419729223340L;


    public String getExchangeWorkStartTime() {
        return exchangeWorkStartTime;
    }

    public void setExchangeWorkStartTime(String exchangeWorkStartTime) {
        this.exchangeWorkStartTime = exchangeWorkStartTime;

    }

    public String getExchangeWorkEndTime() {
        return exchangeWorkEndTime;
    }

    public void setExchangeWorkEndTime(String exchangeWorkEndTime) {
        this.exchangeWorkEndTime = exchangeWorkEndTime;
    }

    public String getSendGoodsMan() {
        return sendGoodsMans;
    }

    public void setSendGoodsMan(String sendGoodsMans) {
        this.sendGoodsMans = sendGoodsMans;
    }

    /**
     * The totals are float, so a count arrives as, for example, 12.0; callers wanting a whole
     * number must convert it.
     */
    public float getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(float totalCount) {
        this.totalCount = totalCount;
    }

    public float getTotalGoodsWeight() {
        return totalGoodsWeight;
    }

    public void setTotalGoodsWeight(float totalGoodsWeight) {
        this.totalGoodsWeight = totalGoodsWeight;
    }

    public static void getExchangeWork(final TKGetCallback<TKExchangeWorkInfo> callback) {
        // A null map is passed rather than an empty one; this method supplies no parameters of its
        // own.
        Map<String, String> params = null;
        TKOkGo.postByCookie(params, ApiConstants.getExchangeWorkApi()).execute(new JsonCallback<TKResponse<TKExchangeWorkInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKExchangeWorkInfo>> response) {
                if (callback != null) {
                    // Only result is handed over; with a null callback it is dropped.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKExchangeWorkInfo>> response) {
                if (callback != null) {
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        // Unmatched exceptions forward their own message.
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }
}
