/*
 * Base activity for the chat screens: it locks portrait, drops the window title, installs a shared
 * layout that holds a toolbar above a content container, and registers with EventBus until
 * destroy. It styles the toolbar from the current user's role. Subclasses call
 * setActivityContentView after super.onCreate. That call inflates their layout into the container
 * and then runs findViews and initViews, in that order.
 */
package cn.leancloud.chatkit.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.utils.LCIMChangeTheme;
import cn.leancloud.chatkit.view.LCIMToolBarView;

import com.jalvalor.sdk.TKUser;

import de.greenrobot.event.EventBus;

/**
 * 描述 基础的activity 主要是为了预留基础配置
 */
public abstract class LCIMBaseActivity extends AppCompatActivity {

    private LinearLayout mLlContent;
    private View mContentView;
    private LCIMToolBarView mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup lives in a separate doCreate so subclasses can override it without overriding
        // onCreate itself.
        doCreate(savedInstanceState);
    }

    protected void doCreate(Bundle savedInstanceState) {
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //覆盖系统配置
        onWindowFeature();
        // This has to come before baseInitViews, because the container and toolbar ids are looked
        // up inside this layout.
        setContentView(R.layout.lcim_activity_base);
        // Paired with the isRegistered check in onDestroy.
        EventBus.getDefault().register(this);
        baseInitViews();
        updateTheme();
        // The navigation icon goes through onBackClick, so subclasses can change back behaviour;
        // by default it finishes. The chain runs after updateTheme, so the role-based background
        // set at its end replaces the white that updateTheme gave the toolbar.
        getToolbar().setNavigationIcon(R.drawable.lcim_iv_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        }).setTitle("title").setSubtitle("subtitle")
                .setTextColor(R.color.lcim_chat_name)
                .setTitle("").setSubtitle("")
                .setToolbarLineType(1)
                .setBackgroundColor(LCIMChangeTheme.getToolbarColor(this, TKUser.getCurrentUser().getRole()));

    }

    private void baseInitViews() {
        mLlContent = findViewById(R.id.activity_base_content);
        mToolbar = findViewById(R.id.lcim_toolbar);
    }

    public LCIMToolBarView getToolbar() {
        return mToolbar;
    }

    protected void onBackClick() {
        finish();
    }

    protected void onWindowFeature() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 按当前用户角色设置主题、statusBar和toolbar的颜色
     * 如果不想修改可重写此方法
     * updateTheme()
     * getCustomTheme(TKUser.TKRole role)
     */
    protected void updateTheme() {
        // Any role other than GOODSOWNER, including an unset one, falls back to the trucker theme.
        int theme = getCustomTheme(TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER ? TKUser.TKRole.GOODSOWNER: TKUser.TKRole.TRUCKER);
        setTheme(theme);
        setStatusBarcolor(getResources().getColor(R.color.status_bar_color));
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 动态设置 statusBar的颜色
     */
    public void setStatusBarcolor(int color) {
        LCIMChangeTheme.setStatusBarColor(this, color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 如果上面的样式不能满足您，可以用此方法来获取通过相关属性
     *
     * @return statusBar的颜色
     */
    protected int getThemeColor() {
        // Reads colorPrimaryDark from the active theme. If the theme lacks it, owner_blue is used.
        // The TypedArray is recycled before returning.
        TypedArray typedArray = getTheme().obtainStyledAttributes(
                new int[]{R.attr.colorPrimaryDark});
        //如果没获取到 则默认使用owner_blue
        int result = typedArray.getColor(0, getResources().getColor(R.color.owner_blue));
        typedArray.recycle();
        return result;
    }

    /**
     * 获取通用theme
     *
     * @return R.style.
     */
    protected int getCustomTheme(TKUser.TKRole role) {
        return TKUser.TKRole.GOODSOWNER == role ? R.style.LCIMGoodsOwnerTheme : R.style.LCIMTruckerTheme;
    }

    /**
     * 设置Activity 模板数据
     *
     * @param layoutResID res
     */
    public void setActivityContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so its LayoutParams are set by hand to fill the
        // container.
        mContentView = inflater.inflate(layoutResID, null);
        mContentView.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlContent.addView(mContentView);
        // Subclass views exist only after addView, so findViews and then initViews run here, not
        // in onCreate.
        findViews();
        initViews();
    }

    /**
     * Empty handler that gives this class an EventBus subscriber method, which the register call
     * in doCreate needs.
     */
    public void onEventMainThread(TKUser currentUser){

    }

    public abstract void findViews();

    public abstract void initViews();
}
