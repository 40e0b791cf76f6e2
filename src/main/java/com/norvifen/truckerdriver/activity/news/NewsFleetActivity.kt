/*
 * Shows a paged list of fleet messages for the id passed in the launching intent, with
 * pull-to-refresh and paging when the list is scrolled to the bottom. Both onRefresh and
 * onLoadMore go through getTransportStatusList, which reads the page to fetch from mTKPages. Its
 * callback turns each TKNewsFleet into a NewsFleetItem view type, inserts one marker item at the
 * server-given locationId, and hands the list to the adapter. onComplete stops both spinners after
 * any response. Tapping an item refreshes the user and opens a fleet screen chosen by role;
 * initViews needs findViews to have run, and it starts the first load.
 */
package com.norvifen.truckerdriver.activity.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.fleet.FleetInviteActivity
import com.norvifen.truckerdriver.activity.fleet.FleetsActivity
import com.norvifen.truckerdriver.activity.fleet.TruckerFleetActivity
import com.norvifen.truckerdriver.adapter.news.NewsFleetAdapter
import com.norvifen.truckerdriver.bean.NewsFleetItem
import com.norvifen.truckerdriver.utils.RecyclerViewUtils
import com.norvifen.truckerdriver.utils.auth.UserAuthDialogUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.jalvalor.sdk.TKNewsFleet
import com.jalvalor.sdk.TKPage
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.TKUser
import com.jalvalor.sdk.callback.TKCallback
import com.jalvalor.sdk.callback.TKGetCallback

/**
 * 车队消息页
 */

class NewsFleetActivity : NewBaseActivity() {

    private lateinit var mSwipRecycleView: SwipRecycleView
    /**
     * True only when the last response reported more pages and came back full. The scroll listener
     * checks it before calling onLoadMore.
     */
    private var mLoadMore: Boolean = false
    /**
     * Holds the next page to request and the page size. The page only advances after a successful,
     * non-empty response.
     */
    private var mTKPages: TKPage<List<TKNewsFleet>> = TKPage<List<TKNewsFleet>>()
    private lateinit var mNewsFleetAdapter: NewsFleetAdapter
    private var mFleetNewsList: MutableList<NewsFleetItem> = mutableListOf()
    /**
     * Parallel to the fetched messages but never holds the marker, so indexOf here gives the
     * insert position in mFleetNewsList.
     */
    private var mFleetNewsIdList: MutableList<String> = mutableListOf() // 只是一个长度辅助list

    /**
     * Read once from the intent and may be null. It is sent both to the query and to the settings
     * screen.
     */
    private val mFleetNewsId: String? by lazy {
        intent.getStringExtra("id")
    }
    /**
     * Keeps the marker to one insert per list build. It is reset whenever the lists are cleared.
     */
    private var mAddLocationId = false
    /**
     * Taken only from a page-1 response.
     */
    private var mLocationId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_order_status)
        getToolbar()
                .setToolbarLineVisibility(false)
                .setCenterText("车队消息")
                .setRightText("设置", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@NewsFleetActivity, NewsSetting::class.java)
                        intent.putExtra("id", mFleetNewsId)
                        intent.putExtra("newsType", "FLEET_MSG")
                        startActivity(intent)
                    }
                })
    }

    override fun findViews() {
        mSwipRecycleView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview)
    }

    override fun initViews() {
        mSwipRecycleView.addRecycleItemDecoration(LinearItemAllRoundDecoration(this, R.drawable.divider_horizontal_grey_8dp))
                .setOnSwipRecycleViewListener(object : SwipRecycleView.OnSwipRecycleViewListener {
                    override fun refreshing() {
                        this@NewsFleetActivity.onRefresh()
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // Loads more only when scrolling has stopped at the bottom and more pages
                        // exist. It is skipped during a refresh so the two requests don't both
                        // change mTKPages.page.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView) && mLoadMore) {
                            if (!mSwipRecycleView.isRefreshing) {
                                this@NewsFleetActivity.onLoadMore()
                            }
                        }
                    }

                    override fun onScrolled(dx: Int, dy: Int) {
                    }
                })
        mNewsFleetAdapter = NewsFleetAdapter(mFleetNewsList)
        val emptyView = EmptyView(this)
        emptyView.setMessage("暂无消息")
                .setImage(R.drawable.icon_empty_msg).visibility = View.VISIBLE
        mNewsFleetAdapter.emptyView = emptyView
        mNewsFleetAdapter.bindToRecyclerView(mSwipRecycleView.recyclerView)
        mNewsFleetAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The marker item is built with a null tkNewsFleet, so tapping it does nothing in
                // the trucker branch.
                var item: NewsFleetItem = adapter?.getItem(position) as NewsFleetItem
                // Reloads the user first, so the role and fleetId used for routing are current.
                TKUser.refresh(object: TKCallback(){
                    override fun onSuccess() {
                        var user = TKUser.getCurrentUser()
                        if (user.role == TKUser.TKRole.TRUCKER) {
                            // Truckers must pass the auth status check. Invite messages then open
                            // the invite screen, and every other type opens the trucker fleet
                            // screen.
                            UserAuthDialogUtils.ins().getUserAuthStatus(this@NewsFleetActivity, object: TKCallback(){
                                override fun onSuccess() {
                                    super.onSuccess()
                                    val fleetNew: TKNewsFleet = item.tkNewsFleet ?: return
                                    if (fleetNew.type == "FLEET_JOIN_INVITE") {
                                        FleetInviteActivity.start(this@NewsFleetActivity)
                                    } else {
                                        TruckerFleetActivity.start(this@NewsFleetActivity)
                                    }
                                }
                            })

                        } else if (user.role == TKUser.TKRole.FLEET_CAPTAIN) {
                            // Captains always go to their own fleet, whatever the message type.
                            // Other roles get no navigation.
                            FleetsActivity.start(this@NewsFleetActivity, TKUser.getCurrentUser().fleetId)
                        }
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }
                })
            }
        }
        onRefresh()
    }

    private fun onLoadMore() {
        // The blocking dialog is shown only for load-more, because refresh uses the swipe spinner.
        // onComplete hides both.
        showLoadingDialog()
        getTransportStatusList(false)
    }

    private fun onRefresh() {
        // Every refresh restarts at page 1 with a page size of 10.
        mTKPages.page = 1
        mTKPages.limit = 10
        mSwipRecycleView.setRefreshing(true)
        getTransportStatusList(true)
    }

    private fun getTransportStatusList(refresh: Boolean) {
        TKQuery.getFleetMsgsDetailList(mTKPages.page, mTKPages.limit, mFleetNewsId, object : TKGetCallback<TKPage<List<TKNewsFleet>>>() {
            override fun onSuccess(mTKPage: TKPage<List<TKNewsFleet>>?) {
                // Runs before the null check, so the spinners stop even when the page is null. A
                // null page leaves the list untouched.
                this@NewsFleetActivity.onComplete()
                if (null != mTKPage) {
                    val items: List<TKNewsFleet> = mTKPage.data
                    mNewsFleetAdapter.setNowDate(mTKPage.nowTime)
                    // An empty page on refresh clears the list; otherwise it leaves the list and mLoadMore as they were.
                    if (items.isEmpty()) {
                        if (refresh) {
                            mLoadMore = false
                            mFleetNewsList.clear()
                            mFleetNewsIdList.clear()
                            mAddLocationId = false
                            mNewsFleetAdapter.setNewData(mFleetNewsList)
                        }
                    } else {
                        // 加载更多标志
                        if (mTKPage.pages > mTKPages.page && items.size == mTKPages.limit) {
                            mLoadMore = true
                            // The next page is computed from the page number the response reports.
                            mTKPages.page = mTKPage.page + 1
                        } else {
                            mLoadMore = false
                        }

                        // A page-1 response rebuilds the list from scratch. This also resets the
                        // marker flag.
                        if (mTKPage.page == 1) {
                            mLocationId = mTKPage.locationId // 第一页才可能有标位点
                            mFleetNewsList.clear()
                            mFleetNewsIdList.clear()
                            mAddLocationId = false
                        }

                        for (fleetNews in items) {
                            mFleetNewsIdList.add(fleetNews.getId())
                            // View types: 1 for apply and unknown types, 2 to 5 for the listed
                            // types, and 6 is used only for the marker.
                            when(fleetNews.getType()) {
                                "FLEET_JOIN_SUCCESS" -> mFleetNewsList.add(NewsFleetItem(2, fleetNews))
                                "FLEET_JOIN_FAIL" -> mFleetNewsList.add(NewsFleetItem(3, fleetNews))
                                "FLEET_QUITE" -> mFleetNewsList.add(NewsFleetItem(4, fleetNews))
                                "FLEET_JOIN_INVITE" -> mFleetNewsList.add(NewsFleetItem(5, fleetNews))

                                // 不具体细分也用这个
                                "FLEET_JOIN_APPLY" -> mFleetNewsList.add(NewsFleetItem(1, fleetNews))
                                else -> mFleetNewsList.add(NewsFleetItem(1, fleetNews))
                            }

                        }

                        // 要加标位点
                        if (mFleetNewsIdList.contains(mLocationId) && !mAddLocationId) {
                            mAddLocationId = true
                            mFleetNewsList.add(mFleetNewsIdList.indexOf(mLocationId), NewsFleetItem(6, null))
                        }

                        if (refresh) {
                            // Re-enables the adapter's load-more state after a refresh.
                            mNewsFleetAdapter.setEnableLoadMore(true)
                        }
                        // Passes the same list instance that the adapter was created with.
                        mNewsFleetAdapter.setNewData(mFleetNewsList)
                    }
                }
            }

            override fun onFail(msg: String) {
                // The page is not advanced here, so the next load-more asks for the same page
                // again.
                this@NewsFleetActivity.onComplete()
                showToast(msg)
            }
        })
    }

    private fun onComplete() {
        mSwipRecycleView.setRefreshing(false)
        hideLoadingDialog()
    }

}
