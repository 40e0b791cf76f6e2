/*
 * Builds the home screen: a collapsing app bar with message and customer-service buttons, a banner
 * carousel filled by a navigation query, and a goods-source fragment placed in a placeholder
 * container. initView runs once the view exists. It wires throttled clicks, sizes the status-bar
 * spacer, attaches the child fragment, configures the banner and then starts the query. A
 * successful query fills mTKNavigationList and images, which banner clicks index by position. A
 * failed query, or a non-empty list that ValidUtils rejects, schedules a retry through mHandler 10
 * seconds later. EventBus registration in onCreateView pairs with unregistration in onDestroyView,
 * and the onEventMainThread handlers update the app bar and the new-message dot.
 */
package com.norvifen.truckerdriver.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import com.jakewharton.rxbinding2.view.RxView
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.camera.PromptDialog
import com.norvifen.truckerdriver.activity.login.LoginActivity
import com.norvifen.truckerdriver.activity.login.LoginManager
import com.norvifen.truckerdriver.activity.news.NewNewsActivity
import com.norvifen.truckerdriver.common.eventbus.AppBarExpandedEvent
import com.norvifen.truckerdriver.common.eventbus.RefreshNewMsgEvent
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent
import com.norvifen.truckerdriver.common.umeng.UmengConstant
import com.norvifen.truckerdriver.config.Config
import com.norvifen.truckerdriver.utils.ActivityUtils
import com.norvifen.truckerdriver.utils.Dlog
import com.norvifen.truckerdriver.utils.GlideImageLoader
import com.norvifen.truckerdriver.utils.ScanCodeUtils
import com.norvifen.truckerdriver.utils.StringUtils
import com.norvifen.truckerdriver.utils.ToastUtils
import com.norvifen.truckerdriver.utils.UTUtils
import com.norvifen.truckerdriver.utils.UmengUtils
import com.norvifen.truckerdriver.utils.UrlActionUtils
import com.norvifen.truckerdriver.utils.UserUtils
import com.norvifen.truckerdriver.utils.ValidUtils
import com.jalvalor.sdk.TKNavigation
import com.jalvalor.sdk.TKUser
import com.jalvalor.sdk.callback.TKQueryCallback
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import de.greenrobot.event.EventBus

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class HomeFragmentNew : Fragment() {

    /**
     * Cached views, null until initView runs after the layout is inflated.
     */
    var ctlLayout: CollapsingToolbarLayout? = null
    var mIvNewMsg: ImageView? = null
    var ablAppbar: AppBarLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered once per view creation, matching the single unregister in onDestroyView, so a
        // recreated view does not register twice.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_home_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        ablAppbar = requireView().findViewById(R.id.abl_appbar)
        ctlLayout = requireView().findViewById(R.id.ctl_layout)
        mIvNewMsg = view?.findViewById(R.id.iv_new_msg)
        // throttleFirst lets only the first click in each 1000 ms window through, so a double tap
        // opens NewNewsActivity once.
        RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_toolbar_msg)).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(object: Consumer<Any> {
            override fun accept(t: Any?) {
                UTUtils.onEvent(activity, "event_mainentry_reminder")
                ActivityUtils.startActivityByLogin(activity, NewNewsActivity::class.java)
            }
        })
        RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_toolbar_customer)).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(object: Consumer<Any> {
            override fun accept(t: Any?) {
                UTUtils.onEvent(activity, "event_mainentry_customservice")
                showPrompt()
            }
        })
        val baseStatusBarView = requireView().findViewById<View>(R.id.base_status_bar)
        // Gives the spacer the exact status bar height, so the layout below it starts under the
        // status bar.
        baseStatusBarView.layoutParams.height = ImmersionBar.getStatusBarHeight(activity)
        // The banner is configured before getNavigation, so images delivered by the query land on
        // a banner that is already set up.
        initSourcePage()
        initBanner()
        getNavigation()
    }

    /**
     * Uses the activity's fragment manager, not a child manager, so the tagged fragment can
     * outlive this fragment's view and has to be checked for reuse.
     */
    private fun initSourcePage() {
        val fragmentManager = activity!!.supportFragmentManager
        val oldFragment = fragmentManager.findFragmentByTag(TAG)
        // Reuse only applies when the old fragment's view sits in this view's placeholder. After
        // the view is recreated, it sits in the old placeholder, so the identity check fails and
        // the fragment is removed and replaced.
        if (oldFragment != null && oldFragment.isAdded && (oldFragment.view == null || oldFragment.view?.parent === requireView().findViewById<ViewGroup>(R.id.fl_place_holder))) {
            fragmentManager.beginTransaction().show(oldFragment).commit()
            return
        } else if (oldFragment != null) {
            fragmentManager.beginTransaction().remove(oldFragment).commit()
        }
        val fragment = SourceOfGoodsFragment()
        // Added to the back stack under the same TAG used for the lookup above.
        fragmentManager.beginTransaction().add(R.id.fl_place_holder, fragment, TAG).addToBackStack(TAG).commit()
    }

    /**
     * Stays null until a query succeeds. initBannerInfo and banner clicks dereference it with !!,
     * so they must only run after a success.
     */
    var mTKNavigationList: List<TKNavigation>? = null

    /**
     * Set when the query returns nothing and the collapsing layout is hidden. While true,
     * AppBarExpandedEvent is ignored.
     */
    var unfold = false

    /**
     * Message code for the delayed navigation retry.
     */
    val TO_SHOW_NAVIGATION = 101
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TO_SHOW_NAVIGATION -> {
                    // Re-queries only while no list has arrived. removeMessages drops any other
                    // retry queued in the meantime, so at most one retry follows each handled
                    // message.
                    if (mTKNavigationList.isNullOrEmpty()) {
                        getNavigation()
                    }
                    this.removeMessages(TO_SHOW_NAVIGATION)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Picture URLs in the same order as mTKNavigationList, so a banner position indexes both
     * lists.
     */
    var images = mutableListOf<String>()
    private fun initBannerInfo() {
        // Skips the view work when detached, but still clears pending retries below.
        if (activity != null) {
            images.clear()
            for (navigation in mTKNavigationList!!) {
                images.add(navigation.picture)
            }
            view?.findViewById<Banner>(R.id.banner)?.setImages(images)
            view?.findViewById<Banner>(R.id.banner)?.setOnBannerListener(object:OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // position follows the order of images, so it picks the matching navigation
                    // entry.
                    val navigation = mTKNavigationList!![position]
                    if (navigation != null) {
                        // A login-only entry sends a logged-out user to LoginActivity and opens
                        // nothing else.
                        if (navigation.isNeedLogin) {// 是否要登录
                            if (!LoginManager.getInstance().isLogin()) {
                                startActivity(Intent(activity, LoginActivity::class.java))
                                return
                            }
                        }
                        if (navigation.isNeedVerify) {// 是否要认证
                            if (LoginManager.getInstance().isLogin()) {
                                val user = TKUser.getCurrentUser();
                                if (user.getVerifyStatus() != TKUser.TKVerifyStatus.VERIFY_SUCCESS) {
                                    ToastUtils.getInstance().showShortToast("请先完成认证");
                                    return;
                                }
                                if (UserUtils.isPerfectUserInfo(TKUser.getCurrentUser())) {
                                    ToastUtils.getInstance().showShortToast("请先完成认证");
                                    return;
                                }
                            }
                        }
                        // The cookie is appended as "?cke=" plus its value, so navigation.value is
                        // expected to carry no query string of its own.
                        UrlActionUtils.openUrl(activity, navigation.action, navigation.value + "?cke=" + TKUser.getCurrentUser().getCookie(), navigation.isCanShare)
                        // Reports the clicked position as a string under the "index" key.
                        UmengUtils.onEvent(activity, UmengConstant.EVENT_HOME_PAGER_CLICK, "index", position.toString())
                    }
                }
            })
            view?.findViewById<Banner>(R.id.banner)?.start()
        }

        mHandler.removeMessages(TO_SHOW_NAVIGATION)
    }

    // 获取轮播图
    private fun getNavigation() {
        val appName = "jntrucker".toUpperCase()
        // The query is made with 0 and the upper-cased app name.
        TKNavigation.getNavigation(0, appName,
            object : TKQueryCallback<TKNavigation>() {
                override fun onSuccess(navigationList: MutableList<TKNavigation>?) {
                    if (ValidUtils.isValid(navigationList)) {
                        mTKNavigationList = navigationList
                        initBannerInfo()
                    } else {
                        // An empty or null result hides the collapsing layout and sets unfold. A
                        // non-empty but rejected list keeps the layout visible and retries.
                        if (navigationList.isNullOrEmpty()) {
                            unfold = true
                            ctlLayout!!.visibility = View.GONE
                        } else {
                            unfold = false
                            ctlLayout!!.visibility = View.VISIBLE
                            mHandler.sendEmptyMessageDelayed(TO_SHOW_NAVIGATION, 10000)
                        }
                    }
                }

                override fun onFail(error: String) {
                    Dlog.e(error)
                    // Each failure queues another retry after 10000 ms, so failures repeat about
                    // every 10 seconds until a query succeeds or onDestroy clears the handler.
                    mHandler.sendEmptyMessageDelayed(TO_SHOW_NAVIGATION, 10000)
                }
            })
    }

    private fun showPrompt() {
        // Holds the activity, shadowing the fragment's own view property inside this method.
        val view = activity
        val dialog: PromptDialog = PromptDialog(view)
        val content: String? =
            activity?.resources?.getString(R.string.order_details_connection_objective)
        dialog.setTitle(content).setConfirmButtonText(getString(R.string.call)).setTipsGone(true)
            .setConfirmButton { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    // Dials kcsjServicePhone, or the call-center number when that phone is blank.
                    ActivityUtils.call(
                        view,
                        if (StringUtils.isBlank(Config.kcsjServicePhone)) Config.getCallCenterNum() else Config.kcsjServicePhone
                    )
                }
            }.setCancelButton { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                }
            }.show()
    }

    /**
     * Configures the banner before any images arrive: autoplay with 5000 ms between pages. The
     * style and indicator gravity are passed as plain numbers.
     */
    private fun initBanner() {
        //设置banner样式
        view?.findViewById<Banner>(R.id.banner)?.setBannerStyle(1)
        //设置图片加载器
        view?.findViewById<Banner>(R.id.banner)?.setImageLoader(GlideImageLoader())
        //设置banner动画效果
        view?.findViewById<Banner>(R.id.banner)?.setBannerAnimation(Transformer.Default)
        //设置自动轮播
        view?.findViewById<Banner>(R.id.banner)?.isAutoPlay(true)
        //设置轮播时间
        view?.findViewById<Banner>(R.id.banner)?.setDelayTime(5000)
        //设置指示器位置（当banner模式中有指示器时）
        view?.findViewById<Banner>(R.id.banner)?.setIndicatorGravity(6)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (view?.findViewById<Banner>(R.id.banner) != null) {
            view?.findViewById<Banner>(R.id.banner)?.stopAutoPlay()
            view?.findViewById<Banner>(R.id.banner)?.releaseBanner()
        }
        // Drops pending retries so the handler cannot start a query after the fragment is
        // destroyed.
        mHandler?.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity != null) {
            // The cast throws if the host activity is not a NewBaseActivity.
            ScanCodeUtils.onActivityResult(activity as NewBaseActivity?, requestCode, data, null)
        }
    }

    /**
     * Collapses the app bar on request, unless it is already hidden because there is no
     * navigation.
     */
    fun onEventMainThread(event: AppBarExpandedEvent?) {
        if (event != null && !unfold) {
            ablAppbar?.setExpanded(false)
        }
    }

    /**
     * Hides the dot with GONE, so it takes no space when there are no new messages.
     */
    fun setShowNewMsg(showNewMsg: Boolean) {
        mIvNewMsg?.visibility = if (showNewMsg) View.VISIBLE else View.GONE
    }

    fun onEventMainThread(event: RefreshNewMsgEvent?) {
        if (event != null) {
            setShowNewMsg(event.isHasNewMsg)
        }
    }

    fun onEventMainThread(event: RefreshUserEvent?) {
        // Only a logout event hides the dot; a login event leaves it unchanged.
        if (event != null && !event.isLogin) {
            mIvNewMsg!!.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Autoplay is stopped while the view still exists, before super tears it down.
        view?.findViewById<Banner>(R.id.banner)?.stopAutoPlay()
        view?.findViewById<Banner>(R.id.banner)?.releaseBanner()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    companion object {
        /**
         * Tag of the child SourceOfGoodsFragment, also used as its back stack name.
         */
        var TAG = "SourceOfGoodsFragment"
    }

}
