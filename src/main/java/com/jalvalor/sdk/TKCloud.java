/*
 * Static entry point that stores configuration and runs SMS and push-registration requests.
 * initialize must run first: it fills the static context, push id and key, client type and debug
 * flag, then calls the logging, API-address, user, utility and HTTP helper inits in a fixed order.
 * The request methods build a request from ApiConstants endpoints, send it asynchronously through
 * OkGo or TKOkGo, and turn the outcome into TKCallback or TKGetCallback calls. Unknown-host and
 * connect failures map to a connection message, socket timeouts to a timeout message and anything
 * else to the exception's own message. autoLogin refreshes the stored user and hands it to
 * initPush, which binds the push account and role tag.
 */
package com.jalvalor.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.push.PushUtils;
import com.jalvalor.sdk.utils.Utils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK 类, 请使用该类调用相关 API
 */
public class TKCloud {

    /**
     * Set only by initialize; initPush reads it together with mXiaomiId and mXiaomiKey, so push
     * setup before initialize gets null values.
     */
    public static Context mContext;

    public static String mXiaomiId;

    public static String mXiaomiKey;

    /**
     * DEFAULT uses the no-argument constructor, so its value stays 0, the same number GOODSOWNER
     * returns from getValue.
     */
    public enum ClientType {
        GOODSOWNER(0), TRUCKER(1), DEFAULT;

        private int value;

        ClientType(int value) {
            this.value = value;
        }

        ClientType() {}

        public int getValue() {
            return value;
        }
    }

    /**
     * Starts as GOODSOWNER and is replaced by initialize, which may store null; getType turns null
     * into DEFAULT.
     */
    private static ClientType type = ClientType.GOODSOWNER;
    /**
     * Holds the ssdebug argument of initialize, not the debug argument; it selects the appId and
     * appkey and is the flag passed to the helper inits.
     */
    private static boolean isDebug = false;

    /**
     * 获取客户端类型
     *
     * @return ClientType
     */
    public static ClientType getType() {
        return type == null? ClientType.DEFAULT : type;
    }

    /**
     * 获取 appId
     *
     * @return appId
     */
    public static String getAppId() {
        String appId;
        // The choice depends only on isDebug, so before initialize this returns the release value.
        if (isDebug) {
            appId = "DEBUG_APP_ID_PLACEHOLDER";
        } else {
            appId = "RELEASE_APP_ID_PLACEHOLDER";
        }
        return appId;
    }

    /**
     * 获取 appkey
     *
     * @return appkey
     */
    public static String getAppkey() {
        String appkey;
        if (isDebug) {
            appkey = "DEBUG_APP_KEY_PLACEHOLDER";
        } else {
            appkey = "RELEASE_APP_KEY_PLACEHOLDER";
        }
        return appkey;
    }

    /**
     * 获取短信验证码
     *
     * @param mobile         手机号码
     * @param callback TKCallback
     */
    public static void requestSMSCodeInBackground(final String mobile, final TKCallback callback) {
        // The body is sent as JSON with a single "mobile" entry; a null mobile still produces a
        // request.
        HashMap<String, Object> json = new HashMap<>();
        json.put("mobile", mobile);

        // Uses OkGo directly rather than TKOkGo and ignores the response body, so success only
        // means the request completed without error.
        OkGo.<TKResponse<String>>post(ApiConstants.getSendVerifySmsApi())
                .upJson(new JSONObject(json))
                .execute(new JsonCallback<TKResponse<String>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<String>> response) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<String>> response) {
                        if (callback != null) {
                            Throwable e = response.getException();
                            // Connection problems are checked before timeouts;
                            // SocketTimeoutException is not a ConnectException subclass, so each
                            // lands in its own branch.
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
     * 查询注册，存验证码
     *
     * @param phone
     * @param callback
     */
    public static void checkRoleAndSendSms(String phone, final TKGetCallback callback) {
        // Sends mobile and role as query parameters on a GET; the role is always TRUCKER, whatever
        // getType returns.
        OkGo.<TKResponse<String>>get(ApiConstants.checkRoleAndSendSms())
                .params("mobile", phone)
                .params("role", "TRUCKER")
                .execute(new JsonCallback<TKResponse<String>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<String>> response) {
                        if (callback != null) {
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<String>> response) {
                        if (callback != null) {

                            Throwable e = response.getException();
                            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            } else if (e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            } else if (response.getException() instanceof TKException) {
                                if (((TKException) response.getException()).getCode() == 33) {
                                    callback.onFail(response);
                                } else {
                                    callback.onFail(response.getException().getMessage());
                                }
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * 初始化脚本, 请在 Application.onCreate() 中初始化
     * 例子：
     * <pre><code>
     *     TKCloud.initialize(this, "miId", "miKey", false, false, ClientType.GOODSOWNER, okgoConfig);
     * </code></pre>
     *
     * @param context 上下文
     * @param miId    小米推送id
     * @param miKey   小米推送key
     * @param ssdebug SS是否是debug模式
     * @param debug   是否是debug模式
     * @param clientType   客户端类型
     * @param okgoConfig   传给 TKOkGo.initOkGo 的参数
     */
    public static void initialize(Application context, String miId, String miKey, boolean ssdebug, boolean debug, ClientType clientType, String okgoConfig) {
        // The static fields are assigned before the helper inits, so later calls such as initPush
        // see the new context and push keys.
        type = clientType;
        isDebug = ssdebug;

        mContext = context;
        mXiaomiId = miId;
        mXiaomiKey = miKey;

        // ssdebug drives every helper below; debug reaches only ApiConstants.init, as its second
        // flag.
        Dlog.init(isDebug);
        ApiConstants.init(isDebug, debug);
        AVUser.init(isDebug);
        Utils.init(context);
        // okgoConfig is passed through unchanged to TKOkGo.initOkGo.
        TKOkGo.initOkGo(context, okgoConfig);
    }


    /**
     * Does nothing unless a current user with a non-empty objectId exists; after a successful
     * refresh it starts push with the user object fetched before the refresh, and a failed refresh
     * is dropped without notice.
     */
    public static void autoLogin() {
        final TKUser user = AVUser.getCurrentUser();

        if (user != null && !TextUtils.isEmpty(user.getObjectId())) {
            TKUser.refresh(new TKCallback() {
                @Override
                public void onSuccess() {
                    initPush(user, null);
                }

                @Override
                public void onFail(String errorMsg) {
                }
            });
        }
    }

    /**
     * Needs initialize to have set mContext and the push id and key. If user is null or has no
     * mobile number it returns without calling callback at all.
     */
    public static void initPush(final TKUser user, final TKCallback callback) {
        if (user != null) {
            final String phone = user.getMobilePhoneNumber();
            Dlog.d("cloudchannel: " + phone);
            if (!TextUtils.isEmpty(phone)) {
                // The account and tag are bound only after third-party push init succeeds: the
                // mobile number becomes the account and the role enum's name the tag, which is
                // skipped when the role is null.
                PushUtils.newInstance().initWithThirdParty(mContext, mXiaomiId, mXiaomiKey, new TKCallback() {
                    @Override
                    public void onSuccess() {
                        PushUtils.newInstance().bindAccount(phone);
                        if (user.getRole() != null) {
                            PushUtils.newInstance().bindTag(user.getRole().name());
                        }
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if(callback != null) {
                            callback.onFail(errorMsg);
                        }
                    }
                });
            }
        }
    }


    /**
     * 校验短信验证码
     *
     * @param phone    手机号码
     * @param code     验证码
     * @param callback TKCallback 回调
     */
    public static void checkSms(String phone, String code, final TKCallback callback) {
        // With no callback there is nothing to report, so no request is sent at all.
        if (callback == null) {
            return;
        }

        TKOkGo.get(ApiConstants.getVerifySms(phone, code))
                .execute(new JsonCallback<TKResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<Boolean>> response) {
                        // A true result calls onSuccess and false calls onFail with a wrong-code
                        // message, so a completed request can still fail.
                        if (response.body().result) {
                            callback.onSuccess();
                        } else {
                            callback.onFail("验证码有误");
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<Boolean>> response) {
                        Throwable e = response.getException();
                        if (e instanceof UnknownHostException || e instanceof ConnectException) {
                            callback.onFail("网络连接异常");
                        } else if (e instanceof SocketTimeoutException) {
                            callback.onFail("网络连接超时");
                        } else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * 发送验证码
     *
     * @param model    TKAESRSAModel 请求数据
     * @param callback TKGetCallback 回调
     */
    public static void safeCheckRoleAndSendSms(TKAESRSAModel model, final TKGetCallback callback) {

        // Same flow as checkRoleAndSendSms, but the payload is the TKAESRSAModel posted through
        // TKOkGo instead of query parameters, and no role is added here.
        String url = ApiConstants.safeCheckRoleAndSendSms();
        TKOkGo.post(model, url)
                .execute(new JsonCallback<TKResponse<String>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<String>> response) {
                        if (callback != null) {
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<String>> response) {
                        if (callback != null) {

                            Throwable e = response.getException();
                            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            } else if (e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            } else if (response.getException() instanceof TKException) {
                                if (((TKException) response.getException()).getCode() == 33) {
                                    callback.onFail(response);
                                } else {
                                    callback.onFail(response.getException().getMessage());
                                }
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }



}
