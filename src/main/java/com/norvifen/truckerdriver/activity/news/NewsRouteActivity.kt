/*
 * Shows a paged list of route messages for the id passed in the intent, fetching pages of
 * TKNewsRoute through TKQuery and wrapping each one as a NewsRouteItem for NewsRouteAdapter. A
 * pull on the swipe view calls onRefresh, and stopping a scroll at the bottom calls onLoadMore
 * while more pages remain; both go through getTransportStatusList, which shares mTKPages,
 * mLoadMore and the two parallel lists. A page-1 result clears both lists and takes a new location
 * id, and a single marker item of type 2 is then inserted once where that id sits. The toolbar's
 * right button opens NewsSetting with the same id.
 */
package com.norvifen.truckerdriver.activity.news

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity
import com.norvifen.truckerdriver.adapter.news.NewsRouteAdapter
import com.norvifen.truckerdriver.bean.NewsRouteItem
import com.norvifen.truckerdriver.utils.RecyclerViewUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.jalvalor.sdk.TKNewsRoute
import com.jalvalor.sdk.TKPage
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.callback.TKGetCallback

class NewsRouteActivity : NewBaseActivity() {
    /**
     * Read from the "id" extra and may be null; it is passed unchanged to both the query and
     * NewsSetting.
     */
    private val mRouteNewsId:String? by lazy { intent.getStringExtra("id") }
    private lateinit var mSwipRecycleView: SwipRecycleView
    /**
     * Holds the next page to request and the page size; the page only advances after a full page
     * arrives and the server reports more pages.
     */
    private var mTKPages = TKPage<List<TKNewsRoute>>()
    /**
     * Gates onLoadMore, so bottom scrolls do nothing once the last page has been loaded.
     */
    private var mLoadMore = false
    private lateinit var mNewsWalletAdapter: NewsRouteAdapter
    /**
     * Keeps the marker to one insertion per list rebuild; it is reset on each page-1 result and on
     * an empty refresh.
     */
    private var mAddLocationId = false;
    private var mRouteNewsList: MutableList<NewsRouteItem> = mutableListOf()
    /**
     * Holds only the ids of real route items, in list order, so an id's index here matches its
     * position in mRouteNewsList until the marker is added.
     */
    private var mRouteNewsIdList: MutableList<String> = mutableListOf()

    private var mLocationId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_order_status)
        toolbar.setToolbarLineVisibility(false).setCenterText("货源消息").setRightText("设置",object :View.OnClickListener{
            override fun onClick(view: View) {
                var intent = Intent(this@NewsRouteActivity, NewsSetting::class.java)
                intent.putExtra("id",mRouteNewsId)
                intent.putExtra("newsType", "ROUTE_MSG")
                startActivity(intent)
            }
        })
    }
    override fun findViews() {
        mSwipRecycleView = findViewById<View>(com.norvifen.jntrucker.R.id.swip_recycleview) as SwipRecycleView
    }

    override fun initViews() {
        mSwipRecycleView.addRecycleItemDecoration(LinearItemAllRoundDecoration(this, R.drawable.divider_horizontal_grey_8dp))
            .setOnSwipRecycleViewListener(object :SwipRecycleView.OnSwipRecycleViewListener{
                override fun onScrolled(dx: Int, dy: Int) {}

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // A load-more starts only when scrolling has stopped at the bottom, more pages
                    // remain and no refresh spinner is showing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                            if (mLoadMore) {
                                if (!mSwipRecycleView.isRefreshing) {
                                    onLoadMore()
                                }
                            }
                        }
                    }
                }
                override fun refreshing() {
                    onRefresh()
                }
            })
        mNewsWalletAdapter = NewsRouteAdapter(mRouteNewsList)
        val emptyView = EmptyView(this)
        emptyView.setMessage("暂无消息").setImage(R.drawable.icon_empty_msg).visibility = View.VISIBLE
        mNewsWalletAdapter.setEmptyView(emptyView)
        mNewsWalletAdapter.bindToRecyclerView(mSwipRecycleView.recyclerView)
        mNewsWalletAdapter.setOnItemClickListener { adapter, view, position ->
            val newsRouteItem = adapter.getItem(position) as NewsRouteItem
            if (newsRouteItem.tkNewsRoute != null && newsRouteItem.tkNewsRoute!!.route != null) {
                DedicatedLineDetailsActivity.start(
                    this@NewsRouteActivity,
                    newsRouteItem.tkNewsRoute!!.route!!.id,
                    false,
                    true
                )
            }
        }
        // First load when the screen opens.
        onRefresh()
    }
    private fun onLoadMore() {
        showLoadingDialog()
        getTransportStatusList(false)
    }
    private fun onRefresh() {
        // Every refresh restarts at page 1 with 10 items per page.
        mTKPages.page = 1
        mTKPages.limit = 10
        mSwipRecycleView.setRefreshing(true)
        getTransportStatusList(true)
    }
    private fun getTransportStatusList(refresh: Boolean) {
        TKQuery.getRouteMsgsDetailList(mTKPages.page, mTKPages.limit,mRouteNewsId, object:
            TKGetCallback<TKPage<List<TKNewsRoute>>>() {
            override fun onSuccess(tkPages: TKPage<List<TKNewsRoute>>?) {
                // Both indicators are hidden before the null check, so they also close when no
                // page comes back.
                onComplete()
                if (tkPages == null) {
                    return
                }
                val newsRouteItemBeanList: List<TKNewsRoute> = tkPages.data
                mNewsWalletAdapter.setNowDate(tkPages.nowTime)
                // An empty page on a refresh clears the list and stops loading more; on load-more
                // it changes nothing.
                if (newsRouteItemBeanList.isNotEmpty()) {
                    // Example: with pages = 3 and page 1 requested, 10 items set mLoadMore to true
                    // and the next page to 2, while 7 items stop further loading.
                    if (tkPages.pages > mTKPages.page) {
                        if (newsRouteItemBeanList.size == mTKPages.limit) {
                            mLoadMore = true
                            mTKPages.page = tkPages.page + 1
                        } else {
                            mLoadMore = false
                        }
                    } else {
                        mLoadMore = false
                    }
                    // A page-1 result replaces the list, and later pages append to it.
                    if (tkPages.page == 1) {

                        mAddLocationId = false
                        mLocationId = tkPages.locationId
                        mRouteNewsList.clear()
                        mRouteNewsIdList.clear()
                    }
                    for (transportStatusItem in newsRouteItemBeanList) {
                        mRouteNewsIdList.add(transportStatusItem.id)
                        mRouteNewsList.add(NewsRouteItem(1, transportStatusItem))

                    }

                    // Insert a single marker item at the position of the location id
                    if (mRouteNewsIdList.contains(mLocationId) &&!mAddLocationId){
                        mAddLocationId = true
                        // Example: with ids [a, b, c] and location id b, the marker goes in at
                        // index 1, giving a, marker, b, c. The indexes line up because the marker
                        // is not yet in the list.
                        mRouteNewsList.add(mRouteNewsIdList.indexOf(mLocationId),
                                NewsRouteItem(2, null))
                    }

                    if(refresh){
                        // Only a refresh turns the adapter's load-more back on.
                        mNewsWalletAdapter.setEnableLoadMore(true)
                    }
                    // The whole accumulated list is handed to the adapter after each page.
                    mNewsWalletAdapter.setNewData(mRouteNewsList)
                } else if (refresh) {
                    mLoadMore = false
                    mRouteNewsList.clear()
                    mRouteNewsIdList.clear()
                    mAddLocationId = false
                    mNewsWalletAdapter.setNewData(mRouteNewsList)
                }
            }

            // On failure the list and the page number stay as they were, so the next bottom scroll
            // requests the same page again.
            override fun onFail(msg: String) {
                onComplete()
                showToast(msg)
            }

        })
    }
    /**
     * Runs on both success and failure, ending both the refresh spinner and the load-more dialog.
     */
    private fun onComplete() {
        mSwipRecycleView.setRefreshing(false)
        hideLoadingDialog()
    }
}
