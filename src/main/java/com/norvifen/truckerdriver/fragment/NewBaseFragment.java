/*
 * Base fragment that gives each page a shared frame: a root RelativeLayout with a toolbar, a slot
 * for page content and a loading overlay. onViewCreated finds these views, sets up the toolbar and
 * calls initContentView, in which a subclass calls setContentView. setContentView places the
 * content below the toolbar, keeps the overlay on top, then calls the findView and initView hooks.
 * The overlay can be held visible for a minimum time using mLoadStartTime, mLoadingDelay and
 * mHandler. The fragment stays registered on EventBus from onCreate to onDestroy, reports page
 * start and end to MobclickAgent on resume and pause, and can replace itself with another
 * fragment.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.ToolBarView;
import com.jalvalor.sdk.TKUser;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class NewBaseFragment extends Fragment {
    private final String TAG = genTag();
    private RelativeLayout mRootView;
    private View mContentView;
    private ToolBarView mToolbar;
    protected View mLoadingView;

    /**
     * Created along with the fragment; runs the delayed overlay hides, and its pending callbacks
     * are cleared in onDestroy.
     */
    public Handler mHandler = new Handler();
    /**
     * 加载开始时间
     */
    public long mLoadStartTime = 0;
    /**
     * 加载持续时间
     */
    public long mLoadingDelay;

    public abstract void initContentView();

    /**
     * 获取tag
     *
     * @return tag
     */
    protected String genTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * 显示主页面
     */
    protected void setContentView(int layout) {
        LayoutInflater inflater = (LayoutInflater) TApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Removing the previous content view makes a second setContentView call replace the page
        // instead of stacking a new one on top.
        if (mContentView != null) {
            mRootView.removeView(mContentView);
            mContentView = null;
        }

        mContentView = inflater.inflate(layout, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Content is laid out below the toolbar, which stays in place unless a subclass hides it.
        params.addRule(RelativeLayout.BELOW, R.id.tb_fragment_base);
        mRootView.addView(mContentView, params);
        // Raises the loading overlay again, because the content just added would otherwise be
        // drawn over it.
        mRootView.bringChildToFront(mLoadingView);

        findView(mRootView);
        initView(mRootView);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    public ToolBarView getToolbar() {
        return mToolbar;
    }

    public void onBackClick() {
        FragmentManager fm = getFragmentManager();
        // Pops the top back stack entry at once; when there is nothing to pop, the hosting
        // activity is finished instead.
        if (!fm.popBackStackImmediate()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mRootView = (RelativeLayout) rootView.findViewById(R.id.ll_root_view);
        mToolbar = (ToolBarView) rootView.findViewById(R.id.tb_fragment_base);
        mLoadingView = rootView.findViewById(R.id.v_loading_view);

        // The overlay consumes every touch, so the views beneath it cannot be used while it is
        // visible.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // The back arrow calls onBackClick; the title and subtitle end up empty and the bar white.
        getToolbar().setNavigationIcon(R.drawable.iv_black_back, onBackClick -> onBackClick()).setTitle("title").setSubtitle("subtitle").setTextColor(R.color.text_1_color)
                .setTitle("").setSubtitle("").setBackgroundResource(R.color.white);


        // show main view
        initContentView();
    }

    protected void findView(View baseView) {

    }

    protected void initView(View baseView) {

    }


    /**
     * toast
     *
     * @param info
     */
    public void showToast(String info) {
        ToastUtils.getInstance().showLongToast(info);
    }

    /**
     * toast
     *
     * @param infoId
     */
    public void showToast(int infoId) {
        if (getActivity() == null) {
            return;
        }
        showToast(getString(infoId));
    }

    /**
     * 显示加载缓冲
     */
    public void showLoadingDialog() {
        showLoadingDialog(0);
    }

    /**
     * 显示加载缓冲
     *
     * @param delay 缓冲时间(ms)
     */
    public void showLoadingDialog(long delay) {
        // delay is the minimum time the overlay stays visible; the start time is recorded only
        // when the overlay exists.
        mLoadingDelay = delay;
        if (mLoadingView != null) {
            mLoadStartTime = System.currentTimeMillis();
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
        }
    }

    public void showNetworkError(){

    }


    public void hideNetworkError(){
        if (mLoadingView != null) {
            mLoadingView.findViewById(R.id.tv_network_error).setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }

    }


    public void hideLoadingDialogAfter(){

    }

    /**
     * 隐藏加载缓冲
     */
    public void hideLoadingDialog() {
        if (mLoadingView != null) {
            // Example: shown with a 500 ms delay and hidden 200 ms later, runTime is 200 and the
            // hide is posted 300 ms later; once runTime reaches mLoadingDelay, the hide is posted
            // with no delay.
            long runTime = System.currentTimeMillis() - mLoadStartTime;
            long delay = 0;
            if (runTime < mLoadingDelay) {
                delay = mLoadingDelay - runTime;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                    hideLoadingDialogAfter();
                }
            }, delay);
        }
        mLoadingDelay = 0;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending hide runnables so that none of them touches the overlay after the
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(TKUser tkUser) {
        // Events that arrive while the fragment is not resumed are ignored, so only the visible
        // page recolors its toolbar.
        if (!isResumed()) return;
        Dlog.d(genTag() + "--> onEventMainThread(TKUser tkUser)");
        getToolbar().setBackgroundColor(getThemeColor());

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    protected int getThemeColor() {
        int color = 0;
        // Reads colorPrimaryDark from the activity theme, falling back to owner_blue when the
        // theme lacks it, and recycles the typed array afterwards; needs an attached activity.
        Resources.Theme theme = getActivity().getTheme();
        int[] attributes = new int[]{R.attr.colorPrimaryDark};
        TypedArray typedArray = theme.obtainStyledAttributes(attributes);
        color = typedArray.getColor(0, getResources().getColor(R.color.owner_blue));
        typedArray.recycle();
        return color;
    }



    public boolean isLoadingViewShowing() {
        // Valid only after onViewCreated has set mLoadingView.
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    public void showFragment(Fragment fragment, String tag) {
        // Defaults: the new fragment is added to the back stack with the slide animation, and the
        // current entry is not popped first.
        showFragment(fragment, false, tag);
    }

    public void showFragment(Fragment fragment, boolean popCurrent, String tag) {
        showFragment(fragment, true, true, popCurrent, tag);
    }

    protected void showFragment(Fragment fragment, boolean isAddToStack,
                                boolean hasDefaultAnim, boolean popCurrent, String tag) {
        if (fragment == null) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        // Using this fragment's container id makes the new fragment replace this one in the same
        // container view.
        int containerId = getId();
        if (popCurrent) {
            // Popping first removes the current top back stack entry, so Back skips it.
            fm.popBackStackImmediate();
        }

        FragmentTransaction ft = fm.beginTransaction();

        if (hasDefaultAnim) {
            // Slides in on enter and out when popped; exit and pop-enter have no animation.
            ft.setCustomAnimations(R.anim.slide_left_in,
                    0,
                    0,
                    R.anim.slide_right_out);
        }
        ft.replace(containerId, fragment, tag);
        if (isAddToStack){
            // Added to the back stack with no name, so Back returns to the fragment that was
            // replaced.
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
