/*
 * Lists the sign-up entries of one message item in pages of 10, with pull-to-refresh and load-more
 * on scroll. onRefresh and onLoadMore both go through getTransportStatusList. Its callback uses
 * the returned page to decide whether another page exists, stores the next page number in
 * mTKPages, and either replaces or extends the adapter's data. mLoadMore and mTKPages are the
 * state shared between the scroll listener and that callback. The toolbar's right text opens
 * NewsSetting for the same item.
 */
package com.norvifen.truckerdriver.activity.news

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.adapter.news.NewsSignUpAdapter
import com.norvifen.truckerdriver.utils.RecyclerViewUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.jalvalor.sdk.TKNewsWallet
import com.jalvalor.sdk.TKPage
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.callback.TKGetCallback

class NewsSignUpActivity : NewBaseActivity() {
    private val mNewsId: String? by lazy { intent.getStringExtra("id") }
    private val mTitle: String? by lazy { intent.getStringExtra("title") }
    /**
     * Set only from a successful non-empty page; it gates the scroll-to-bottom load in
     * onScrollStateChanged.
     */
    private var mLoadMore: Boolean = false
    private lateinit var mNewsSignUpAdapter: NewsSignUpAdapter
    private lateinit var mSwipRecycleView: SwipRecycleView
    /**
     * page and limit describe the next request; onRefresh resets them to page 1 with 10 items.
     */
    private var mTKPages: TKPage<List<TKNewsWallet>> = TKPage()
    private var mList: MutableList<TKNewsWallet> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_sign_up)

    }

    override fun findViews() {
        mSwipRecycleView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview)
    }

    override fun initViews() {
        toolbar.setToolbarLineVisibility(false).setCenterText(mTitle).setRightText(
            getString(R.string.setting),
            View.OnClickListener {
                val intent = Intent(this@NewsSignUpActivity, NewsSetting::class.java)
                intent.putExtra("id", mNewsId)
                // The settings page is always opened for type "SYSTEM_MSG" with this page's id.
                intent.putExtra("newsType", "SYSTEM_MSG")
                startActivity(intent)
            })
        mSwipRecycleView.addRecycleItemDecoration(
            LinearItemAllRoundDecoration(
                this,
                R.drawable.divider_horizontal_grey_8dp
            )
        )
            .setOnSwipRecycleViewListener(object : SwipRecycleView.OnSwipRecycleViewListener {
                override fun onScrolled(dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                            // More is loaded only when the list is idle at its bottom, another
                            // page is known to exist and no refresh is running, so this check
                            // keeps a pull-to-refresh and a load-more from being requested
                            // together.
                            if (mLoadMore && !mSwipRecycleView.isRefreshing) {
                                onLoadMore()
                            }
                        }
                    }
                }

                override fun refreshing() {
                    onRefresh()
                }
            })
        mNewsSignUpAdapter =
            NewsSignUpAdapter(R.layout.layout_news_sign_up_item, mList)
        val empty: EmptyView = EmptyView(this)
        empty.setMessage("暂无消息").setImage(R.drawable.icon_empty_msg).visibility =
            View.VISIBLE
        mNewsSignUpAdapter.setEmptyView(empty)
        mNewsSignUpAdapter.bindToRecyclerView(mSwipRecycleView.recyclerView)
        onRefresh()
    }

    private fun onLoadMore() {
        // A refresh shows the swipe spinner instead; onComplete hides both.
        showLoadingDialog()
        getTransportStatusList(false)
    }

    private fun onRefresh() {
        mTKPages.page = 1
        mTKPages.limit = 10
        mSwipRecycleView.isRefreshing = true
        getTransportStatusList(true)
    }

    private fun getTransportStatusList(refresh: Boolean) {
        TKQuery.getSignUpDetailList(
            mTKPages.page,
            mTKPages.limit,
            mNewsId,
            object :
                TKGetCallback<TKPage<List<TKNewsWallet>>>() {
                override fun onSuccess(results: TKPage<List<TKNewsWallet>>?) {
                    // Runs first in both callbacks, so the spinner and the dialog never stay up
                    // after an answer.
                    onComplete()
                    if (results != null) {
                        val tkUserNewsr = results.data
                        mNewsSignUpAdapter.setNowDate(results.nowTime,results.locationId)
                        // An empty page on refresh clears the list; otherwise it leaves the list, the
                        // page number and mLoadMore unchanged.
                        if (!tkUserNewsr.isEmpty()) {
                            // A further page is assumed only when the server reports more pages
                            // and this page is full. For example, pages 3, page 1 and 10 of 10
                            // items sets page to 2. A last page of 4 items clears mLoadMore and
                            // leaves page where it is.
                            if (results.pages > mTKPages.page && tkUserNewsr.size == mTKPages.limit) {
                                mLoadMore = true
                                mTKPages.page = results.page + 1
                            } else {
                                mLoadMore = false
                            }
                            if (results.page == 1) {
                                mList.clear()
                            }
                            mList = tkUserNewsr as MutableList<TKNewsWallet>
                            // A refresh replaces the adapter's data and turns the adapter's
                            // load-more back on; a load-more appends only the new page.
                            if (refresh) {
                                mNewsSignUpAdapter.setEnableLoadMore(true)
                                mNewsSignUpAdapter.setNewData(mList)
                            } else {
                                mNewsSignUpAdapter.addData(results.data)
                            }
                        } else if (refresh) {
                            mLoadMore = false
                            mList = mutableListOf()
                            mNewsSignUpAdapter.setNewData(mList)
                        }
                    }
                }

                // The page number and the list are left untouched, so the next scroll to the
                // bottom asks for the same page again.
                override fun onFail(msg: String) {
                    onComplete()
                    showToast(msg)
                }
            })
    }

    private fun onComplete() {
        mSwipRecycleView.isRefreshing = false
        hideLoadingDialog()
    }
}
