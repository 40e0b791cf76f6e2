/*
 * Keeps the driver app's login state in one process-wide singleton. It tracks the role chosen
 * before login in SharedPreferences and routes a freshly logged-in user by role. Driver-side users
 * are announced through EventBus, connected to chat and sent to the main screen; owner-side users
 * are logged out and offered the owner app. Logout undoes the same steps: wallet data, user cache,
 * login status, chat connection and analytics profile. A static download id and a listener class
 * also drive an optional APK download with a progress dialog and a debounced install.
 */
package com.norvifen.truckerdriver.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.leancloud.chatkit.CustomUserProvider;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletManager;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.update.DownloadReceiver;
import com.norvifen.truckerdriver.update.UpdateManager;
import com.norvifen.truckerdriver.utils.ActivityRouterUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.PkgUtils;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class LoginManager {

    private static final String KEY_ROLE = "key_role";
    /**
     * 货车司机登陆之前选择的角色
     */
    private static final String KEY_CLIENT_ROLE = "key_visitor_role";

    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_PASSWORD = "key_password";

    private static final int REQUEST_CODE_LOGIN = 0x001;

    private static LoginManager instance;

    /**
     * Lazy singleton; the method is synchronized so concurrent first calls still build only one
     * instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {

    }

    /**
     * A missing current user and an anonymous one both count as not logged in.
     */
    public boolean isLogin() {
        TKUser currentUser = TKUser.getCurrentUser();
        if (currentUser == null || currentUser.getRole() == TKUser.TKRole.ANONYMOUS) {
            return false;
        }
        return true;
    }

    /**
     * 在没有登陆之前，判断保存的用户是否存在
     * 即在角色界面，没有登陆
     */
    public boolean isClientRoleExist() {
        // Both checks are needed: a stored ANONYMOUS value is present but does not count as a
        // chosen role.
        if (SPUtils.instance().getString(KEY_CLIENT_ROLE, null) != null
                && TKUser.TKRole.ANONYMOUS != getClientRole()) {
            return true;
        }
        return false;
    }

    public TKUser.TKRole getClientRole() {
        // Falls back to TRUCKER when nothing is stored, and valueOf throws if the stored text is
        // not an exact constant name.
        String role = SPUtils.instance().getString(KEY_CLIENT_ROLE, TKUser.TKRole.TRUCKER.toString());
        return TKUser.TKRole.valueOf(role);
    }

    public void setClientRole(TKUser.TKRole role) {
        // A null role is ignored, so any previously stored role stays as it was.
        if (role == null) {
            return;
        }
        SPUtils.instance().putString(KEY_CLIENT_ROLE, role.toString());
    }

    /**
     * 获取所能用的角色：货主或司机直接返回，其他角色返回登陆前保存的角色
     */
    public TKUser.TKRole getCurrentRole() {
        // Expects a current user to exist. For a TRUCK_OWNER, for example, the result is the
        // stored client role, TRUCKER by default.
        TKUser.TKRole role = TKUser.getCurrentUser().getRole();
        if (TKUser.TKRole.GOODSOWNER != role
                && TKUser.TKRole.TRUCKER != role) {
            return getClientRole();
        }
        return role;
    }


    /**
     * Local data is cleared and NOLOGIN is set before the event is posted, so subscribers
     * refreshing on it already see the logged-out state. The chat close callback ignores its
     * result, and the activity may be null.
     */
    public void logout(Activity activity) {
        //清除银行卡信息
        WalletManager.clearBankCard();
        //清除用户本地缓存数据
        TKUser.logOut();
        RefreshUserEvent refreshUserEvent = new RefreshUserEvent();
        refreshUserEvent.isLogin = false;
        TApplication.getInstance().setUserLoginStatus(TApplication.UserLoginStatus.NOLOGIN);
        EventBus.getDefault().post(refreshUserEvent);
        ChatUtils.close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
            }
        });
        MobclickAgent.onProfileSignOff();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 注销登陆
     */
    public void logout() {
        logout(null);
    }

    public void gotoGoodsOwner(Context context, int flag) {
        ActivityRouterUtils.startActivity(context, "com.norvifen.truckerdriver.activity.GoodsOwnerActivity", flag);
    }

    public void gotoTrucker(Context context, int flag) {
        ARouter.getInstance().build("/app/main").withFlags(flag).navigation(context);
    }

    /**
     * Stores nothing; it calls the listener once, right away, and calls nothing if there is no
     * current user or no listener.
     */
    public void setOnCurrentUseriSLoginListener(OnCurrentUseriSLoginListener onCurrentUseriSLoginListener) {
        TKUser currentUser = TKUser.getCurrentUser();
        if (null == currentUser) {
            return;
        }
        if (onCurrentUseriSLoginListener != null) {
            if (currentUser.getRole() == TKUser.TKRole.ANONYMOUS) {
                onCurrentUseriSLoginListener.isNotLogin(currentUser);
            } else {
                onCurrentUseriSLoginListener.isLogin(currentUser);
            }
        }
    }

    public interface OnCurrentUseriSLoginListener {
        void isLogin(TKUser currentUser);

        void isNotLogin(TKUser currentUser);
    }

    /**
     * Shared by every download: -1 means no download is running, and any other value lets a later
     * downloadApp call reuse that download instead of starting a second one.
     */
    private static long mDownloadId = -1;

    /**
     * Owner-side roles (GOODSOWNER, FLEET_CAPTAIN) may not use this app, so they are logged out
     * and offered the other app. TRUCKER and TRUCK_OWNER continue, and any other role, ANONYMOUS
     * included, gets no action at all.
     */
    public void loginSucess(NewBaseActivity activity, TKUser user) {
        if (activity == null || user == null) {
            return;
        }
        TKUser.TKRole role = user.getRole();
        if (TKUser.TKRole.GOODSOWNER == role || TKUser.TKRole.FLEET_CAPTAIN == role) {
            logout();
            showDownloadAppDlg(activity);
        } else if (TKUser.TKRole.TRUCKER == role || TKUser.TKRole.TRUCK_OWNER == role) {
            loginSuccess(activity,user);
        }
    }

    public void loginSuccess(NewBaseActivity activity,TKUser user) {
        // getCallingPackage is null unless the activity was started for a result, and null never
        // equals the package name, so such starts take the else branch below.
        String callingPackage=activity.getCallingPackage();
        String current_package_name=activity.getPackageName();

        MobclickAgent.onProfileSignIn(user.getMobilePhoneNumber());
        TKUser.TKRole currentRole = LoginManager.getInstance().getCurrentRole();
        if (TKUser.TKRole.TRUCKER == currentRole) {
            //货车司机登陆
            UTUtils.onEvent(activity, "event_bothrole_trucker");
        }

        // Saves the resolved role so that, after a later logout, isClientRoleExist and
        // getClientRole still remember it.
        setClientRole(currentRole);
        RefreshUserEvent refreshUserEvent = new RefreshUserEvent();
        refreshUserEvent.isLogin = true;
        TApplication.getInstance().setUserLoginStatus(TApplication.UserLoginStatus.LOGIN);
        EventBus.getDefault().post(refreshUserEvent);

        // Login opened from inside this app just closes and returns to its caller. Otherwise it
        // returns RESULT_OK and restarts the main screen in a new, cleared task.
        if(current_package_name.equals(callingPackage)){
            //在当前的包内
            initLCChatKitUserInfo();
            activity.showToast(R.string.login_login_success);
            activity.finish();

        }else{
            //非当前的包内
            initLCChatKitUserInfo();
            activity.setResult(Activity.RESULT_OK);
            Config.getAppBuildRole();
            gotoTrucker(activity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.finish();
        }
    }


    /**
     * 初始化账号信息， 账号信息，在调用的地方检测
     * 登陆聊天模块
     */
    public void initLCChatKitUserInfo() {
        // Needs a logged-in current user: both the name and the objectId are read from it with no
        // null check.
        final TKUser currentTKUser = TKUser.getCurrentUser();
        final String userName = StringUtils.isBlank(currentTKUser.getName()) ? "匿名" : currentTKUser.getName();
        String headKey = UserUtils.getUserHeadUrl(currentTKUser);
        // The avatar URL is resolved asynchronously, so the chat user is registered with
        // CustomUserProvider only when the OSS callback fires, possibly after chat has opened.
        OssUtils.instance().dealUrl(headKey, new IOssCallBack() {
            @Override
            public void oss(String url) {
                LCChatKitUser user = new LCChatKitUser(currentTKUser.getObjectId(), userName,
                        url);
                CustomUserProvider.getInstance().addKitUser(user);
            }
        });
        // Opens the chat connection under the user's objectId only if none is open; the callback
        // ignores any error.
        if (!ChatUtils.isOpen()) {
            ChatUtils.open(currentTKUser.getObjectId(), new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                }
            });
        }
    }

    public void showDownloadAppDlg(final NewBaseActivity activity) {
        new NoTitleDialog(activity)
                .setMessage("该账号已在星河物流货主端注册，点击确定下载相应APP")
                .setMessageColor(R.color.color_3A3A3A)
                .setConfirmTextColor(R.color.trucker_red)
                .setCancelButton(R.string.cancel, null)
                .setConfirmButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An installed app is launched through its launcher intent, which can be
                        // null when it has no launcher activity. Otherwise the download page opens
                        // in a browser.
                        if (checkPackInfo(activity, "com.norvifen.jngoodsowner")) {
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.norvifen.jngoodsowner");
                            if(intent != null){
                                // NEW_TASK is set here so the target app or browser opens in its
                                // own task rather than in this app's task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        } else {
                            //打开下载页面
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse("https://www.app-download.example/download.html");
                            intent.setData(content_url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                }).show();
    }

    private boolean checkPackInfo(Context context, String packname) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null and returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    private void downloadApp(final NewBaseActivity activity, String url, String packageName) {
        // An empty or null URL returns before any dialog is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(true);
        // Progress runs from 0 to 100 to match the percentage that onUpdate receives.
        dialog.setMax(100);
        dialog.setTitle("正在下载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.show();

        if (-1 == mDownloadId) {
            mDownloadId = UpdateManager.instance()
                    .download("obbevex.apk", url);
        }
        OnDownloadListener listener = new OnDownloadListener(mDownloadId);
        // Held weakly so that a pending download does not keep the dialog, and through it the
        // activity, in memory.
        listener.dialog = new WeakReference<>(dialog);
        DownloadReceiver.registerListener(listener);
    }

    public static class OnDownloadListener extends DownloadReceiver.OnDownloadListener {

        private WeakReference<ProgressDialog> dialog;
        /**
         * Static, so the 3-second guard in onComplete applies across all listener instances, not
         * just this one.
         */
        private static long lastExcuteOnComplete;

        public OnDownloadListener(long downloadId) {
            super(downloadId);
        }

        @Override
        public void onUpdate(int per) {
            Dlog.e("下载进度：" + per);
            // Once the dialog has been collected or hidden, the reference is dropped so later
            // updates skip the lookup.
            if (dialog != null) {
                ProgressDialog pd = dialog.get();
                if (pd != null && pd.isShowing()) {
                    pd.setProgress(per);
                } else {
                    dialog = null;
                }
            }
        }

        @Override
        public void onComplete(String fileLocalUrl) {
            // 3秒内重复的完成回调不再重复安装
            if (System.currentTimeMillis() - lastExcuteOnComplete > 3000) {
                lastExcuteOnComplete = System.currentTimeMillis();
                PkgUtils.installApk(TApplication.getInstance(), fileLocalUrl);
            }
            // Resetting the shared id means the next downloadApp call starts a fresh download
            // rather than rejoining this finished one.
            mDownloadId = -1;
            if (dialog != null) {
                ProgressDialog pd = dialog.get();
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                dialog = null;
            }
        }

    }

}
