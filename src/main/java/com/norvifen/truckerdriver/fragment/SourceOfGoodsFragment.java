/*
 * Shows a paged, pull-to-refresh list of goods sources from TKQuery.queryTKRoute, filtered by a
 * loading address, an unloading address, a sort option, a search text and a directed-order toggle.
 * Filter changes lead to onRefresh, which resets paging to page 1 with 20 rows and calls
 * getDataSource. Scrolling to the bottom calls getDataSource(false) for the next page while
 * mIsLoadMore is set. The address filters use a popup with linked province, city and county lists
 * built from a cached region tree. Choices build up in the province, city and district fields and
 * are then committed into mFromAddress or mToAddress. The shared mPopup field holds whichever
 * popup was built last, and lastClickTime limits filter and row-button taps to one per second.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity;
import com.norvifen.truckerdriver.adapter.GridChooseAdapter;
import com.norvifen.truckerdriver.adapter.SourceGoodsListAdapter;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.adapter.order.GoodsFilterAddrAdapter;
import com.norvifen.truckerdriver.common.eventbus.AppBarExpandedEvent;
import com.norvifen.truckerdriver.common.eventbus.MsgRedPointEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.common.eventbus.TabEvent;
import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.service.LocationReportService;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.PopupWindowCompat;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.TKLinearLayoutManager;
import com.jalvalor.sdk.TKCity;
import com.jalvalor.sdk.TKCounty;
import com.jalvalor.sdk.TKFilterAddress;
import com.jalvalor.sdk.TKGoodsFiliter;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKProvince;
import com.jalvalor.sdk.TKProvincialCitiesCounties;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKSourceGoods;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the filter bar and receives EasyPermissions callbacks. The
 * onEventMainThread methods follow the EventBus naming rule for delivery on the main thread.
 */
public class SourceOfGoodsFragment extends NewBaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    public static final String TAG = "SourceOfGoodsFragment";

    private static final int RC_ACCESS_COARSE_LOCATION = 102;

    private LinearLayout mFromDistrictLayout;
    private LinearLayout mToDistrictLayout;
    private LinearLayout mLLTruckerLength;

    private EditText etContent;
    private ImageView ivClear;

    private TextView mTvFilterFrom;
    private TextView mTvFilterTo;
    private TextView mTvFilterTruckLength;

    private ImageView mIvFilterFrom;
    private ImageView mIvFilterTo;
    private ImageView mIvFilterTruckLength;

    private TextView tvOrientation;
    /**
     * Mirrors the selected state of tvOrientation. The query reads tvOrientation.isSelected()
     * directly, so both must change together, as onClick and resetStatus do.
     */
    private boolean tvOrientationEnable;

    /**
     * Shared by onClick and the row-button handler to drop taps that come within 1000 ms of the
     * last accepted one.
     */
    private long lastClickTime = 0;

    private SwipRecycleView mSwipRecycleView;
    private SourceGoodsListAdapter mAdapter;
    private EmptyView emptyView;
    /**
     * True only when the last response filled a whole page and the server reported more pages. The
     * scroll listener checks it before loading more.
     */
    private boolean mIsLoadMore;
    /**
     * Request cursor: page is the next page to ask for and limit is the page size. onRefresh sets
     * them to 1 and 20, and getDataSource advances page after each full response.
     */
    private TKPage<List<TKSourceGoods>> mTKPage = new TKPage<>();

    /**
     * Replaced by the response list on every successful load, so it holds the latest page rather
     * than every row shown.
     */
    private List<TKSourceGoods> mTKRouteList = new ArrayList<>();

    private View mLine;
    /**
     * Holds whichever popup was built last, address or sort. showPopupLocation, the dismiss
     * handlers and the keyboard listener all act on this one reference.
     */
    private PopupWindowCompat mPopup;

    /**
     * Committed address filters. Both start as three empty strings in initView and resetStatus,
     * and newSelectCity replaces them when a choice is confirmed.
     */
    private TKFilterAddress mFromAddress;
    private TKFilterAddress mToAddress;

    /**
     * Display name of the chosen sort entry, sent to the query as is. It stays an empty string
     * until the user picks one.
     */
    private String mSort = "";
    private List<TKGoodsFiliter.TKGoodsFiiterItem> mSortList;

    private TextView mTvCurrentLoc;
    private RecyclerView mProviceRecyclerView;
    private RecyclerView mCityRecyclerView;
    private RecyclerView mCountyRecyclerView;

    private GoodsFilterAddrAdapter mProviceAdapter;
    private GoodsFilterAddrAdapter mCityAdapter;
    private GoodsFilterAddrAdapter mCountyAdapter;
    private List<String> mProviceList = new ArrayList<>();
    private List<String> mCityList = new ArrayList<>();
    private List<String> mCountyList = new ArrayList<>();

    /**
     * Region tree of provinces, then cities, then counties. Its order must match mProviceList,
     * because list positions index straight into it.
     */
    private List<TKProvince> threeLocationList;
    /**
     * In-progress popup choice. initPopup clears these three fields each time a popup opens, and
     * newSelectCity fills them level by level.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Tell the address popup and its handlers which filter, loading or unloading, they edit.
     */
    private static final int FROMADDR = 1;
    private static final int TOADDR = 2;
    private TextView mTvSearch;
    /**
     * Kept so onDestroyView can remove the same listener it added to the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mSoftListener;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_fleet_routes);
        // The fragment draws its own filter bar, so the base toolbar is hidden.
        getToolbar().hide();
    }

    @Override
    protected void findView(View view) {
        mFromDistrictLayout = (LinearLayout) view.findViewById(R.id.fragment_business_from);
        mToDistrictLayout = (LinearLayout) view.findViewById(R.id.fragment_business_to);
        mLLTruckerLength = (LinearLayout) view.findViewById(R.id.fragment_business_trucker_length);
        mTvFilterFrom = (TextView) view.findViewById(R.id.fragment_business_tv_from);
        mIvFilterFrom = (ImageView) view.findViewById(R.id.fragment_business_iv_from);
        mTvFilterTo = (TextView) view.findViewById(R.id.fragment_business_tv_to);
        mIvFilterTo = (ImageView) view.findViewById(R.id.fragment_business_iv_to);
        mTvFilterTruckLength = (TextView) view.findViewById(R.id.fragment_business_tv_trucker_length);
        mIvFilterTruckLength = (ImageView) view.findViewById(R.id.fragment_business_iv_trucker_length);
        mSwipRecycleView = (SwipRecycleView) view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        ivClear = (ImageView) view.findViewById(R.id.iv_clear);
        mLine = view.findViewById(R.id.select_line);
        etContent = (EditText) view.findViewById(R.id.et_content);
        mTvSearch = view.findViewById(R.id.tv_search);
        tvOrientation = (TextView) view.findViewById(R.id.tv_orientation);
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action reloads from page 1. Returning false lets the editor
                // carry on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                }
                return false;
            }
        });
        // Each edit is logged as an event. A non-blank text only shows the clear button, so the
        // search itself waits for the keyboard action or the search button. Clearing to blank
        // hides the button and reloads the list without a search text.
        etContent.addTextChangedListener(new TextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                UTUtils.onEvent(getActivity(), "event_sourceOfGoods_searchbox");
                String msg = s.toString().trim();
                if (!StringUtils.isBlank(msg)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                    onRefresh();
                }
            }
        });

        // throttleFirst passes only the first tap in each one-second window. setText("") also
        // fires the watcher above with a blank value.
        RxView.clicks(ivClear).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        etContent.setText("");
                        onRefresh();
                    }
                });

        dealAppbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1 with the current filters.
        onRefresh();
    }

    private void dealAppbar() {
        // Focusing the search box posts AppBarExpandedEvent so any subscribers can expand the app
        // bar and keep the box in view.
        etContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EventBus.getDefault().post(new AppBarExpandedEvent());
            }
        });
    }

    @Override
    protected void initView(View view) {
        etContent.setHint(getString(R.string.please_enter_owner_route_team_leader_name_phone));

        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(getActivity(),
                0, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        mSwipRecycleView.setRefreshing(true);
                        onRefresh();
                        queryHasNewMsg();//查询通知消息中是否有新消息
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Loads more only when scrolling has stopped with the bottom row visible,
                        // more pages exist, no refresh is running and the user is logged in. The
                        // refresh check keeps a next-page request from racing a page-1 reload.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView)) {
                            if (mIsLoadMore && !mSwipRecycleView.isRefreshing() && LoginManager.getInstance().isLogin()) {
                                onLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {
                    }

                });

        // The empty view's message starts as the plain goods text. The orientation toggle in
        // onClick switches it between two texts.
        emptyView = new EmptyView(getActivity());
        String emptyStr = "暂无货源";
        emptyView.setMessage(emptyStr)
                .setImage(R.drawable.icon_empty_goods).setVisibility(View.VISIBLE);

        // Created with no data. getDataSource fills it through setNewData or addData.
        mAdapter = new SourceGoodsListAdapter(R.layout.layout_goods_of_source_item, null);
        mAdapter.setEmptyView(emptyView);

        mAdapter.bindToRecyclerView(mSwipRecycleView.getRecyclerView());

        mFromDistrictLayout.setOnClickListener(this);
        mToDistrictLayout.setOnClickListener(this);
        mLLTruckerLength.setOnClickListener(this);
        tvOrientation.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only onClick and the row-button handler store lastClickTime, so this check drops
                // row taps that follow those within one second.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                // Guests are sent to the login flow through ActivityUtils.isLogin instead of the
                // detail screen.
                if (LoginManager.getInstance().isLogin()) {
                    TKSourceGoods tkSourceGoods = (TKSourceGoods) adapter.getItem(position);
                    if (tkSourceGoods != null) {
                        // Records the price and the from/to addresses with the click event before
                        // opening the detail screen for this goods id.
                        UmengUtils.onEvent(getContext(), UmengConstant.EVENT_LIST_TASK_CLICK, tkSourceGoods.getPrice(), new String[]{"from", tkSourceGoods.getFromAddress(), "to", tkSourceGoods.getToAddress()});
                        DedicatedLineDetailsActivity.start(getActivity(), tkSourceGoods.getId(), false, true);
                    }
                } else {
                    ActivityUtils.isLogin(getActivity(), null);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Same one-second check as the filter bar. This handler then stores its own time,
                // so a second button tap within a second is ignored.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                if (!LoginManager.getInstance().isLogin()) {
                    ActivityUtils.isLogin(getActivity(), null);
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                UTUtils.onEvent(getActivity(), "event_sourceOfGoods_getTheOrder");
                TKSourceGoods tkSourceGoods = (TKSourceGoods) adapter.getItem(position);
                // The host activity is cast to NewBaseActivity, so this fragment must live in one.
                // The keyboard listener makes the same cast.
                OrderUtils.getInstance().perfectUserInfo((NewBaseActivity) getActivity(), tkSourceGoods.getId(), false);
            }
        });
        int[] location = new int[2];
        mFromDistrictLayout.getLocationOnScreen(location);
        // Loads the region tree now so the address popup has data when first opened.
        initThreeLocation();
        mFromAddress = new TKFilterAddress("", "", "");
        mToAddress = new TKFilterAddress("", "", "");

        // The search button runs the same reload as the keyboard search action.
        mTvSearch.setOnClickListener((v) -> {
            onRefresh();
        });

        addSoftListener();

    }

    /**
     * On each global layout, subtracts the visible frame's bottom and the soft navigation bar
     * height from the root height. A positive rest means the keyboard covers part of the screen,
     * and any open popup is dismissed. Example: root 2000, visible bottom 1200, bar 100 gives 700,
     * so the popup closes. With bottom 1900 and bar 100 the rest is 0 and nothing happens.
     */
    private void addSoftListener() {
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                mSoftListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                        int heightDifference = screenHeight - r.bottom;
                        heightDifference -= ActivityUtils.getSoftButtonsBarHeight(((NewBaseActivity) getActivity()));

                        if (heightDifference > 0) {
                            if (mPopup != null) {
                                mPopup.dismiss();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The listener calls getActivity(), so it must come off the tree before the view goes
        // away. The null check covers an already detached fragment.
        if (mSoftListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mSoftListener);
            mSoftListener = null;
        }
        super.onDestroyView();
    }

    private void getDataSource(final boolean isRefresh) {
        // Sends the current page and limit, both addresses, the sort name, the trimmed search text
        // and the orientation state. isRefresh picks between replacing and appending the rows.
        TKQuery.queryTKRoute(mTKPage.page, mTKPage.limit, mFromAddress,
                mToAddress, mSort, etContent.getText().toString().trim(), tvOrientation.isSelected(), new TKGetCallback<TKPage<List<TKSourceGoods>>>() {
                    @Override
                    public void onSuccess(TKPage<List<TKSourceGoods>> obj) {
                        // The reply can arrive after the fragment has detached. Returning early
                        // keeps the code from touching views or resources without an activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // Loading indicators stop even when the body is null.
                        onLoadComplete();
                        if (obj == null) {
                            return;
                        }

                        List<TKSourceGoods> routeInfoList = obj.data;
                        // A null data list clears the rows, so the empty view shows.
                        if (routeInfoList == null) {
                            mTKRouteList.clear();
                            mAdapter.setNewData(mTKRouteList);
                        } else {
                            // More pages remain when the server's page count exceeds the page just
                            // asked for and the page came back full. Example: pages 3, page 1,
                            // limit 20 and 20 rows set the next page to 2 and enable loading more.
                            // With 15 rows, or with pages 1, loading more ends.
                            if (obj.pages > mTKPage.page && obj.data.size() == mTKPage.limit) {
                                mTKPage.page = obj.page + 1;
                                mIsLoadMore = true;
                                mAdapter.loadMoreComplete();
                            } else {
                                mIsLoadMore = false;
                                mAdapter.loadMoreEnd(false);
                            }

                            // The first page always clears the old rows, even on a load-more call.
                            if (obj.page == 1) {
                                mTKRouteList.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            mTKRouteList = routeInfoList;

                            // A refresh replaces the rows and jumps to the top, while loading more
                            // appends the new page.
                            if (isRefresh) {
                                mAdapter.setNewData(mTKRouteList);
                                mSwipRecycleView.scrollToPosition(0);
                            } else {
                                mAdapter.addData(routeInfoList);
                            }

                            // Guests get one footer that opens the login flow. The footer-count
                            // check stops a new one being added with each page, and once logged in
                            // all footers are removed.
                            if (mAdapter.getFooterLayoutCount() <= 0 && !LoginManager.getInstance().isLogin()) {
                                View view = View.inflate(getActivity(), R.layout.layout_goods_source_foot_item, null);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.isLogin(getActivity(), null);
                                    }
                                });
                                mAdapter.addFooterView(view);
                            } else if (LoginManager.getInstance().isLogin()) {
                                mAdapter.removeAllFooterView();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failure is logged first, then takes the same detached check as success
                        // before stopping the indicators and showing the server message.
                        Dlog.d("queryAvailableTask fail ", msg);
                        if (getActivity() == null) {
                            Dlog.e("xxx getActivity() == null");
                            return;
                        }
                        onLoadComplete();
                        showToast(msg);
                    }
                });
    }

    /**
     * Hides any loading dialog and ends the swipe animation. Both load callbacks call it.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecycleView.setRefreshing(false);
    }

    private void onLoadMore() {
        getDataSource(false);
    }

    private void onRefresh() {
        // Hides the keyboard and resets the cursor to page 1 with 20 rows before loading. It needs
        // an attached activity, because softInputHide calls getActivity() without a null check.
        softInputHide();
        mTKPage.page = 1;
        mTKPage.limit = 20;

        getDataSource(true);
    }

    private void softInputHide() {
        // Uses the decor view's window token, so the keyboard hides whichever view has focus.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 点击后状态的确定
     *
     * @param iv
     * @param tv
     * @param isSelect
     * @param type     0:仅更换图片 其他:同时恢复文字样式
     */
    private void setTabState(ImageView iv, TextView tv, boolean isSelect, int type) {
        // Selecting always turns the label red with a normal typeface. type matters only when
        // deselecting, where 0 keeps the label's colour so a chosen filter stays red.
        if (isSelect) {
            iv.setImageResource(R.drawable.res_ic_spinner_select);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.setTextColor(getResources().getColor(R.color.color_red));
        } else {
            iv.setImageResource(R.drawable.res_ic_spinner_normal);
            if (type != 0) {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv.setTextColor(getResources().getColor(R.color.color_3A3A3A));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard hides before the throttle check, so even a dropped tap closes it.
        softInputHide();
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Expands the app bar before any popup drops down from the filter bar.
        EventBus.getDefault().post(new AppBarExpandedEvent());
        switch (v.getId()) {
            case R.id.fragment_business_from:
                UTUtils.onEvent(getActivity(), "event_sourceOfGoods_load");
                setTabState(mIvFilterFrom, mTvFilterFrom, true, 0);
                initPopup(FROMADDR);
                break;

            case R.id.fragment_business_to:
                UTUtils.onEvent(getActivity(), "event_sourceOfGoods_unload");
                setTabState(mIvFilterTo, mTvFilterTo, true, 0);
                initPopup(TOADDR);
                break;

            case R.id.fragment_business_trucker_length:
                UTUtils.onEvent(getActivity(), "event_sourceOfGoods_rankingCondition");
                // Sort options are fetched from the server on every tap. The tab is marked
                // selected and the popup built only after they arrive.
                getRouteCondition(new IResultCallback() {
                    @Override
                    public void getGoodsFilter(TKGoodsFiliter filiter) {
                        mSortList = filiter.getSort();
                        setTabState(mIvFilterTruckLength, mTvFilterTruckLength, true, 0);
                        initTruckerLength();
                    }
                });
                break;
            case R.id.tv_orientation:
                // Flips the directed-order flag. The query reads the view's selected state, and
                // the empty message changes to match before the reload.
                tvOrientationEnable = !tvOrientationEnable;
                tvOrientation.setSelected(tvOrientationEnable);
                emptyView.setMessage(tvOrientation.isSelected() ? "暂无定向单" : "暂无货源");
                onRefresh();
                break;
        }
    }

    private void getRouteCondition(final IResultCallback iResultCallback) {
        // Guests are sent to LoginActivity and the callback never runs. Logged-in users get the
        // callback only for a non-null result, and a null result shows a toast instead.
        if (!LoginManager.getInstance().isLogin()) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            TKGoodsFiliter.getRouteCondition(new TKGetCallback<TKGoodsFiliter>() {
                @Override
                public void onSuccess(TKGoodsFiliter filiter) {
                    hideLoadingDialog();
                    if (null != filiter) {
                        iResultCallback.getGoodsFilter(filiter);
                    } else {
                        ToastUtils.getInstance().showLongToast("暂无筛选条件");
                    }
                }

                @Override
                public void onFail(String msg) {
                    hideLoadingDialog();
                    ToastUtils.getInstance().showLongToast(msg);
                }
            });
        }
    }

    private void initPopup(final int type) {
        // Clears the in-progress choice so every opening starts at the top level, whatever was
        // picked before.
        province = "";
        city = "";
        district = "";
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.layout_new_filter_goods_addr, null);
        // Builds a full-screen popup. The v_bottom area closes it and the current-location text
        // asks for location permission.
        mPopup = new PopupWindowCompat(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.v_bottom).setOnClickListener(v -> mPopup.dismiss());
        mTvCurrentLoc = (TextView) contentView.findViewById(R.id.tv_current_location);
        mProviceRecyclerView = (RecyclerView) contentView.findViewById(R.id.provice_recycler_view);
        mCityRecyclerView = (RecyclerView) contentView.findViewById(R.id.city_recycler_view);
        mCountyRecyclerView = (RecyclerView) contentView.findViewById(R.id.county_recycler_view);

        mPopup.setOutsideTouchable(true);
        // With outside touches enabled, PopupWindow on older Android versions needs a background
        // drawable to close on outside taps and the back key.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setFocusable(true);
        mTvCurrentLoc.setOnClickListener(v -> {
            requestPermissions();
        });
        // The dismiss handler resets the arrow and label of whichever tab opened this popup.
        if (type == FROMADDR) {
            setHidePopup(mPopup, mIvFilterFrom, mTvFilterFrom);
        } else {
            setHidePopup(mPopup, mIvFilterTo, mTvFilterTo);
        }
        showAddrInfo(type);

        // The popup is shown 400 ms later. observeOn moves the timer's emission from its
        // background scheduler to the main thread, as view work requires.
        Observable.timer(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        showPopupLocation(mLine);
                    }
                });
    }

    /**
     * Acts only when the location group is missing. A grant starts LocationReportService, while a
     * denial or an error shows a short toast. The finishing check avoids starting the service from
     * a closing activity.
     */
    private void requestPermissions() {
        if (!PermissionUtils.hasPermission(getActivity(), Permission.Group.LOCATION)) {
            PermissionUtils.requestPermissions(getActivity(), Permission.Group.LOCATION).subscribeOn(AndroidSchedulers.mainThread()).
                    subscribe(b -> {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (b) {
                                getActivity().startService(new Intent(getActivity(), LocationReportService.class));
                            } else {
                                ToastUtils.getInstance().showShortToast("使用此功能需开启位置权限");
                            }
                        }
                    }, e -> {
                        ToastUtils.getInstance().showShortToast("使用此功能需开启位置权限");
                    });

        }
    }

    private void showAddrInfo(final int type) {
        // New adapters are built over the shared name lists for each popup. Each list reports its
        // row to adapterOnItemClick with level 1, 2 or 3.
        mProviceAdapter = new GoodsFilterAddrAdapter(R.layout.layout_new_filter_goods_addr_item, mProviceList);
        mCityAdapter = new GoodsFilterAddrAdapter(R.layout.layout_new_filter_goods_addr_item, mCityList);
        mCountyAdapter = new GoodsFilterAddrAdapter(R.layout.layout_new_filter_goods_addr_item, mCountyList);
        mProviceRecyclerView.setLayoutManager(new TKLinearLayoutManager(getActivity()));
        mProviceAdapter.bindToRecyclerView(mProviceRecyclerView);
        mProviceAdapter.setType(1);
        mCityRecyclerView.setLayoutManager(new TKLinearLayoutManager(getActivity()));
        mCityAdapter.bindToRecyclerView(mCityRecyclerView);
        mCountyRecyclerView.setLayoutManager(new TKLinearLayoutManager(getActivity()));
        mCountyAdapter.bindToRecyclerView(mCountyRecyclerView);

        mProviceAdapter.setOnSelectItemListener(new GoodsFilterAddrAdapter.OnSelectItemListener() {
            @Override
            public void selectItem(int position) {
                adapterOnItemClick(type, position, 1);
            }
        });

        mCityAdapter.setOnSelectItemListener(new GoodsFilterAddrAdapter.OnSelectItemListener() {
            @Override
            public void selectItem(int position) {
                adapterOnItemClick(type, position, 2);
            }
        });

        mCountyAdapter.setOnSelectItemListener(new GoodsFilterAddrAdapter.OnSelectItemListener() {
            @Override
            public void selectItem(int position) {
                adapterOnItemClick(type, position, 3);
            }
        });

        // Fills the province list and previews the first province's cities and counties.
        queryProvices();
    }

    /**
     * Sends the choice to the label of the tab that opened the popup. type1 is the list level,
     * where 1 is province, 2 is city and 3 is county.
     */
    private void adapterOnItemClick(int type, int position, int type1) {
        switch (type) {
            case FROMADDR:
                newSelectCity(mTvFilterFrom, position, type1, type);
                break;
            case TOADDR:
                newSelectCity(mTvFilterTo, position, type1, type);
                break;
            default:
                break;
        }
    }

    private void newSelectCity(TextView view, int position, int type, int type2) {
        // Row 0 of any list ends the choice at the current depth. At the province level it also
        // clears everything, so the filter becomes three empty strings and the label reads
        // nationwide.
        if (position == 0) {
            if (type == 1) {
                province = "";
                city = "";
                district = "";
            }
            if (type2 == FROMADDR) {
                // Commits whichever parts are set, with blank parts sent as empty strings.
                mFromAddress = new TKFilterAddress(StringUtils.isBlank(province) ? "" : province, StringUtils.isBlank(city) ? "" : city,
                        StringUtils.isBlank(district) ? "" : district);
            } else if (type2 == TOADDR) {
                mToAddress = new TKFilterAddress(StringUtils.isBlank(province) ? "" : province, StringUtils.isBlank(city) ? "" : city,
                        StringUtils.isBlank(district) ? "" : district);
            }
            // These resets run after the address is built, so they only shape the label from
            // getGoodsCity. Example: province P, city C, then county row 0 commits (P, C, "") and
            // keeps C, so the label reads C, or P when P equals C.
            if (type != 3) {
                city = "";
            }
            district = "";
            view.setTextColor(getResources().getColor(R.color.trucker_red));
            view.setText(getGoodsCity());
            mPopup.dismiss();
            onRefresh();
        } else {
            if (type == 1) {
                // Choosing a province clears the city, drops the city list's highlight and reloads
                // cities for that index. queryCity then also shows counties of the first city.
                province = mProviceList.get(position);
                city = "";
                mCityAdapter.clearSelect();
                queryCity(position);
            } else if (type == 2) {
                // Choosing a city only reloads its counties. Nothing is committed until a county
                // or a row 0 is picked.
                city = mCityList.get(position);
                queryCounty(position);
            } else if (type == 3) {
                // A county completes the triple and commits it, then closes the popup and reloads
                // the list.
                district = mCountyList.get(position);
                if (type2 == FROMADDR) {
                    mFromAddress = new TKFilterAddress(province, city, district);
                } else if (type2 == TOADDR) {
                    mToAddress = new TKFilterAddress(province, city, district);
                }
                view.setTextColor(getResources().getColor(R.color.trucker_red));
                view.setText(getGoodsCity());
                mPopup.dismiss();
                onRefresh();
            }
        }
    }

    private void queryProvices() {

        // With no region data the lists keep their old contents and the popup shows whatever they
        // hold.
        if (threeLocationList == null || threeLocationList.size() == 0) {
            return;
        }
        mProviceList.clear();
        for (TKProvince tkProvince : threeLocationList) {
            mProviceList.add(tkProvince.getProvince());
        }
        mProviceAdapter.setNewData(mProviceList);
        queryCity(0);
    }

    /**
     * pro indexes threeLocationList directly. This works because mProviceList is built in the same
     * order, so a row position equals a tree index.
     */
    private void queryCity(int pro) {

        if (threeLocationList == null || threeLocationList.size() == 0) {
            return;
        }
        mCityList.clear();
        for (TKCity tkCity : threeLocationList.get(pro).getData()) {
            mCityList.add(tkCity.getCity());
        }
        mCityAdapter.setNewData(mCityList);
        mCityRecyclerView.scrollToPosition(0);
        // Previews the counties of the first city in the newly shown list.
        queryCounty(0);
    }

    /**
     * city is a city index within the chosen province. The province index is found by name in
     * mProviceList, or 0 before any province is chosen, which is the preview shown when the popup
     * opens.
     */
    private void queryCounty(int city) {
        if (threeLocationList == null || threeLocationList.size() == 0) {
            return;
        }
        mCountyList.clear();
        int i;
        if (province.equals("")) {
            i = 0;
        } else {
            i = mProviceList.indexOf(province);
        }
        for (TKCounty tkCounty : threeLocationList.get(i).getData().get(city).getData()) {
            mCountyList.add(tkCounty.getCounty());
        }
        mCountyAdapter.setNewData(mCountyList);
        mCountyRecyclerView.scrollToPosition(0);
    }

    /**
     * Builds the sort popup with the same shared mPopup field. Outside touches are off, so the
     * v_bottom area or picking an entry closes it.
     */
    private void initTruckerLength() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.layout_filter_other_style, null);
        mPopup = new PopupWindowCompat(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GridView gridView = (GridView) contentView.findViewById(R.id.fragment_business_sort);
        setHidePopup(mPopup, mIvFilterTruckLength, mTvFilterTruckLength);
        // The adapter also receives the current mSort, alongside the option names.
        GridChooseAdapter adapter = new GridChooseAdapter(getFiliterTypeList(mSortList), mSort);
        contentView.findViewById(R.id.v_bottom).setOnClickListener(v -> mPopup.dismiss());
        gridView.setAdapter(adapter);
        mPopup.setOutsideTouchable(false);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setFocusable(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid item is the display name, which becomes both the tab label and the sort
                // value sent to the query.
                mSort = (String) parent.getAdapter().getItem(position);
                mTvFilterTruckLength.setText(mSort);
                mTvFilterTruckLength.setTextColor(getResources().getColor(R.color.color_red));
                selectFiliter(parent, position);
                mPopup.dismiss();
                onRefresh();
            }
        });

        // Uses the same 400 ms main-thread delay as the address popup before dropping down under
        // mLine.
        Observable.timer(400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        showPopupLocation(mLine);
                    }
                });
    }

    /**
     * Keeps the server's order of names. A null or empty list yields a single fallback entry, so
     * the grid is never empty.
     */
    private String[] getFiliterTypeList(List<TKGoodsFiliter.TKGoodsFiiterItem> list) {
        List<String> listsort = new ArrayList<>();
        if (list == null || list.size() < 1) {
            listsort.add("不限");
        } else {
            for (TKGoodsFiliter.TKGoodsFiiterItem tkGoodsFiiterItem : list) {
                listsort.add(tkGoodsFiiterItem.getName());
            }
        }
        return listsort.toArray(new String[listsort.size()]);
    }

    /**
     * Walks the grid's current child views and highlights the child at index position, turning the
     * rest grey. Every child is cast to TextView, so the grid's item views must be TextViews.
     */
    private void selectFiliter(AdapterView<?> parent, int position) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (i == position) {
                TextView jobType = (TextView) parent.getChildAt(i);
                jobType.setBackgroundResource(R.drawable.shape_rect_red_90_bg);
                jobType.setTextColor(getResources().getColor(R.color.color_red));
            } else {
                TextView jobType = (TextView) parent.getChildAt(i);
                jobType.setBackgroundResource(R.drawable.shape_rect_line_grey_bg);
                jobType.setTextColor(getResources().getColor(R.color.text_6_color));
            }
        }
    }

    /**
     * Picks the most specific chosen name: nationwide when no province is set, the province when
     * the city is blank or 全境, and the district when one is set and is not 全境. Example: (P, C, "")
     * gives C, but gives P when P and C are the same name.
     */
    public String getGoodsCity() {
        String cityName;
        if (StringUtils.isBlank(province)) {
            cityName = "全国";
        } else {
            if (StringUtils.isBlank(city) || city.equals("全境")) {
                cityName = province;
            } else {
                if (StringUtils.isBlank(district) || district.equals("全境")) {
                    if (province.equals(city)) {
                        cityName = province;
                    } else {
                        cityName = city;
                    }
                } else {
                    cityName = district;
                }
            }
        }
        return cityName;
    }

    /**
     * Drops the current mPopup down under the given anchor. A popup must have been built first.
     */
    public void showPopupLocation(View view) {
        mPopup.showAsDropDown(view);
    }

    private void initThreeLocation() {
        // Reads the cached tree and contacts the server only when the cache is empty. The stored
        // version is sent along, or null when no cached tree exists.
        threeLocationList = SPUtils.instance().getThreeLocationBean();
        if (threeLocationList == null || threeLocationList.size() == 0) {
            TKQuery.getThreeLocationList(SPUtils.instance().getThreeLocationBean() == null ? null
                    : SPUtils.instance().getThreeLocationVersion(), new TKGetCallback<TKProvincialCitiesCounties>() {
                @Override
                public void onSuccess(TKProvincialCitiesCounties value) {
                    hideLoadingDialog();
                    if (value != null) {
                        // Stores and uses the new tree only when its version differs from the
                        // stored one. An equal version leaves the field as it was.
                        if (!value.getVersion().equals(SPUtils.instance().getThreeLocationVersion())) {
                            SPUtils.instance().putThreeLocationVersion(value.getVersion());
                            SPUtils.instance().putThreeLocationBean(value.getData());
                            threeLocationList = value.getData();
                        }
                    }
                }


                @Override
                public void onFail(String msg) {
                    hideLoadingDialog();
                }
            });
        }
    }


    /**
     * On dismiss the arrow always reverts. If the label still shows its default placeholder, the
     * text style resets too; otherwise the red of a chosen filter stays.
     */
    public void setHidePopup(PopupWindowCompat popup, final ImageView imb, final TextView tv) {
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                CharSequence tvName = tv.getText();
                if (tvName.equals(getString(R.string.order_history_list_business_from)) || tvName.equals(getString(R.string.order_history_list_business_to))
                        || tvName.equals(getString(R.string.goods_sort))) {
                    setTabState(imb, tv, false, 1);
                } else {
                    setTabState(imb, tv, false, 0);
                }
            }
        });
    }

    /**
     * After a logout all filters are cleared. Any user change reloads page 1.
     */
    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) {
            if (!LoginManager.getInstance().isLogin()) {
                resetStatus();
            }
            onRefresh();
        }
    }

    private void resetStatus() {
        // Restores the same empty state that initView sets up, then puts back the default labels
        // and colours. Clearing etContent also runs its text watcher.
        mFromAddress = new TKFilterAddress("", "", "");
        mToAddress = new TKFilterAddress("", "", "");
        mSort = "";
        etContent.setText("");
        tvOrientationEnable = false;
        tvOrientation.setSelected(tvOrientationEnable);

        mTvFilterFrom.setText(R.string.order_history_list_business_from);
        mTvFilterFrom.setTextColor(getResources().getColor(R.color.color1));
        mTvFilterTo.setText(R.string.order_history_list_business_to);
        mTvFilterTo.setTextColor(getResources().getColor(R.color.color1));
        mTvFilterTruckLength.setText(R.string.goods_sort);
        mTvFilterTruckLength.setTextColor(getResources().getColor(R.color.color1));
    }

    /**
     * A grant needs no action here. The service is started in the subscriber of
     * requestPermissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // This will display a dialog directing them to enable the permission in app settings.
        new AppSettingsDialog.Builder(this).setTitle("权限命令")
                .setRationale("此功能需要位置权限，否则无法正常使用，是否打开设置")
                .setPositiveButton("是")
                .setNegativeButton("否")
                .build().show();
    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only flag 2 reloads the list. Other flags are ignored.
     */
    public void onEventMainThread(TabEvent event) {
        if (event.getFlag() == 2) {
            onRefresh();
        }
    }

    /**
     * Only posts MsgRedPointEvent, and the actual lookup is left to its subscribers.
     */
    private void queryHasNewMsg() {
        EventBus.getDefault().post(new MsgRedPointEvent());
    }

    /**
     * Receives the filter from getRouteCondition, which calls it only with a non-null result.
     */
    interface IResultCallback {
        void getGoodsFilter(TKGoodsFiliter filiter);
    }
}
