/*
 * Serializable contract template record with id, name, owner, web and app text and timestamp
 * strings, plus a static call that fetches one record by id from the server. The call posts the id
 * and reports either the decoded model or an error message through a TKGetCallback. createdAt and
 * updatedAt have getters only, so they are filled only by deserialization.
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

public class TKContractModel implements Serializable {

    private static final long serialVersionUID = 7364678014093006110L;

    private String id;
    private String name;
    private String ownerId;
    private String webText;
    private String appText;
    private String createdAt;
    private String updatedAt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getWebText() {
        return webText;
    }

    public void setWebText(String webText) {
        this.webText = webText;
    }

    public String getAppText() {
        return appText;
    }

    public void setAppText(String appText) {
        this.appText = appText;
    }

    /**
     * Posts a map with a single "id" entry through TKOkGo.post even when callback is null, in
     * which case the result is discarded. On success the callback receives body().result as
     * decoded by JsonCallback.
     */
    public static void getContractModel(String id, final TKGetCallback<TKContractModel> callback){
        HashMap<String, Object> json = new HashMap<>();
        json.put("id", id);

        TKOkGo.post(json, ApiConstants.getContractModelApi())
                .execute(new JsonCallback<TKResponse<TKContractModel>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKContractModel>> response) {
                        if(callback!=null){
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKContractModel>> response) {
                        if (callback != null) {
                            Throwable e = response.getException();
                            // Same mapping as in TKCloud: unknown-host and connect failures give a
                            // connection message, timeouts a timeout message, anything else the
                            // exception's message.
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
