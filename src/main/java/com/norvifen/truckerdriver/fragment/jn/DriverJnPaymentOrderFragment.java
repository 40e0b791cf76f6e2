/*
 * Shows the driver's orders with status "WAIT_PAY" as a pull-to-refresh list, fetched ten per
 * page, with a static map image for the adapter. onRefresh resets the shared paging state mTKPs to
 * page 1 before queryUserTask runs. The success callback replaces mItems on page 1 and appends on
 * later pages. It sets mIsLoadMore, which the scroll listener clears and consumes to load the next
 * page at the list's bottom. Refresh, details-close and user-change events reload the list or
 * switch the empty view to a no-login state.
 */
package com.norvifen.truckerdriver.fragment.jn;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.jn.DriverJnAllOrderAdapter;
import com.norvifen.truckerdriver.common.eventbus.CloseOrderDeitalsEvent;
import com.norvifen.truckerdriver.common.eventbus.HomeScrollToTabEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.util.StaticMapManager;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKNewTransport;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付订单
 */
public class DriverJnPaymentOrderFragment extends NewBaseFragment {

	public static final String TAG = "DriverOrderFragment";

	private SwipRecycleView mSwipRecycleView; // 布局中的列表
	private EmptyView mEmptyView; // 无数据时显示的布局

	private List<TKNewTransport> mItems = new ArrayList<>(); // 数据源
	private DriverJnAllOrderAdapter mAdapter; // 订单数据的适配器
	public TKPage<List<TKNewTransport>> mTKPs = new TKPage<List<TKNewTransport>>(); // 分页查询数据
	/**
	 * Set true only when the last page was full and the server reports more pages. onFail restores
	 * it after a later page fails.
	 */
	private boolean mIsLoadMore; // 是否还有更多数据

	@Override
	public void initContentView() {
		setContentView(R.layout.fragment_jndriver_order);
		getToolbar().hide();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, so orders paid elsewhere leave the list when the
		// user comes back.
		onRefresh();
	}

	@Override
	protected void findView(View view) {
		mSwipRecycleView = (SwipRecycleView) view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
		mEmptyView = (EmptyView) view.findViewById(R.id.empty);
	}

	@Override
	protected void initView(View view) {
		mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
		mAdapter = new DriverJnAllOrderAdapter(getActivity(), mItems);
		mSwipRecycleView.setRecycleAdapter(mAdapter);
		mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(getActivity(), 0, R.drawable.divider_horizontal_grey_8dp)).setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
			@Override
			public void refreshing() {
				onRefresh();
			}

			@Override
			public void onScrolled(int dx, int dy) {

			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (RecyclerViewUtils.isVisBottom(recyclerView)) {
						// Clearing the flag before onLoadMore stops repeated idle events at the
						// bottom from starting overlapping requests for the same page.
						if (mIsLoadMore) {
							mIsLoadMore = false;
							onLoadMore();
						}
					}
				}
			}
		});
		onRefresh();
	}

	/**
	 * 根据是否有订单数据显示或隐藏空布局
	 * 
	 * @param isFindGoods 查询是否成功
	 */
	public void isEmpty(boolean isFindGoods) {
		// Rows present always hide the empty view. A successful empty result shows the empty
		// message with its button hidden, and a failure shows a retry button wired to onRefresh.
		if (mItems.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
		} else if (isFindGoods == true) {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setMessage(R.string.tip_now_empty_data);
			mEmptyView.setButtonVisibility(false);
			mEmptyView.setOnEmptyButtonClickListener(v -> goToFindGoods());
			mEmptyView.setButtonText(R.string.tip_now_find_goods);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setButtonText(R.string.tip_restart_load_data);
			mEmptyView.setButtonVisibility(true);
			mEmptyView.setOnEmptyButtonClickListener(v -> onRefresh());
		}
	}

	/**
	 * 查询订单数据
	 */
	private void queryUserTask() {
		String status = "WAIT_PAY";
		// Page and limit come from mTKPs at call time; onRefresh sets page 1 and the success
		// callback advances it.
		TKQuery.queryNewTransport(mTKPs.page, mTKPs.limit, 0L, status, null, null, null, new TKGetCallback<TKPage<List<TKNewTransport>>>() {

			@Override
			public void onSuccess(TKPage<List<TKNewTransport>> result) {
				onLoadcomplete();
				if (result != null) {
					List<TKNewTransport> rs = result.data;
					mTKPs.nowTime = result.nowTime;
					if (rs != null) {

						// Example: limit 10, pages 2, page 1 returning 10 rows sets page to 2 and
						// allows more. Page 2 then fails pages > page, so loading stops. Fewer
						// than 10 rows on any page also stops it.
						if (result.pages > mTKPs.page && rs.size() == mTKPs.limit) {
							mIsLoadMore = true;
							mTKPs.page = result.page + 1;
						} else {
							mIsLoadMore = false;
						}

						// Page 1 replaces the list so a refresh does not duplicate orders; later
						// pages are appended.
						if (result.page == 1) {
							mItems.clear();
						}
						mItems.addAll(rs);
					}
				}

				// Adapter changes run through mHandler, and isEmpty(true) runs even for a null
				// result so the empty view still updates.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.setTaskList(mItems);
						mAdapter.setNowTime(mTKPs.nowTime);
						// The map URL is built from the configured key and code and the current
						// user's location at 1000 by 310. It is rebuilt on every successful page,
						// so it follows the user's latest location.
						String storeUrl = StaticMapManager.getIntance().getSimpleStaticMapUrl(Config.getBaiduStaticMapAK(), Config.getBaiduStaticMapCode(), TKUser.getCurrentUser().getLocation(), 1000, 310);
						mAdapter.setMapUrl(storeUrl);
						mAdapter.notifyDataSetChanged();
						isEmpty(true);
					}
				});
			}

			@Override
			public void onFail(String message) {
				onLoadcomplete();
				// A failed later page leaves mTKPs.page unchanged, so restoring the flag makes the
				// next scroll to the bottom request that page again.
				if (mTKPs.page > 1) {
					mIsLoadMore = true;
				}
				showToast(message);
				isEmpty(false);
			}
		});
	}

	/**
	 * 刷新司机订单事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(RefreshOrderEvent event) {
		if (event != null) {
			onRefresh();
		}
	}

	/**
	 * 刷新用户状态事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(RefreshUserEvent event) {
		if (event != null) {
			onStatusChange();
		}
	}

	/**
	 * 刷新事件
	 */
	public void onRefresh() {
		mSwipRecycleView.setRefreshing(true);
		mTKPs.limit = 10;
		mTKPs.page = 1;
		mTKPs.firstTimeStamp = System.currentTimeMillis();
		queryUserTask();
	}

	/**
	 * 加载更多事件
	 */
	public void onLoadMore() {
		mSwipRecycleView.setRefreshing(true);
		queryUserTask();
	}

	/**
	 * 加载完毕
	 */
	private void onLoadcomplete() {
		mSwipRecycleView.setRefreshing(false);
	}

	/**
	 * 跳转到抢单
	 */
	private void goToFindGoods() {
		// Asks whichever subscriber handles tab switching to show the "driver_home" tab.
		EventBus.getDefault().post(new HomeScrollToTabEvent("driver_home"));
	}

	/**
	 * 关闭订单 刷新当前列表
	 */
	public void onEventMainThread(CloseOrderDeitalsEvent event) {
		if (event != null)
			onRefresh();
	}

	/**
	 * 更改登录状态需要刷新List的数据
	 */
	public void onStatusChange() {
		// A blank object id is treated as signed out. Rows are cleared and a no-login message is
		// shown whose button only shows a login prompt. With a user present, rows are cleared and
		// page 1 is reloaded.
		if (StringUtils.isBlank(TKUser.getCurrentUser().getObjectId())) {
			mItems.clear();
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.setButtonVisibility(true);
			mAdapter.notifyDataSetChanged();
			mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
			mEmptyView.setMessage(R.string.tip_no_login);
			mEmptyView.setOnEmptyButtonClickListener(v -> showToast(R.string.tip_please_login));
			mEmptyView.setButtonText(R.string.tip_restart_load_data);
		} else {
			mItems.clear();
			mAdapter.notifyDataSetChanged();
			onRefresh();
		}
	}

}
