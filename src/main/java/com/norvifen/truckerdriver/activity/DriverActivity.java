/*
 * Runs the driver app's main screen: a non-swipeable pager of four fragments (home, orders, forum,
 * user center) kept in step with a custom tab strip, plus work tied to login such as the location
 * reporting service, verification prompts and the update install flow. initTabs fills the fragment
 * list and key map, showDefaultTheme adds tabs in the same order, and the adapter and listeners
 * then link tab index to page index. Tab clicks go through currentItem, which lets order and forum
 * open only when logged in. EventBus handlers react to user changes, tab jump requests and unread
 * message checks. lastClickTime is a one-second throttle shared by goLogin and the red-dot
 * handler.
 */
package com.norvifen.truckerdriver.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.auth.TruckEnergyTypeActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.common.eventbus.FirstLoginEvent;
import com.norvifen.truckerdriver.common.eventbus.HomeScrollToTabEvent;
import com.norvifen.truckerdriver.common.eventbus.MsgRedPointEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshNewMsgEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.common.eventbus.TabEvent;
import com.norvifen.truckerdriver.fragment.HomeFragmentNew;
import com.norvifen.truckerdriver.fragment.UserCenterFragment;
import com.norvifen.truckerdriver.fragment.forums.Forum2Fragment;
import com.norvifen.truckerdriver.fragment.jn.NewJnDriverOrderFragment;
import com.norvifen.truckerdriver.service.LocationReportService;
import com.norvifen.truckerdriver.update.UpdateManager;
import com.norvifen.truckerdriver.update.UpdateUtils;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.FestivalIconUtil;
import com.norvifen.truckerdriver.utils.StatusBarCompat;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.NoScrollViewPager;
import com.norvifen.truckerdriver.widget.TabItemView;
import com.norvifen.truckerdriver.widget.TabSwitchLayout;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKDriverTruckEnergyStatus;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 首页 个人中心等主页面
 *
 */
@Route(path = "/app/main")
public class DriverActivity extends BaseFragmentActivity{

    /**
     * Created in initViews and set to null in onDestroy after the pager has been detached from it.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private NoScrollViewPager mViewPager;

    /**
     * Pages in display order; a fragment's index here is both its pager position and its tab
     * index.
     */
    private List<Fragment> mFragments;

    /**
     * The same four fragment instances as mFragments, looked up by the DRIVER_* keys; getFragment
     * and scrollToTab use it to turn a key into a page.
     */
    private Map<String, Fragment> mFragments2;

    /**
     * Static, so it is shared by every instance of this activity; initTabs appends the four keys
     * each time it runs, and the HomeScrollToTabEvent handler accepts only keys found here.
     */
    public static final List<String> tabKey = new ArrayList<>();

    public static final String DRIVER_HOME = "driver_home";
    public static final String DRIVER_ORDER = "driver_order";
    public static final String DRIVER_FORUM = "driver_forum";
    public static final String DRIVER_USERCENTER = "driver_usercenter";
    public static final String DRIVER_BUSINESS = "driver_business";

    private TabSwitchLayout mTabSwitchLayout ;

    private String mChannel;

    /**
     * With four pages, an offscreen limit of 3 on each side keeps every page alive once it has
     * been created, so switching tabs does not recreate fragments.
     */
    private static final int CACHE_PAGE_LIMIT = 3;

    /**
     * Default for the KEY_JUMP_TAB extra; initViews schedules no tab jump when it is present.
     */
    public static final int NONE_TAB_ID = -1;
    public static final String KEY_JUMP_TAB = "key_jump_tab";
    public static final int INSTALL_PERMISS_CODE = 1;

    /**
     * Set to true once goAuth's user refresh succeeds, so the verification prompt appears at most
     * once per login; the logout branch of the RefreshUserEvent handler sets it back to false.
     */
    private boolean showAuth;
    /**
     * Built lazily and kept so the RefreshUserEvent logout branch can pass the same Intent to
     * stopService.
     */
    private Intent locationReportService;

    /**
     * Non-null only after startUpdateAPK ran while the application update flag was set;
     * stopUpdateAPK unregisters it and clears it.
     */
    private UpdateUtils mUpdate;

    /**
     * 更新回调：同意更新时检查安装权限并开始下载
     */
    UpdateUtils.IUpdate iUpdate = new UpdateUtils.IUpdate() {
        @Override
        public void update(boolean update) {
            // Declining sets the application-wide update flag to false, so startUpdateAPK and
            // onActivityResult stop retrying the update.
            if (update) {
                // From Android O, installing a downloaded APK needs per-app permission to install
                // unknown apps; older versions skip this check and start the download at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (b) {
                        mUpdate.showUpdateProgress(true, DriverActivity.this);
                        UpdateManager.instance().update();
                    } else {
                        // The result arrives in onRequestPermissionsResult under
                        // INSTALL_PERMISS_CODE. Granted registers the update again; denied opens
                        // the unknown-sources settings screen.
                        ActivityCompat.requestPermissions(DriverActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PERMISS_CODE);
                    }
                } else {
                    mUpdate.showUpdateProgress(true, DriverActivity.this);
                    UpdateManager.instance().update();
                }
            } else {
                TApplication.getInstance().update = false;
            }
        }
    };

    private static final String IS_POPUP_ACTIVITY = "isPopupActivity";

    private static boolean isPopupActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActivityContentView(R.layout.activity_driver);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // A non-null "userInfo" extra, whatever its value, makes the screen open on the user
            // center tab.
            mChannel = extras.getString("userInfo");
        }
        if (mChannel != null) {
            // scrollToTab uses mFragments and mViewPager, so initTabs and findViews must already
            // have run by this point.
            this.scrollToTab(getFragment(DRIVER_USERCENTER));
        }
        this.getToolbar().hide();
        this.requestPermissions();
        // goAuth runs on creation only for a user already logged in who has not yet been prompted;
        // later logins reach it through the RefreshUserEvent handler.
        if (TApplication.getInstance().mUserLoginStatus==TApplication.UserLoginStatus.LOGIN&&!showAuth){
            goAuth();
        }
    }

    /**
     * 启动位置上报服务
     */
    private void startLocationReportService() {
        if (locationReportService == null) {
            locationReportService = new Intent(DriverActivity.this, LocationReportService.class);
        }
        startService(locationReportService);
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryHasNewMsg();
    }

    private void requestPermissions() {
        // Location reporting starts only when the location permission group is granted and a user
        // is logged in, whether the permission was already held or has just been granted.
        if(PermissionUtils.hasPermission(this, Permission.Group.LOCATION)){
            if(LoginManager.getInstance().isLogin()){
                startLocationReportService();
            }
        }else{
            PermissionUtils.requestPermissions(this, Permission.Group.LOCATION)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe((granted) -> {
                        // The grant result can arrive after the activity has begun finishing;
                        // starting the service or showing the grant hint then is skipped.
                        if (isFinishing()) {
                            return;
                        }
                        if(granted){
                            if(LoginManager.getInstance().isLogin()){
                                startLocationReportService();
                            }
                        }else{
                            PermissionUtils.showGrantPermission(this, Permission.Group.LOCATION);
                        }
                    });
        }

    }

    @Override
    public void findViews() {
        // Set up the ViewPager with the sections adapter.
        this.mViewPager = (NoScrollViewPager) findViewById(R.id.order_list_pager);
        this.mTabSwitchLayout = (TabSwitchLayout) this.findViewById(R.id.tsl_tab_layout);
        // Swiping is turned off, so pages change only through tab clicks, scrollToTab or the
        // WHAT_SET_TAB handler message.
        this.mViewPager.setScrollable(false);
    }

    /**
     * 默认主题模式
     */
    public void showDefaultTheme() {
        // Removing old tabs first keeps repeated calls from adding duplicates. Tab order must
        // match mFragments order, because a tab's index is used as its page index.
        this.mTabSwitchLayout.removeAllViews();

        // 首页
        TabItemView tab = new TabItemView(this, this.getString(R.string.tab_goods), R.drawable.trucker_home_icon_pressed, R.drawable.home_icon_normal);
        this.mTabSwitchLayout.addTab(tab);
        // 订单
        tab = new TabItemView(this,this.getString(R.string.order), R.drawable.icon_order_pressed, R.drawable.icon_order_normal);
        this.mTabSwitchLayout.addTab(tab);
        // 微社区
        tab = new TabItemView(this,this.getString(R.string.tab_forum), R.drawable.trucker_icon_tab_forum_pressed, R.drawable.icon_tab_forum_normal);
        this.mTabSwitchLayout.addTab(tab);

        // 个人中心
        tab = new TabItemView(this, this.getString(R.string.home_item_user_center), R.drawable.trucker_icon_tab_user_pressed, R.drawable.icon_tab_user_normal);
        this.mTabSwitchLayout.addTab(tab);
    }

    private void toInstallPermissionSettingIntent() {
        // The package: URI makes Settings open the install-unknown-apps page for this app. The
        // result comes back to onActivityResult with INSTALL_PERMISS_CODE.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    private void toPermision() {
        startUpdateAPK(iUpdate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INSTALL_PERMISS_CODE) {
            // An empty grantResults array, as when the request is cancelled, counts as denial and
            // leads to the settings screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startUpdateAPK(iUpdate);
            } else {
                toInstallPermissionSettingIntent();
            }
        }
    }

    @Override
    public void initViews() {
        this.initTabs();
        // Starts the update flow only when the application update flag is set; see startUpdateAPK.
        this.toPermision();

        this.showDefaultTheme();
        this.mTabSwitchLayout.setOnTabClickListener(this.mOnTabClickListener);
        this.mTabSwitchLayout.setOnTabChangeListener(this.mOnTabChangeListener);

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        this.mViewPager.setAdapter(mSectionsPagerAdapter);
        this.mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // 预加载
        this.mViewPager.setOffscreenPageLimit(CACHE_PAGE_LIMIT);
        // Example: an extra of 3 with four tabs passes the range check and opens the user center
        // tab. Values of -1, below 0 or at least the tab count are ignored.
        int tabId = this.getIntent().getIntExtra(KEY_JUMP_TAB, -1);
        if ( NONE_TAB_ID != tabId && tabId > -1 && tabId < this.mTabSwitchLayout.getCount() ) {
            // The jump is posted with a 50 ms delay instead of being applied at once, and the
            // handler sets both the tab strip and the pager from msg.arg1.
            Message msg = this.mHandler.obtainMessage(WHAT_SET_TAB, tabId, 0);
            this.mHandler.sendMessageDelayed(msg, 50);
        }
    }

    private void checkTrcuksEnergy(){
        // The loading dialog is hidden in both onSuccess and onFail, so it does not stay on screen
        // whatever the call returns.
        showLoadingDialog(true);
        TKDriverTruckEnergyStatus.getJudgeDriverTruckEnergyStatus(new TKGetCallback<TKDriverTruckEnergyStatus>() {
            @Override
            public void onSuccess(TKDriverTruckEnergyStatus iTKMyTruckEnergyStatus) {
                hideLoadingDialog();
                // TruckEnergyTypeActivity opens only for a non-null status whose isStatus() is
                // true; other results just close the loading dialog.
                if(iTKMyTruckEnergyStatus!=null&&iTKMyTruckEnergyStatus.isStatus()){
                    startActivity(TruckEnergyTypeActivity.class);
                }
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void startUpdateAPK(UpdateUtils.IUpdate iUpdate) {
        // A new UpdateUtils is built and registered on every call while the flag is set; the
        // iUpdate callback then receives the user's choice.
        if (TApplication.getInstance().update) {
            mUpdate = new UpdateUtils();
            mUpdate.register(this, iUpdate);
        }
    }

    private void initTabs() {
        // Both collections are rebuilt, so each call creates fresh fragment instances; the list
        // and the map hold the same objects, which lets indexOf in scrollToTab find a fragment
        // taken from the map.
        this.mFragments = new ArrayList<Fragment>();
        this.mFragments2 = new HashMap<String, Fragment>();

        this.mFragments2.put(DRIVER_HOME, new HomeFragmentNew());
        this.mFragments2.put(DRIVER_ORDER, new NewJnDriverOrderFragment());
        this.mFragments2.put(DRIVER_FORUM, new Forum2Fragment());
        this.mFragments2.put(DRIVER_USERCENTER, new UserCenterFragment());

        // 首页
        this.mFragments.add(this.mFragments2.get(DRIVER_HOME));
        // 订单
        this.mFragments.add(this.mFragments2.get(DRIVER_ORDER));
        // 微社区
        this.mFragments.add(this.mFragments2.get(DRIVER_FORUM));
        // 个人中心
        this.mFragments.add(this.mFragments2.get(DRIVER_USERCENTER));

        tabKey.add(DRIVER_HOME);
        tabKey.add(DRIVER_ORDER);
        tabKey.add(DRIVER_FORUM);
        tabKey.add(DRIVER_USERCENTER);
        StatusBarCompat.setTranslucentForImageView(this, 0, null);
    }

    public void scrollToTab(Fragment fragment) {
        // indexOf on the shared list gives the page position. A fragment that is not in mFragments
        // yields -1.
        this.mViewPager.setCurrentItem(this.mFragments.indexOf(fragment), false);
        this.mTabSwitchLayout.switchToPos(this.mFragments.indexOf(fragment));
    }

    public Fragment getFragment(String fragmentKey) {
        return this.mFragments2.get(fragmentKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.isFinishing()){
            return;
        }
        // The current page's fragment gets every activity result passed on to it before the update
        // retry logic below runs.
        this.mFragments.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        // The install-permission request and the unknown-sources settings screen both use
        // INSTALL_PERMISS_CODE, so returning from either lands here. Any other result retries
        // only while the application update flag is still set.
        if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
            startUpdateAPK(iUpdate);
        } else {
            if (TApplication.getInstance().update) {
                toPermision();
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Always four pages, as set by initTabs.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title means the pager shows no page labels; TabSwitchLayout provides the tab
            // captions.
            return null;
        }
    }

    /**
     * ViewPager页面跳转监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        boolean mIsDrag = false;
        boolean mIsSettling = true;
        boolean isSlidRight = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (null == mViewPager || null == mViewPager.getAdapter()) {
                return;
            }

            // count is the page total (4), so getCurrentItem() % count is simply the current
            // index.
            int count = mFragments.size();

            // Drag direction and programmatic direction read the same comparison the opposite way.
            // Example: dragging from page 1 toward 2 gives position 1 >= 1, so isSlidRight is
            // false, and with positionOffset 0.3 the strip gets leftPos 1, rightPos 2, leftFactor
            // 0.3.
            if (mIsDrag) {
                // 手指拖动ViewPager
                if (position >= mViewPager.getCurrentItem() % count)
                    isSlidRight = false;
                else
                    isSlidRight = true;
            } else {
                // 自动滑动ViewPager
                if (position >= mViewPager.getCurrentItem() % count)
                    isSlidRight = true;
                else
                    isSlidRight = false;
            }

            float leftFactor;

            // leftFactor is the weight passed for leftPos. Sliding right inverts positionOffset,
            // so the tab being left still starts near 1.
            if (isSlidRight) {
                leftFactor = 1 - positionOffset;
            } else {
                leftFactor = positionOffset;
            }

            int leftPos, rightPos;

            if (isSlidRight) {
                leftPos = position + 1;
                rightPos = position;
            } else {
                leftPos = position;
                rightPos = position + 1;
            }

            mTabSwitchLayout.onTabSwitch(leftPos, rightPos, leftFactor);

        }

        @Override
        public void onPageSelected(int position) {
            // Only when the pager is settling does selection finish the highlight animation at
            // factor 1, from the neighbour on the side given by the last scroll direction.
            if (mIsSettling) {
                int prePos = isSlidRight ? (position + 1) : (position - 1);
                mTabSwitchLayout.onTabSwitch(prePos, position, 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1 and 2 are ViewPager's SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING; idle (0)
            // clears both flags.
            mIsDrag = 1 == state;
            mIsSettling = 2 == state;
        }
    };

    private TabSwitchLayout.OnTabClickListener mOnTabClickListener = new TabSwitchLayout.OnTabClickListener() {

        @Override
        public void onTabClick(TabItemView view, int index) {
            // Tab index 0 to 3 posts TabEvent 2, 1, 3 and 4 in that order. Orders (1) and forum
            // (2) also call goLogin, which opens login when needed and is throttled to one call
            // per second.
            if(index==0){
                UTUtils.onEvent(DriverActivity.this, "event_mainNavi_mainEntry");
                EventBus.getDefault().post(new TabEvent(2));
            }else if(index==1){
                goLogin();
                EventBus.getDefault().post(new TabEvent(1));
                UTUtils.onEvent(DriverActivity.this, "event_mainNavi_order");
            }else if(index==2){
                EventBus.getDefault().post(new TabEvent(3));
                goLogin();
                UTUtils.onEvent(DriverActivity.this, "event_mainNavi_chat");
            }else if(index==3){
                EventBus.getDefault().post(new TabEvent(4));
                UTUtils.onEvent(DriverActivity.this, "event_mainNavi_myThings");
            }
            // currentItem makes the final decision on whether the page actually changes.
            currentItem(index);

        }

    };

    private TabSwitchLayout.OnTabChangeListener mOnTabChangeListener = new TabSwitchLayout.OnTabChangeListener() {

        @Override
        public void onTabChange(int index) {
        }

    };

    /**
     * The what code that the delayed tab jump from initViews uses; onDestroy drops any such
     * message that is still pending.
     */
    private final int WHAT_SET_TAB = 1017;
    /**
     * 设置主页tab
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == WHAT_SET_TAB) {
                int tabId = msg.arg1;
                // Both the strip and the pager are set so the highlighted tab and the visible page
                // agree.
                mTabSwitchLayout.setSelect(tabId);
                mViewPager.setCurrentItem(tabId,false);
            }
        }

    };

    /**
     * Shared by goLogin and the MsgRedPointEvent handler: a call to either within 1000 ms of the
     * last accepted call to either is ignored. Example: a tab click at t=5000 makes an unread
     * query at t=5600 return early.
     */
    private long lastClickTime = 0;
    private static final int FAST_CLICK_DELAY_TIME = 1000; // 快速点击间隔
    private void currentItem(int index){
        // Order and forum pages need login. When logged out, the strip, which the tab click has
        // already moved, is switched back to the page still shown.
        if(index==1||index==2){
            if(LoginManager.getInstance().isLogin()){
                mViewPager.setCurrentItem(index,false);
            }else{
                mTabSwitchLayout.switchToPos(mViewPager.getCurrentItem());
            }
            return;
        }
        mViewPager.setCurrentItem(index,false);
    }

    @Override
    public void onEventMainThread(TKUser user){
        super.onEventMainThread(user);
        // A trucker role reopens the trucker entry with CLEAR_TOP and finishes this screen; a
        // goods owner is sent to the goods owner entry without finishing this one.
        TKUser.TKRole userRole =LoginManager.getInstance().getCurrentRole();
        if(userRole== TKUser.TKRole.TRUCKER){
            gotoTrucker(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }else if(userRole== TKUser.TKRole.GOODSOWNER){
            gotoGoodsOwner(this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * 跳转到事件指定的tab
     */
    public void onEventMainThread(HomeScrollToTabEvent event) {
        if (event != null) {
            // Unknown keys are ignored, since getFragment would return null and scrollToTab would
            // get an index of -1.
            if (tabKey.contains(event.tabKey)) {
                this.scrollToTab(this.getFragment(event.tabKey));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending WHAT_SET_TAB jump so it cannot touch the pager or strip after
        // destruction.
        this.mHandler.removeCallbacksAndMessages(null);
        this.mViewPager.setAdapter(null);
        mSectionsPagerAdapter = null;
        stopUpdateAPK();
        FestivalIconUtil.instance().clear();
        super.onDestroy();
    }

    private void stopUpdateAPK()    {
        if (mUpdate != null) {
            mUpdate.unRegister(this);
            mUpdate = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity through super: it either ends the process when the
        // application needs a restart or sends the user to the launcher home, leaving this screen
        // in the back stack.
        if (TApplication.getInstance().needRestart) {
            System.exit(0);
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) {
            // 刷新消息
            this.queryHasNewMsg();
            // Logging out clears showAuth so the next login prompts again, and stops location
            // reporting if it is running. Logging in prompts verification at most once and re-runs
            // the permission and service start path.
            if(!event.isLogin){
                showAuth = false;
                if(isServiceRunning(LocationReportService.class)){
                    stopService(locationReportService);
                }
            }else{
                if(!showAuth){
                    goAuth();
                }
                requestPermissions();
            }
        }
    }

    private boolean isServiceRunning(Class serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on the fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void goLogin(){
        long nowTime = System.currentTimeMillis();
        if(nowTime-lastClickTime<FAST_CLICK_DELAY_TIME){
            return;
        }
        lastClickTime =nowTime;
        // The throttle is applied before the login check, so calls close together are dropped even
        // for a logged-in user.
        if(!LoginManager.getInstance().isLogin()){
            ActivityUtils.isLogin(DriverActivity.this, null);
        }
    }

    private void goAuth(){
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                showAuth = true;
                // VERIFY_SUCCESS goes on to the truck energy check, VERIFYING shows a notice with
                // a single acknowledge button, and any other status shows a prompt to start
                // verification.
                if(TKUser.getCurrentUser().getVerifyStatus()== TKUser.TKVerifyStatus.VERIFY_SUCCESS){
                    checkTrcuksEnergy();
                }else if(TKUser.getCurrentUser().getVerifyStatus()== TKUser.TKVerifyStatus.VERIFYING){
                    new NoTitleDialog(DriverActivity.this)
                            .setMessage(getString(R.string.expedited_auth))
                            .setMessageColor(R.color.color_3A3A3A)
                            .setConfirmButtonTextColor(R.color.trucker_red)
                            .setBtnKonwTextColor(R.color.trucker_red)
                            .setBtnKnow(R.string.i_know,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else{
                    new NoTitleDialog(DriverActivity.this)
                            .setMessage(TKUser.getCurrentUser().getVerifyStatus()== TKUser.TKVerifyStatus.VERIFY_FAILED?
                                    getString(R.string.auth_not_approved):
                                    getString(R.string.dialog_no_auth_message))
                            .setMessageColor(R.color.color_3A3A3A)
                            .setConfirmButtonTextColor(R.color.trucker_red)
                            .setConfirmButton(getString(R.string.to_auth), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StartAuthUtils.ins().startAuth(DriverActivity.this);
                                }
                            })
                            .setCancelButton(getString(R.string.talk_about_it_later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
    }

    public void onEventMainThread(FirstLoginEvent event) {
        if (event != null) {
            // The one-second timer fires on the main thread; a finishing activity ignores it, and
            // goLogin runs only if the user is logged in by then.
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers
                    .mainThread()).subscribe(new Consumer<Long> () {

                @Override
                public void accept(Long aLong) throws Exception {
                    if(isFinishing()){
                        return;
                    }
                    if(LoginManager.getInstance().isLogin()){
                        goLogin();
                    }
                }
            });
        }
    }



    public void onEventMainThread(MsgRedPointEvent event) {
        long nowTime = System.currentTimeMillis();
        // Unread queries share the one-second throttle with goLogin, so bursts of MsgRedPointEvent
        // lead to at most one server call per second.
        if(nowTime-lastClickTime<FAST_CLICK_DELAY_TIME){
            return;
        }
        lastClickTime =nowTime;
        if (event != null) {
            TKQuery.getHasNewMsg(new TKGetCallback<Integer>() {
                @Override
                public void onSuccess(Integer iTKInt) {
                    // Posts true when the server count is above 0; a failed query posts false,
                    // which clears the red dot instead of leaving an old value.
                    EventBus.getDefault().post(new RefreshNewMsgEvent(iTKInt > 0));
                }

                @Override
                public void onFail(String s) {
                    EventBus.getDefault().post(new RefreshNewMsgEvent(false));
                }
            });
        }
    }

    private  void queryHasNewMsg(){
        // Does not query directly: it posts an event that this activity's MsgRedPointEvent handler
        // picks up, so onResume and the RefreshUserEvent handler go through the same throttle.
        EventBus.getDefault().post(new MsgRedPointEvent());
    }

}
