/*
 * Holds temporary object-storage upload credentials (an access key id and key, an expiration
 * string and a security token) and refreshes them from the server when they go stale.
 * ensureExecute is the public path. While isEffective finds the expiration still ahead, it answers
 * at once with this instance. Otherwise it requests new credentials, copies them into this
 * instance and passes them to the callback. Because the instance is updated in place, a caller
 * that keeps one TKOSS reuses the credentials across uploads until they expire.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.utils.TKTimeUtils;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 对象存储
 */
public class TKOSS implements Serializable {
    /**
     * 存储的用户标识
     */
    private String AccessKeyId;
    /**
     * 存储的用户密钥
     */
    private String AccessKeySecret;
    /**
     * 到期日期
     */
    private String Expiration;
    /**
     * 临时令牌
     */
    private String SecurityToken;

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    /**
     * Both the stored expiration and the string from TKTimeUtils.getUTCTimeStr(0) are parsed with
     * the same pattern and default zone, and parse ignores any text after the seconds. An empty,
     * blank or unparsable expiration gives false. An expiration equal to now also gives false,
     * because the check is strict.
     */
    public boolean isEffective() {
        if (Expiration == null || Expiration.trim().equals("")) {
            return false;
        }
        Date expirationDate = null;
        Date nowDate = null;
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            expirationDate = sdf.parse(Expiration);
            nowDate = sdf.parse(TKTimeUtils.getUTCTimeStr(0));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (expirationDate != null && nowDate != null && expirationDate.getTime() > nowDate.getTime()) {
            return true;
        }
        return false;
    }

    private void getUploadFileToken(final TKGetCallback<TKOSS> callback) {
        TKOkGo.postByCookie(null, ApiConstants.getUploadFileTokenApi()).execute(new JsonCallback<TKResponse<TKOSS>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKOSS>> response) {
                // Fields are copied into this instance before the callback fires, so a callback
                // that reads the shared TKOSS sees the new values. On failure the old credentials
                // are left untouched.
                if (response.isSuccessful() && response.body().result != null) {
                    TKOSS oss = response.body().result;
                    TKOSS.this.AccessKeyId = oss.AccessKeyId;
                    TKOSS.this.AccessKeySecret = oss.AccessKeySecret;
                    TKOSS.this.Expiration = oss.Expiration;
                    TKOSS.this.SecurityToken = oss.SecurityToken;
                    if (callback != null) {
                        callback.onSuccess(oss);
                    }
                } else if (callback != null) {
                    callback.onFail("获取上传凭证失败");
                }
            }

            @Override
            public void onError(Response<TKResponse<TKOSS>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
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

    /**
     * A null callback returns without checking or refreshing anything. With valid credentials the
     * callback runs synchronously on the caller's thread; otherwise it runs only once the request
     * completes.
     */
    public void ensureExecute(TKGetCallback<TKOSS> callback) {
        if (callback == null) {
            return;
        }
        if (isEffective()) {
            callback.onSuccess(this);
        } else {
            getUploadFileToken(callback);
        }
    }
}
