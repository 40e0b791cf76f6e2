/*
 * Hosts three tabbed child pages in a ViewPager under a styled tab strip, plus a toolbar add
 * button that opens a dropdown menu, but only when ActivityUtils.isLogin reports a login. initView
 * builds the shared menu list first, then the pages, adapter and tab styling. The popup reuses
 * that list, so a tapped position maps straight back to a MenuBean whose type picks the activity
 * to start. While the popup is open the host window is dimmed, and its dismiss listener undims it.
 * A RefreshForumMsgEvent moves the pager back to the first page.
 */
package com.norvifen.truckerdriver.fragment.forums;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.leancloud.chatkit.activity.LCIMConversationListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.MyQrcodeActivity;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.forum.MyForumDynamicActivity;
import com.norvifen.truckerdriver.activity.forums.ForumAddFriendsActivity;
import com.norvifen.truckerdriver.activity.forums.ForumSendMsgActivity;
import com.norvifen.truckerdriver.activity.forums.GroupChatActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumMsgEvent;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStripForum;
import com.norvifen.truckerdriver.widget.TKLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class Forum2Fragment extends NewBaseFragment {

    private static final String KEY_GUIDE_FORUM2FRAGMENT = "GuideForum2Fragment";
    /**
     * Type codes stored in MenuBean.type and matched by the switch in onMenuItemClick; the numbers
     * only need to be distinct.
     */
    private static final int MENU_TYPE_ADD_FRIEND = 1;
    private static final int MENU_TYPE_CHAT = 2;
    private static final int MENU_TYPE_SEND_MSG = 3;
    private static final int MENU_TYPE_SCAN_CODE = 5;
    private static final int MENU_TYPE_RECEIVABLES= 6;
    private PagerSlidingTabStripForum mTabsStrip;
    private ViewPager mPager;
    private List<Fragment> mFragmentList;
    private ForumAdapter mForumAdapter;
    private View mLayout;
    private PopupWindow mCustomPopupWindow;
    private ImageView mIvRight;
    /**
     * Built once in initMenuItemData and handed to every popup adapter, so an adapter position is
     * also an index into this list.
     */
    private List<MenuBean> mMenus;
    private SelectMenuAdapter mAdapter;
    private ImageView ivToolbarAdd;
    private View baseStatusBar;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_order_history_driver);
    }

    @Override
    protected void findView(View view) {
        mTabsStrip = (PagerSlidingTabStripForum) view.findViewById(R.id.order_list_tabs);
        mPager = (ViewPager) view.findViewById(R.id.order_list_pager);
        ivToolbarAdd=view.findViewById(R.id.iv_toolbar_add);
        // This id comes from the com.norvifen.jntrucker R class, not the app's own R used
        // elsewhere in this method.
        baseStatusBar=view.findViewById(com.norvifen.jntrucker.R.id.base_status_bar);
    }

    @Override
    protected void initView(View view) {
        // Runs first so mMenus exists before the add button's listener can open the popup.
        initMenuItemData();
        // The toolbar is hidden, so baseStatusBar is sized below to the status bar height to keep
        // the tabs out from under it.
        getToolbar().hide();
        baseStatusBar.getLayoutParams().height= ImmersionBar.getStatusBarHeight(getActivity());
        mFragmentList = new ArrayList<Fragment>();
        // List order fixes the page index: 0 is ForumFragment, 1 the conversation list, 2
        // AddressBookFragment. setUserVisibleHint casts index 2, so reordering breaks that cast.
        mFragmentList.add(new ForumFragment());
        mFragmentList.add(new LCIMConversationListFragment());
        mFragmentList.add(new AddressBookFragment());
        // With three pages and a limit of 2, every page stays within range of any current page, so
        // all three are kept once created.
        mPager.setOffscreenPageLimit(2);
        mPager.setCurrentItem(0);
        // Uses the child fragment manager so the pages are nested in this fragment's lifecycle.
        mForumAdapter = new ForumAdapter(getChildFragmentManager(), mFragmentList);
        mPager.setAdapter(mForumAdapter);
        // Bound after setAdapter so the strip can read page count and titles from the adapter.
        mTabsStrip.setViewPager(mPager);
        initTabStyle();
        ivToolbarAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ActivityUtils.isLogin(getActivity())){
                    initPopupWindow();
                }
            }
        });
    }

    private void initTabStyle() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mTabsStrip.setShouldExpand(true);
        mTabsStrip.setDividerColor(0);
        // A 0dp underline leaves no visible underline. At density 3.0 the 4dp indicator becomes
        // 12px, and the 16sp text is scaled by the user's font scale too.
        mTabsStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        mTabsStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        mTabsStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        mTabsStrip.setIndicatorColor(getResources().getColor(R.color.trucker_red));
        mTabsStrip.setSelectedTextColor(getResources().getColor(R.color.color_3A3A3A));
        mTabsStrip.setDrawableRes(R.drawable.res_ic_tab_sel_red);
        mTabsStrip.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        mTabsStrip.setTabBackground(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hidden case is forwarded, and only when page 2 is showing. The null check
        // covers calls that arrive before findView has run.
        if (!isVisibleToUser) {
            if(mPager != null && mPager.getCurrentItem() ==2) {
                ((AddressBookFragment)mForumAdapter.getItem(2)).setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    private class ForumAdapter extends FragmentPagerAdapter {
        /**
         * getCount returns this array's length, so R.array.circle_titles must have as many entries
         * as mFragments. A longer array makes getItem throw IndexOutOfBoundsException.
         */
        private final String[] titles = getResources().getStringArray(R.array.circle_titles);

        private List<Fragment> mFragments;
        ForumAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
            }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same preconstructed instances; FragmentPagerAdapter calls getItem only
            // when no fragment is attached yet for that position.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }

    /**
     * Each tap inflates a new view, adapter and PopupWindow and overwrites mCustomPopupWindow.
     */
    private void initPopupWindow() {
        //利用layoutInflater获得View
        View pview = View.inflate(getActivity(), R.layout.layout_popup_common, null);
        RecyclerView rv=pview.findViewById(com.norvifen.jntrucker.R.id.recycler_view);
        rv.setLayoutManager(new TKLinearLayoutManager(getActivity()));
        SelectMenuAdapter sizeAdapter = new SelectMenuAdapter(R.layout.layout_forum_item_menupopupwindow, mMenus);
        rv.setAdapter(sizeAdapter);
        rv.setBackgroundResource(R.drawable.bg_popup_menu);
        //创建PopupWindow对象
        mCustomPopupWindow = new PopupWindow(pview,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch together with a background drawable and focus lets a tap outside, or Back,
        // dismiss the popup.
        mCustomPopupWindow.setOutsideTouchable(true);
        // 要为popWindow设置一个背景才有效
        mCustomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mCustomPopupWindow.setFocusable(true);
        mCustomPopupWindow.showAsDropDown(ivToolbarAdd);
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup shows; the dismiss
        // listener below sets it back to 1.
        lp.alpha=0.5f;
        getActivity().getWindow().setAttributes(lp);

        sizeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMenuItemClick(position);
            }
        });
        mCustomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reads the window attributes again because the dimmed lp above may no longer be
                // current.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);

            }
        });
    }

    private void onMenuItemClick(int position) {
        // Dismissing first fires the dismiss listener, which restores window alpha before the next
        // activity starts.
        MenuBean bestmentMenu = mMenus.get(position);
        mCustomPopupWindow.dismiss();
        // A type with no matching case only dismisses the popup.
        switch (bestmentMenu.type) {
            case MENU_TYPE_ADD_FRIEND:
                UTUtils.onEvent(getActivity(), "event_chat_addfriend");
                startActivity(new Intent(getActivity(), ForumAddFriendsActivity.class));
                break;
            case MENU_TYPE_CHAT:
                UTUtils.onEvent(getActivity(), "event_chat_riseGroupChat");
                startActivity(new Intent(getActivity(), GroupChatActivity.class));
                break;
            case MENU_TYPE_SEND_MSG:
                startActivity(new Intent(getActivity(), ForumSendMsgActivity.class));
                break;
            case MENU_TYPE_RECEIVABLES://我的动态
                UTUtils.onEvent(getActivity(), "event_chat_myMoment");
                startActivity(new Intent(getActivity(),MyForumDynamicActivity.class));
                break;
            case MENU_TYPE_SCAN_CODE:
                UTUtils.onEvent(getActivity(), "event_chat_mycode");
                startActivity(new Intent(getActivity(), MyQrcodeActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ScanCodeUtils with no requestCode filter. The cast requires the
        // host activity to be a NewBaseActivity, or it throws ClassCastException.
        ScanCodeUtils.onActivityResult((NewBaseActivity) getActivity(), requestCode, data, null);
    }

    private class SelectMenuAdapter extends BaseQuickAdapter<MenuBean, com.chad.library.adapter.base.BaseViewHolder> {
        public SelectMenuAdapter(int layoutResId, List<MenuBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, MenuBean item) {
            // textId and drawableId are resource ids, resolved here when each row is bound.
            helper.setText(R.id.forum_menu_item, item.textId);
            helper.setImageResource(R.id.iv_icon, item.drawableId);
        }
    }
    /**
     * Insertion order is the popup's row order: add friend, group chat, my QR code, my forum.
     */
    public void initMenuItemData() {
        mMenus = new ArrayList<MenuBean>();
        mMenus.add(new MenuBean(MENU_TYPE_ADD_FRIEND, R.string.forum_menu_add_friend,
                R.drawable.icon_forum_menu_add_friend));
        mMenus.add(new MenuBean(MENU_TYPE_CHAT, R.string.forum_menu_chat,
                R.drawable.icon_forum_menu_chat));
        mMenus.add(new MenuBean(MENU_TYPE_SCAN_CODE, R.string.user_center_myqrcode,
                R.drawable.icon_forum_qrcode));
        mMenus.add(new MenuBean(MENU_TYPE_RECEIVABLES, R.string.my_forum,
                R.drawable.icon_my_forum));
    }

    class MenuBean {
        int drawableId;
        int textId;
        int type;

        /**
         * Parameter order is type, text, drawable, which differs from the field order; callers
         * must pass them in this order.
         */
        public MenuBean(int type, int text, int drawable) {
            drawableId = drawable;
            textId = text;
            this.type = type;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that may still be showing so it does not outlive the fragment.
        if (mCustomPopupWindow != null) {
            mCustomPopupWindow.dismiss();
        }
    }

    /**
     * EventBus invokes onEventMainThread on the main thread. setCurrentItem is skipped when page 0
     * is already shown.
     */
    public void onEventMainThread(RefreshForumMsgEvent event) {
        if (event != null) {
            if (mPager.getCurrentItem() != 0)
                mPager.setCurrentItem(0);
        }
    }
}
