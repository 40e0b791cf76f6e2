/*
 * Carries one request from a trucker to join a fleet, with fleet and leader details for display,
 * and answers that request on the server. truckerDealMsg posts the decision with
 * TKOkGo.postByCookie. It then reports only success or a failure message through a TKCallback,
 * mapping network exceptions to short Chinese texts.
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
import java.util.Map;

public class TKFleetTruckerJoinMsg implements Serializable {

    /**
     * Fixed serialization id so stored or passed instances stay readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1667174657142355998L;

    /**
     * Application record id, separate from fleetId and applyUserId.
     */
    private String id;
    private String headIcon;
    private String fleetName;
    private String fleetLeaderName;
    private String fleetLeaderPhone;
    private String fleetId;
    private String applyUserId;
    /**
     * Member count as a plain int; it defaults to 0 when the JSON omits it.
     */
    private int fleetPersonNum;

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public int getFleetPersonNum() {
        return fleetPersonNum;
    }

    public void setFleetPersonNum(int fleetPersonNum) {
        this.fleetPersonNum = fleetPersonNum;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public String getFleetLeaderName() {
        return fleetLeaderName;
    }

    public void setFleetLeaderName(String fleetLeaderName) {
        this.fleetLeaderName = fleetLeaderName;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFleetLeaderPhone() {
        return fleetLeaderPhone;
    }

    public void setFleetLeaderPhone(String fleetLeaderPhone) {
        this.fleetLeaderPhone = fleetLeaderPhone;
    }
    /**
     * 是否同意车主加入为车队
     */
    public void truckerDealMsg(boolean approve, String applicationId, final TKCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The boolean is encoded as "1" for approve and "0" for reject.
        params.put("approve", approve ? "1" : "0");
        params.put("applicationId", applicationId);
        // Asynchronous: the outcome arrives later through the callbacks below.
        TKOkGo.postByCookie(params, ApiConstants.getTruckerDealMsgApi())
                .execute(new JsonCallback<TKResponse<String>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<TKResponse<String>> response) {
                        // The string payload of the response is ignored; the callback only learns
                        // that the call succeeded.
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<TKResponse<String>> response) {
                        if (callback != null) {
                            // Unknown host or refused connection gives the connection message, a
                            // timeout gives the timeout message, and anything else passes the
                            // exception's own message.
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
