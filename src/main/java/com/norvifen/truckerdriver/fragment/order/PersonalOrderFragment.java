/*
 * A search box sits above a four-page tabbed pager of order lists. Four
 * PersonalOrderStatusFragment pages, created with status arguments "0" to "3", are handed to an
 * inner FragmentPagerAdapter, and the pager is bound to a tab strip. Clearing the box, the
 * keyboard search action and the search button each end in onRefresh. onRefresh posts a
 * RefreshPersonalOrderEvent with the trimmed search text on the default EventBus, where the page
 * fragments receive it. Listeners are attached at the end of findView, after every view they touch
 * has been looked up.
 */
package com.norvifen.truckerdriver.fragment.order;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.common.eventbus.RefreshPersonalOrderEvent;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStripForum;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PersonalOrderFragment extends NewBaseFragment {
    private ImageView ivClearSearch;
    private EditText etContent;
    private TextView tvSearch;

    private PagerSlidingTabStripForum mTabsStrip;
    private ViewPager mPager;
    private PersonalOrderVPAdapter mOrderFragAdapter;
    /**
     * The four pages are also kept in mFragmentList in this same order, and that order decides
     * which tab shows which page.
     */
    PersonalOrderStatusFragment PersonalOrderAll;
    PersonalOrderStatusFragment PersonalOrderProcess;
    PersonalOrderStatusFragment PersonalOrderWaitPay;
    PersonalOrderStatusFragment PersonalOrderDone;
    private List<NewBaseFragment> mFragmentList = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_personal);
        getToolbar().hide();
    }
    @Override
    protected void findView(View view) {
        super.findView(view);
        ivClearSearch = view.findViewById(R.id.iv_clear);
        etContent = view.findViewById(R.id.et_content);
        tvSearch = view.findViewById(R.id.tv_search);
        mTabsStrip = view.findViewById(R.id.tab_personal_order);
        mPager = view.findViewById(R.id.order_pager);
        addListener();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        etContent.setHint(getActivity().getString(R.string.please_enter_the_publishing_company));

        // Each string reaches the page fragment's server query as its status argument.
        PersonalOrderAll = PersonalOrderStatusFragment.newInstance("0");
        PersonalOrderProcess = PersonalOrderStatusFragment.newInstance("1");
        PersonalOrderWaitPay = PersonalOrderStatusFragment.newInstance("2");
        PersonalOrderDone = PersonalOrderStatusFragment.newInstance("3");

        mFragmentList.add(PersonalOrderAll);
        mFragmentList.add(PersonalOrderProcess);
        mFragmentList.add(PersonalOrderWaitPay);
        mFragmentList.add(PersonalOrderDone);

        // A limit of 3 on each side, with only four pages, keeps all four fragments created while
        // the user switches tabs.
        mPager.setOffscreenPageLimit(3);
        mOrderFragAdapter = new PersonalOrderVPAdapter(getChildFragmentManager(), mFragmentList);
        mPager.setAdapter(mOrderFragAdapter);
        // The tab strip reads its labels from the adapter's getPageTitle, so the adapter must be
        // set on the pager first.
        mTabsStrip.setViewPager(mPager);
        // initTabStyle sets the text color again afterwards, so the color set there is the one
        // that shows.
        mTabsStrip.setTextColor(getResources().getColor(R.color.white));
        initTabStyle();

    }

    /**
     * getCount comes from the titles array, not from the fragment list, so the string array and
     * the list must have the same length for getItem to find a fragment at every position.
     */
    public class PersonalOrderVPAdapter extends FragmentPagerAdapter {


        /**
         * Resolved when the adapter is constructed, so the outer fragment must already be attached
         * to a context at that point.
         */
        private final String[] titles = PersonalOrderFragment.this.getResources().getStringArray(R.array.personal_order_titles);

        private List<NewBaseFragment> fragmentList;

        public PersonalOrderVPAdapter(FragmentManager fm, List<NewBaseFragment> fragments) {
            super(fm);
            // A null list is replaced by an empty one. A non-null list is kept by reference, so
            // adding to mFragmentList later also changes what getItem returns.
            if (fragments == null) {
                this.fragmentList = new ArrayList<>();
            } else {
                this.fragmentList = fragments;
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    /**
     * Converts sizes from dp or sp to pixels with the screen's metrics before passing them to the
     * tab strip. For example, with a density of 2.0 the 4 dp indicator becomes 8 px and the 16 sp
     * text becomes 32 px. The int cast drops any fraction.
     */
    private void initTabStyle() {

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        // 设置Tab是自动填充满屏幕的
        mTabsStrip.setShouldExpand(true);

        mTabsStrip.setDividerColor(Color.TRANSPARENT);
        // Zero dp converts to 0 px at any density, so no underline is drawn.
        mTabsStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                dm));
        // 设置Tab Indicator的高度
        mTabsStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                dm));
        // 设置Tab标题文字的大小
        mTabsStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                dm));
        mTabsStrip.setIndicatorColor(getResources().getColor(R.color.color_3A3A3A));
        mTabsStrip.setSelectedTextColor(getResources().getColor(R.color.color_3A3A3A));
        mTabsStrip.setDrawableRes(R.drawable.res_ic_tab_sel_red);
        mTabsStrip.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        mTabsStrip.setTabBackground(0);

    }

    private void addListener() {
        etContent.addTextChangedListener(new TextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any edit that leaves the box empty, such as a backspace over the last character,
                // hides the clear icon and refreshes with an empty filter.
                if (s.length() > 0) {
                    ivClearSearch.setVisibility(View.VISIBLE);
                } else {
                    ivClearSearch.setVisibility(View.GONE);
                    onRefresh();
                }
            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action refreshes. Returning false leaves the editor's own
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                }
                return false;
            }
        });
        // throttleFirst passes the first click and drops any further clicks within the next
        // second, so quick repeated taps post one event.
        RxView.clicks(tvSearch).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            onRefresh();
        });
        RxView.clicks(ivClearSearch).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Emptying the text triggers afterTextChanged above, which hides the icon and
                // posts the refresh, so no direct onRefresh call is needed here.
                etContent.setText("");
            }
        });
    }

    private void onRefresh() {
        // Trimming turns a query made only of spaces into an empty filter.
        EventBus.getDefault().post(new RefreshPersonalOrderEvent(etContent.getText().toString().trim()));
    }

}
