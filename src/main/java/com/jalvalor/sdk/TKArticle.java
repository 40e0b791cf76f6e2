/*
 * Models one post, with text, pictures, video, url, type, counts and author, plus the calls made
 * on it. It can be sent as a new object, commented on, liked, unliked, checked for a like and
 * deleted. Each call builds a small map, mostly keyed by the post's id, posts it through
 * TKOkGo.postByCookie, or AVUser.updateObject when sending. Each reports through a TKCallback or
 * TKGetCallback using the same mapping of network failures to fixed Chinese messages. comment,
 * like, isLiked and unlike first pass through AVUser.checkUserLogin and stop when it returns
 * false. delete instead refuses to run without a callback.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TKArticle implements Serializable {

    private static final String TAG = "TKArticle";
    private static final long serialVersionUID = -1829148749522059786L;

    private String id;

    /**
     * The Gson annotations bind the JSON keys commentCount, likeCount and createdAt to
     * commentsNum, like and createAt, so the Java names differ from the wire names.
     */
    @SerializedName("commentCount")
    private int commentsNum;
    @SerializedName("likeCount")
    private int like;
    @SerializedName("createdAt")
    private Date createAt;


    private String authorId;

    /**
     * Starts as an empty ArrayList, so addPicture works on a freshly built article without a null
     * check. getPictures hands out this same list, so a caller's changes to it change the article
     * and what sendStatus sends.
     */
    private List<String> pictures = new ArrayList<>();
    private String video;

    private String text;
    private String url;
    private String taskId;
    private String positionName;

    private TKUser author;
    private TKArticleType type;
    /**
     * There is no setter for isRead, so only code that fills fields directly can make it true.
     */
    private boolean isRead;
    private boolean praise;

    public void setLike(int like) {
        this.like = like;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * Exposes the id field under the name getObjectId, and the like, unlike and delete requests
     * all key on this value.
     */
    public String getObjectId() {
        return id;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public TKArticleType getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }

    public TKUser getAuthor() {
        return author;
    }

    public String getAuthorId(){
        return authorId;
    }

    public void setAuthor(TKUser author) {
        this.author = author;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public int getLike() {
        return like;
    }


    public void addPicture(String picture) {
        pictures.add(picture);
    }

    /**
     * Because the argument is a String, List.remove(Object) is chosen rather than remove by index.
     * It drops only the first equal entry and returns false when none matches.
     */
    public boolean removePicture(String picture) {
        return pictures.remove(picture);
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public boolean isRead() {
        return isRead;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Uploads only pictures, text, type, url, positionName and video, with null values put into
     * the map as they are, and visibility when one is given. Counts, author and id are not sent.
     * The object name comes from the runtime class, so a subclass sends its own simple name.
     */
    private void sendStatus(String visibility, final TKGetCallback<TKArticle> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pictures", getPictures());
        map.put("text", getText());
        map.put("type", getType());
        map.put("url", getUrl());
        map.put("positionName", getPositionName());
        map.put("video", getVideo());
        // With a null visibility the key is left out of the map entirely rather than sent as null,
        // unlike the other fields above.
        if (visibility != null) {
            map.put("visibility", visibility);
        }

        // The object name is the runtime simple class name, so it is TKArticle unless a subclass
        // is used.
        AVUser.updateObject(getClass().getSimpleName(), map, callback, new JsonCallback<TKResponse<TKArticle>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKArticle>> response) {
                // The server's copy of the stored article is handed to the callback, not this
                // instance, so fields set by the server appear only in that returned object.
                if (callback != null){
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKArticle>> response) {
                if (callback != null) {
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException
                            || throwable instanceof ConnectException) {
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
     * Passes visibility through unchanged, so calling it with null behaves exactly like
     * sendPublicStatus.
     */
    public void sendPrivateStatus(String visibility, final TKGetCallback<TKArticle> callback) {
        sendStatus(visibility, callback);
    }

    /**
     * Sends with no visibility key at all.
     */
    public void sendPublicStatus(final TKGetCallback<TKArticle> callback) {
        sendStatus(null, callback);
    }



    public void comment(String content, final TKGetCallback<TKArticleComment> callback) {
        // When checkUserLogin returns false nothing is posted, and any report to the caller is
        // left to checkUserLogin, which receives the callback.
        if (!AVUser.checkUserLogin(callback)) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("articleId", id);
        map.put("text", content);
        // The commenter is taken from the current TKUser at call time, while the article is
        // identified by this object's id.
        map.put("userId", TKUser.getCurrentUser().getObjectId());
        TKOkGo.postByCookie(map, ApiConstants.getCircleCommentApi()).execute(new JsonCallback<TKResponse<TKArticleComment>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKArticleComment>> response) {
                if (callback != null){
                    // The server's created comment is passed to the callback, so its id and time
                    // come from the reply, not from the content sent.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKArticleComment>> response) {
                if (callback != null) {
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException
                            || throwable instanceof ConnectException) {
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

    public void like(final TKCallback callback) {
        if (!AVUser.checkUserLogin(callback)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("articleId", id);
        // The reply is parsed as a TKArticle, but only its arrival matters: success calls
        // onSuccess with no data, so updated counts are not copied back into this object.
        TKOkGo.postByCookie(map, ApiConstants.getCircleLikeApi()).execute(new JsonCallback<TKResponse<TKArticle>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKArticle>> response) {
                if (callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKArticle>> response) {
                if (callback != null) {
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException
                            || throwable instanceof ConnectException) {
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

    public void isLiked(final TKCallback callback) {
        if (!AVUser.checkUserLogin(callback)) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("articleId", id);
        // The server's reply wraps a Boolean.
        TKOkGo.postByCookie(map, ApiConstants.getCircleIsLikedApi()).execute(new JsonCallback<TKResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<TKResponse<Boolean>> response) {
                if (callback != null){
                    // A true result calls onSuccess and a false one calls onFail with an empty
                    // message. So onFail here also means "not liked", and only a non-empty message
                    // marks a network or request failure.
                    if (response.body().result){
                        callback.onSuccess();
                    }else {
                        callback.onFail("");
                    }
                }
            }

            @Override
            public void onError(Response<TKResponse<Boolean>> response) {
                if (callback != null) {
                    Throwable throwable = response.getException();
                    // Same mapping as the other calls. UnknownHostException or ConnectException
                    // gives "网络连接异常", SocketTimeoutException gives "网络连接超时", and anything else
                    // gives the exception's own message.
                    if (throwable instanceof UnknownHostException
                            || throwable instanceof ConnectException) {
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

    public void unlike(final TKCallback callback) {
        if (!AVUser.checkUserLogin(callback)) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // Reads the id through getObjectId, which returns the same id field that like and isLiked
        // put in their maps.
        map.put("articleId", getObjectId());
        TKOkGo.postByCookie(map, ApiConstants.getCircleUnlikedApi()).execute(new JsonCallback<TKResponse<TKArticle>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKArticle>> response) {
                if (callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKArticle>> response) {
                if (callback != null) {
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException
                            || throwable instanceof ConnectException) {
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
     * Unlike comment and like, delete does no login check. It needs a non-null callback and,
     * without one, only logs through Dlog and sends nothing.
     */
    public void delete(final TKCallback callback) {
        if (callback == null) {
            Dlog.d("TruckerSDK TKArticle#delete() callback is null");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("articleId", this.getObjectId());
        // The reply body is parsed as a string result but ignored, and success reports no data;
        // this object itself is left unchanged after deletion.
        TKOkGo.postByCookie(map, ApiConstants.getArticleDeteleApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                // The callback is known to be non-null here, so, unlike the other calls, this
                // error branch reports without a null check.
                Throwable throwable = response.getException();
                if (throwable instanceof UnknownHostException
                        || throwable instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                } else if (throwable instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                } else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    public void markAsRead(TKCallback callback) {
    }

    /**
     * The two kinds of post; sendStatus puts the chosen value into its map under the key type.
     */
    public enum TKArticleType{
        ARTICLE,
        TASK
    }
}
