/*
 * Lists the driver's own fleets with paging and a text filter, offers a toolbar menu to search and
 * join fleets or open invitations, and lets the driver quit a fleet. onRefresh sets page to 1 and
 * queryFleets sends page and the trimmed search text; the reply advances page, sets mIsLoadMore
 * and fills or extends the adapter. The reply's pending join count drives a red point on the
 * toolbar and in menuList, which the popup menu shows. Clearing the search text, a search action,
 * the search button, quitting a fleet and a TruckerFleetEvent all reload from page 1. initViews
 * uses toolBarView, which findViews assigns.
 */
package com.norvifen.truckerdriver.activity.fleet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.adapter.fleet.MenuAdapter;
import com.norvifen.truckerdriver.adapter.mine.SwipRecyclerViewHelper;
import com.norvifen.truckerdriver.bean.PoundSelectItem;
import com.norvifen.truckerdriver.common.eventbus.TruckerFleetEvent;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.CustomPopupWindow;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.ToolBarView;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKFleetMember;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTruckerFleet;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TruckerFleetActivity extends NewBaseActivity {

    private SwipRecycleView mRecyclerView;
    private TruckerFleetAdapter mAdapter;
    /**
     * Stays false until a reply reports more pages than the one requested; the bottom-scroll
     * trigger checks it.
     */
    private boolean mIsLoadMore;
    /**
     * The page the next queryFleets call requests.
     */
    private int page;
    private EditText etContent;
    private ImageView ivClear;
    private TextView tvSearch;
    private ToolBarView toolBarView;
    /**
     * Holds exactly two entries after initMenuItemData; their order matches the popup's position
     * switch.
     */
    private List<PoundSelectItem> menuList = new ArrayList<PoundSelectItem>();
    /**
     * Created on the first menu open and reused after that.
     */
    private CustomPopupWindow mCustomPopupWindow;

    public static void start(Context context) {
        Intent starter = new Intent(context, TruckerFleetActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_trucker_fleet);
    }

    @Override
    public void findViews() {
        mRecyclerView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        etContent= (EditText) findViewById(R.id.et_content);
        ivClear= (ImageView) findViewById(R.id.iv_clear);
        tvSearch= (TextView) findViewById(R.id.tv_search);
        // Kept so initViews and dealRedPoint can add the right icon and toggle the red point.
        toolBarView = getToolbar()
                .setCenterText(getString(R.string.my_fleet))
                .leftBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(this, 0,R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecyclerViewHelper() {
                    @Override
                    public void refreshing() {
                        super.refreshing();
                        onRefresh();
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView) && mIsLoadMore && !mRecyclerView.isRefreshing()) {
                            onLoadMore();
                        }
                    }
                });

        // Shows the spinner before the first load; onComplete stops it.
        mRecyclerView.setRefreshing(true);

        etContent.addTextChangedListener(new TextWatcherHelper(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Typing text only toggles the clear icon; emptying the field, by hand or with the
                // clear icon, reloads the unfiltered list.
                if(s.length()>0){
                    ivClear.setVisibility(View.VISIBLE);
                }else {
                    ivClear.setVisibility(View.INVISIBLE);
                    onRefresh();
                }
            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the search.
                return false;
            }
        });
        // throttleFirst lets only the first tap in each one-second window through, so rapid taps
        // don't repeat the action.
        RxView.clicks(ivClear)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        etContent.setText("");
                    }
                });
        RxView.clicks(tvSearch)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onRefresh();
                    }
                });
    }

    @Override
    public void initViews() {
        // Built with no initial data; rows come from the first reply.
        mAdapter = new TruckerFleetAdapter(R.layout.item_trucker_fleet);

        toolBarView
                .setRightIvImageResource(R.drawable.icon_black_add)
                .setRightIvOnClickListener(v -> {
                    initPopupWindow();
                });
        initMenuItemData(false);
        EmptyView emptyView = new EmptyView(this);
        emptyView.setMessage("您当前暂无车队")
                .setImage(R.drawable.icon_empty_truck)
                .setVisibility(View.VISIBLE);
        // The empty view is set before binding, so it shows when a reply yields no rows.
        mAdapter.setEmptyView(emptyView);
        mAdapter.bindToRecyclerView(mRecyclerView.getRecyclerView());
        onRefresh();
    }

    public void onLoadMore() {
        // Turning the spinner on also keeps the scroll listener, which checks isRefreshing, from
        // starting a second page load until onComplete.
        mRecyclerView.setRefreshing(true);
        queryFleets(false);
    }


    private void onRefresh() {
        page = 1;
        queryFleets(true);
    }

    private void queryFleets(final boolean isRefresh) {
        showLoadingDialog();
        String searchKey=etContent.getText().toString().trim();
        TKQuery.queryFleets(page, searchKey,new TKGetCallback<TKPage<List<TKTruckerFleet>>>() {
            @Override
            public void onSuccess(TKPage<List<TKTruckerFleet>> listTKPage) {
                // The red point shows only when a non-null reply has a positive pending join
                // count; a null reply clears it.
                boolean hasRedPoint = listTKPage != null && listTKPage.getApplyJoin() > 0;
                dealRedPoint(hasRedPoint);
                if (listTKPage != null) {
                    List<TKTruckerFleet> list = listTKPage.getData();
                    // Example: page 1 requested and the reply says 3 pages, so mIsLoadMore is true
                    // and page becomes 2; after page 3 loads, 3 is not above 3 and loading stops.
                    if (listTKPage.getPages() > page) {
                        mIsLoadMore = true;
                        page = listTKPage.getPage() + 1;
                    } else {
                        mIsLoadMore = false;
                    }
                    if (isRefresh) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    onComplete(true);
                } else {
                    onComplete(false);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Failures show a long toast and stop the spinner, leaving rows and page
                // unchanged.
                ToastUtils.getInstance().showLongToast(errorMsg);
                onComplete(false);
            }
        });
    }


    /**
     * Sets the toolbar point and rebuilds menuList so the invitation entry carries the same state.
     */
    private void dealRedPoint(final boolean hasRedPoint) {
        if (hasRedPoint) {
            toolBarView.showRedPoint(true);
        } else {
            toolBarView.showRedPoint(false);
        }
        initMenuItemData(hasRedPoint);
    }

    /**
     * Hides the loading dialog and stops the spinner for success and failure alike.
     */
    private void onComplete(boolean isSuccess) {
        hideLoadingDialog();
        mRecyclerView.setRefreshing(false);
    }

    /**
     * Clears first so repeated calls keep two entries: index 0 opens the fleet search, index 1 the
     * invitations, and only the latter can carry the red point.
     */
    public void initMenuItemData(boolean isShowRedPoint) {
        menuList.clear();
        menuList.add(new PoundSelectItem(R.drawable.icon_join_the_fleet, getString(R.string.join_the_team)));
        menuList.add(new PoundSelectItem(R.drawable.icon_fleet_invite, getString(R.string.fleet_invitation), isShowRedPoint));
    }

    /**
     * Inflates a new menu list with a fresh adapter over menuList on each open; the window itself
     * is built only on the first open.
     */
    private void initPopupWindow() {
        View contentView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_pound_menu, null);
        final ListView listView = (ListView) contentView.findViewById(R.id.forum_message_menu);
        MenuAdapter adapter = new MenuAdapter(this, menuList);
        adapter.setCustomOnItemClickListener((position -> {
            mCustomPopupWindow.popupDismiss();
            switch (position) {
                case 0:
                    SearchFleetActivity.start(TruckerFleetActivity.this);
                    break;
                case 1:
                    FleetInviteActivity.start(TruckerFleetActivity.this);
                    break;
            }
        }));
        listView.setAdapter(adapter);
        // Measuring with unspecified bounds gives the list's natural size, which sizes the popup.
        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if(mCustomPopupWindow==null) {
            mCustomPopupWindow = new CustomPopupWindow(this)
                    .setPopupLayout(contentView)
                    .setPopupHeight(listView.getMeasuredHeight()*2)
                    .setPopupWidth(listView.getMeasuredWidth());
        }
        View roundIcon = getToolbar().getRightView();
        // The negative y offset, one margin_2 in pixels, pulls the popup up over the toolbar's
        // right icon.
        int widthView = -getResources().getDimensionPixelSize(R.dimen.margin_2);
        mCustomPopupWindow.showAsDropDown(roundIcon, 0, widthView);
        //设置背景为半透明
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open; the dismiss
        // listener restores full opacity.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //监听关闭事件，改变透明度为不透明
        mCustomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


    /**
     * Asks for confirmation first; on a successful quit it refreshes the stored user info and
     * reloads the fleet list from page 1, and on failure it only shows the message.
     */
    private void signOutFleet(final String mFleetId) {
        new NoTitleDialog(this)
                .setMessage(getString(R.string.quit_fleet_tips))
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButton(getString(R.string.i_think), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setConfirmButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoadingDialog();
                TKFleetMember.quitFleet(mFleetId, new TKCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        showToast("退出车队成功");
                        UserUtils.refreshUserInfo();
                        onRefresh();
                    }

                    @Override
                    public void onFail(String message) {
                        hideLoadingDialog();
                        showToast(message);
                    }
                });
            }
        }).show();
    }


    /**
     * Reloads the list from page 1 each time a TruckerFleetEvent is delivered to this handler.
     */
    public void onEventMainThread(TruckerFleetEvent event) {
        onRefresh();
    }

    /**
     * Binds each fleet's name and its owner's name and phone, and wires the row's quit button to
     * signOutFleet with that row's fleet id.
     */
    class TruckerFleetAdapter extends BaseQuickAdapter<TKTruckerFleet, BaseViewHolder> {

        public TruckerFleetAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final TKTruckerFleet item) {
            helper.setText(R.id.tv_fleet_name, item.getName());
            helper.setText(R.id.tv_name, item.getOwner().getName());
            helper.setText(R.id.tv_phone,item.getOwner().getMobilePhoneNumber());
            helper.setOnClickListener(R.id.tv_quit_fleet, v -> signOutFleet(item.getId()));
        }
    }
}
