/*
 * Hosts the login screen: it first shows a phone-login fragment and can also run a one-click login
 * flow through PhoneNumberAuthHelper. That flow first asks for the phone-state permission. It then
 * builds the token listener and the helper, checks the environment, configures the authorization
 * page and turns off SDK logging. Next it pre-fetches the number and finally requests a login
 * token with a 5000 ms timeout. Token callbacks hop to the UI thread and pass a good token to
 * TKUser.oneClickLogin, which hands the user to LoginManager. A custom text view on that page
 * starts the goToWx third-party login instead, and every step shares mAlicomAuthHelper and
 * mTokenListener.
 */
package com.norvifen.truckerdriver.activity.login;

import android.Manifest;
import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class ToLoginActivity extends NewBaseActivity{
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply carrying it closes this screen.
     */
    private static final int REQUEST_CODE_LOGIN = 1; // 跳转登录页
    /**
     * Created in initAlicomAuthHelper; every later one-click step dereferences it, so they must
     * run after that call.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper; // 阿里SDK登录授权核心类
    /**
     * Must be built before the helper, because its reference is passed to
     * PhoneNumberAuthHelper.getInstance.
     */
    private TokenResultListener mTokenListener;// 取号及校验回调
    /**
     * Set by checkEnv from checkEnvAvailable(), but no branch in this class reads it.
     */
    private boolean checkRet; // 终端环境检查，支持最佳认证方式
    /**
     * Holds the token from any parsed response whose code is not "600001"; oneClickLogin gets the
     * token as a parameter instead.
     */
    private String token; // 终端支持认证的结果，成功返回TOKEN
    /**
     * Time in ms of the last accepted tap on the custom switch view; ignored taps do not update
     * it.
     */
    private long lastClickTime = 0; // 上次点击时间

    /**
     * Built fresh by initDynamicView each time the auth page is configured, then registered as a
     * custom view on that page.
     */
    private TextView switchTV; //切换第三方登录
    /**
     * Created lazily on the first showLoadingDialog and reused after that.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_login);

        // The layout draws its own content, so the base toolbar is hidden.
        getToolbar().hide();
    }


    @Override
    protected void setStatusBarColor(int statusBarColor) {
        // Whatever colour the caller passes is ignored; the base always receives bg_activity.
        super.setStatusBarColor(R.color.bg_activity);
    }

    @Override
    public void findViews() {

    }

    /**
     * 切换fragment
     * @param fragment
     * @param isAddBackStack
     * @param needAnim
     */
    protected void showFragment(Fragment fragment, boolean isAddBackStack, boolean needAnim) {
        // A null fragment is silently ignored, so no empty transaction is committed.
        if (fragment == null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (needAnim) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                    R.anim.slide_right_in, R.anim.slide_right_out);
        }
        // replace drops whatever fragment currently sits in R.id.framelayout instead of stacking
        // on top of it.
        ft.replace(R.id.framelayout, fragment);
        // Without a back stack entry, Back leaves the activity rather than returning to the
        // replaced fragment.
        if (isAddBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    public void initViews() {
        // The starting screen is added with no back stack entry and no animation, so Back closes
        // the activity.
        showFragment(new LoginFromPhoneFragment(), false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for REQUEST_CODE_LOGIN closes the screen; any other result goes
        // to the base class.
        if (REQUEST_CODE_LOGIN == requestCode && Activity.RESULT_OK == resultCode) {
            //登录成功，关闭当前页面
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void requestPermission() {
        PermissionUtils.requestPermissions(this, Manifest.permission.READ_PHONE_STATE).
                subscribeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            // The permission result can arrive after the activity starts finishing, so it is
            // dropped in that case.
            if (isFinishing()) {
                return;
            }
            if (aBoolean) {
                initOneClickLogin();
            } else {
                // A denial only shows a toast; the flow still continues into initOneClickLogin as
                // it does when the permission is granted.
                ToastUtils.getInstance().showShortToast("一键登录功能需开启获取手机信息权限");
                initOneClickLogin();
            }
        });
    }


    private void initOneClickLogin() {
        //SDK初始化
        initListener();
        // Must follow initListener, or getInstance would be handed a null listener.
        initAlicomAuthHelper();
        //检查终端环境并设置回调
        this.checkEnv();
        //配置授权页元素信息
        configLoginTokenPort();
        //设置是否开启日志
        configLogger();
        //加速授权页拉起
        accelerateLogin();
        // Runs last, so the auth page opens with the UI config and pre-fetch already in place;
        // results arrive in mTokenListener.
        getLoginToken();
    }

    /**
     * 获取登录Token
     */
    private void getLoginToken() {
        // The 5000 is a timeout in milliseconds, the same value accelerateLogin uses.
        mAlicomAuthHelper.getLoginToken(this, 5000);
    }

    /**
     * 加速授权页获取token
     */
    private void accelerateLogin() {
        //传入超时时间，单位ms。
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                // The pre-fetch outcome is only logged with its vendor name; a failure does not
                // stop the later getLoginToken call.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TLogService.logv("app_trucker_online", TAG, vendor + "预取号成功！");
                    }
                });
            }
            @Override
            public void onTokenFailed(String vendor, String s1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TLogService.logv("app_trucker_online", TAG, vendor + "预取号失败:\n" + s1);
                    }
                });
            }
        });
    }

    /**
     * 设置是否开启SDK日志
     */
    private void configLogger() {
        //关闭SDK日志
        mAlicomAuthHelper.setLoggerEnable(false);
    }

    private void checkEnv() {
        //判断当前环境是否支持一键登录。
        checkRet = mAlicomAuthHelper.checkEnvAvailable();
        // Re-sets the same listener already given to getInstance, so both calls point the SDK at
        // mTokenListener.
        mAlicomAuthHelper.setAuthListener(mTokenListener);
    }

    private void initAlicomAuthHelper() {
        //SDK初始化
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
    }

    /**
     * 登录初始化token回调接口
     *
     */
    private void initListener() {
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every token callback first dismisses the loading dialog, whether or not
                        // a dialog is showing.
                        hideDialog();

                        TokenRet tokenRet = null;
                        try {
                            // A response that cannot be parsed leaves tokenRet null, so both
                            // checks below skip it.
                            tokenRet = JSON.parseObject(response, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //终端支持认证
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            mAlicomAuthHelper.quitLoginPage();
                        }
                        //获取token成功
                        if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                            oneClickLogin(tokenRet.getToken());
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(String t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        // On failure the dialog and the SDK's loading indicator are cleared, and
                        // the auth page is left open.
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        };
    }


    private void oneClickLogin(String token) {
        // An empty token or a finishing activity closes the auth page and stops before any network
        // login.
        if (TextUtils.isEmpty(token) || isFinishing()) {
            mAlicomAuthHelper.quitLoginPage();
            return;
        }

        // A non-empty objectId on the current TKUser means a session already exists, so the user
        // only sees a toast.
        if (!TextUtils.isEmpty(TKUser.getCurrentUser().getObjectId())) {
            ToastUtils.getInstance().showLongToast("您已登陆");
            return;
        }
        TKUser.oneClickLogin(token, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser object) {
                // On success the user version is counted first, then LoginManager finishes the
                // login with the returned user.
                UserUtils.countUserVersion(ToLoginActivity.this,"一键登录刷新");
                LoginManager.getInstance().loginSucess(ToLoginActivity.this, object);
            }

            @Override
            public void onFail(String message) {
                ToastUtils.getInstance().showShortToast(message);
            }
        });
    }


    /**
     * 加载中dialog
     * @param message 提示语
     */
    public void showLoadingDialog(String message) {
        // The dialog is built once; later calls only change the message and show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 隐藏dialog
     */
    public void hideDialog() {
        // Does nothing when showLoadingDialog was never called.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 配置授权页
     */
    private void configLoginTokenPort() {
        int orientation;

        // switchTV must exist before it is registered below, so the view is rebuilt first.
        initDynamicView();

        // 移除XML自定义View
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        // 移除动态自定View
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        // Android 8.0 (API 26) gets SCREEN_ORIENTATION_BEHIND; every other version is locked to
        // sensor portrait.
        orientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        mAlicomAuthHelper.addAuthRegistViewConfig("switch_acc_tv", new AuthRegisterViewConfig.Builder()
                .setView(switchTV)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Taps less than 1 s apart are dropped: with a tap accepted at 10000 ms,
                        // one at 10600 is ignored (600 < 1000), and one at 11200 is accepted and
                        // becomes the new time.
                        if(System.currentTimeMillis() - lastClickTime < 1000){ // 防止暴力连点导致重复弹窗
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();

                        if (!TextUtils.isEmpty(TKUser.getCurrentUser().getObjectId())) {
                            ToastUtils.getInstance().showLongToast("您已登陆");
                            return;
                        }

                        // ShareSDK is set up just before each third-party login attempt, not when
                        // the activity is created.
                        ShareSDK.initSDK(ToLoginActivity.this);
                        ThirdLoginUtils.ins().goToWx(ToLoginActivity.this, new ThirdLoginCallback(){
                            @Override
                            public void onSuccess(TKUser data) {
                                super.onSuccess(data);
                                // On success the one-click page is closed before LoginManager
                                // takes over, so it does not stay above the next screen.
                                mAlicomAuthHelper.quitLoginPage();
                                LoginManager.getInstance().loginSucess(ToLoginActivity.this, data);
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

        // The Y offsets step down the page in order: logo 100, number 190, login button 254,
        // switch text 328.
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setScreenOrientation(orientation)
                .setStatusBarHidden(false)
                .setStatusBarColor(Color.parseColor("#F6F6F6")) // 状态栏背景色
                .setLightColor(true) // 状态栏亮色字体
                .setStatusBarUIFlag(1)

                // 导航栏
                .setNavColor(Color.parseColor("#F6F6F6")) // 导航栏背景色
                .setNavReturnImgPath(String.valueOf(R.drawable.btn_back)) // 导航返回图标
                .setNavReturnImgWidth(20)
                .setNavReturnImgHeight(20)
                .setNavText("免密登录")
                .setNavTextColor(getResources().getColor(R.color.color_3A3A3A))
                .setWebNavTextColor(getResources().getColor(R.color.color_3A3A3A)) // 协议页导航栏文字颜色
                .setWebNavColor(Color.WHITE) // 协议页导航栏背景色
                // LOGO
                .setLogoOffsetY(100) // logo位置偏移
                .setLogoImgPath(String.valueOf(R.drawable.icon_kcsj_logo)) // logo图片
                .setLogoHidden(false) // 是否隐藏logo
                .setLogoWidth(214)
                .setLogoHeight(34)
                // slogan
                .setSloganHidden(true) //是否隐藏标语
                // 手机号码
                .setNumFieldOffsetY(190)
                .setNumberColor(getResources().getColor(R.color.color_3A3A3A)) // 设置号码文字颜色
                .setNumberSize(24) // 号码字号
                // 登录按钮
                .setLogBtnOffsetY(254) // 登录按钮位置偏移
                .setLogBtnText("手机号码一键登录") // 设置一键登录按钮文字
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnBackgroundPath(String.valueOf(R.drawable.res_shape_red_gradient_raduis_100_bg))
                // 切换其他方式
                .setSwitchOffsetY(328)
                .setSwitchAccHidden(false)
                .setSwitchAccText("其他方式登录")
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(getResources().getColor(R.color.color_3A3A3A))
                .setAppPrivacyOne(getString(R.string.user_protocol_agreement), Config.getUserProtocol())
                .setAppPrivacyTwo(getString(R.string.user_protect_protocol_agreement), Config.getProtectProtocol())
                .setAppPrivacyColor(
                        getResources().getColor(R.color.gray_color3),
                        getResources().getColor(R.color.trucker_red)) // 基础文字颜色与协议文字颜色
                // 勾选框
                .setPrivacyState(true)
                .setCheckboxHidden(false)
                .setUncheckedImgPath(String.valueOf(R.drawable.icon_select_normal))
                .setCheckedImgPath(String.valueOf(R.drawable.icon_select_pressed))
                .setCheckBoxWidth(14)
                .setCheckBoxHeight(14)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("shape_activity_bg");

        // The config is only applied here, after the custom view has been registered above.
        mAlicomAuthHelper.setAuthUIConfig(builder.create());
    }

    private void initDynamicView() {
        switchTV = new TextView(getApplicationContext());
        // The view is 80 dp high and as wide as its text, centred horizontally.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(this, 80));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The top margin is two thirds of the screen height using integer division: 2000 px gives
        // 2000 / 3 = 666, times 2 = 1332.
        lp.setMargins(0, AppUtils.getPhoneHeightPixels(this) / 3 * 2, 0, 0);
        switchTV.setText("使用第三方登录");
        Drawable drawableLeft2 = this.getResources().getDrawable(R.drawable.res_ic_wx);
        Drawable drawableLeft5 = this.getResources().getDrawable(R.drawable.shape_thrid_login_line);
        Drawable drawableLeft6 = this.getResources().getDrawable(R.drawable.shape_thrid_login_line);
        switchTV.setGravity(Gravity.CENTER);
        switchTV.setCompoundDrawablePadding(16);
        // In left, top, right, bottom order: a line drawable goes on each side of the text, the
        // WeChat icon goes below it, and nothing goes on top.
        switchTV.setCompoundDrawablesWithIntrinsicBounds(drawableLeft5,null, drawableLeft6,drawableLeft2);
        switchTV.setTextColor(getResources().getColor(R.color.text_6_color));
        // The text size is 12 sp, so it scales with the user's font setting.
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.f);

        switchTV.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
