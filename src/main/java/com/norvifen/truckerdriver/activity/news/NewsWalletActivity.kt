/*
 * Shows a paged list of wallet-change messages for the message id passed in the intent, with
 * pull-to-refresh and loading of more items when the list is scrolled to the bottom. initViews
 * sets up the toolbar, the swipe-list listener and the adapter, then starts the first refresh.
 * Both onRefresh and onLoadMore call getTransportStatusList, which uses the shared mTKPages cursor
 * and rebuilds mWalletList in place. mWalletIdList holds only message ids, so one separator item
 * can be placed before the message whose id matches the location id from page 1. onComplete clears
 * the refresh spinner and the loading dialog after every success or failure.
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
import com.norvifen.truckerdriver.activity.wallet.WalletActivity
import com.norvifen.truckerdriver.adapter.news.NewsWalletAdapter
import com.norvifen.truckerdriver.bean.NewsWalletItem
import com.norvifen.truckerdriver.utils.RecyclerViewUtils
import com.norvifen.truckerdriver.utils.auth.UserAuthDialogUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.jalvalor.sdk.TKNewsWallet
import com.jalvalor.sdk.TKPage
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.callback.TKCallback
import com.jalvalor.sdk.callback.TKGetCallback

class NewsWalletActivity : NewBaseActivity()
{
    /**
     * Read lazily from the "id" extra and may be null; it is passed unchanged to the list query
     * and to the settings screen.
     */
    private val mWalletNewsId: String? by lazy {
        intent.getStringExtra("id")
    }
    private val mTitle: String? by lazy {
        intent.getStringExtra("title")
    }
    //下拉刷新
    private lateinit var mSwipRecycleView: SwipRecycleView
    private lateinit var mNewsWalletAdapter: NewsWalletAdapter

    /**
     * Shared paging cursor. page is the next page to request: onRefresh sets it to 1, and it moves
     * forward only after a full page when more pages exist.
     */
    private var mTKPages: TKPage<List<TKNewsWallet>> = TKPage()
    private var mWalletList: MutableList<NewsWalletItem> = mutableListOf()
    private var mWalletIdList: MutableList<String> = mutableListOf()
    /**
     * Set only from the last non-empty response; the scroll listener calls onLoadMore only while
     * this is true.
     */
    private var mLoadMore: Boolean = false

    /**
     * Taken from the page-1 response; the separator item goes directly before the message with
     * this id.
     */
    private var mLocationId: String = ""
    /**
     * Makes sure only one separator is inserted for each page-1 load; a later page cannot add a
     * second one.
     */
    private var mAddLocationId: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_order_status)
    }

    override fun findViews() {
        mSwipRecycleView = findViewById<View>(com.norvifen.jntrucker.R.id.swip_recycleview) as SwipRecycleView
    }

    override fun initViews() {
        this.toolbar
            .setToolbarLineVisibility(false)
            .setCenterText(mTitle)
            .setRightText(getString(R.string.setting), object : View.OnClickListener{
                override fun onClick(v: View?) {
                    //点击设置
                    val intent = Intent(this@NewsWalletActivity, NewsSetting::class.java)
                    intent.putExtra("id", mWalletNewsId)
                    intent.putExtra("newsType", "WALLET_CHANGE")
                    startActivity(intent)
                }
            })

        mSwipRecycleView
            .addRecycleItemDecoration(LinearItemAllRoundDecoration(this, R.drawable.divider_horizontal_grey_8dp))
            .setOnSwipRecycleViewListener(object : SwipRecycleView.OnSwipRecycleViewListener {
                override fun refreshing() {
                    //下拉刷新
                    onRefresh()
                }

                override fun onScrolled(dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    // Loads more only when scrolling has stopped with the bottom visible, and
                    // never while a refresh runs, because a refresh resets the cursor to page 1 at
                    // the same time.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val isVisBottom: Boolean = RecyclerViewUtils.isVisBottom(recyclerView)
                        if (isVisBottom && mLoadMore
                            && !mSwipRecycleView.isRefreshing
                        ) {
                            onLoadMore()
                        }
                    }
                }
            })

        //设置适配器
        mNewsWalletAdapter = NewsWalletAdapter(mWalletList)
        val emptyView = EmptyView(this)
        emptyView.setMessage("暂无消息")
            .setImage(R.drawable.icon_empty_msg)
            .visibility = View.VISIBLE
        mNewsWalletAdapter.setEmptyView(emptyView)
        mNewsWalletAdapter.bindToRecyclerView(mSwipRecycleView.getRecyclerView())
        mNewsWalletAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                i: Int
            ) {
                //点击，校验认证后跳转钱包界面
                UserAuthDialogUtils.ins().getUserAuthStatus(this@NewsWalletActivity, object :
                    TKCallback() {
                    override fun onSuccess() {
                        super.onSuccess()
                        startActivity(Intent(this@NewsWalletActivity, WalletActivity::class.java))
                    }
                })

            }
        })


        // The first load uses the refresh path, so the cursor starts at page 1 and the spinner
        // shows.
        this.onRefresh()
    }

    private fun onLoadMore() {
        // Load-more shows a dialog, while refresh uses the swipe spinner; onComplete hides both.
        showLoadingDialog()
        getTransportStatusList(false)
    }

    private fun onRefresh() {
        mTKPages.page = 1
        // The limit is also the full-page size that the response handler checks before enabling
        // load-more.
        mTKPages.limit = 10
        mSwipRecycleView.setRefreshing(true)
        getTransportStatusList(true)
    }

    /**
     * 获取钱包消息列表
     */
    private fun getTransportStatusList(init: Boolean) {
        TKQuery.getWalletMsgsDetailList(mTKPages.page, mTKPages.limit, mWalletNewsId, object :
            TKGetCallback<TKPage<List<TKNewsWallet>>>()
        {
            override fun onSuccess(results: TKPage<List<TKNewsWallet>>?) {
                // Called first, so the spinner and the dialog are dismissed even when results is
                // null and nothing else runs.
                onComplete()
                results?.run {
                    val tkWalletList = results.data
                    mNewsWalletAdapter.setNowDate(results.nowTime)

                    // An empty page on the first load or a refresh clears the list; otherwise the
                    // list, the adapter and mLoadMore keep their previous state.
                    if (tkWalletList.isNotEmpty()) {
                        // Example: limit 10, page 1 requested, response has pages 3 and 10 items,
                        // so mLoadMore becomes true and the next page is 2. With 7 items, or with
                        // pages 1, mLoadMore becomes false and the page stays the same.
                        if (results.pages > mTKPages.page
                            && tkWalletList.size == mTKPages.limit
                        ) {
                            mLoadMore = true
                            mTKPages.page = results.page + 1
                        } else {
                            mLoadMore = false
                        }

                        // A page-1 response replaces the list: both lists are cleared and the
                        // separator position is read again.
                        if (results.page == 1) {
                            mAddLocationId = false
                            mLocationId = results.getLocationId()
                            mWalletList.clear()
                            mWalletIdList.clear()
                        }

                        //有数据
                        tkWalletList.forEach {
                            mWalletIdList.add(it.getId())
                            val newsWalletItem = NewsWalletItem(
                                1,
                                it
                            )
                            mWalletList.add(newsWalletItem)
                        }

                        // 在定位消息处插入一条分隔项
                        if (mWalletIdList.contains(mLocationId) && !mAddLocationId) {
                            mAddLocationId = true
                            val index = mWalletIdList.indexOf(mLocationId)
                            mWalletList.add(
                                index, NewsWalletItem(
                                    2,
                                    null
                                )
                            )
                        }

                        if (init) {
                            mNewsWalletAdapter.setEnableLoadMore(true)
                        }
                        // The adapter gets the whole accumulated list after every non-empty page,
                        // not only the new items.
                        mNewsWalletAdapter.setNewData(mWalletList)
                    } else if (init) {
                        mLoadMore = false
                        mWalletList.clear()
                        mWalletIdList.clear()
                        mAddLocationId = false
                        mNewsWalletAdapter.setNewData(mWalletList)
                    }

                }
            }

            // On failure the lists, the cursor and mLoadMore stay unchanged; only the callback
            // message is shown.
            override fun onFail(msg: String) {
                onComplete()
                showToast(msg)
            }
        })
    }

    private fun onComplete() {
        mSwipRecycleView.setRefreshing(false)
        hideLoadingDialog()
    }
}
