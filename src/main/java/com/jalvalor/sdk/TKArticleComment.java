/*
 * Models one comment on an article, filled from server JSON through the Gson SerializedName keys,
 * and sends two POST requests through TKOkGo.postByCookie. One request marks this comment as read.
 * The other posts a new comment on the same article, addressed to this comment's author. Both
 * report back on the caller's callback, which may be null, and both turn network exceptions into
 * the same fixed Chinese messages before calling onFail.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TKArticleComment implements Serializable {

    /**
     * Fixed so that serialized instances still deserialize after recompiling; changing it makes
     * earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1666873323822544348L;
    private String id;
    private String text;
    /**
     * Gson reads and writes this field under the JSON key createdAt, so renaming the Java field
     * does not change the wire name.
     */
    @SerializedName("createdAt")
    private Date createAt;
    private String fromUserName;
    private String fromUserHeadIcon;
    private String toUserName;
    private String userId;
    private String toUserId;
    private String articleId;
    /**
     * Filled from the JSON key read, not reply; a missing key leaves this Boolean null, which
     * isReply() and getReply() both return unchanged.
     */
    @SerializedName("read")
    private Boolean isReply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setFromUserHeadIcon(String fromUserHeadIcon) {
        this.fromUserHeadIcon = fromUserHeadIcon;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUserHeadIcon() {
        return fromUserHeadIcon;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public Boolean isReply() {
        return isReply;
    }

    public String getText() {
        return text;
    }

    public Date getCreateAt() {
        return this.createAt;
    }

    /**
     * Returns the same id as getId().
     */
    public String getObjectId() {
        return this.id;
    }

    public String getArticleId() {
        return this.articleId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public Boolean getReply() {
        return isReply;
    }

    public void setReply(Boolean reply) {
        isReply = reply;
    }

    public void fetchArticle(final TKGetCallback<TKArticle> getCallback) {

    }

    /**
     * Sends only this comment's id. The login check runs first; when it returns false, no request
     * is made and this method itself does not call the callback.
     */
    public void markAsRead(final TKCallback callback) {
        if (!AVUser.checkUserLogin(callback)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        TKOkGo.postByCookie(params, ApiConstants.getCircleCommentReadApi())
                .execute(new JsonCallback<TKResponse<TKArticleComment>>() {

                    @Override
                    public void onSuccess(Response<TKResponse<TKArticleComment>> response) {
                        // A null callback is allowed: the request still goes out and the outcome
                        // is dropped. On success the response body is not read.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKArticleComment>> response) {
                        if (callback != null) {
                            Throwable throwable = response.getException();
                            // UnknownHostException and ConnectException map to 网络连接异常 (network
                            // connection error) and SocketTimeoutException maps to 网络连接超时 (network
                            // connection timeout). Any other exception passes its own message
                            // through.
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

    /**
     * Posts a new comment on this comment's article, written by the current user and addressed to
     * this comment's author. If this comment has userId u1 and articleId a9, the request carries
     * articleId=a9, userId set to the current user's id, toUserId=u1 and the given text.
     */
    public void comment(String text, final TKGetCallback<TKArticleComment> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        params.put("text", text);
        params.put("userId", TKUser.getCurrentUser().getObjectId());
        params.put("toUserId", userId);
        TKOkGo.postByCookie(params, ApiConstants.getCircleCommentApi())
                .execute(new JsonCallback<TKResponse<TKArticleComment>>() {

                    @Override
                    public void onSuccess(Response<TKResponse<TKArticleComment>> response) {
                        if (callback != null) {
                            // Passes on the result object from the response body, which is the
                            // comment as the server returned it, not this instance.
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKArticleComment>> response) {
                        if (callback != null) {
                            Throwable throwable = response.getException();
                            // Uses the same exception-to-message mapping as markAsRead.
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
