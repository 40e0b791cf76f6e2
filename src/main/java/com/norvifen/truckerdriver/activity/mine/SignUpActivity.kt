/*
 * Lists the driver's sign-ups in a swipe-refresh list, fetched ten per page through
 * TKQuery.driverSignupList. Each resume or pull-down calls onRefresh, which resets the page to 1.
 * An idle scroll at the bottom calls onLoadMore for the next page. The callback advances
 * mTKPage.page, sets mIsLoadMore, and replaces or appends to mItems, which the adapter shares. The
 * flag field stops load-more calls from overlapping a request that is still running.
 */
package com.norvifen.truckerdriver.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.login.LoginManager
import com.norvifen.truckerdriver.adapter.mine.SignUpAdapter
import com.norvifen.truckerdriver.utils.RecyclerViewUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.LinearItemAllRoundDecoration
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.jalvalor.sdk.TKPage
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.TKSourceGoods
import com.jalvalor.sdk.callback.TKGetCallback
import kotlinx.android.synthetic.main.mine_activity_sign_up.*

class SignUpActivity : NewBaseActivity() {
    // True while a request is in flight and reset on success or failure; it only blocks load-more
    // requests, never refreshes.
    var flag = false
    private var mAdapter: SignUpAdapter? = null

    // Holds the page to request next, plus the fixed limit of 10.
    private var mTKPage: TKPage<MutableList<TKSourceGoods>> = TKPage()

    private var mItems: MutableList<TKSourceGoods> = arrayListOf()

    private var mFirstTimeStamp: Long = 0

    // True only after a response reports more pages than the one requested.
    var mIsLoadMore: Boolean = false

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SignUpActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.mine_activity_sign_up)
    }

    override fun findViews() {

        swip_recycleview.addRecycleItemDecoration(
                LinearItemAllRoundDecoration(
                        this,
                        R.drawable.divider_horizontal_grey_8dp
                )
        ).setOnSwipRecycleViewListener(object : SwipRecycleView.OnSwipRecycleViewListener {
            override fun refreshing() {
                swip_recycleview.isRefreshing = true
                onRefresh()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A newState of 0 is the idle scroll state, so this fires once scrolling stops at
                // the bottom, only if more pages exist, no refresh is showing, and the user is
                // logged in.
                if (newState == 0 && RecyclerViewUtils.isVisBottom(recyclerView) && mIsLoadMore) {
                    if (!swip_recycleview.isRefreshing() && LoginManager.getInstance().isLogin) {
                        onLoadMore()
                    }
                }
            }

            override fun onScrolled(dx: Int, dy: Int) {

            }
        })
    }

    override fun initViews() {
        toolbar
                .setCenterText(resources.getString(R.string.already_sign_up))
                .leftBack {
                    finish()
                }
        // The adapter gets the same mItems list, so clearing or adding to it followed by a notify
        // changes what is displayed.
        mAdapter = SignUpAdapter(R.layout.layout_goods_of_sign_up_item, mItems)
        mAdapter!!.bindToRecyclerView(swip_recycleview.recyclerView)
        val emptyView = EmptyView(this)
        emptyView.setMessage("暂无报名信息")
                .setImage(R.drawable.icon_empty_order)
                .visibility = View.VISIBLE
        mAdapter!!.setEmptyView(emptyView)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so returning to this screen reloads from page 1.
        onRefresh()
    }

    private fun onRefresh() {
        mTKPage.page = 1
        mTKPage.limit = 10
        mFirstTimeStamp = System.currentTimeMillis()
        requestData(true)
    }

    private fun onLoadMore() {
        requestData(false)
    }


    private fun requestData(lodaMore: Boolean) {
        // Refreshes skip this check, so a refresh can start while a load-more is still running.
        if (lodaMore && flag) {
            return
        }
        flag = true
        TKQuery.driverSignupList(mTKPage.page, mTKPage.limit, object : TKGetCallback<TKPage<MutableList<TKSourceGoods>>>() {
            override fun onSuccess(results: TKPage<MutableList<TKSourceGoods>>?) {
                flag = false
                onLoadcomplete()
                results?.let { page ->
                    page.data?.let {
                        // Example: with pages = 3 and page 1 requested, 3 > 1 gives mIsLoadMore
                        // true and next page 2. When page 3 is requested, 3 > 3 is false and
                        // loading stops.
                        if (page.pages > mTKPage.page) {
                            mIsLoadMore = true
                            mTKPage.page = page.page + 1
                        } else {
                            mIsLoadMore = false
                        }
                        // A page-1 response replaces the list; any later page is appended.
                        if (page.page == 1) {
                            mItems.clear()
                        }
                        mItems.addAll(it)
                    }
                }
                // Runs even when results or its data is null, so the adapter just redraws the
                // current items.
                mAdapter?.setNewData(mItems)
                mAdapter?.notifyDataSetChanged()
            }

            // On failure the items and page number stay as they were, so the next load-more
            // retries the same page.
            override fun onFail(msg: String?) {
                flag = false
                onLoadcomplete()
            }
        })
    }

    // Hides the refresh spinner after both success and failure.
    private fun onLoadcomplete() {
        swip_recycleview.isRefreshing = false
    }


}
