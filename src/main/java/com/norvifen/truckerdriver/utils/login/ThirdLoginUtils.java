/*
 * Runs WeChat sign-in through ShareSDK and then logs into the backend. goToWx authorizes, parses
 * the platform's exported data into a WxBean and passes it to toLogin, which exchanges the unionid
 * for a TKUser. A "NoWeChatLogin" failure opens ThirdLoginActivity with the unionid and icon.
 * Other failures only show a toast.
 */
package com.norvifen.truckerdriver.utils.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.norvifen.truckerdriver.activity.login.ThirdLoginActivity;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.HashMap;

public class ThirdLoginUtils {


    private ThirdLoginUtils() {
    }

    public static final ThirdLoginUtils ins() {
        return Holder.holder;
    }

    public void goToWx(final Context mContext, final ThirdLoginCallback callback) {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        // With no WeChat client installed, the method toasts and returns without invoking any
        // callback method.
        if (!plat.isClientValid()) {
            ToastUtils.getInstance().showLongToast("未安装微信app, 请先下载");
            return;
        }
        plat.SSOSetting(true);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //通过DB获取各种数据
                String data = platform.getDb().exportData();
                // Gson maps the JSON exported from the platform's local store onto WxBean, which
                // supplies the unionid and icon.
                WxBean wxBean = new Gson().fromJson(data, WxBean.class);

                toLogin(mContext, wxBean, callback);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                // Both onFail overloads are called, so a callback that overrides either one learns
                // of the error.
                callback.onFail();
                callback.onFail(throwable);
                ToastUtils.getInstance().showLongToast("微信登录失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                callback.onCancel();
            }
        });
        // authorize only starts the flow; the outcome arrives later on the listener set above.
        plat.authorize(); //单独授权
    }

    private void toLogin(final Context mContext, final WxBean wxBean, final ThirdLoginCallback callback) {
        TKUser.loginByThirdId(wxBean.getUnionid(), new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String message) {
                // On this failure path the callback is not called; only a successful login reaches
                // it.
                if (message.equals("NoWeChatLogin")) { //未授权
                    ThirdLoginActivity.start(mContext, wxBean.getUnionid(), wxBean.getIcon());
                } else {
                    ToastUtils.getInstance().showLongToast(message);
                }
            }
        });
    }

    private static final class Holder {
        private static ThirdLoginUtils holder = new ThirdLoginUtils();
    }
}
