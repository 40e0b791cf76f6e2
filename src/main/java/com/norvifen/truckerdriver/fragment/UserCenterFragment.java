/*
 * Shows the personal center as a two-item list in which item 0 carries the current user and is
 * replaced whenever the user is reloaded. The user is refreshed from the server on resume, when
 * the fragment becomes visible, on pull-to-refresh, on a RefreshUserCenterEvent and on a TabEvent
 * with flag 4. Each refresh ends in onLoadComplete, which stops the spinner and redraws the list.
 * Event bus messages also swap the header user and show or hide the new-message dot, and the
 * toolbar background fades in as the list scrolls.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.news.NewNewsActivity;
import com.norvifen.truckerdriver.adapter.mine.SwipRecyclerViewHelper;
import com.norvifen.truckerdriver.adapter.mine.UserCenterAdapter;
import com.norvifen.truckerdriver.bean.UserCenterItem;
import com.norvifen.truckerdriver.common.eventbus.MsgRedPointEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshNewMsgEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserCenterEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.common.eventbus.TabEvent;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.AVUser;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*************************
 * 个人中心
 ***********************/

public class UserCenterFragment extends NewBaseFragment {


    private ImageView ivToolbarMsg;
    private LinearLayout layoutToolbar;//标题栏
    private ImageView mIvNewMsg;

    private SwipRecycleView mSwipRecycleView;
    private UserCenterAdapter mAdapter;

    /**
     * Index 0 is the user header (type 1) and is replaced in place by refreshUser and by the
     * RefreshUserEvent handler; index 1 is a fixed type-2 item.
     */
    private List<UserCenterItem> itemList;

    private View baseStatusBar;
    private ImageView ivToolbarScan;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_user_center_new);
        getToolbar().hide();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mSwipRecycleView = (SwipRecycleView) view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        baseStatusBar = view.findViewById(com.norvifen.jntrucker.R.id.base_status_bar);
        layoutToolbar = (LinearLayout) view.findViewById(R.id.layout_toolbar);
        ivToolbarMsg = (ImageView) view.findViewById(com.norvifen.jntrucker.R.id.iv_toolbar_msg);
        ivToolbarScan = (ImageView) view.findViewById(R.id.iv_toolbar_scan);
        mIvNewMsg = (ImageView) view.findViewById(com.norvifen.jntrucker.R.id.iv_new_msg);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        itemList = new ArrayList<>();
        itemList.add(new UserCenterItem(1, AVUser.getCurrentUser()));
        itemList.add(new UserCenterItem(2));
        mAdapter = new UserCenterAdapter(itemList, getActivity());
        mSwipRecycleView.setOnSwipRecycleViewListener(new SwipRecyclerViewHelper() {
            @Override
            public void refreshing() {
                // Besides reloading the user, a pull asks for the new-message state by posting
                // MsgRedPointEvent.
                mSwipRecycleView.setRefreshing(true);
                onRefresh();
                queryHasNewMsg();
            }
        });
        mAdapter.bindToRecyclerView(mSwipRecycleView.getRecyclerView());
        onRefresh();
        // Sizes the spacer view to the status bar height, and starts the toolbar background fully
        // transparent.
        baseStatusBar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(getActivity());
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other views that share the same background drawable.
        layoutToolbar.getBackground().mutate().setAlpha(0);
        initRecyclerScroll();
        // throttleFirst drops further taps within one second of an accepted tap, so a double tap
        // does not open two screens. Scanning needs a login; otherwise the login screen is opened.
        RxView.clicks(ivToolbarScan)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (LoginManager.getInstance().isLogin()) {
                            ScanCodeUtils.scanCode(getActivity());
                        } else {
                            ActivityUtils.startActivityByLogin(getActivity(), LoginActivity.class);
                        }
                    }
                });
        RxView.clicks(ivToolbarMsg)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        UTUtils.onEvent(getActivity(), "event_mainentry_reminder");
                        ActivityUtils.startActivityByLogin(getActivity(), NewNewsActivity.class);
                    }
                });

    }

    /**
     * Fades the toolbar background in over the first anchorY pixels of scrolling by keeping a
     * running sum of the vertical offsets.
     */
    private void initRecyclerScroll() {
        mSwipRecycleView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            int currentY;
            final float anchorY = Utils.dip2px(getActivity(), 150f);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                currentY += dy;
                // currentY is clamped at 0 but not at anchorY, so after scrolling far down the
                // list must scroll back past the extra distance before the toolbar starts to fade
                // out.
                if (currentY < 0) {
                    currentY = 0;
                } else if (currentY > anchorY) {
                    layoutToolbar.getBackground().mutate().setAlpha(0xff);
                    return;
                }
                // Example: with anchorY at 300 px and currentY at 150, alpha is 150 / 300 × 255 =
                // 127.5, which is cut to 127.
                int alpha = (int) (currentY / anchorY * 0xff);
                layoutToolbar.getBackground().mutate().setAlpha(alpha);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user each time the fragment resumes, for example after returning from
        // another screen.
        onRefresh();
    }


    private void onRefresh() {
        UserUtils.countUserVersion(getActivity(), "个人中心刷新");
        refreshUser();
    }


    private void queryHasNewMsg() {
        EventBus.getDefault().post(new MsgRedPointEvent());
    }

    public void setShowNewMsg(boolean isShow) {
        mIvNewMsg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The greenrobot EventBus calls onEventMainThread methods on the main thread for events of the
     * parameter type, so views can be changed directly here.
     */
    public void onEventMainThread(RefreshNewMsgEvent event) {
        if (null != event)
            setShowNewMsg(event.isHasNewMsg());
    }


    /**
     * Reloads the current user. On success the login status becomes LOGIN and the header item gets
     * the reloaded user.
     */
    private void refreshUser() {
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                TApplication.getInstance().setUserLoginStatus(TApplication.UserLoginStatus.LOGIN);
                itemList.set(0, new UserCenterItem(1, AVUser.getCurrentUser()));
                onLoadComplete();
            }

            @Override
            public void onFail(String msg) {
                // Only a failure message equal to the tip_no_login string counts as logged out,
                // which sets NOLOGIN and logs out. Any other failure, including an empty message,
                // records REFRESHFAIL. Both paths end in onLoadComplete, so the spinner stops.
                if (!TextUtils.isEmpty(msg) && msg.equals(getString(R.string.tip_no_login))) {
                    TApplication.getInstance().setUserLoginStatus(TApplication.UserLoginStatus.NOLOGIN);
                    LoginManager.getInstance().logout();
                } else {
                    TApplication.getInstance().setUserLoginStatus(TApplication.UserLoginStatus.REFRESHFAIL);
                }
                onLoadComplete();
            }

        });
    }


    public void onLoadComplete() {
        mSwipRecycleView.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(TKUser user) {
        super.onEventMainThread(user);
    }


    public void onEventMainThread(RefreshUserEvent e) {
        if (e != null) {
            // On logout the header gets a null user and the new-message dot is hidden.
            if (e.isLogin) {
                itemList.set(0, new UserCenterItem(1, AVUser.getCurrentUser()));
                mAdapter.notifyDataSetChanged();
            } else {
                itemList.set(0, new UserCenterItem(1, null));
                mAdapter.notifyDataSetChanged();
                mIvNewMsg.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(RefreshUserCenterEvent e) {
        refreshUser();
    }

    public void onEventMainThread(TabEvent event) {
        // Only flag 4 triggers a refresh; other flags are ignored.
        if (event.getFlag() == 4) {
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is attached, so isAdded stops a refresh before
        // getActivity() and the views are ready.
        if (isVisibleToUser && isAdded())
            onRefresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands scan results to ScanCodeUtils; the cast requires the host activity to be a
        // NewBaseActivity.
        ScanCodeUtils.onActivityResult((NewBaseActivity) getActivity(), requestCode, data, null);
    }
}
