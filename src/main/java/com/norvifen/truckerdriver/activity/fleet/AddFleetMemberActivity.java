/*
 * Searches drivers by the entered name or phone number and lets the user invite one of them into a
 * fleet, whose id arrives as the fleetId extra. A non-blank search, from the search button or
 * pull-to-refresh, goes through onRefresh, which saves the text and resets paging to page 1 with
 * 10 per page. Scrolling to the bottom while idle calls onLoadMore, which pages on with that saved
 * text. queryFleet sends the request through TKQuery.searchTrucker and advances mTKPage and
 * mIsLoadMoreEnable for the next call. Tapping an item's status view asks for confirmation, sends
 * the invite and removes the row on success; the toolbar action shows the fleet id as a QR code.
 */
package com.norvifen.truckerdriver.activity.fleet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.dialog.QRCodeDialog;
import com.jalvalor.sdk.TKFleet;
import com.jalvalor.sdk.TKFleetMember;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 按姓名或手机号搜索司机，邀请加入车队
 */
public class AddFleetMemberActivity extends NewBaseActivity {

    /**
     * Created on first use and reused; each call to fleetQRCode refills its name, header icon and
     * QR image before showing it.
     */
    private QRCodeDialog mCodeDialog;
    private String mFleetId;
    private EditText mEtInputFleetName;
    private TextView mTvSearch;
    private SwipRecycleView mSwipRecyclerView;
    private FleetAddMemberAdapter mAdapter;
    /**
     * Paging state shared by onRefresh, which resets it, and queryFleet, which reads page and
     * limit for the request and moves page on after a full page.
     */
    private TKPage<List<TKFleet>> mTKPage = new TKPage<>();
    /**
     * Starts true; queryFleet clears it when a page comes back short or is the last, which stops
     * onScrollStateChanged from asking for more.
     */
    private boolean mIsLoadMoreEnable = true;
    /** The search text of the last refresh, which its later pages keep to. */
    private String mSearchName;
    /**
     * List handed to the adapter; queryFleet replaces this reference with each response list, and
     * clearing the input empties it.
     */
    private List<TKFleetMember> fleetList = new ArrayList<>();

    public static void start(Context context, String fleetId) {
        Intent intent = new Intent(context, AddFleetMemberActivity.class);
        intent.putExtra("fleetId", fleetId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mFleetId = intent.getStringExtra("fleetId");
        }
        setActivityContentView(R.layout.activity_add_fleet_member);
        getToolbar().setCenterText("添加车队成员")
                .setRightText(getResources().getString(R.string.fleet_qrcode), v -> fleetQRCode());
    }


    /**
     * 车队二维码
     */
    private void fleetQRCode() {
        if (ValidUtils.isEmpty(mCodeDialog)) {
            mCodeDialog = new QRCodeDialog(this);
        }
        mCodeDialog.setTvName(getResources().getString(R.string.fleet_qrcode));
        mCodeDialog.setUserHeader(R.drawable.icon_fleet);
        // Builds a 400 by 400 bitmap from mFleetId each time the dialog is shown.
        Bitmap bitmap = ScanCodeUtils.createFleetQRcode(mFleetId, 400, 400, null);
        mCodeDialog.setIvHeader(bitmap);
        mCodeDialog.show();
    }

    @Override
    public void findViews() {
        mEtInputFleetName = (EditText) findViewById(R.id.et_input_fleet_name);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mSwipRecyclerView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
    }

    @Override
    public void initViews() {
        // A blank search only shows a toast, so a request is never sent for empty text from here.
        mTvSearch.setOnClickListener(v -> {
            String name = mEtInputFleetName.getText().toString().trim();
            if (!StringUtils.isBlank(name)) {
                onRefresh();
            } else {
                showToast("请输入姓名或者手机号");
            }
        });
        mAdapter = new FleetAddMemberAdapter(R.layout.layout_add_fleet_member_item, fleetList);
        mSwipRecyclerView.setRecycleAdapter(mAdapter);
        EmptyView mEmptyView = new EmptyView(this);
        // Shown by the adapter whenever the list is empty, including before the first search.
        mEmptyView.setMessage("暂无车队成员").setImage(R.drawable.icon_empty_truck).setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(mEmptyView);
        mSwipRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(AddFleetMemberActivity.this, 0, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        String name = mEtInputFleetName.getText().toString().trim();
                        if (!StringUtils.isBlank(name)) {
                            onRefresh();
                        } else {
                            // The indicator has to be stopped here, since no request follows that
                            // would stop it in onLoadComplete.
                            mSwipRecyclerView.setRefreshing(false);
                            showToast("请输入姓名或者手机号");
                        }
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Loads the next page only after scrolling stops at the bottom, more pages
                        // remain and no refresh is running, so a load-more never starts during a
                        // refresh.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView)) {
                            if (mIsLoadMoreEnable && !mSwipRecyclerView.isRefreshing()) {
                                onLoadMore();
                            }
                        }
                    }
                });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View v, int position) {
                // convert registers only the status view as a child click target, so this runs for
                // taps on that view.
                final TKFleetMember tkFleetMember = (TKFleetMember) baseAdapter.getItem(position);
                if (tkFleetMember != null) {
                    final NoTitleDialog confirmAndCancelDialog = new NoTitleDialog(AddFleetMemberActivity.this);
                    confirmAndCancelDialog.setMessage(getString(R.string.confirm_apply_join_fleet, tkFleetMember.getName()))
                            .setCancelButtonTextColor(R.color.gray_color3)
                            .setConfirmButtonTextColor(R.color.trucker_red)
                            .setCancelButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    confirmAndCancelDialog.dismiss();
                                }
                            })
                            .setConfirmButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    confirmAndCancelDialog.dismiss();
                                    showLoadingDialog();
                                    // The invite uses the member's id; on success the row at the
                                    // position captured when the item was tapped is removed.
                                    TKFleet.sendJoinFleet(tkFleetMember.getId(), new TKCallback() {
                                        @Override
                                        public void onSuccess() {
                                            hideLoadingDialog();
                                            showToast("邀请成功");
                                            mAdapter.remove(position);
                                        }

                                        @Override
                                        public void onFail(String s) {
                                            hideLoadingDialog();
                                            showToast(s);
                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        });

        mEtInputFleetName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input empties the shown results at once; results come back only
                // through a new search via onRefresh.
                if (StringUtils.isBlank(s.toString())) {
                    fleetList.clear();
                    mAdapter.setNewData(fleetList);
                }
            }
        });
    }

    /**
     * isRefresh true replaces the adapter data and sets its load-more switch; false appends the
     * page to what is shown.
     */
    private void queryFleet(final boolean isRefresh) {
        showLoadingDialog();
        // Load-more searches the text of the last refresh, not whatever the input holds now.
        TKQuery.searchTrucker(mTKPage.page, mTKPage.limit, mSearchName, new TKGetCallback<TKPage<List<TKFleetMember>>>() {
            @Override
            public void onSuccess(TKPage<List<TKFleetMember>> tkPage) {
                onLoadComplete();
                if (tkPage != null) {
                    List<TKFleetMember> ls = tkPage.data;
                    if (ls != null && ls.size() > 0) {
                        // Example with limit 10 and 3 pages on the server: page 1 returns 10
                        // items, so page becomes 2 and loading stays on; page 3 returns 4 items,
                        // so loading is turned off and the adapter is told the list has ended.
                        if (tkPage.pages > mTKPage.page && ls.size() == mTKPage.limit) {  // 当前页小于总页数并且当前页请求数据条数等于请求数据条数  允许加载更多
                            mTKPage.page = tkPage.page + 1;
                            mIsLoadMoreEnable = true;
                            mAdapter.loadMoreComplete();
                        } else {
                            mIsLoadMoreEnable = false;
                            mAdapter.loadMoreEnd(false);
                        }
                        // A first page clears the old results before the new ones are put in.
                        if (tkPage.page == 1) {
                            fleetList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        fleetList = ls;
                        if (isRefresh) {
                            mAdapter.setNewData(fleetList);
                            mAdapter.setEnableLoadMore(mIsLoadMoreEnable);
                        } else {
                            // For load-more only the new page is appended to the adapter.
                            mAdapter.addData(tkPage.data);
                        }
                    } else {
                        // An empty page clears the shown results whether this was a refresh or a
                        // load-more; a null page changes nothing.
                        fleetList.clear();
                        mAdapter.setNewData(fleetList);
                    }
                }
            }

            @Override
            public void onFail(String s) {
                onLoadComplete();
                showToast(s);
            }
        });
    }

    /**
     * Called first in both callbacks of queryFleet, so the loading dialog and pull-to-refresh
     * indicator stop on success and on failure alike.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecyclerView.setRefreshing(false);
    }

    /**
     * Saves the trimmed search text for later pages and resets to page 1 with a limit of 10 before
     * querying.
     */
    private void onRefresh() {
        mSearchName = mEtInputFleetName.getText().toString().trim();
        mTKPage.page = 1;
        mTKPage.limit = 10;
        mTKPage.firstTimeStamp = System.currentTimeMillis();
        queryFleet(true);
    }

    private void onLoadMore() {
        queryFleet(false);
    }


    /**
     * Binds each member's name, avatar via GlideUtils, trailer plate and phone, and registers the
     * status view as the click target handled in initViews.
     */
    private class FleetAddMemberAdapter extends BaseQuickAdapter<TKFleetMember, BaseViewHolder> {

        public FleetAddMemberAdapter(int layoutResId, List<TKFleetMember> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TKFleetMember item) {
            holder.setText(R.id.tv_name, item.getName());
            ImageView iv = holder.getView(R.id.iv_my_fleet);
            GlideUtils.getInstance().showImage(mContext, item.getHeadIcon(), iv);
            holder.setText(R.id.tv_plate, item.getTrailerPlateNumber());
            holder.setText(R.id.tv_phone, item.getMobilePhoneNumber());
            holder.addOnClickListener(R.id.tv_status);
        }
    }
}
