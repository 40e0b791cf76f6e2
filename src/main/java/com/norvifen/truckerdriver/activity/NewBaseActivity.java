/*
 * Base activity for the app's screens. onCreate fixes portrait orientation and builds a shared
 * frame: status-bar spacer, toolbar, content container and loading dialog. It also registers with
 * EventBus and with a non-exported receiver for the dispatching-cars broadcast. A subclass calls
 * super.onCreate first and then setActivityContentView, which adds its layout to the container and
 * runs findViews, then initViews. onDestroy undoes the EventBus registration, the receiver, the
 * dialog and pending handler work. The class also holds the font scale at default, reports page
 * start and end to Umeng analytics, and offers toast, loading and navigation helpers.
 */
package com.norvifen.truckerdriver.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gyf.barlibrary.ImmersionBar;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.camera.CaptureActivity;
import com.norvifen.truckerdriver.activity.guide.GrabGuideActivity;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ActivityRouterUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.StatusBarCompat;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.ToolBarView;
import com.norvifen.truckerdriver.widget.dialog.LoadingDialog;
import com.jalvalor.sdk.TKUser;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class NewBaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set during construction, so genTag runs before any subclass field is initialised. The
     * default gives the runtime class's simple name, e.g. "MyQrcodeActivity".
     */
    public final String TAG = genTag();
    /**
     * Milliseconds (1.5 s); public beside mLoadStartTime, which showLoadingDialog sets.
     */
    public static final long LOADING_AT_LEAST = 1500;

    /**
     * Wall-clock time in milliseconds when showLoadingDialog last showed the dialog; 0 until then.
     */
    public long mLoadStartTime = 0;
    /**
     * Bound to the looper of the thread creating the activity; onDestroy removes all of its
     * pending callbacks and messages.
     */
    public Handler mHandler = new Handler();

    /**
     * Registered at the end of doCreate and unregistered in onDestroy.
     */
    private DispatchingCarsReceiver mDispatchingCarsReceiver; // 派车广播

    protected String genTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Set in baseInitViews; the content views of setActivityContentView and setContentLayout are
     * added here.
     */
    protected LinearLayout llContent;

    protected Dialog mLoadingDlg; // 加载弹窗
    private ToolBarView mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All base setup happens in doCreate. A subclass must call super.onCreate before using
        // getToolbar, llContent or the loading dialog.
        doCreate(savedInstanceState);
    }

    protected void doCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, hence this order.
        onWindowFeature();
        setContentView(R.layout.activity_new_base);
        // The empty onEventMainThread(TKUser) below gives every subclass a subscriber method for
        // this registration.
        EventBus.getDefault().register(this);

        // Looks up views in activity_new_base, so it must follow setContentView; updateTheme then
        // needs the toolbar it finds.
        baseInitViews();

        Dlog.d(TAG, "onCreate", false);
        updateTheme();

        // Sets the back icon to call onBackClick and leaves title and subtitle empty. The final
        // white background replaces the colour updateTheme just set.
        getToolbar()
                .setNavigationIcon(R.drawable.iv_black_back, v -> onBackClick())
                .setTitle("title")
                .setSubtitle("subtitle")
                .setTextColor(R.color.text_1_color)
                .setTitle("")
                .setSubtitle("")
                .setBackgroundResource(R.color.white);

        mDispatchingCarsReceiver = new DispatchingCarsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jn_dispatching.cars");
        // Not exported, so broadcasts from other apps do not reach it. Each live instance
        // registers its own receiver.
        ContextCompat.registerReceiver(this, mDispatchingCarsReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void baseInitViews() {
        llContent = (LinearLayout) findViewById(R.id.activity_base_content);
        mLoadingDlg = new LoadingDialog(this);

        mToolbar = (ToolBarView) findViewById(R.id.toolbar);

        // The listed screens keep the spacer at its layout height.
        if (!(this instanceof GrabGuideActivity ||
                this instanceof CaptureActivity ||
                this instanceof SplashActivity ||
                this instanceof DriverActivity ||
                this instanceof WalletActivity)) {
            // Above API 22 the spacer's height is set to the status bar height; on older versions
            // it is left as laid out.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                View v = findViewById(com.norvifen.jntrucker.R.id.base_status_bar);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = ImmersionBar.getStatusBarHeight(this);
            }
        }
    }

    public ToolBarView getToolbar() {
        return mToolbar;
    }

    /**
     * Called before setContentView; subclasses may override it to request other window features.
     */
    protected void onWindowFeature() {
        // 无标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Dlog.d(TAG, "onStart", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageResume();
        Dlog.d(TAG, "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPagePause();
        Dlog.d(TAG, "onPause", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Dlog.d(TAG, "onStop", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The guard skips unregistering when an overriding doCreate never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }

        // A null token removes every pending callback and message, so none runs after the activity
        // is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Non-null only if doCreate reached the registration step.
        if (NewBaseActivity.this.mDispatchingCarsReceiver != null) {
            unregisterReceiver(mDispatchingCarsReceiver);
        }

        Dlog.d(TAG, "onDestroy", false);
    }

    /**
     * Empty subscriber for TKUser events posted to the main thread; subclasses may override it.
     */
    public void onEventMainThread(TKUser tkUser) {

    }

    public abstract void findViews();

    public abstract void initViews();

    @Override
    public void onClick(View v) {

    }

    /**
     * The theme comes from getCustomTheme (TRUCKER role) and the status bar is white. The toolbar
     * colour is read from the theme's colorPrimaryDark.
     */
    protected void updateTheme() {
        setTheme(getCustomTheme(TKUser.TKRole.TRUCKER));
        setStatusBarColor(getResources().getColor(R.color.white));
        int color = getThemeColor();
        mToolbar.setBackgroundColor(color);
    }

    /**
     * The base ignores the role and always returns the trucker theme; subclasses may override it.
     */
    protected int getCustomTheme(TKUser.TKRole role) {
        return R.style.ActTheme_Trucker;
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On the newer path the status bar is also switched to light mode, meaning dark icons
            // on the white background.
            StatusBarCompat.compat(this, color, 0);
            StatusBarCompat.setStatusBarLightMode(this, true);
        } else {
            StatusBarCompat.compat(this, color);
        }
    }

    protected int getThemeColor() {
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{
                R.attr.colorPrimaryDark
        });
        // Falls back to owner_blue when the theme does not define colorPrimaryDark. The TypedArray
        // must be recycled afterwards.
        int color = ta.getColor(0, getResources().getColor(R.color.owner_blue));
        ta.recycle();
        return color;
    }

    private View contentView;

    /**
     * 设置 activity的布局
     *
     */
    public void setActivityContentView(int layoutResID) {
        // Inflated with no parent, so the root's own layout params are dropped; the next line sets
        // MATCH_PARENT in both directions.
        contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, null);
        contentView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        llContent.addView(contentView);
        // findViews must assign every field that initViews uses, because they run back to back in
        // this order.
        findViews();
        initViews();
    }

    /**
     * 设置 activity的布局
     *
     */
    public void setActivityContentView(View contentView) {
        this.contentView = contentView;
        this.contentView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // Same sequence as the resource variant, but the caller supplies a view that is already
        // built.
        llContent.addView(this.contentView);
        findViews();
        initViews();
    }

    public void showToast(final String msg) {
        // Shows the toast directly on the main thread; from any other thread, such as an SDK
        // callback, it posts to the UI thread.
        if (getMainLooper() == Looper.myLooper()) {
            ToastUtils.getInstance().showLongToast(msg);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.getInstance().showLongToast(msg);
                }
            });

        }
    }

    public void showToast(int msg) {
        showToast(getString(msg));
    }

    public void showDebugToast(String msg) {
        // Shown only when Config.debugMode is set; otherwise the message is dropped.
        if (Config.debugMode) {
            showToast(msg);
        }
    }

    public void showDebugToast(int msgResId) {
        showDebugToast(getString(msgResId));
    }

    /**
     * 前往发货人
     */
    public void gotoGoodsOwner(Context activity) {
        // The target is named by a class-name string through ActivityRouterUtils, so there is no
        // compile-time reference to that activity.
        ActivityRouterUtils.startActivity(activity, "com.norvifen.truckerdriver.activity.GoodsOwnerActivity");
    }

    /**
     * 前往卡车司机
     */
    public void gotoTrucker(Context activity) {
        ActivityRouterUtils.startActivity(activity, "com.norvifen.truckerdriver.activity.DriverActivity");
    }

    public void gotoGoodsOwner(Context activity, int requestCode) {
        ActivityRouterUtils.startActivity(activity, "com.norvifen.truckerdriver.activity.GoodsOwnerActivity", requestCode);
    }

    public void gotoTrucker(Context activity, int requestCode) {
        ActivityRouterUtils.startActivity(activity, "com.norvifen.truckerdriver.activity.DriverActivity", requestCode);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }


    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showLoadingDialog() {
        showLoadingDialog(false);
    }

    public void showLoadingDialog(boolean cancelAble) {
        // Skipped when there is no dialog or the activity is finishing, so no window is shown for
        // a screen that is closing.
        if (this.mLoadingDlg != null && !this.isFinishing()) {
            mLoadStartTime = System.currentTimeMillis();
            mLoadingDlg.setCancelable(cancelAble);
            mLoadingDlg.show();
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }
    }

    public void showNetworkError() {
        // Both network-error helpers only toggle the visibility of tv_loading_again.
        findViewById(R.id.tv_loading_again).setVisibility(View.VISIBLE);
    }

    public void hideNetworkError() {
        findViewById(R.id.tv_loading_again).setVisibility(View.GONE);
    }


    public void showNetworkErrorToast(String msg) {
        showToast(msg);
    }

    public void setContentLayout(View view) {
        // llContent is null only before baseInitViews has run.
        if (llContent != null) {
            llContent.addView(view);
        }
    }

    public View getContentView() {
        return contentView;
    }

    protected void onPageResume() {
        // umeng分析
        MobclickAgent.onResume(this);
        // Paired with onPagePause; the page name is the runtime class's simple name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }


    protected void onPagePause() {
        // umeng分析
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * 系统字体大小不是默认值时，通过 getResources() 还原为默认字体大小
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any scale other than 1 triggers getResources, which resets the configuration before the
        // superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // For example, a system font scale of 1.3 is replaced by the default configuration (scale
        // 1.0), so sp-sized text renders at its base size.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            // 还原字体大小
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    public boolean isLoadingShowing() {
        // Requires onCreate to have run, since mLoadingDlg is created in baseInitViews.
        return mLoadingDlg.isShowing();
    }

    /**
     * Default back action for the toolbar icon; subclasses override it to do more than finish.
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * 派车广播
     */
    public class DispatchingCarsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The context is the activity the receiver was registered on; a splash screen ignores
            // the broadcast.
            if (context instanceof SplashActivity) {
                return;
            }
            String action = intent.getAction();
            if (!StringUtils.isBlank(action) && "jn_dispatching.cars".equals(action)) {
                String orderId = intent.getStringExtra("id");
                String summary = intent.getStringExtra("summary");
                // -1 means the extra is missing, and then nothing is shown. With an order id
                // present, the overload that also takes the id is used.
                int authType = intent.getIntExtra("AUTH_TYPE", -1);
                if (authType != -1) {
                    if (TextUtils.isEmpty(orderId)) {
                        NotificationAuthDialogActivity.start(NewBaseActivity.this, authType, summary);
                    } else {
                        NotificationAuthDialogActivity.start(NewBaseActivity.this, authType, orderId, summary);
                    }
                }
            }
        }
    }
}
