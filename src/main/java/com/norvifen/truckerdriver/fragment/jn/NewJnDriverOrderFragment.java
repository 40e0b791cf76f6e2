/*
 * Builds the driver's order screen: a ViewPager of seven order-status list fragments under a
 * styled tab strip. findView creates the fragment list and a parallel array of tab titles, then
 * binds the adapter and the strip. initView sizes the status-bar spacer, styles the tabs and
 * passes the user's location to StaticMapManager. MyPagerAdapter takes pages from the fragment
 * list but takes the count and titles from titles, so both must keep the same order and length.
 */
package com.norvifen.truckerdriver.fragment.jn;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.util.StaticMapManager;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStripForum;
import com.jalvalor.sdk.TKUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/***
 *司机订单列表页面
 */
public class NewJnDriverOrderFragment extends NewBaseFragment {

    private ViewPager mPager;
    private PagerSlidingTabStripForum mTabsStrip;
    /**
     * The page at index i is shown under titles[i].
     */
    private List<NewBaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Filled only while the fragment is attached, because getString needs a context; getCount and
     * getPageTitle read it directly.
     */
    private String[] titles = null;
    private MyPagerAdapter mMyPagerAdapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_order_driver);
        getToolbar().hide();
    }

    @Override
    protected void findView(View view) {
        // Runs before the views are looked up; see setOverflowShowingAlways.
        setOverflowShowingAlways();
        mTabsStrip = (PagerSlidingTabStripForum) view
                .findViewById(R.id.order_list_tabs);

        mPager = (ViewPager) view.findViewById(R.id.order_list_pager);
        // Keeps up to five pages on each side of the current one; from tab 3 all seven pages stay
        // created, while from tab 0 the last tab may be destroyed.
        mPager.setOffscreenPageLimit(5);
        mPager.setCurrentItem(0);

        mFragmentList.add(new DriverJnAllOrderFragment());
        mFragmentList.add(new DriverJnWaitConfirmOrderFragment());
        mFragmentList.add(new DriverJnAdmissionOrderFragment());
        mFragmentList.add(new DriverJnProcessOrderFragment());
        mFragmentList.add(new DriverJnPaymentOrderFragment());
        mFragmentList.add(new DriverJnDoneOrderFragment());
        mFragmentList.add(new DriverJnCancelOrderFragment());
        if (isAdded()) {
            titles = new String[]{getString(R.string.order_pending),
                    getString(R.string.order_wait_confirm),
                    getString(R.string.order_admission),
                    getString(R.string.order_progress),
                    getString(R.string.order_no_transfer),
                    getString(R.string.order_done),
                    getString(R.string.order_cancel)};
        }
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mFragmentList);

        mPager.setAdapter(mMyPagerAdapter);
        mTabsStrip.setViewPager(mPager);
    }

    private View baseStatusBar;

    @Override
    protected void initView(View view) {
        baseStatusBar = view.findViewById(com.norvifen.jntrucker.R.id.base_status_bar);
        // The spacer is set to the status bar's height so the tabs start below the status bar.
        baseStatusBar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(getActivity());
        setTabsValue();
        // The location is stored only when a current user exists.
        if (TKUser.getCurrentUser() != null) {
            StaticMapManager.getIntance().setLastPoint(TKUser.getCurrentUser().getLocation());
        }


    }

    @Override
    public void onBackClick() {
        // Back closes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    /**
     * Sizes in dp and sp are turned into pixels with the display metrics, for example a 4dp
     * indicator becomes 12 px at density 3.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mTabsStrip.setShouldExpand(true);

        // Alpha 0 makes the dividers between tabs invisible.
        mTabsStrip.setDividerColor(0x00000000);
        // 设置Tab底部线的高度
        mTabsStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
        // 设置Tab Indicator的高度
        mTabsStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));

        // 设置Tab标题文字的大小
        mTabsStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
        mTabsStrip.setIndicatorColor(getResources().getColor(R.color.color_3A3A3A));
        mTabsStrip.setSelectedTextColor(getResources().getColor(R.color.color_3A3A3A));
        // 设置隐藏tab时选中的图片
        mTabsStrip.setDrawableRes(R.drawable.res_ic_tab_sel_red);
        mTabsStrip.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        mTabsStrip.setTabBackground(0);
    }

    /**
     * A non-static inner class, so it can read titles from the enclosing fragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private List<NewBaseFragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm,
                              List<NewBaseFragment> fragmentList) {
            super(fm);
            // A null list is replaced by an empty one rather than kept as null.
            if (fragmentList == null) {
                this.fragmentList = new ArrayList<>();
            } else {
                this.fragmentList = fragmentList;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String strStatus = titles[position];
            // For a title like "Done(3)", "Done" keeps the strip's text size and "(3)" is drawn at
            // 12 px, since the span runs from the first "(" to the end and false means pixels, not
            // dip.
            if (strStatus.contains("(")) {
                SpannableString ss = new SpannableString(strStatus);
                ss.setSpan(new AbsoluteSizeSpan(12, false),
                        strStatus.indexOf("("), strStatus.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return ss;
            } else {
                return strStatus;
            }
        }

        @Override
        public int getCount() {
            // The count comes from titles rather than fragmentList, so a new tab must be added to
            // both.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }


    /**
     * Uses reflection to set ViewConfiguration's hidden sHasPermanentMenuKey to false, so devices
     * with a hardware menu key still show the overflow menu; any failure is printed and ignored.
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(getActivity());
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
