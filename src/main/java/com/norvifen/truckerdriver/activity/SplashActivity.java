/*
 * Runs the app's launch screen: it shows a start-page image, then either a swipeable guide with a
 * privacy dialog on the first launch of each app version, or goes straight to the main screen.
 * initViews uses the views that findViews looks up, so findViews must run first; initViews then
 * starts the splash and a background refresh of cached province, city and county data. The splash
 * ends through one of three paths: a 5.5-second skippable countdown when a start-page target is
 * stored, a 2-second handler message otherwise, or a tap on the ad image. Each path calls isFirst
 * to choose between showGuide and showHome, and isFirst also clears the first-launch flag.
 */
package com.norvifen.truckerdriver.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.PrivacyDialogAdapter;
import com.norvifen.truckerdriver.bean.NewFunctionItem;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ActivityRouterUtils;
import com.norvifen.truckerdriver.utils.FileUtil;
import com.norvifen.truckerdriver.utils.PkgUtils;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.StartPageUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.utils.UrlActionUtils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.IndicatorView;
import com.norvifen.truckerdriver.widget.dialog.DataListInfoDialog;
import com.jalvalor.sdk.TKProvincialCitiesCounties;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends NewBaseActivity {

    private static final String IS_POPUP_ACTIVITY = "isPopupActivity";

    private View mSplashContainer;
    private View mGuideView;
    private IndicatorView mIndicatorView;
    private Button mEnterView;
    private ViewPager mViewPager;

    private final int SPLASH_DELAY_TIME = 2000;

    private int[] mImageResArray;
    private CountDownTimer mTimer;
    private TextView mTvTime;
    private View mLightBg;
    private boolean isOnClick = true;
    private long lastClickTime = 0L;

    /**
     * Builds an intent that reopens this screen from outside an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added. The map's "type" is copied as "type" and its "id" as
     * "transportId"; a missing key gives a null extra.
     */
    public static Intent getPopupIntent(Context context, Map<String, String> map) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(IS_POPUP_ACTIVITY, true);
        intent.putExtra("type", map.get("type"));
        intent.putExtra("transportId", map.get("id"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_splash);
        getToolbar().hide();

        requestPermissions();
    }

    /**
     * The default folder is created both when the permission result arrives and when the stream
     * fails, so a failed request never leaves it missing. The granted flag is not checked; only a
     * finishing activity skips the folder.
     */
    private void requestPermissions() {
        PermissionUtils.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (this.isFinishing()) {
                        return;
                    }
                    FileUtil.makeDefaultFolder(SplashActivity.this);
                }, throwable -> FileUtil.makeDefaultFolder(SplashActivity.this));
    }

    /**
     * Has no body, so the base class does not color the status bar on this full-screen page.
     */
    @Override
    protected void setStatusBarColor(int color) {
    }

    /**
     * Sets the window to full screen so the splash image covers the status bar area.
     */
    @Override
    protected void onWindowFeature() {
        super.onWindowFeature();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 查找控件
     */
    @Override
    public void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.order_list_pager);
        mSplashContainer = findViewById(R.id.rl_splash_container);
        mLightBg = findViewById(R.id.v_bg_light);
        mGuideView = findViewById(R.id.rl_guide);
        mIndicatorView = (IndicatorView) findViewById(R.id.iv_indicator);
        mEnterView = (Button) findViewById(R.id.b_enter);
        mTvTime = (TextView) findViewById(R.id.tv_time);

    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                enterHome();
            }
        });
        showSplash();

        UTUtils.onEvent(this, "event_bothrole_trucker");

        // The skip label acts only once: isOnClick is set false after the first tap, whatever
        // happened. Cancelling the timer and nulling mTimer stops onFinish from navigating a
        // second time, and stops onResume from restarting the countdown.
        mTvTime.setOnClickListener(v -> {
            if (isOnClick) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if (isFirst()) {
                    showGuide();
                } else {
                    showHome();
                }
            }
            isOnClick = false;
        });
        initThreeLocation();
        StartPageUtil.instance().update();
    }

    /**
     * Sends the stored version only when a location bean is cached, so with no cached data the
     * request carries a null version. On success the cache is rewritten only when the returned
     * version differs from the stored one; onFail leaves the cache as it is.
     */
    private void initThreeLocation() {
        TKQuery.getThreeLocationList(SPUtils.instance().getThreeLocationBean() == null
                ? null : SPUtils.instance().getThreeLocationVersion(), new TKGetCallback<TKProvincialCitiesCounties>() {
            @Override
            public void onSuccess(TKProvincialCitiesCounties tkProvincialCitiesCounties) {
                hideLoadingDialog();
                if (tkProvincialCitiesCounties != null && !tkProvincialCitiesCounties.getVersion().equals(SPUtils.instance().getThreeLocationVersion())) {
                    SPUtils.instance().putThreeLocationVersion(tkProvincialCitiesCounties.getVersion());
                    SPUtils.instance().putThreeLocationBean(tkProvincialCitiesCounties.getData());
                }
            }

            @Override
            public void onFail(String s) {
            }
        });
    }

    /**
     * Counts down 5500 ms with one tick per second. The label shows whole seconds by integer
     * division: 5500 gives "5跳过" and 1500 gives "1跳过", while anything under 1000 gives just "跳过".
     * When it finishes, it nulls mTimer and then routes the same way a skip tap does.
     */
    private CountDownTimer resetCountDownTimer() {
        return new CountDownTimer(5500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished / 1000 > 0) {
                    mTvTime.setText(String.format("%d跳过", (int) millisUntilFinished / 1000));
                } else {
                    mTvTime.setText(String.format("跳过"));
                }
            }

            @Override
            public void onFinish() {
                mTimer = null;
                if (isFirst()) {
                    showGuide();
                } else {
                    showHome();
                }
            }
        };
    }

    /**
     * CountDownTimer.start always restarts from the full 5500 ms, so coming back from the
     * background shows the whole countdown again instead of resuming it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * ViewPager滑动监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // With three guide images, selecting index 2 shows the Enter button and hides the
        // indicator. Other pages hide the button again, but do not make the indicator visible.
        @Override
        public void onPageSelected(int position) {
            mIndicatorView.setSelectPos(position);

            if (position == (mImageResArray.length - 1)) {
                //最后一页
                mEnterView.setVisibility(View.VISIBLE);
                mIndicatorView.setVisibility(View.GONE);
            } else {
                mEnterView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 引导页适配器
     */
    private class SplashPageAdapter extends PagerAdapter {
        public int VIEW_COUNT = 0;
        private Context mContext;
        private List<View> mViewList;
        private LayoutInflater mInflater;

        /**
         * initImageRes must run before the loop, because VIEW_COUNT starts at 0 and only
         * initImageRes sets it. Without that call no page views would be created. Page backgrounds
         * are transparent for the GOODSOWNER role and blue for every other role.
         */
        public SplashPageAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);

            //设置每个page为图片的时候，需要对VIEW_COUNT进行重新赋值
            initImageRes();

            mViewList = new ArrayList<>();
            for (int i = 0; i < VIEW_COUNT; i++) {
                View view = mInflater.inflate(R.layout.layout_splash_item, null);
                if (LoginManager.getInstance().getCurrentRole() == TKUser.TKRole.GOODSOWNER) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.owner_blue));
                }
                mViewList.add(view);
            }
        }

        /**
         * Writes the outer mImageResArray, which onPageSelected and showGuide read later, so the
         * adapter must be built before either of them uses the array.
         */
        private void initImageRes() {
            mEnterView.setText(R.string.splash_enter);
            mImageResArray = new int[]{
                    R.drawable.splash_guide_1,
                    R.drawable.splash_guide_2,
                    R.drawable.splash_guide_3,
            };
            mIndicatorView.setmDrawableResId(R.drawable.viewpager_selector_driver_indicator);
            mIndicatorView.setVisibility(View.GONE);
            VIEW_COUNT = mImageResArray.length;
        }

        @Override
        public int getCount() {
            return VIEW_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reuses the view built in advance for this position instead of inflating a new one, and
         * sets its image again each time the page is shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            ImageView pageImg = view.findViewById(R.id.iv_splash);
            pageImg.setImageResource(mImageResArray[position]);
            return view;
        }

        /**
         * Clears the image drawable before removing the page, so pages that have scrolled away do
         * not keep their bitmaps.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = mViewList.get(position);
            ImageView pageImg = view.findViewById(R.id.iv_splash);
            pageImg.setImageDrawable(null);
            container.removeView(view);
        }
    }

    private List<NewFunctionItem> itemList = new ArrayList<>();

    /**
     * Clearing itemList first keeps a second call from doubling the entries. Declining writes true
     * under the current version name, so the next launch counts as first again, shows the guide
     * and asks again, and then closes the screen. Agreeing only closes the dialog and leaves the
     * guide showing.
     */
    private void privacyDialog() {
        itemList.clear();
        final DataListInfoDialog dataListInfoDialog = new DataListInfoDialog(SplashActivity.this);
        RecyclerView recyclerView = dataListInfoDialog.getRecyclerView();
        itemList.add(new NewFunctionItem(1, "欢迎来到示例平台 !" + "\n1.为更好的提供发布信息、 交流沟通、 注册认证等相关服务 , 我们会根据您使用服务的具体功能需要 , 收集必要的用户信息 (可能涉及账户、 交易、 设备等相关信息) ;" + "\n2.未经您同意 , 我们不会从第三方获取、 共享或对外提供您的信息;" + "\n3.您可以访问、 更正、 删除您的个人信息 , 我们也将提供注销、投诉方式。"));
        itemList.add(new NewFunctionItem(2, ""));
        PrivacyDialogAdapter mAdapter = new PrivacyDialogAdapter(itemList);
        mAdapter.bindToRecyclerView(recyclerView);
        dataListInfoDialog.setTvTitle("温馨提示")
                .setCancelButtonTextColor(R.color.gray_color3)
                .setCancelButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String currVersion = PkgUtils.getVersionName(SplashActivity.this, getPackageName());
                        SPUtils.instance().putBoolean(currVersion, true);
                        SplashActivity.this.finish();
                    }
                })
                .setConfirmButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataListInfoDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Receives the delayed message that showSplash sends when no start-page target is stored, then
     * routes the same way as the countdown's onFinish.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFirst()) {
                showGuide();
            } else {
                showHome();
            }
        }
    };

    /**
     * Has a side effect: the first call for a version returns true and saves false, so every later
     * call returns false. For example, if version "2.1" has no stored value, the default is true,
     * false is saved and true is returned. A blank version name always counts as not first. Each
     * end-of-splash path calls it only once.
     */
    private boolean isFirst() {
        String currVersion = PkgUtils.getVersionName(this, getPackageName());
        if (StringUtils.isBlank(currVersion)) {
            return false;
        }
        boolean isFirst = SPUtils.instance().getBoolean(currVersion, true);
        if (isFirst) {
            SPUtils.instance().putBoolean(currVersion, false);
        }
        return isFirst;
    }

    /**
     * Removing pending messages keeps the 2-second splash message from navigating after the
     * activity is gone. Detaching the adapter and cancelling the timer stop later page and tick
     * callbacks.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mViewPager.setAdapter(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A non-blank stored target switches to the countdown with its skip label. A tap on the image
     * navigates home and opens the stored action only when the action is non-blank and the target
     * contains "http"; other taps do nothing. With no target, the splash simply waits
     * SPLASH_DELAY_TIME.
     */
    private void showSplash() {
        mSplashContainer.setVisibility(View.VISIBLE);
        mGuideView.setVisibility(View.GONE);
        mLightBg.setBackgroundDrawable(StartPageUtil.instance().getStartPage());
        String accessPoint = SPUtils.instance().getString("sp_startpage_targetvalue", "");
        final String action = SPUtils.instance().getString("sp_startpage_action", "");
        if (!StringUtils.isBlank(accessPoint)) {
            mTvTime.setVisibility(View.VISIBLE);
            mTimer = resetCountDownTimer();
            mTimer.start();
            mLightBg.setOnClickListener(v -> {
                if (!StringUtils.isBlank(action) && !StringUtils.isBlank(accessPoint) && accessPoint.contains("http")) {
                    showHome();
                    UrlActionUtils.openUrl(SplashActivity.this, action, accessPoint);
                }
            });
        } else {
            mHandler.sendEmptyMessageDelayed(0, SPLASH_DELAY_TIME);
        }
    }

    /**
     * Shows the privacy dialog over the guide. mImageResArray.length is read only after the
     * adapter constructor has filled the array.
     */
    private void showGuide() {
        privacyDialog();
        SplashPageAdapter adapter = new SplashPageAdapter(this);
        mViewPager.setAdapter(adapter);
        mIndicatorView.setPageNumber(mImageResArray.length);
        mSplashContainer.setVisibility(View.GONE);
        mGuideView.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches navigate to the trucker route. Only a TRUCKER build also finishes this
     * activity, so in any other build the splash stays on the back stack behind the main screen.
     */
    private void showHome() {
        Config.BuildRole role = Config.getAppBuildRole();
        if (Config.BuildRole.TRUCKER == role) {
            gotoTrucker(this);
            finish();
        } else {
            gotoTrucker(this);
        }
    }

    @Override
    public void gotoGoodsOwner(Context context) {
        // Passes this activity's own intent to the router, so extras such as those set by
        // getPopupIntent go along to the started screen.
        ActivityRouterUtils.startActivity(this, "com.norvifen.truckerdriver.activity.GoodsOwnerActivity", getIntent());
    }

    @Override
    public void gotoTrucker(Context context) {
        // Navigates by ARouter path and does not use the context argument.
        ARouter.getInstance().build("/app/main").navigation();
    }

    /**
     * Called from the debounced Enter button on the last guide page.
     */
    private void enterHome() {
        showHome();

    }
}
