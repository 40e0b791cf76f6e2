/*
 * Shows the user's fleet screen in one of two modes: the fleet's member list when a fleet id is
 * known, or create and join buttons with a paged list of join invitations when it is not. mFleetId
 * picks the mode in queryFleets. It is read from the launch intent, set by FleetEvent or by
 * accepting an invitation, and cleared after the fleet is dissolved. Members and invitations each
 * keep their own TKPage cursor and load-more flag: a refresh method resets the cursor, the success
 * callback advances it, and the flag allows scroll-to-bottom loading. The fleet leader gets a
 * popup menu to add members, select members for deletion or dissolve the fleet, while other
 * members get a quit action.
 */
package com.norvifen.truckerdriver.activity.fleet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.adapter.fleet.FleetsAdapter;
import com.norvifen.truckerdriver.adapter.fleet.MenuAdapter;
import com.norvifen.truckerdriver.adapter.fleet.TruckerJoinMsgAdapter;
import com.norvifen.truckerdriver.bean.PoundSelectItem;
import com.norvifen.truckerdriver.common.eventbus.FinishActivityEvent;
import com.norvifen.truckerdriver.common.eventbus.FleetEvent;
import com.norvifen.truckerdriver.common.eventbus.TruckerFleetEvent;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.CustomPopupWindow;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.dialog.InputCompanyDialog;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKFleet;
import com.jalvalor.sdk.TKFleetMember;
import com.jalvalor.sdk.TKFleetMemberListInfo;
import com.jalvalor.sdk.TKFleetTruckerJoinMsg;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FleetsActivity extends NewBaseActivity {

    private List<TKFleetMember> mList = new ArrayList<>();
    FleetsAdapter mAdapter;
    /**
     * Paging cursor for the invitation list. onRefresh resets it to page 1 with limit 10, and each
     * successful initEmptyFleet moves page one past the page just returned.
     */
    private TKPage<List<TKFleetTruckerJoinMsg>> mTKPage = new TKPage<>();
    /**
     * Paging cursor for the member list. onFleetRefresh resets it, typing a non-empty keyword
     * resets page to 1, and queryFleets advances it after each full page.
     */
    private TKPage<List<TKFleetMemberListInfo>> mFleetMemberTKPage = new TKPage<>();
    /**
     * Backing list for the invitation adapter. initEmptyFleet replaces it with each returned page,
     * so it holds the latest page rather than every loaded row.
     */
    private List<TKFleetTruckerJoinMsg> mTkFleetTruckerJoinMsgList = new ArrayList<>();
    /**
     * Backing list given to FleetsAdapter at construction. queryFleets replaces it with each
     * returned page before handing it to the adapter.
     */
    private List<TKFleetMember> mMemberList = new ArrayList<>();
    private RelativeLayout mLLFleet;
    private TextView mBtnCreateFeets;
    private TextView mBtnJoinFeets;
    private SwipRecycleView mRecyclerView;
    private SwipRecycleView mInvitationRecyclerView;
    private RelativeLayout mRlFleetInfo;
    private TextView mTvMemberNum;
    Button mBtnDelete;
    private TextView mTvFleetName;
    private TruckerJoinMsgAdapter mTruckerJoinMsgAdapter;
    private TextView mTvApplyJoinFleet;
    private TextView mTvFleetLeaderName;
    /**
     * True only when the last invitation page was full and the server reported more pages. It
     * gates the scroll-triggered onLoadMore.
     */
    private boolean mIsLoadMoreEnable;
    /**
     * Same rule as mIsLoadMoreEnable, applied to the member list. It gates onFleetLoadMore.
     */
    private boolean mLoadMoreFleetMember;
    private View mViewNewMsg;
    private EditText etContent;
    private ImageView ivClear;
    private TextView tvSearch;

    /**
     * The fleetId extra is read back in onCreate. A null or empty value leaves mFleetId null, so
     * the screen opens in create/join mode.
     */
    public static void start(Context context, String fleetId) {
        Intent intent = new Intent(context, FleetsActivity.class);
        intent.putExtra("fleetId", fleetId);
        context.startActivity(intent);
    }

    /**
     * A null or blank value means there is no fleet to show. queryFleets then shows the
     * create/join panel instead of calling the member query.
     */
    String mFleetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            String fleetId=intent.getStringExtra("fleetId");
            // An empty extra is ignored, so any mFleetId already held is kept rather than
            // overwritten.
            if (!TextUtils.isEmpty(fleetId)){
                mFleetId = fleetId;
            }
        }
        getToolbar().setCenterText("我的车队");
        setActivityContentView(R.layout.activity_create_fleets);
    }

    @Override
    public void findViews() {
        mRecyclerView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mBtnCreateFeets =  findViewById(R.id.btn_create_feets);
        mBtnJoinFeets =  findViewById(R.id.btn_join_feets);
        mLLFleet =  findViewById(R.id.rl_btn_fleet);
        mRlFleetInfo = findViewById(R.id.rl_fleet_info);
        mTvMemberNum = findViewById(R.id.tv_fleet_person_num);
        mTvFleetName =  findViewById(R.id.tv_fleet_name);
        mInvitationRecyclerView =  findViewById(R.id.swip_refresh_layout);
        mBtnDelete = findViewById(R.id.btn_delete);
        mTvApplyJoinFleet = findViewById(R.id.tv_apply_join_fleet);
        mViewNewMsg = findViewById(R.id.view_new_msg);
        mTvFleetLeaderName = findViewById(R.id.tv_fleet_leader_name);
        etContent = findViewById(R.id.et_content);
        ivClear = findViewById(R.id.iv_clear);
        tvSearch = findViewById(R.id.tv_search);
        // Runs last because the listeners it installs need etContent, ivClear and tvSearch to be
        // found already.
        dealSearch();
    }

    private void dealSearch() {
        etContent.addTextChangedListener(new TextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // A non-empty keyword only rewinds the member page to 1 and does not query. The
                // search itself runs on the keyboard search action or a tap on tvSearch. The clear
                // icon is visible only while there is text.
                if (s.length() > 0) {
                    mFleetMemberTKPage.page = 1;
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query. Returning false leaves the action
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onFleetRefresh();
                }
                return false;
            }
        });
        // throttleFirst keeps the first tap and drops any further taps within one second, so a
        // quick double tap sends one query. The keyword is read from etContent inside queryFleets.
        RxView.clicks(tvSearch).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //搜索
                        onFleetRefresh();
                    }
                });
        // Emptying the field fires afterTextChanged with length 0, which hides this icon. No query
        // is sent, so the list keeps its rows until the next refresh.
        RxView.clicks(ivClear).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //关键字清除
                        etContent.setText("");
                    }
                });
    }

    @Override
    public void initViews() {
        // These views share the activity's onClick, which tells them apart by view identity.
        mBtnCreateFeets.setOnClickListener(this);
        mBtnJoinFeets.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mTvApplyJoinFleet.setOnClickListener(this);
        mAdapter = new FleetsAdapter(R.layout.layout_fleet_item, mMemberList);
        // The adapter is attached to the RecyclerView inside SwipRecycleView. Its data is later
        // replaced through setNewData or extended through addData.
        mAdapter.bindToRecyclerView(mRecyclerView.getRecyclerView());

        mRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(
                this, 0, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onFleetRefresh();
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Loads the next member page only when scrolling has stopped, the bottom
                        // is visible, more pages exist and no refresh is running, so a load-more
                        // never overlaps a refresh.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView)
                                && mLoadMoreFleetMember && !mRecyclerView.isRefreshing()) {
                            //上拉加载更多
                            onFleetLoadMore();
                        }
                    }
                });
        mRecyclerView.setRefreshing(true);
        // Deletes one member. On success the row is found again by identity because positions may
        // have shifted. An index of -1 means the row is already gone and is skipped. When the last
        // row is removed, the view switches back to the create/join panel.
        mAdapter.setOnDeleteItemClickListener(new FleetsAdapter.OnDeleteItemClickListener() {
            @Override
            public void deleteItem(TKFleetMember item) {
                showLoadingDialog(true);
                TKFleet.deleteFleetUser(item.getId(), new TKCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        int index = mAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                        if (mAdapter.getData().size() <=0) {
                            mRlFleetInfo.setVisibility(View.GONE);
                            mLLFleet.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        hideLoadingDialog();
                        showToast(message);
                    }
                });
            }
        });

        // Order matters. With a blank mFleetId, onFleetRefresh reaches onRefresh, which uses the
        // invitation adapter and list, so those are set up first. The menu entries also exist
        // before any popup can open.
        initInvitationList();
        initMenuItemData();
        onFleetRefresh();
    }

    private void initInvitationList() {
        mTruckerJoinMsgAdapter = new TruckerJoinMsgAdapter(R.layout.layout_apply_fleet_item, mTkFleetTruckerJoinMsgList);
        mTruckerJoinMsgAdapter.bindToRecyclerView(mInvitationRecyclerView.getRecyclerView());
        // The adapter shows this view while it holds no invitations.
        EmptyView    emptyView = new EmptyView(this);
        emptyView.setMessage("您当前暂无邀请").setImage(R.drawable.icon_empty_truck).setVisibility(View.VISIBLE);
        mTruckerJoinMsgAdapter.setEmptyView(emptyView);
        mInvitationRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(
                this, 0, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView)
                                && mIsLoadMoreEnable && !mInvitationRecyclerView.isRefreshing()) {
                            //上拉加载更多
                            onLoadMore();
                        }
                    }
                });
        // tv_agree accepts and tv_cancel rejects; clicks on other child views do nothing. A null
        // item, for example a stale position, is ignored.
        mTruckerJoinMsgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TKFleetTruckerJoinMsg tkFleetTruckerJoinMsg = (TKFleetTruckerJoinMsg) adapter.getItem(position);
                if (tkFleetTruckerJoinMsg != null) {
                    switch (view.getId()) {
                        case R.id.tv_agree:
                            // 同意
                            applyJoinFleet(true, position, tkFleetTruckerJoinMsg);
                            break;
                        case R.id.tv_cancel:
                            // 拒绝
                            applyJoinFleet(false, position, tkFleetTruckerJoinMsg);
                            break;
                    }
                }
            }
        });
    }

    /**
     * apply chooses between accepting and rejecting the invitation. On rejection the row at the
     * clicked position is removed. On acceptance the fleet id comes from the message, and the user
     * is reloaded before onFleetRefresh because the leader check compares against
     * TKUser.getCurrentUser().
     */
    private void applyJoinFleet(boolean apply, int position, TKFleetTruckerJoinMsg tkFleetTruckerJoinMsg) {
        showLoadingDialog();
        tkFleetTruckerJoinMsg.truckerDealMsg(apply, tkFleetTruckerJoinMsg.getId(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                if (apply){
                    showToast("加入车队成功");
                    // Setting mFleetId first makes the next queryFleets take the member branch
                    // instead of the create/join branch.
                    mFleetId = tkFleetTruckerJoinMsg.getFleetId();
                    //车队加入成功,更新用户信息成功之后，刷新车队
                    TKUser.refresh(new TKCallback() {
                        @Override
                        public void onSuccess() {
                            onFleetRefresh();
                        }

                        @Override
                        public void onFail(String message) {
                            showToast(message);
                        }
                    });
                } else {
                    showToast("拒绝加入该车队");
                    mTruckerJoinMsgAdapter.remove(position);
                }
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    /**
     * The page to load was already advanced by the previous successful query. Passing false makes
     * the result append instead of replacing.
     */
    private void onFleetLoadMore() {
        showLoadingDialog();
        queryFleets(false);
    }

    /**
     * Starts the member list again from page 1, 10 rows per page, and shows the refresh indicator
     * that queryFleets clears when it gets a response.
     */
    final void onFleetRefresh() {
        mFleetMemberTKPage.page = 1;
        mFleetMemberTKPage.limit = 10;
        mFleetMemberTKPage.firstTimeStamp = System.currentTimeMillis();
        mRecyclerView.setRefreshing(true);
        queryFleets(true);
    }

    private void queryFleets(boolean pullToRefresh) {
        // No fleet: shows the create/join panel and hides the toolbar icon. Only the TRUCKER role
        // loads the invitation list; other roles see just the buttons.
        if (StringUtils.isBlank(mFleetId)){
            mLLFleet.setVisibility(View.VISIBLE);
            mRlFleetInfo.setVisibility(View.GONE);
            getToolbar().setRightIvVisibility(View.GONE);
            if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER){
                onRefresh();
            }
        }else{
            showLoadingDialog();
            mLLFleet.setVisibility(View.GONE);
            mRlFleetInfo.setVisibility(View.VISIBLE);
            // The trimmed search text filters members; an empty string is passed when no keyword
            // was typed.
            TKQuery.queryFleetListDetails(mFleetMemberTKPage.page, mFleetMemberTKPage.limit, mFleetId, etContent.getText().toString().trim(),new TKGetCallback<TKPage<List<TKFleetMember>>>() {
                @Override
                public void onSuccess(TKPage<List<TKFleetMember>> tkPage) {
                    hideLoadingDialog();
                    mRecyclerView.setRefreshing(false);
                    // A null page falls through to the else branch below, which shows the
                    // create/join panel.
                    if (tkPage != null){
                        //有车队Id,有车队详情
                        mTvFleetName.setText(TextUtils.isEmpty(tkPage.getFleetName()) ? "" : tkPage.getFleetName());
                        if (tkPage.getFleetLeader()  != null) {
                            mTvMemberNum.setText(getString(R.string.fleet_member_num, tkPage.getFleetLeader().getFleetNum()));
                            mTvFleetLeaderName.setText(getString(R.string.fleet_leader_name, tkPage.getFleetLeader().getName()));
                        }
                        // The user counts as leader when the leader's id equals the current user's
                        // object id. A leader gets the join-request entry, a red dot when
                        // getApplyJoin() is above 0, and a plus icon that opens the popup menu.
                        // Everyone else gets a quit-fleet text button.
                        if (tkPage.getFleetLeader() != null && tkPage.getFleetLeader().getId().equals(TKUser.getCurrentUser().getObjectId()))   {
                            //(自己是车队长)

                            mTvApplyJoinFleet.setVisibility(View.VISIBLE);
                            mViewNewMsg.setVisibility(tkPage.getApplyJoin() > 0 ? View.VISIBLE : View.GONE);
                            //车队长 新增车队成员、解散车队
                            getToolbar().setCenterText("我的车队").setRightIvImageResource(R.drawable.icon_black_add).setRightIvOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initPopupWindow();
                                }
                            });
                        }else {
                            mTvApplyJoinFleet.setVisibility(View.GONE);
                            getToolbar().setCenterText("我的车队").setRightText("退出车队", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signOutFleet();
                                }
                            });
                        }
                        List<TKFleetMember> list = tkPage.data;
                        if (list != null){
                            //有车队Id,有车队详情
                            mLLFleet.setVisibility(View.GONE);
                            mRlFleetInfo.setVisibility(View.VISIBLE);
                            // More pages exist only if the server reports more pages than the one
                            // requested and the page came back full. Example with limit 10 and
                            // pages 3: page 1 returns 10 rows, so the cursor becomes 2 and the
                            // flag is set. Page 3 returns 4 rows, so the flag is cleared and
                            // loadMoreEnd is called.
                            if (tkPage.pages > mFleetMemberTKPage.page
                                    && list.size() == mFleetMemberTKPage.limit) {
                                mFleetMemberTKPage.page = tkPage.page + 1;
                                mLoadMoreFleetMember = true;
                                mAdapter.loadMoreComplete();
                            } else {
                                mLoadMoreFleetMember = false;
                                mAdapter.loadMoreEnd(false);
                            }
                            // A first page clears the old rows before the new ones replace them,
                            // so results from a previous keyword are dropped.
                            if (tkPage.page == 1) {
                                mMemberList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mMemberList = list;
                            // A refresh replaces the adapter data and re-applies the load-more
                            // flag. A load-more appends the page to the rows already shown.
                            if (pullToRefresh) {
                                mAdapter.setNewData(mMemberList);
                                mAdapter.setEnableLoadMore(mLoadMoreFleetMember);
                            } else {
                                mAdapter.addData(list);
                            }
                        }
                    } else {
                        mLLFleet.setVisibility(View.VISIBLE);
                        mRlFleetInfo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(String message) {
                    hideLoadingDialog();
                    mRecyclerView.setRefreshing(false);
                    showToast(message);
                }
            });
        }
    }

    /**
     * Asks for confirmation before leaving the fleet. On success it reloads the user, posts
     * TruckerFleetEvent so subscribed screens can update, and closes this activity.
     */
    private void signOutFleet() {
        new NoTitleDialog(this).setMessage("确定退出车队吗？")
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirmButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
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
                                EventBus.getDefault().post(new TruckerFleetEvent());
                                finish();
                            }

                            @Override
                            public void onFail(String message) {
                                hideLoadingDialog();
                                showToast(message);
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Loads invitations with the same paging rules as the member list in queryFleets. A null
     * result or an empty page leaves the adapter data and mIsLoadMoreEnable as they were.
     */
    private void initEmptyFleet(boolean pullToRefresh) {
        showLoadingDialog();
        //查询当前用户加入车队的消息
        TKQuery.queryTruckerJoinMsgList(mTKPage.page, mTKPage.limit, new TKGetCallback<TKPage<List<TKFleetTruckerJoinMsg>>>() {
            @Override
            public void onSuccess(TKPage<List<TKFleetTruckerJoinMsg>> tkPage) {
                // Hides the loading dialog and the invitation refresh indicator before the result
                // is handled, so both go away even when the page is empty.
                onLoadComplete();
                if (tkPage != null){
                    List<TKFleetTruckerJoinMsg> list = tkPage.data;
                    if (list != null && list.size() > 0) {
                        // Example with limit 10 and pages 2: page 1 returns 10 rows, so
                        // mTKPage.page becomes 2 and load-more is enabled. Page 2 returns 3 rows,
                        // so load-more ends.
                        if (tkPage.pages > mTKPage.page
                                && list.size() == mTKPage.limit) {
                            mTKPage.page = tkPage.page + 1;
                            mIsLoadMoreEnable = true;
                            mTruckerJoinMsgAdapter.loadMoreComplete();
                        } else {
                            mIsLoadMoreEnable = false;
                            mTruckerJoinMsgAdapter.loadMoreEnd(false);
                        }
                        if (tkPage.page == 1) {
                            mTkFleetTruckerJoinMsgList.clear();
                            mTruckerJoinMsgAdapter.notifyDataSetChanged();
                        }

                        mTkFleetTruckerJoinMsgList = list;
                        if (pullToRefresh) {
                            mTruckerJoinMsgAdapter.setNewData(mTkFleetTruckerJoinMsgList);
                            mTruckerJoinMsgAdapter.setEnableLoadMore(mIsLoadMoreEnable);
                        } else {
                            mTruckerJoinMsgAdapter.addData(tkPage.data);
                        }
                    }
                }

            }

            @Override
            public void onFail(String message) {
                onLoadComplete();
                showToast(message);

            }
        });
    }


    /**
     * Shared by both callbacks of initEmptyFleet, so the loading dialog and the refresh spinner
     * close on success and on failure.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        mInvitationRecyclerView.setRefreshing(false);
    }

    /**
     * Resets the invitation cursor to page 1 with limit 10 and shows the refresh indicator before
     * querying.
     */
    private void onRefresh() {
        mTKPage.page = 1;
        mTKPage.limit = 10;
        mTKPage.firstTimeStamp = System.currentTimeMillis();
        mInvitationRecyclerView.setRefreshing(true);
        initEmptyFleet(true);
    }

    /**
     * Relies on mTKPage.page having been advanced by the previous successful query. Passing false
     * makes the result append.
     */
    private void onLoadMore() {
        initEmptyFleet(false);
    }

    /**
     * The order of entries matches the indices in the popup's itemClick switch: 0 adds a member, 1
     * enters delete mode, 2 dissolves the fleet.
     */
    private List<PoundSelectItem> menuList = new ArrayList<>();

    /**
     * Appends to menuList on each call. It is called once from initViews, so the list holds the
     * three entries.
     */
    public void initMenuItemData() {
        menuList.add(new PoundSelectItem(R.drawable.icon_new_add_fleetmember, getString(R.string.new_add_fleetmember)));
        menuList.add(new PoundSelectItem(R.drawable.icon_delete_fleetmember, getString(R.string.delete_fleetmember)));
        menuList.add(new PoundSelectItem(R.drawable.icon_dissolution_fleet, getString(R.string.dissolution_fleet)));
    }

    /**
     * Created on the first initPopupWindow call and reused by later calls.
     */
    CustomPopupWindow mCustomPopupWindow;

    /**
     * Opens the leader's menu below the toolbar's right view, dimming the window while it is
     * shown.
     */
    final void initPopupWindow() {
        getToolbar().setRightIvVisibility(View.VISIBLE);
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_pound_menu, null);
        ListView listView = (ListView) contentView.findViewById(R.id.forum_message_menu);

        MenuAdapter menuAdapter = new MenuAdapter(this, menuList);
        menuAdapter.setCustomOnItemClickListener(new MenuAdapter.CustomOnItemClickListener() {
            @Override
            public void itemClick(int position) {

                // The popup is closed before any action runs, so the dismiss listener restores the
                // window's alpha first.
                mCustomPopupWindow.popupDismiss();
                switch (position) {
                    case 0:
                        // 新增车队成员
                        AddFleetMemberActivity.start(FleetsActivity.this, TKUser.getCurrentUser().getFleetId());
                        break;
                    case 1:
                        // Enters delete mode. Rows become selectable, the delete button appears
                        // and the plus icon is replaced by a cancel text. Cancel undoes all three
                        // and reinstalls the icon that reopens this menu.
                        mAdapter.setDeleteEnble(true);
                        mBtnDelete.setVisibility(View.VISIBLE);
                        getToolbar().setRightIvVisibility(View.GONE);
                        getToolbar().setRightText("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBtnDelete.setVisibility(View.GONE);
                                mAdapter.setDeleteEnble(false);
                                getToolbar().setRightText("");
                                getToolbar().setRightIvImageResource(R.drawable.icon_black_add).setRightIvOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initPopupWindow();
                                    }
                                });
                            }
                        });
                        break;
                    case 2:
                        new NoTitleDialog(FleetsActivity.this)
                                .setMessage("您好,您确定解散该车队吗?")
                                .setConfirmButtonTextColor(R.color.trucker_red)
                                .setConfirmButton("确定", (dialog1, which) -> {
                                    showLoadingDialog();
                                    // On success mFleetId is cleared, so onFleetRefresh goes down
                                    // the blank-id branch and shows the create/join panel.
                                    TKFleet.deleteFleet(mFleetId, new TKCallback() {
                                        @Override
                                        public void onSuccess() {
                                            hideLoadingDialog();
                                            mFleetId = null;
                                            onFleetRefresh();
                                        }

                                        @Override
                                        public void onFail(String message) {
                                            hideLoadingDialog();
                                            showToast(message);
                                        }
                                    });
                                }).show();
                        break;
                }
            }
        });

        listView.setAdapter(menuAdapter);
        // Measured with no size limits. The popup takes the measured width and three times the
        // measured height, and that size is fixed when the window is first created.
        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //先测量菜单列表，再按测量结果设置弹窗尺寸
        if (mCustomPopupWindow == null) {
            mCustomPopupWindow = new CustomPopupWindow(this).setPopupLayout(contentView).setPopupHeight(listView.getMeasuredHeight() * 3).setPopupWidth(listView.getMeasuredWidth());
        }
        View rightView = getToolbar().getRightView();
        // A negative y offset moves the popup up by margin_2, so it sits slightly over the anchor.
        int offY = -getResources().getDimensionPixelSize(R.dimen.margin_2);
        mCustomPopupWindow.showAsDropDown(rightView, 0, offY);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Dims the whole activity window to half opacity. The dismiss listener below sets it back
        // to 1.0.
        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);
        mCustomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
    }


    /**
     * greenrobot EventBus calls this on the main thread while the activity is registered. An event
     * with a blank id is ignored, so the current fleet is kept.
     */
    public void onEventMainThread(FleetEvent event) {
        if (event != null && !StringUtils.isBlank(event.fleetId)) {
            mFleetId = event.fleetId;
            onFleetRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // The role check runs before the dialog: the TRUCKER role may not create a fleet, and the
        // FLEET_CAPTAIN role may not join one.
        if (view == mBtnCreateFeets) {
            if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
                ToastUtils.getInstance().showShortToast("您好,您是司机角色,不可创建!");
                return;
            }
            new InputCompanyDialog(this).setInputTitle("创建车队")
                    .setTitleDes("车队名称")
                    .setContentHint("请输入车队名称")
                    .setBtnCancelTextColor("取消", R.color.gray_color3)
                    .setBtnConfirmTextColor("创建", R.color.trucker_red)
                    .setOnConfirmListener(new InputCompanyDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            // The dialog rejects names over 15 characters. createFleet also
                            // rejects blank names and names over 10 characters, so a 12-character
                            // name passes here and is refused there.
                            if (content.length() > 15) {
                                showToast("车队名字过长");
                            } else {
                                createFleet(content);
                            }
                        }
                    }).show();
        } else if (view == mBtnJoinFeets) {
            if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.FLEET_CAPTAIN) {
                ToastUtils.getInstance().showShortToast("您好,您是车队长角色,不能加入其他车队!");
                return;
            }
            startActivity(new Intent(this, SearchFleetActivity.class));
        } else if (view == mBtnDelete) {
            // Deletes only when at least one member is selected; a null or empty selection shows a
            // toast.
            if (mAdapter.getSelectTruckIds() != null && mAdapter.getSelectTruckIds().size() > 0) {
                NoTitleDialog dialog = new NoTitleDialog(this);
                dialog.setMessage("是否删除选中成员").setCancelButtonTextColor(R.color.gray_color3)
                        .setConfirmButtonTextColor(R.color.trucker_red)
                        .setCancelButton("否", (dialog1, which) -> dialog.dismiss())
                        .setConfirmButton("是", (dialog12, which) -> {
                            dialog.dismiss();
                            deleteFleetMember(mAdapter.getSelectTruckIds());
                        }).show();
            } else {
                showToast("暂无选中车队成员");
            }
        } else if (view == mTvApplyJoinFleet) {
            startActivity(ApplyJoinFleetActivity.class);
        }
    }

    /**
     * The selected ids are joined into one string by Utils.list2String and sent to
     * deleteFleetUser, the same call used for single-row deletion. On success it leaves delete
     * mode, restores the plus icon and reloads from page 1.
     */
    private void deleteFleetMember(List<String> truckerIdList) {
        showLoadingDialog(true);
        TKFleet.deleteFleetUser(Utils.list2String(truckerIdList), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                getToolbar().setRightText("");
                getToolbar().setRightIvImageResource(R.drawable.icon_black_add).setRightIvOnClickListener(view -> initPopupWindow());
                mBtnDelete.setVisibility(View.GONE);
                mAdapter.setDeleteEnble(false);
                onFleetRefresh();
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    private void createFleet(String content) {
        if (StringUtils.isBlank(content)) {
            showToast("请输入车队名称");
            return;
        }
        // Applies the tighter 10-character limit, whatever the dialog allowed.
        if (content.length() > 10) {
            showToast("车队名称过长");
            return;
        }
        showLoadingDialog();
        TKFleet.createFleet(content, new TKGetCallback<TKFleet>() {
            @Override
            public void onSuccess(TKFleet tkFleet) {
                showToast("成功创建车队");
                hideLoadingDialog();
                // The new fleet id travels in a FleetEvent, which this activity's own
                // onEventMainThread also handles by setting mFleetId and refreshing.
                FleetEvent event = new FleetEvent();
                event.fleetId = tkFleet.getId();
                EventBus.getDefault().post(event);
                UserUtils.refreshUserInfo();
                onFleetRefresh();
            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }


    /**
     * Any non-null FinishActivityEvent reloads the member list from page 1 with the current
     * mFleetId.
     */
    public void onEventMainThread(FinishActivityEvent event) {
        if (event != null) {
            onFleetRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ScanCodeUtils with the request code and data, passing null as
        // the last argument.
        ScanCodeUtils.onActivityResult(this, requestCode, data, null);
    }

}
