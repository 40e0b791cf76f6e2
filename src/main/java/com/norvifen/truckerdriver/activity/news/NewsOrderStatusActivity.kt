/*
 * Shows a paged list of transport-status messages for the message id passed in the intent, using a
 * swipe-to-refresh recycler. A pull-to-refresh resets the page cursor and fetches page 1.
 * Scrolling to the bottom while the list is idle fetches the next page, but only while mLoadMore
 * is set. Each successful page adds its rows to a shared list kept in step with a list of ids. A
 * single marker row is placed at the position of the location id that page 1 reports, and tapping
 * a data row opens that order's details.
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
import com.norvifen.truckerdriver.activity.jn.JnDriverOrderDetailsActivity
import com.norvifen.truckerdriver.adapter.news.NewsOrderStatusAdapter
import com.norvifen.truckerdriver.bean.NewsTransportItem
import com.norvifen.truckerdriver.utils.RecyclerViewUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.jalvalor.sdk.TKNewsTransportStatus
import com.jalvalor.sdk.TKPage
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.callback.TKGetCallback

class NewsOrderStatusActivity : NewBaseActivity() {
    private lateinit var mSwipRecycleView: SwipRecycleView

    /**
     * Page cursor shared by every request: page is the next page to fetch, and limit is fixed at
     * 10 by onRefresh.
     */
    private var mTKPages: TKPage<List<TKNewsTransportStatus>> = TKPage()
    private lateinit var mNewsOrderStatusAdapter: NewsOrderStatusAdapter
    /**
     * Backing list handed to the adapter; it holds data rows plus at most one marker row.
     */
    private var mOrderStatusList: MutableList<NewsTransportItem> = arrayListOf()
    private val mOrderStatusNewsId by lazy { intent.getStringExtra("id") }
    private val mTitle by lazy { intent.getStringExtra("title") }
    /**
     * Ids of the data rows only, in display order, so indexOf gives the marker's insert position
     * among data rows.
     */
    private var mOrderStatusNewsIdList = mutableListOf<String>()
    /**
     * Taken from page 1; mAddLocationId keeps the marker from being inserted more than once per
     * refresh.
     */
    private var mLocationId = ""
    private var mAddLocationId = false
    /**
     * Set only when the last page looked full and more pages remain; the scroll listener checks it
     * before loading more.
     */
    private var mLoadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_order_status)
    }


    override fun findViews() {
        mSwipRecycleView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview)
    }

    override fun initViews() {
        getToolbar().setToolbarLineVisibility(false).setCenterText(mTitle)
            .setRightText(getString(R.string.setting), View.OnClickListener {
                // Settings screen gets the same message id plus a fixed type so it knows which
                // kind of messages it configures.
                val intent = Intent(this@NewsOrderStatusActivity, NewsSetting::class.java)
                intent.putExtra("id", mOrderStatusNewsId)
                intent.putExtra("newsType", "TRANSPORT_STATUS")
                startActivity(intent)
            })

        mSwipRecycleView.addRecycleItemDecoration(
            LinearItemAllRoundDecoration(
                this@NewsOrderStatusActivity,
                R.drawable.divider_horizontal_grey_8dp
            )
        )
            .setOnSwipRecycleViewListener(object : SwipRecycleView.OnSwipRecycleViewListener {
                override fun onScrolled(dx: Int, dy: Int) {}

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE)
                        return
                    if (!RecyclerViewUtils.isVisBottom(recyclerView))
                        return

                    // Skipping while a refresh is running keeps a page-2 request from racing the
                    // page-1 reset.
                    if (mLoadMore && !mSwipRecycleView.isRefreshing) {
                        onLoadMore()
                    }
                }

                override fun refreshing() {
                    onRefresh()
                }

            })

        // The adapter receives the same list instance that later setNewData calls pass back, so
        // edits to mOrderStatusList are what it renders.
        mNewsOrderStatusAdapter = NewsOrderStatusAdapter(mOrderStatusList)
        var empty = EmptyView(this).setMessage("暂无消息").setImage(R.drawable.icon_empty_msg)
        empty.setVisibility(View.VISIBLE)
        mNewsOrderStatusAdapter.emptyView = empty
        mNewsOrderStatusAdapter.bindToRecyclerView(mSwipRecycleView.recyclerView)
        mNewsOrderStatusAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                val item = adapter.getItem(position) as NewsTransportItem
                // The marker row is built with a null payload, so tapping it does nothing.
                item.tkNewsTransport?.let {
                    JnDriverOrderDetailsActivity.start(
                        this@NewsOrderStatusActivity,
                        it.transport
                    )
                }
            }
        }

        onRefresh()
    }

    private fun onLoadMore() {
        // Load-more shows a dialog instead of the refresh spinner; onComplete hides both.
        showLoadingDialog()
        getTransportStatusList(false)
    }

    private fun onRefresh() {
        // Resetting to page 1 makes the success handler clear both lists before appending.
        mTKPages.page = 1
        mTKPages.limit = 10
        mSwipRecycleView.isRefreshing = true
        getTransportStatusList(true)
    }

    private fun getTransportStatusList(refresh: Boolean) {
        TKQuery.getMsgsDetailList(
            mTKPages.page,
            mTKPages.limit,
            mOrderStatusNewsId,
            object : TKGetCallback<TKPage<List<TKNewsTransportStatus>>>() {
                override fun onSuccess(results: TKPage<List<TKNewsTransportStatus>>?) {
                    // Runs before the null check, so the spinner and dialog are cleared even when
                    // no result arrives.
                    onComplete()
                    results?.let { result ->
                        var data = result.data
                        mNewsOrderStatusAdapter.setNowDate(result.nowTime)
                        // An empty page on refresh clears the list; otherwise it changes neither the
                        // list nor mLoadMore.
                        if (data.isNotEmpty()) {
                            // Example: pages = 3, page = 1 and 10 rows returned with limit 10 sets
                            // mLoadMore and moves the cursor to 2. A final page of 7 rows clears
                            // mLoadMore.
                            if (result.pages > mTKPages.page && data.size == mTKPages.limit) {
                                mLoadMore = true
                                mTKPages.page = result.page + 1
                            } else {
                                mLoadMore = false
                            }
                            // Page 1 starts a fresh list, so a refresh replaces rows rather than
                            // appending duplicates.
                            if (result.page == 1) {
                                mAddLocationId = false
                                mLocationId = result.getLocationId()
                                mOrderStatusList.clear()
                                mOrderStatusNewsIdList.clear()
                            }
                            data.forEach {
                                mOrderStatusNewsIdList.add(it.id)
                                mOrderStatusList.add(NewsTransportItem(1, it))
                            }

                            // Insert a single marker item at the position of the location id
                            if (mOrderStatusNewsIdList.contains(mLocationId)
                                && !mAddLocationId
                            ) {
                                mAddLocationId = true
                                // Example: ids [a, b, c] with location id b put the marker at
                                // index 1, just before b. If the id arrives on a later page, the
                                // marker goes in then, at that id's index.
                                mOrderStatusList.add(
                                    mOrderStatusNewsIdList.indexOf(mLocationId),
                                    NewsTransportItem(2, null)
                                )
                            }

                            // Load-more is enabled on the adapter only after a refresh that
                            // returned rows.
                            if (refresh) {
                                mNewsOrderStatusAdapter.setEnableLoadMore(true)
                            }

                            mNewsOrderStatusAdapter.setNewData(mOrderStatusList)
                        } else if (refresh) {
                            // An empty refresh also drops the marker flag, so the next non-empty
                            // page can insert it again.
                            mLoadMore = false
                            mOrderStatusList.clear()
                            mOrderStatusNewsIdList.clear()
                            mAddLocationId = false
                            mNewsOrderStatusAdapter.setNewData(mOrderStatusList)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    onComplete()
                    // On failure the list and cursor stay as they were, so the next scroll to the
                    // bottom asks for the same page again.
                    showToast(msg)
                }
            }
        )
    }

    private fun onComplete() {
        // Shared end step for success and failure paths of both refresh and load-more.
        mSwipRecycleView.isRefreshing = false
        hideLoadingDialog()
    }
}
