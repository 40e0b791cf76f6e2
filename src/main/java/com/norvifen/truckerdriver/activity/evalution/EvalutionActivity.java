/*
 * Hosts the evaluation centre as two pages, a comment fragment and a reviewed fragment, in a
 * ViewPager with a tab strip above it. initViews rebuilds the fragment list, wraps it in
 * EvalutionPagerAdapter and then binds the strip to the pager. The adapter takes its page count
 * and tab titles from a string array and its pages from the list in the same order.
 */
package com.norvifen.truckerdriver.activity.evalution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.fragment.evalution.EvalutionCommentFragment;
import com.norvifen.truckerdriver.fragment.evalution.EvalutionReviewedFragment;
import com.norvifen.truckerdriver.utils.TabStripUtil;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价中心
 */

public class EvalutionActivity extends NewBaseActivity {
    private PagerSlidingTabStrip mTabsStrip;
    private ViewPager mPager;
    private List<NewBaseFragment> mFragmentList;
    private EvalutionPagerAdapter mAdapter;
    public static void start(Context context) {
        Intent starter = new Intent(context, EvalutionActivity.class);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_evalution);
    }

    @Override
    public void findViews() {
        mTabsStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_tabs);
        mPager = (ViewPager) findViewById(R.id.v_pager);
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText(getString(R.string.evalution_center));
        // The list is reused and cleared if it already exists, so it always holds exactly the two
        // pages added below.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        } else {
            mFragmentList.clear();
        }
        mFragmentList.add(new EvalutionCommentFragment());
        mFragmentList.add(new EvalutionReviewedFragment());
        //保持viewPager的缓存为管理的页面总页数
        mPager.setOffscreenPageLimit(2);
        mPager.setCurrentItem(0);
        mAdapter = new EvalutionPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mAdapter);
        // Bound after setAdapter so the strip has the adapter's titles to draw.
        mTabsStrip.setViewPager(mPager);
        mTabsStrip.setTextColor(getResources().getColor(R.color.text_6_color));
        TabStripUtil.setTabAttr(this, mTabsStrip, getResources().getDisplayMetrics());

    }

    public class EvalutionPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read when the adapter is built; the inner class can call the activity's getResources.
         */
        private final String[] titles = getResources().getStringArray(R.array.evalution_title);
        private List<NewBaseFragment> fragmentList;

        public EvalutionPagerAdapter(FragmentManager fm, List<NewBaseFragment> fragmentList) {
            super(fm);
            // A null list becomes an empty one, and getItem on it then fails for any position.
            if (fragmentList == null) {
                this.fragmentList = new ArrayList<>();
            } else {
                this.fragmentList = fragmentList;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The count comes from the title array, so the array must not have more entries than
            // fragmentList, or getItem goes out of range.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
