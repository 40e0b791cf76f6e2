/*
 * Fetches the navigation entries set up for a role, stores the whole response in AVUser's
 * navigation cache, and hands the caller the cached list for one position. Each entry carries a
 * picture, an action with its matching value, gating flags for login, verification and sharing,
 * and a start and end date. All of these are filled by JSON deserialization, and only picture,
 * action and value can be changed afterwards.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TKNavigation {
    /**
     * 位置
     */
    int position;
    /**
     * 图片链接
     */
    String picture;
    /**
     * 目标动作
     */
    String action;
    /**
     * 目标值，跟目标动作对应
     */
    @SerializedName("targetValue")
    String value;
    /**
     * 需要登陆才能点击
     */
    boolean needLogin;
    /**
     * 需要经过审核才能点击
     */
    boolean needVerify;
    /**
     * web跳转是否可以被分享
     */
    boolean canShare;
    /**
     * These stay as deserialized dates, and nothing in this class compares them with the current
     * time, so any display window is up to the caller.
     */
    Date startDate;
    Date endDate;

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getPosition() {
        return position;
    }

    public String getPicture() {
        return picture;
    }

    public String getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The request posts role and position. The callback may be null, in which case the request
     * still runs and the cache is still rebuilt; only the notification is skipped.
     */
    public static void getNavigation(final int position, String roleType, final TKQueryCallback<TKNavigation> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("role", roleType);
        params.put("position", position);
        TKOkGo.postByCookie(params, ApiConstants.getNavigationApi()).execute(new JsonCallback<TKResponse<List<TKNavigation>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKNavigation>>> response) {
                // Clearing first drops entries from any earlier call, so the cache reflects this
                // response alone. Every returned entry is cached whatever its position, and only
                // then is the list for the requested position read back.
                AVUser.cleanCacheTKNavigations();
                List<TKNavigation> navigations = response.body().result;
                for (TKNavigation navigation : navigations) {
                    AVUser.putCacheTKNavigation(navigation);
                }
                List<TKNavigation> result = AVUser.getCacheTKNavigationLists(position);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Response<TKResponse<List<TKNavigation>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    // An unresolvable host and a refused connection share one connection message,
                    // and a socket timeout gets its own. Any other failure passes the exception's
                    // own message through.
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
