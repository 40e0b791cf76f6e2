/*
 * Holds a dynamic icon entry: image URL, start and end dates, and font color. getIcons fetches the
 * icon list for a given name with a plain GET and hands back only the first entry. An empty or
 * missing list yields null, and network failures become short Chinese messages.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

public class TKIcons implements Serializable {
    /**
     * Fixed serialization id so instances stay readable while the field layout is compatible.
     */
    private static final long serialVersionUID = 6337994495940414728L;

    private String url;
    private Date startDate;
    private Date endDate;
    private String fontColor;

    public String getUrl() {
        return url;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * @param iconName 图标类型
     */
    public static void getIcons(String iconName,final TKGetCallback<TKIcons> callback) {
        // Without a callback no request is sent at all, so the null checks further down always
        // pass.
        if(callback==null){
            return;
        }
        // Uses the plain get variant rather than the cookie one, unlike the other queries here.
        TKOkGo.get(ApiConstants.getDynamicIcon(iconName))
                .execute(new JsonCallback<TKResponse<List<TKIcons>>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<List<TKIcons>>> response) {
                        // Only the first icon is delivered: a list of three returns element 0,
                        // while a null or empty list gives onSuccess(null) rather than a failure.
                        if(response.body().result !=null && response.body().result.size()>0){
                            callback.onSuccess(response.body().result.get(0));
                        }else{
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<List<TKIcons>>> response) {
                        if (callback != null) {
                            // Unknown host or refused connection gives the connection message, a
                            // timeout gives the timeout message, and any other exception passes
                            // its own message.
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
