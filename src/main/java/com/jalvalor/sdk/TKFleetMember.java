/*
 * Serializable fleet-member record (id, name, trailer plate, status, icon, phone, leader flag,
 * fleet number) plus two static requests. quitFleet posts a "fleetId" parameter through
 * TKOkGo.postByCookie, and isFleetLeader issues a parameterless TKOkGo.getByCookie request whose
 * Boolean result goes to a TKGetCallback. Both run asynchronously through a JsonCallback and map
 * failures the same way: connection and unknown-host errors become "网络连接异常", timeouts become
 * "网络连接超时", and anything else forwards the exception message. A null callback still sends the
 * request.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 车队成员
 */

public class TKFleetMember implements Serializable {
    private static final long serialVersionUID = 7196824274462351567L;
    private String id;
    private String name;
    private String trailerPlateNumber;
    private String status;
    private String headIcon;
    private String mobilePhoneNumber;
    /**
     * Exposed through isLeader()/setLeader() rather than getIsLeader(), unlike TKFleetTotalParams,
     * where the same idea is held as a String.
     */
    private boolean isLeader;
    /**
     * Has a getter but no setter in this class, so code here cannot assign it after construction.
     */
    private String fleetNum;

    public String getFleetNum() {
        return fleetNum;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    /**
     * 退出车队
     */
    public static void quitFleet(String fleetId, final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        params.put("fleetId",fleetId);
        // The response is typed TKResponse<TKFleetMember>, but the result is discarded and the
        // caller only sees success.
        TKOkGo.postByCookie(params, ApiConstants.getQuitFleetApi()).execute(new JsonCallback<TKResponse<TKFleetMember>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKFleetMember>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKFleetMember>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 判断当前用户是否为车队长
     */
    public static void isFleetLeader(final TKGetCallback<Boolean> callback){
        // The request carries no parameters, so its answer concerns whichever user the request is
        // made for.
        TKOkGo.getByCookie(ApiConstants.getIsFleetLeaderApi()).execute(new JsonCallback<TKResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<TKResponse<Boolean>> response) {
                if (callback!=null){
                    // The result is passed as a boxed Boolean straight from the wrapper, without
                    // defaulting it.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<Boolean>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

}
