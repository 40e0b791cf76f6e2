/*
 * Shows a paged list of system messages for the message id passed in the intent. onRefresh resets
 * the page cursor and fetches from page 1, and when scrolling stops at the bottom, onLoadMore
 * fetches the next page. mTKPages, mLoadMore and mWalletList are shared by both paths. The
 * response handler decides whether more pages remain and then either replaces or appends the
 * adapter's data. onComplete clears both the swipe spinner and the loading dialog after success or
 * failure.
 */
package com.norvifen.truckerdriver.activity.news

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.login.LoginManager
import com.norvifen.truckerdriver.activity.wallet.WalletActivity
import com.norvifen.truckerdriver.adapter.news.NewsSystemAdapter
import com.norvifen.truckerdriver.utils.RecyclerViewUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.jalvalor.sdk.TKNewsSystem
import com.jalvalor.sdk.TKPage
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.TKUser
import com.jalvalor.sdk.callback.TKGetCallback

class NewsSystemActivity : NewBaseActivity() {

    /**
     * Backs the adapter, but each non-empty response reassigns it to that page's list instead of
     * growing it; on load-more the adapter's data grows through addData.
     */
    private var mWalletList: MutableList<TKNewsSystem> = arrayListOf()
    private lateinit var mNewsSystemAdapter: NewsSystemAdapter
    /**
     * Taken from the "id" extra, so it is null when the extra is absent; it is sent both to the
     * query and to NewsSetting.
     */
    private val mSystemnNewsId by lazy { intent.getStringExtra("id")}
    private val mTitle by lazy { intent.getStringExtra("title") }

    private lateinit var mSwipRecycleView: SwipRecycleView

    /**
     * page holds the next page to request and limit the page size; onRefresh sets them to 1 and
     * 10.
     */
    private var mTKPages = TKPage<List<TKNewsSystem>>()

    /**
     * True only when the last non-empty response looked like it had a following page; it gates
     * onLoadMore.
     */
    private var mLoadMore = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_system)
    }

    override fun findViews() {
        mSwipRecycleView = findViewById(R.id.swip_recycleview)
    }

    override fun initViews() {
        // The right toolbar text opens NewsSetting with this id and the type "SYSTEM_MSG".
        getToolbar().setToolbarLineVisibility(false).setCenterText(mTitle).setRightText(getString(R.string.setting)) {
            val intent = Intent(this@NewsSystemActivity, NewsSetting::class.java)
            intent.putExtra("id", mSystemnNewsId)
            intent.putExtra("newsType", "SYSTEM_MSG")
            startActivity(intent)
        }

        mSwipRecycleView.addRecycleItemDecoration(LinearItemAllRoundDecoration(this, R.drawable.divider_horizontal_grey_8dp))
            .setOnSwipRecycleViewListener(object: SwipRecycleView.OnSwipRecycleViewListener {
                override fun refreshing() {
                    onRefresh()
                }

                override fun onScrolled(dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //判断是否滑动到底部
                        if (RecyclerViewUtils.isVisBottom(recyclerView) && mLoadMore && !mSwipRecycleView.isRefreshing) {
                            onLoadMore()
                        }
                    }
                }
            })

        mNewsSystemAdapter = NewsSystemAdapter(R.layout.layout_news_system_item, mWalletList)
        val emptyView = EmptyView(this)
        emptyView.setMessage("暂无消息")
            .setImage(R.drawable.icon_empty_msg).visibility = View.VISIBLE
        mNewsSystemAdapter.emptyView = emptyView
        mNewsSystemAdapter.bindToRecyclerView(mSwipRecycleView.recyclerView)
        // The tapped position is not used; any item leads to the same login-dependent action.
        mNewsSystemAdapter.onItemClickListener = object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                LoginManager.getInstance().setOnCurrentUseriSLoginListener(object : LoginManager.OnCurrentUseriSLoginListener {
                    override fun isLogin(user: TKUser) {
                        val intent = Intent(this@NewsSystemActivity, WalletActivity::class.java)
                        startActivity(intent)
                    }

                    override fun isNotLogin(user: TKUser) {
                        showToast(R.string.please_too_login)
                    }
                })
            }
        }

        // Initial load when the views are first set up.
        onRefresh()
    }

    private fun onLoadMore() {
        // Load-more shows the dialog while refresh shows the swipe spinner; onComplete hides both,
        // whichever was shown.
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
        // The query is built from the cursor at call time, so the page requested is the one set by
        // the previous response or by onRefresh.
        TKQuery.getSystemMsgsDetailList(mTKPages.page, mTKPages.limit, mSystemnNewsId, object: TKGetCallback<TKPage<MutableList<TKNewsSystem>>>(){
            override fun onSuccess(results: TKPage<MutableList<TKNewsSystem>>?) {
                // Called first, so the indicators clear even when results is null.
                onComplete()

                results?.run {
                    val newList = this.data
                    // The adapter gets the server time and locationId from every response before
                    // its data changes.
                    mNewsSystemAdapter.setNowDate(this.nowTime, this.locationId)
                    // An empty page on a refresh clears the list and stops loading more; otherwise
                    // the list, the load-more flag and the page cursor keep their previous values.
                    if (!newList.isEmpty()) {
                        //如果有下一页则设置加载更多,反之不加载更多
                        if (this.pages > mTKPages.page && newList.size == mTKPages.limit) {
                            mLoadMore = true
                            mTKPages.page = this.page + 1
                        } else {
                            mLoadMore = false
                        }

                        // The list is cleared when the server reports page 1.
                        if (this.page == 1) {
                            mWalletList.clear()
                        }

                        mWalletList = newList
                        // A refresh replaces the adapter data and re-enables its load-more; a
                        // later page is appended to what the adapter already holds.
                        if (refresh)  {
                            mNewsSystemAdapter.setEnableLoadMore(true)
                            mNewsSystemAdapter.setNewData(mWalletList)
                        } else {
                            mNewsSystemAdapter.addData(this.data)
                        }
                    } else if (refresh) {
                        mLoadMore = false
                        mWalletList = arrayListOf()
                        mNewsSystemAdapter.setNewData(mWalletList)
                    }
                }
            }

            override fun onFail(msg: String) {
                // On failure the list, cursor and flag keep their values, and the message text is
                // shown as a toast.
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
