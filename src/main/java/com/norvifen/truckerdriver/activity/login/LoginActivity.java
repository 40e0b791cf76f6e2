/*
 * Runs the login screen: it shows a phone-login fragment, asks for the phone-state permission, and
 * then, whether or not it is granted, sets up a one-click phone-number auth page through
 * PhoneNumberAuthHelper. One TokenResultListener is built before the helper, because the helper is
 * created with it, and it receives every token result. A success code hands the token to
 * TKUser.oneClickLogin, and LoginManager finishes the login. The auth page also carries a custom
 * text view that starts a third-party login through ThirdLoginUtils. The listener and the
 * registered view configs are detached in onDestroy.
 */
package com.norvifen.truckerdriver.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.ha.adapter.service.tlog.TLogService;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.login.LoginFromPhoneFragment;
import com.norvifen.truckerdriver.utils.AppUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.login.ThirdLoginCallback;
import com.norvifen.truckerdriver.utils.login.ThirdLoginUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginActivity extends NewBaseActivity {

    private LoginFromPhoneFragment mLoginByIDFragment;

    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_PASSWORD = "key_password";

    public static final int LOGIN_TYPE_ID = 1;
    public static final int LOGIN_TYPE_PHONE = 2;

    public static final int INTENT_LOGIN = 0x0010;

    private static final int REQUEST_CODE_LOGIN = 1;

    private Bundle mLoginInfo;
    /**
     * Created on first use by showLoadingDialog and then reused; hideDialog does nothing while it
     * is still null.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Stays null until the permission callback runs initOneClickLogin, which is why onDestroy
     * checks it before use.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Must be assigned before initAlicomAuthHelper runs, because the helper is created with
     * whatever this field holds at that moment.
     */
    private TokenResultListener mTokenListener;
    private boolean checkRet;
    private String token;

    private TextView switchTV;   //动态控件，使用第三方登录图标

    /**
     * Time in milliseconds of the last accepted click on the third-party login view. Starting at 0
     * means the first click always passes the one-second check.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_login);
        // The toolbar from the base activity is hidden, so this screen shows only the fragment
        // container and the auth page.
        getToolbar().hide();
    }

    @Override
    protected void setStatusBarColor(int color) {
        // The passed color is ignored. The status bar always gets bg_activity, whatever a caller
        // asks for.
        super.setStatusBarColor(getResources().getColor(R.color.bg_activity));
    }

    /**
     * Replaces whatever is in R.id.framelayout, so only one fragment shows at a time. A null
     * fragment is a no-op. The four animations cover enter, exit, pop-enter and pop-exit, in that
     * order.
     */
    protected void showFragment(Fragment fragment, boolean addToBackStack, boolean isAnim) {
        if (fragment == null) {
            return;
        }

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (isAnim) {
            beginTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }

        beginTransaction.replace(R.id.framelayout, fragment);
        if (addToBackStack) {
            beginTransaction.addToBackStack(null);
        }
        beginTransaction.commit();
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {
        // The first fragment is not added to the back stack, so Back leaves the activity instead
        // of showing an empty container.
        showFragment(new LoginFromPhoneFragment(), false, false);
        requestPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for REQUEST_CODE_LOGIN closes this screen; every other result goes to
        // the base class.
        if (REQUEST_CODE_LOGIN == requestCode && RESULT_OK == resultCode) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestPermission() {
        // Both outcomes go on to initOneClickLogin; a denial only adds a toast first. The
        // isFinishing check keeps a late grant from building the auth page for a closing activity.
        PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE).subscribeOn(AndroidSchedulers.mainThread()).subscribe(granted -> {
            if (isFinishing()) {
                return;
            }
            if (granted) {
                //获取权限成功
                initOneClickLogin();
            } else {
                ToastUtils.getInstance().showShortToast("一键登录功能需开启获取手机信息权限");
                //获取权限失败
                initOneClickLogin();
            }
        });
    }

    private void initOneClickLogin() {
        // Order matters: the listener must exist before the helper is created, the helper before
        // any configuration, and the UI config before getLoginToken opens the page.
        initListener();
        initAlicomAuthHelper();
        checkEnv();
        configLoginTokenPort();
        configLogger();
        accelerateLogin();
        getLoginToken();
    }


    private void getLoginToken() {
        // Opens the auth page with a 5000 ms timeout; the result comes back through
        // mTokenListener.
        mAlicomAuthHelper.getLoginToken(this, 5000);
    }

    private void accelerateLogin() {
        // Pre-fetches the number with a 5000 ms timeout. Both outcomes are only logged on the UI
        // thread and do not affect the later flow.
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TLogService.logv("app_trucker_online", TAG, s + "预取号成功！");
                    }
                });
            }

            @Override
            public void onTokenFailed(final String s, final String s1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TLogService.logv("app_trucker_online", TAG, s + "预取号失败:\n" + s1);
                    }
                });
            }
        });
    }


    private void configLogger() {
        //关闭SDK日志
        mAlicomAuthHelper.setLoggerEnable(false);
    }


    private void checkEnv() {
        checkRet = mAlicomAuthHelper.checkEnvAvailable();    //检测SDK环境
        // Registers the same listener again on the helper that was already created with it.
        mAlicomAuthHelper.setAuthListener(mTokenListener);  //设置获取token监听
    }

    private void initAlicomAuthHelper() {
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
    }

    //当前页面的TokenResultListener
    private void initListener() {
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed on every callback, before the result is
                        // even parsed.
                        hideDialog();
                        TokenRet tokenRet = null;
                        try {
                            // A parse failure leaves tokenRet null, so both code checks below are
                            // skipped and the auth page stays open.
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any code other than "600001" stores the token and closes the auth page.
                        // A "600000" code passes both checks: the page closes first, then login
                        // starts. With "600001" only the dialog is dismissed.
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            mAlicomAuthHelper.quitLoginPage();
                        }
                        if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                            oneClickLogin(tokenRet.getToken());
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // On failure the page's own loading indicator is hidden, but the page is
                        // left open so the user can retry or switch login method.
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        };
    }

    private void oneClickLogin(String token) {
        // An empty token, or a closing activity, only closes the auth page and makes no login
        // call.
        if (TextUtils.isEmpty(token) || isFinishing()) {
            mAlicomAuthHelper.quitLoginPage();
            return;
        }

        // A non-empty object id on the current user means a session already exists, so a toast is
        // shown and no second login is attempted.
        if (!TextUtils.isEmpty(TKUser.getCurrentUser().getObjectId())) {
            ToastUtils.getInstance().showLongToast("您已登陆");
            return;
        }

        //一键登陆
        TKUser.oneClickLogin(token, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser user) {
                // On success the user version is counted first, then LoginManager takes over the
                // login.
                UserUtils.countUserVersion(LoginActivity.this, "一键登录刷新");
                LoginManager.getInstance().loginSucess(LoginActivity.this, user);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.getInstance().showShortToast(msg);
            }
        });
    }

    public void showLoadingDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(LoginActivity.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(msg);
        // The same dialog instance is reused, so only the message changes between calls. The user
        // can dismiss it with Back.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void configLoginTokenPort() {
        initDynamicView();
        // Earlier registrations are removed first, so calling this again does not stack a second
        // switch view onto the page.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        // Android 8.0 (API 26) alone gets SCREEN_ORIENTATION_BEHIND; every other version uses
        // sensor portrait.
        int authPageScreenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        mAlicomAuthHelper.addAuthRegistViewConfig("switch_acc_tv", new AuthRegisterViewConfig.Builder()
                .setView(switchTV)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        long clickTime = System.currentTimeMillis();
                        // Debounce: after a click accepted at 10,000 ms, a click at 10,600 is
                        // dropped (600 < 1000), while one at 11,200 is accepted. Dropped clicks do
                        // not move lastClickTime.
                        if (clickTime - lastClickTime < 1000) {
                            return;
                        } else {
                            lastClickTime = clickTime;
                        }
                        if (!TextUtils.isEmpty(TKUser.getCurrentUser().getObjectId())) {
                            ToastUtils.getInstance().showLongToast("您已登陆");
                            return;
                        }
                        // The share SDK is initialised on every accepted click, right before the
                        // third-party login starts.
                        ShareSDK.initSDK(LoginActivity.this);
                        ThirdLoginUtils.ins().goToWx(LoginActivity.this, new ThirdLoginCallback() {
                            @Override
                            public void onSuccess(TKUser user) {
                                super.onSuccess(user);
                                // On third-party success the auth page is closed before
                                // LoginManager finishes the login. Failure and cancel only run the
                                // base callbacks, so the auth page stays open.
                                mAlicomAuthHelper.quitLoginPage();
                                LoginManager.getInstance().loginSucess(LoginActivity.this, user);

                            }

                            @Override
                            public void onFail() {
                                super.onFail();

                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();

                            }
                        });
                    }
                })
                .build());
        // The Y offsets 80, 190, 254 and 328 stack the logo, the number, the login button and the
        // switch text from top to bottom. Image paths are resource names given as strings.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setScreenOrientation(authPageScreenOrientation)
                .setStatusBarHidden(false)
                //状态栏配置
                .setStatusBarColor(Color.parseColor("#F6F6F6"))
                .setLightColor(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setNavColor(Color.parseColor("#F6F6F6"))//导航色
                .setNavReturnImgPath("btn_back")//返回按钮图片
                .setNavReturnImgWidth(20)
                .setNavReturnImgHeight(20)
                .setNavText("免密登录")//标题
                .setNavTextColor(getResources().getColor(R.color.color_3A3A3A))//标题颜色
                .setWebNavTextColor(getResources().getColor(R.color.color_3A3A3A))//协议标题颜色
                .setWebNavColor(Color.WHITE)//导航色
                //app图标
                .setLogoImgPath("icon_login")
                .setLogoHeight(56)
                .setLogoWidth(56)
                .setLogoOffsetY(80)
                .setLogoHidden(false)
                //号码栏
                .setSloganHidden(true)
                .setNumFieldOffsetY(190)
                .setNumberColor(getResources().getColor(R.color.color_3A3A3A))
                .setNumberSize(24)
                //登录按钮
                .setLogBtnOffsetY(254)
                .setLogBtnText("手机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                //按钮背景
                .setLogBtnBackgroundPath("res_shape_red_gradient_raduis_100_bg")
                //切换登录方式
                .setSwitchOffsetY(328)
                .setSwitchAccHidden(false)
                .setSwitchAccText("其他方式登录")
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(getResources().getColor(R.color.color_3A3A3A))
                //协议文字设置
                .setAppPrivacyOne(getString(R.string.user_protocol_agreement), Config.getUserProtocol())
                .setAppPrivacyTwo(getString(R.string.user_protect_protocol_agreement), Config.getProtectProtocol())
                .setAppPrivacyColor(getResources().getColor(R.color.gray_color3), getResources().getColor(R.color.trucker_red))
                .setPrivacyState(true)
                .setCheckboxHidden(false)
                .setUncheckedImgPath("icon_select_normal")
                .setCheckedImgPath("icon_select_pressed")
                .setCheckBoxWidth(14)
                .setCheckBoxHeight(14)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("shape_activity_bg")
                .create());
    }

    /**
     * Builds a new TextView on each call, for configLoginTokenPort to register on the auth page.
     * It uses the application context rather than the activity.
     */
    private void initDynamicView() {
        switchTV = new TextView(getApplicationContext());

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(this, 80));
        textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The top margin is two thirds of the screen height, with the division done first. For
        // example, 2340 px / 3 = 780, times 2 = 1560 px.
        textViewParams.setMargins(0, 2 * (AppUtils.getPhoneHeightPixels(this) / 3), 0, 0);
        switchTV.setText("使用第三方登录");
        Drawable right = getResources().getDrawable(R.drawable.res_ic_wx);
        Drawable left = getResources().getDrawable(R.drawable.shape_thrid_login_line);
        Drawable left1 = getResources().getDrawable(R.drawable.shape_thrid_login_line);
        switchTV.setGravity(Gravity.CENTER);
        switchTV.setCompoundDrawablePadding(16);
        // The argument order is left, top, right, bottom. The two line drawables flank the text,
        // and the drawable held in "right" is drawn below the text.
        switchTV.setCompoundDrawablesWithIntrinsicBounds(left, null, left1, right);
        switchTV.setTextColor(getResources().getColor(R.color.text_6_color));//文字颜色
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);//字体大小
        switchTV.setLayoutParams(textViewParams);
    }

    @Override
    protected void onDestroy() {
        if (mAlicomAuthHelper != null) {
            // Detaching the listener and the view configs means the helper no longer holds
            // callbacks or a view that point back into this destroyed activity.
            mAlicomAuthHelper.setAuthListener(null);
            mAlicomAuthHelper.removeAuthRegisterXmlConfig();
            mAlicomAuthHelper.removeAuthRegisterViewConfig();
        }
        super.onDestroy();
    }

}
