/*
 * Holds one message-list summary entry: the latest text and its time, type codes, a count, an icon
 * link and an id. It also sends a switch request for messages or pushes. msgOrPushSwitch posts a
 * type, an on/off flag and an object id with the session cookie. It then turns the JSON reply into
 * either a bare success or a failure text on the caller's TKCallback.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TKSummaryMsgs {

    private String recentText;
    private String messageTypeCn;
    private Date recentTime;
    private String clientType;
    private String messageType;
    /**
     * num is a primitive int, so it reads 0 when it is never set or the reply leaves it out.
     */
    private int num;
    private String tipsType;
    private String id;
    private String iconLink;

    public String getRecentText() {
        return recentText;
    }

    public void setRecentText(String recentText) {
        this.recentText = recentText;
    }

    public String getMessageTypeCn() {
        return messageTypeCn;
    }

    public void setMessageTypeCn(String messageTypeCn) {
        this.messageTypeCn = messageTypeCn;
    }

    public Date getRecentTime() {
        return recentTime;
    }

    public void setRecentTime(Date recentTime) {
        this.recentTime = recentTime;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTipsType() {
        return tipsType;
    }

    public void setTipsType(String tipsType) {
        this.tipsType = tipsType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    /**
     * Sends the request asynchronously and returns at once, and the outcome arrives later on
     * callback. The reply body is not read on success.
     */
    public static void msgOrPushSwitch(String type, boolean operate, String objectId, final TKCallback callback) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("type", type);
        // The flag travels as an integer: operate true sends 1 and false sends 0.
        parameters.put("operate", operate ? 1:0);
        parameters.put("id", objectId);
        String url = ApiConstants.getMsgOrPushSwitchApi();

        TKOkGo.postByCookie(parameters, url)
                .execute(new JsonCallback<TKResponse<String>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<String>> response) {
                        // A null callback means the caller does not want the result, and both
                        // handlers check for it before use.
                        if (callback != null){
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<String>> response) {
                        if (callback != null){
                            Throwable e = response.getException();
                            // Maps the transport exception to a fixed Chinese message. Unknown
                            // host and refused connection share one message, and a socket timeout
                            // has its own. An HttpException gets a generic failure text, and any
                            // other error passes its own message through.
                            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            } else if (e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            } else if (e instanceof HttpException) {
                                callback.onFail("网络连接失败");
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }
}
