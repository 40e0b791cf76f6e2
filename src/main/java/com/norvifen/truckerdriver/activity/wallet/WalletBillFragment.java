/*
 * Shows the wallet records for one chosen month in a paged pull-to-refresh list, with the month's
 * income and expenditure totals above it. initView fills the month label and query date from the
 * current time and then calls onRefresh. onRefresh resets paging and calls queryWalletDetail. Its
 * callback updates the totals, fills or extends the adapter and then calls isEmpty to switch
 * between the list and the empty view. Picking a month, a pull-to-refresh or a matching event
 * string all go through onRefresh; onLoadMore reuses the page, limit, timestamp and date left by
 * the last refresh.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.view.View;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.BillRecordAdapter;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.TKStickListHeaderListView;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKWalletDetail;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WalletBillFragment extends BaseSupportFragment implements TKStickListHeaderListView.TKSLHListViewListener{

    public static String tag = "WalletDetail";

    private TKStickListHeaderListView mRecordListView; // 订单列表
    private EmptyView mEmptyView; // 空视图
    private BillRecordAdapter mAdapter; // 订单列表Adapter
    private TKPage<List<TKWalletDetail>> mTKPageList = new TKPage<>(); // 订单列表Model

    /**
     * A single formatter is shared by every date conversion; each caller sets its pattern with
     * applyPattern just before formatting, so the initial pattern is never used.
     */
    private SimpleDateFormat nowYearDate = new SimpleDateFormat("yyyy/MM");
    private TextView mTvBillTime;
    private TextView mTvIncome;
    private TextView mTvExpenditure;
    private String mWalletTime;

    /**
     * Set once per refresh and sent unchanged with every later page, so all pages of one refresh
     * share the same timestamp.
     */
    private long mFirstTimeStamp;
    /**
     * Totals are kept as strings so initView can show them again; they stay at "0.00" until a
     * response arrives.
     */
    private String mInAmount="0.00";
    private String mOutAmount ="0.00";

    @Override
    public void initContentView() {
        // 设置View视图
        setContentView(R.layout.fragment_wallet_bill);
        getToolbar().setCenterText(R.string.myBill);
    }

    @Override
    protected void findView(View view) {
        mRecordListView = (TKStickListHeaderListView) view.findViewById(R.id.lv_list);
        mEmptyView = (EmptyView) view.findViewById(R.id.item_empty);
        mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
        mEmptyView.setImage(R.drawable.icon_empty_order);

        mTvBillTime = (TextView) view.findViewById(R.id.tv_bill_time);
        mTvIncome = (TextView) view.findViewById(R.id.tv_income);
        mTvExpenditure = (TextView) view.findViewById(R.id.tv_expenditure);
    }

    @Override
    protected void initView(View view) {
        // The label shows only year and month, while mWalletTime holds the full day of the same
        // instant and is the value sent to the server.
        nowYearDate.applyPattern("yyyy-MM");
        mTvBillTime.setText(nowYearDate.format(new Date(System.currentTimeMillis())));//yyyy-MM
        nowYearDate.applyPattern("yyyy-MM-dd");
        mWalletTime = nowYearDate.format(new Date(System.currentTimeMillis()));

        // 订单数据列表
        if (mAdapter == null) {
            // The adapter is created only when absent, so running initView again keeps the
            // existing adapter and its rows.
            mAdapter = new BillRecordAdapter(getActivity(), this);
        }
        mRecordListView.setAdapter(mAdapter);
        // 是否启用下拉刷新
        mRecordListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that another page exists.
        mRecordListView.setPullLoadEnable(false);
        // 设置监听器，用于处理是否应该刷新或加载
        mRecordListView.setTKSLHListViewListener(this);
        // 默认隐藏空数据View
        mEmptyView.setVisibility(View.GONE);
        //选择月份
        mTvBillTime.setOnClickListener((v)->dateSelect());

        mTvIncome.setText(mInAmount);
        mTvExpenditure.setText(mOutAmount);

        onRefresh();
    }

    /**
     * 获取钱包订单记录数据
     */
    private void queryWalletDetail(int page) {
        // Both callbacks call onLoad first, which hides the loading dialog and stops the list's
        // refresh or load animation before anything else changes.
        TKQuery.getWalletDetailByMonth(page, mTKPageList.limit, mFirstTimeStamp,mWalletTime,new TKGetCallback<TKPage<List<TKWalletDetail>>>() {
            @Override
            public void onSuccess(TKPage<List<TKWalletDetail>> tkPageList) {
                // 停止加载View动画
                onLoad();
                if (tkPageList != null) { // 是否存在数据对象
                    // 订单记录集信息
                    List<TKWalletDetail> oilCardOrderList = tkPageList.data;

                    // The totals are replaced on every successful response, including load-more
                    // pages, not only on page 1.
                    mInAmount = UnitUtils.convertMoney(tkPageList.inAmount);
                    mOutAmount = UnitUtils.convertMoney(tkPageList.outAmount);
                    mTvIncome.setText(mInAmount);
                    mTvExpenditure.setText(mOutAmount);

                    if (oilCardOrderList != null) { // 是否存在订单记录集
                        // The local page counter is 1 only right after onRefresh, so a refresh
                        // replaces the rows while later pages append to them.
                        if (mTKPageList.page == 1) { // 当前是否第一页数据
                            mAdapter.clearData(); // 清除原有订单数据
                        }
                        // 处理下拉刷新，分页记载
                        if (tkPageList.pages > mTKPageList.page &&
                                oilCardOrderList.size() == mTKPageList.limit) { // 数据分页标签对其
                            // Example: limit 10, the response says pages 3 and page 1 and has 10
                            // rows, so the next page becomes 2 and load-more is enabled. With
                            // fewer than 10 rows, or once page is no longer below pages, load-more
                            // is turned off. The next page is taken from the response's page, not
                            // the local counter.
                            mTKPageList.page = tkPageList.page + 1;
                            mRecordListView.setPullLoadEnable(true);
                        } else {
                            mRecordListView.setPullLoadEnable(false);
                        }
                        // 填充数据
                        mAdapter.addDatas(oilCardOrderList);
                    }
                }
                // 设置是否显示数据为空视图
                isEmpty(true);
            }
            @Override
            public void onFail(String s) {
                // 停止加载View动画
                onLoad();
                // The message from the failure callback is shown as-is.
                showToast(s);
                // 设置是否显示数据为空视图
                isEmpty(false);
            }
        });
    }

    /**
     * 设置是否显示数据为空视图
     *
     * @param state 空页面状态 true: 获取数据成功，显示无账单提示  false: 获取数据失败，显示重新加载按钮
     */
    public void isEmpty(boolean state) {
        // true means rows exist: the list stays visible and the empty view hidden. This also holds
        // after a failed load-more, because rows are already there.
        boolean isEmptyFlag = true;
        if (mAdapter.getCount() <= 0) { // 订单数据是否为空
            // With no rows, a successful load shows the no-bill message without a button. A
            // failure shows a retry button that opens the loading dialog and refreshes.
            if (state) { // true显示无账单提示; false显示重载数据提示
                mEmptyView.setMessage(R.string.now_not_bill_info);
                mEmptyView.setButtonVisibility(false);
            } else {
                mEmptyView.setButtonText(R.string.tip_restart_load_data);
                mEmptyView.setButtonVisibility(true);
                // 重新加载按钮点击事件监听
                mEmptyView.setOnEmptyButtonClickListener(view -> {
                    showLoadingDialog(1000);
                    onRefresh();
                });
            }
            isEmptyFlag = false;
        }
        mEmptyView.setVisibility(isEmptyFlag ? View.GONE : View.VISIBLE);
        mRecordListView.setVisibility(isEmptyFlag ? View.VISIBLE : View.GONE);
    }

    private void dateSelect(){
        // The picker shows only year and month, from 2 × 365 days (63,072,000,000 ms) before now
        // up to now. The L suffix keeps the product in long; as int, 365*24*3600000 would
        // overflow. The picked instant updates both the label and mWalletTime, then onRefresh
        // reloads from page 1.
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date(millseconds);
                        nowYearDate.applyPattern("yyyy-MM");
                        mTvBillTime.setText(nowYearDate.format(date));//yyyy-MM
                        nowYearDate.applyPattern("yyyy-MM-dd");
                        mWalletTime = nowYearDate.format(date);
                        onRefresh();
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期")
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis()- 365*24*3600000L * 2)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.trucker_red))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.trucker_red))
                .setWheelItemTextSize(14)
                .build();
        // The dialog is shown on the fragment manager under the tag "year_month".
        dialog.show(getFragmentManager(),"year_month");
    }

    @Override
    public void onRefresh() {
        // 重置查询分页列表对象
        mTKPageList.page = 1;
        // The page size is fixed at 10 each time, and onSuccess compares it against the row count
        // to decide whether more pages exist.
        mTKPageList.limit = 10;
        // 初始化当前时间戳
        mFirstTimeStamp = System.currentTimeMillis();
        // 开始获取服务器数据
        queryWalletDetail(mTKPageList.page);
    }

    /**
     * Uses the page number that the last successful response moved forward. After a failure the
     * number is unchanged, so the same page is requested again.
     */
    @Override
    public void onLoadMore() {
        // 加载服务器根据分页查询订单数据
        queryWalletDetail(mTKPageList.page);
    }

    /**
     * Event事件接收
     */
    public void onEventMainThread(String event) {
        // endsWith matches any event string with this suffix, not only an exact match.
        if (event.endsWith("tag_wallet_refresh")) {
            // 更新数据
            onRefresh();
        }
    }
    /**
     * 停止加载View
     */
    public void onLoad() {
        // 隐藏加载动画
        hideLoadingDialog();
        // 停止加载和更新时间
        mRecordListView.stopLoad(this);
    }
}
