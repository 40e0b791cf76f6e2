/*
 * Wraps the cloud push service as one lazily created shared instance: one of the init methods
 * registers the device, and the other methods then bind or unbind account, phone number, tags and
 * aliases, switch the push channel, or list tags and aliases. Every operation except the icon
 * accessors first checks that the service was obtained, and otherwise only logs "not init yet" and
 * returns. Results arrive asynchronously through CommonCallback. Only the init methods report back
 * to the caller; every other outcome is just logged. Static fields hold the last bound account and
 * the tags bound so far, so repeated bind calls can be skipped.
 */
package com.jalvalor.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.callback.TKCallback;

import java.util.ArrayList;
import java.util.List;

public class PushUtils {

    private static final String TAG = "PushUtils";
    /**
     * Volatile so that the double-checked locking in newInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PushUtils sInstance = null;
    /**
     * Stays null until init or initWithThirdParty runs, and every other operation reads that null
     * as "not initialized".
     */
    public CloudPushService mPushService;
    /**
     * Last account passed to bindAccount. It starts empty and is reset to empty only when an
     * unbind succeeds.
     */
    private static String mPreAccount = "";
    /**
     * Tags already sent to bindTag. The list is static and not synchronized, and only lout clears
     * it.
     */
    private static List<String> mTags = new ArrayList<>();
    /**
     * Stays 0 until setAppIcon is called.
     */
    private static int appIcon=0;
    private PushUtils() {}

    /**
     * Despite the name, this returns the one shared instance, creating it only on the first call.
     * The second null check inside the lock stops two racing threads from each building one.
     */
    public static PushUtils newInstance() {
        if (sInstance == null) {
            synchronized (PushUtils.class) {
                if (sInstance == null) {
                    sInstance = new PushUtils();
                }
            }
        }
        return sInstance;
    }


    /**
     * Does nothing on a repeat call, and then the callback is never invoked. Compare
     * initWithThirdParty, which reports success right away in that case.
     */
    public void init(Context appContext, TKCallback callback) {
        if (mPushService != null) {
            return;
        }
        //初始化SDK基础服务
        PushServiceFactory.init(appContext);
        // The cloud service is fetched only after the factory is initialized with the context on
        // the line above.
        mPushService = PushServiceFactory.getCloudPushService();
        // Registration reports through the anonymous callback, which forwards success or the error
        // message to the caller's TKCallback when one is given.
        mPushService.register(appContext, new CommonCallback() {

            @Override
            public void onSuccess(String s) {
                Dlog.i(TAG, sInstance.toString() + "---" + mPushService.toString() + " init cloudchannel success");
                if (callback != null) {
                    callback.onSuccess();
                }

            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Dlog.i(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.onFail(errorMessage);
                }
            }
        });

        // Set right after registration is started, so that pushed messages are handled by
        // TKMessageIntentService.
        mPushService.setPushIntentService(TKMessageIntentService.class);
    }

    /**
     * Same registration as init, plus Xiaomi and Huawei channel registration. When already
     * initialized it calls callback.onSuccess immediately and registers nothing again.
     */
    public void initWithThirdParty(Context appContext, String xiaomiAppId,String xiaomiAppKey, TKCallback callback) {
        if (mPushService != null) {
            if (callback != null){
                callback.onSuccess();
            }
            return;
        }

        //初始化SDK基础服务
        PushServiceFactory.init(appContext);
        mPushService = PushServiceFactory.getCloudPushService();
        mPushService.register(appContext, new CommonCallback() {

            @Override
            public void onSuccess(String s) {
                Dlog.i(TAG, "init cloudchannel success");
                if (callback != null) {
                    callback.onSuccess();
                }

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Dlog.i(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.onFail(errorMessage);
                }
            }
        });

        // As in init, the intent service is attached directly after register is called, without
        // waiting for the callback.
        mPushService.setPushIntentService(TKMessageIntentService.class);


        //注册小米推送
        if (!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)) {
            // Skipped when either the Xiaomi id or key is null or empty, so passing empty strings
            // turns off only the Xiaomi channel.
            MiPushRegister.register(appContext, xiaomiAppId, xiaomiAppKey);
        }

        //注册huawei推送
        HuaWeiRegister.register(appContext);

    }


    /**
     * A call with the same account as the previous one returns without contacting the service. A
     * null account passes the check, because "".equals(null) is false.
     */
    public void bindAccount(String account) {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        if (mPreAccount.equals(account)) {
            return;
        }
        // Recorded before the result is known. A later call with this account is therefore skipped
        // even if this bind fails, until an unbind succeeds.
        mPreAccount = account;
        mPushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG, mPushService.getDeviceId() + " bind account " + account + " success.");
            }
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG, mPushService.getDeviceId() + " bind account " + account + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Takes no account argument; the service unbinds whatever account is currently bound.
     */
    public void unBindAccount() {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        mPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Cleared only on success, so that bindAccount accepts the same account again
                // afterwards. After a failed unbind, rebinding that account is still skipped.
                mPreAccount = "";
                Dlog.i(TAG, "unbind account " + " success.");
            }
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG,"unbind account " + "failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }


    /**
     * No local cache here, unlike bindAccount, so every call reaches the service even with a
     * repeated number.
     */
    public void bindPhoneNumber(final String phoneNumber) {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        mPushService.bindPhoneNumber(phoneNumber, new CommonCallback() {

            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG, mPushService.getDeviceId() + "  bind phone number " + phoneNumber + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG, mPushService.getDeviceId() + " bind phone number " + phoneNumber + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }

    public void unbindPhoneNumber() {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        // The device id in these logs is read when the callback runs, not when the call was made.
        mPushService.unbindPhoneNumber(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG,mPushService.getDeviceId() + " unbind phone number success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG,mPushService.getDeviceId() + " unbind phone number " + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }

    /**
     * Result is only logged; callers get no signal of success or failure.
     */
    public void turnOnPush() {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }

        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG, mPushService.getDeviceId() + " turn on push channel success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG, mPushService.getDeviceId() + " turn on push channel failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }

    /**
     * Mirrors turnOnPush with turnOffPushChannel. Outcomes are logged only.
     */
    public void turnOffPush() {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }

        mPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG, mPushService.getDeviceId() + " turn off push channel success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG, mPushService.getDeviceId() + " turn off push channel failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");

            }
        });
    }


    /**
     * Binds one tag to the device target per call. A tag already in mTags is skipped; for example,
     * bindTag("a") twice sends one request.
     */
    public void bindTag(final String tag) {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        if (mTags.contains(tag)) {
            return;
        }
        // Added before the service answers, so a failed bind still blocks later attempts with this
        // tag until lout clears the list.
        mTags.add(tag);
        mPushService.bindTag(CloudPushService.DEVICE_TARGET, new String[]{tag}, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG, "bind tag " + tag + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG, "bind tag " + tag + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }

    /**
     * Leaves mTags untouched, so after unbindTag("a") a new bindTag("a") is still skipped until
     * lout runs.
     */
    public void unbindTag(final String tag) {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        mPushService.unbindTag(CloudPushService.DEVICE_TARGET, new String[]{tag}, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG, "unbind tag " + tag + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG, "unbind tag " + tag + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }


    /**
     * The tag list comes back only as the response string, which is logged and not returned.
     */
    public void listTags() {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        mPushService.listTags(CloudPushService.DEVICE_TARGET, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG,"tags:" + response + " \n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG,"list tags failed. errorCode:" + errorCode + " errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Each call goes straight to the service; aliases are not cached locally as tags are.
     */
    public void addAlias(final String alias) {
        if (mPushService == null) {
            Dlog.i(TAG, "not init yet");
            return;
        }
        mPushService.addAlias(alias, new CommonCallback() {

            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG,"add alias " + alias + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG, "add alias " + alias + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }

    public void removeAlias(final String alias) {
        if (mPushService == null) {
            Dlog.i(TAG,"not init yet");
            return;
        }
        mPushService.removeAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG,"remove alias " + alias + " success" + "\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG,"remove alias " + alias + " failed." + "errorCode: " + errorCode + ", errorMsg:" + errorMsg + "\n");
            }
        });
    }

    /**
     * As with listTags, the aliases string is only logged.
     */
    public void listAlias() {
        if (mPushService == null) {
            Dlog.i(TAG,"not init yet");
            return;
        }
        mPushService.listAliases(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Dlog.i(TAG,"aliases:" + response + " \n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Dlog.i(TAG,"list aliases failed. errorCode:" + errorCode + " errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Unbinds the account and forgets the locally cached tags. The tags are not unbound on the
     * service, and aliases and phone numbers are left as they are.
     */
    public void lout() {
        unBindAccount();
        // mTags is created at class load and never reassigned, so this check always passes.
        if (mTags != null){
            mTags.clear();
        }
    }

    /**
     * Static, so it can be set before newInstance or either init method is called.
     */
    public static void setAppIcon(int icon){
        appIcon = icon;
    }

    public static int getAppICon(){
        return appIcon;
    }
}
