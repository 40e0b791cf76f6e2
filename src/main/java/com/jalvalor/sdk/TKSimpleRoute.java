/*
 * Holds a lightweight route that names its loading and unloading companies as text rather than
 * through address records, together with goods type and receiver contact, and creates it on the
 * server. createSimpleRoute posts five of the fields to the endpoint from ApiConstants through
 * TKOkGo. It then passes the route from the response's result to the callback, and maps connection
 * and timeout failures to fixed messages as TKRoute does.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TKSimpleRoute implements Serializable {

    /**
     * Pins the Java serialization identity of this class; changing it makes earlier serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 7167429672176337737L;

    /**
     * ownerId, id and the two timestamps are not sent by createSimpleRoute, so setting them before
     * creation has no effect on the request.
     */
    private String ownerId;
    // 装货公司名称
    private String fromCompany;
    // 卸货公司名称
    private String toCompany;

    // 货物类型
    private String goodsType;
    // 收货人姓名
    private String receiverName;
    // 收货人手机号
    private String receiverPhone;

    // 线路ID
    private String id;

    // 线路更新时间
    private String updatedAt;

    // 线路创建时间
    private String createdAt;

    /**
     * Timestamps are kept as raw Strings, unlike the Date fields of TKRoute, so nothing here
     * parses or checks their format.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    /**
     * Unlike TKRoute.created there is no local check: null or empty values are put into the map as
     * they are and the request is made regardless. Both result branches skip the callback when it
     * is null.
     */
    public void createSimpleRoute(final TKGetCallback<TKSimpleRoute> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("fromCompany", fromCompany);
        params.put("toCompany", toCompany);

        params.put("goodsType", goodsType);
        params.put("receiverName", receiverName);
        params.put("receiverPhone", receiverPhone);

        TKOkGo.postByCookie(params, ApiConstants.getCreateSimpleRouteApi()).execute(new JsonCallback<TKResponse<TKSimpleRoute>>() {

            @Override
            public void onSuccess(Response<TKResponse<TKSimpleRoute>> response) {

                if (null != callback) {
                    // Passes on the server's result, a new TKSimpleRoute, instead of updating this
                    // instance.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKSimpleRoute>> response) {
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
