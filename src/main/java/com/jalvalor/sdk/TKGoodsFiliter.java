/*
 * Holds the filter options offered for goods listings: goods type, sort order, vehicle length and
 * vehicle type, each a list of named items. getRouteCondition fetches them with a cookie-bearing
 * GET and returns the parsed object through a TKGetCallback. It maps network exceptions to short
 * Chinese failure messages.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class TKGoodsFiliter implements Serializable {

    /**
     * Each list comes straight from the JSON and stays null if its key is missing.
     */
    private List<TKGoodsFiiterItem> goodsType;
    private List<TKGoodsFiiterItem> sort;
    private List<TKGoodsFiiterItem> vehicleLength;
    private List<TKGoodsFiiterItem> vehicleType;

    public List<TKGoodsFiiterItem> getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(List<TKGoodsFiiterItem> goodsType) {
        this.goodsType = goodsType;
    }

    public List<TKGoodsFiiterItem> getSort() {
        return sort;
    }

    public void setSort(List<TKGoodsFiiterItem> sort) {
        this.sort = sort;
    }

    public List<TKGoodsFiiterItem> getVehicleLength() {
        return vehicleLength;
    }

    public void setVehicleLength(List<TKGoodsFiiterItem> vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public List<TKGoodsFiiterItem> getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(List<TKGoodsFiiterItem> vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Each option carries only a display name; the name is also what callers have to identify the
     * chosen option.
     */
    public class TKGoodsFiiterItem implements Serializable {
        private String name;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 获取货源筛选条件
     *
     * @param callback    查询结果回调
     */
    public static void getRouteCondition(final TKGetCallback<TKGoodsFiliter> callback) {
        // No parameters are sent; the endpoint alone decides which conditions come back.
        TKOkGo.getByCookie(ApiConstants.getRouteConditionApi())
                .execute(new JsonCallback<TKResponse<TKGoodsFiliter>>() {

                    @Override
                    public void onSuccess(Response<TKResponse<TKGoodsFiliter>> response) {
                        // The unwrapped result goes to the caller as is, and a null callback drops
                        // it.
                        if (callback != null)
                            callback.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<TKResponse<TKGoodsFiliter>> response) {
                        if (callback != null) {
                            // Network failures become one of two fixed messages; any other
                            // exception passes its own message through.
                            if (response.getException() instanceof UnknownHostException || response.getException() instanceof ConnectException)
                                callback.onFail("网络连接异常");
                            else if (response.getException() instanceof SocketTimeoutException)
                                callback.onFail("网络连接超时");
                            else
                                callback.onFail(response.getException().getMessage());
                        }
                    }
                });
    }
}
