package com.norvifen.truckerdriver;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalvalor.sdk.AVUser;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.push.TKPushService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.news.NewNewsActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.update.UpdateManager;

import cn.leancloud.chatkit.LCChatKit;

/**
 * The app's Application: sets up the API layer (OkGo, ApiConstants, the saved session), ARouter,
 * the image loader, the chat kit, the update service and the message centre as the screen a tapped
 * push opens, and keeps the login state and the update flags the screens read. A saved session
 * opens the chat as a login does.
 */
public class TApplication extends Application {

    public enum UserLoginStatus {LOGIN, NOLOGIN, REFRESHFAIL}

    private static TApplication mInstance;

    /** Offer the in-app update; DriverActivity clears it when the driver declines. */
    public boolean update = true;
    /** Back on the home screen exits the process when set. */
    public boolean needRestart;
    public UserLoginStatus mUserLoginStatus = UserLoginStatus.NOLOGIN;

    public static TApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        TKCloud.initialize(this, null, null, Config.debugMode, false, TKCloud.ClientType.TRUCKER,
                getPackageName());
        ARouter.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LCChatKit.getInstance().init(this);
        UpdateManager.instance().init();
        TKPushService.setDefaultClass(NewNewsActivity.class);
        if (AVUser.getCurrentUser() != null) {
            mUserLoginStatus = UserLoginStatus.LOGIN;
            TKCloud.autoLogin();
            LoginManager.getInstance().initLCChatKitUserInfo();
        }
    }

    public void setUserLoginStatus(UserLoginStatus status) {
        mUserLoginStatus = status;
    }
}
