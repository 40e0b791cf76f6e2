/*
 * Shows one transport order fetched by id and changes the bottom buttons and the toolbar cancel
 * action to match its status. An id arrives through start(), and then through initViews or
 * onNewIntent. onRefresh fetches the order into mTransport, and initTransport rebuilds the adapter
 * list, wires the buttons and may open a first-time guide. Each action calls the SDK. On success
 * it posts RefreshOrderEvent and either finishes or re-fetches; most failures re-fetch so the
 * screen follows the server. The pound upload runs refreshUserUpload, then checkUserAuthStatus,
 * then toUpLoadPound, and EventBus-style onEventMainThread handlers let other screens refresh or
 * close this one.
 */
package com.norvifen.truckerdriver.activity.order

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.auth.AuthTrucksActivity
import com.norvifen.truckerdriver.activity.evalution.EvalutionDetailsDownActivity
import com.norvifen.truckerdriver.activity.evalution.ToEvalutionActivity
import com.norvifen.truckerdriver.activity.guide.GrabGuideActivity
import com.norvifen.truckerdriver.adapter.TextWatcherHelper
import com.norvifen.truckerdriver.adapter.mine.SwipRecyclerViewHelper
import com.norvifen.truckerdriver.adapter.order.OrderDetailsAdapter
import com.norvifen.truckerdriver.bean.TransportItem
import com.norvifen.truckerdriver.common.eventbus.ContractEvent
import com.norvifen.truckerdriver.common.eventbus.GrabOrderAgainEvent
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderDetailsEvent
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent
import com.norvifen.truckerdriver.common.eventbus.UploadPoundEvent
import com.norvifen.truckerdriver.service.LocationReportService
import com.norvifen.truckerdriver.util.auth.StartAuthUtils
import com.norvifen.truckerdriver.utils.ActivityUtils
import com.norvifen.truckerdriver.utils.OrderUtils
import com.norvifen.truckerdriver.utils.ScreenUtils
import com.norvifen.truckerdriver.utils.ToastUtils
import com.norvifen.truckerdriver.utils.UnitUtils
import com.norvifen.truckerdriver.utils.UserUtils
import com.norvifen.truckerdriver.utils.Utils
import com.norvifen.truckerdriver.utils.permission.Permission
import com.norvifen.truckerdriver.utils.permission.PermissionUtils
import com.norvifen.truckerdriver.widget.EmptyView
import com.norvifen.truckerdriver.widget.SwipRecycleView
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog
import com.jalvalor.sdk.TKException
import com.jalvalor.sdk.TKNewTransport
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.TKTransport
import com.jalvalor.sdk.TKUser
import com.jalvalor.sdk.callback.TKCallback
import com.jalvalor.sdk.callback.TKGetCallback
import com.jalvalor.sdk.utils.SPUtils

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.order_activity_order_details.*

/**
 * 订单详情页 订单不同状态里面显示内容不一样
 * */
class OrderDetailsActivity : NewBaseActivity() {
    companion object {
        /**
         * Window for every throttleFirst below: only the first click within 1000 ms reaches the
         * handler, so a quick double tap sends one request, not two.
         */
        const val TIME_INTERVAL = 1000L
        const val TRANSPORT_ID = "TRANSPORT_ID"

        @JvmStatic
        fun start(mContext: Context, tkTransportId: String) {
            // SINGLE_TOP makes a running top instance take the new id through onNewIntent instead
            // of stacking a second screen. NEW_TASK lets this be called from a non-Activity
            // context.
            val intent = Intent(mContext, OrderDetailsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            val bundle = Bundle()
            // The id goes in as a Serializable String under TRANSPORT_ID. initViews reads it back
            // with getString and onNewIntent with getStringExtra.
            bundle.putSerializable(TRANSPORT_ID, tkTransportId)
            intent.putExtras(bundle);
            mContext.startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps later reads of `intent` consistent with the id that is
        // now shown, and the screen re-fetches instead of being recreated.
        setIntent(intent)
        transportId = intent!!.getStringExtra(TRANSPORT_ID)
        onRefresh()
    }

    // The adapter holds this same list instance, so clearing and refilling it in initTransport and
    // then calling notifyDataSetChanged is how the rows update.
    private val itemList = mutableListOf<TransportItem>()
    private val mAdaper = OrderDetailsAdapter(itemList)
    // Stays null until the first fetch succeeds. Almost every method below dereferences it with
    // !!, which is safe only because the buttons and the toolbar action that lead to them are
    // wired inside initTransport, after a fetch has set it.
    private var mTransport: TKTransport? = null
    var transportId: String = ""
    // Reason chosen in the cancel dialog: -1 none, 0 wrong grab, 1 truck broken, 2 other with
    // typed text. cancelOrder resets it to -1 each time the dialog opens.
    var tag = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.order_activity_order_details)
    }

    override fun findViews() {
        swip_recycleview.setOnSwipRecycleViewListener(object : SwipRecyclerViewHelper(), SwipRecycleView.OnSwipRecycleViewListener {
            override fun refreshing() {
                // Pull-to-refresh shows the spinner and re-fetches; both callbacks in onRefresh
                // turn it off.
                swip_recycleview.isRefreshing = true
                onRefresh()
            }
        })
    }

    override fun initViews() {
        // Precondition: the activity must be started with extras holding TRANSPORT_ID, as start()
        // does; otherwise the !! throws.
        transportId = intent.extras!!.getString(TRANSPORT_ID) as String
        toolbar.setCenterText(resources.getText(R.string.title_activity_transport_details))
            .setRightTextSize(14f).leftBack(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })

        // Asks for location permission; when it is granted, LocationReportService is started.
        requesetPermission()

        mAdaper.bindToRecyclerView(swip_recycleview.recyclerView)
        val emptyView = EmptyView(this)
        emptyView.setMessage(getString(R.string.no_order_info)).setImage(R.drawable.icon_empty_order).setVisibility(
            View.VISIBLE)
        // Shown while itemList is empty, i.e. before the first successful fetch or when the id is
        // empty.
        mAdaper.emptyView = emptyView
        onRefresh()
    }

    private fun onRefresh() {
        // With an empty id no request is made and the list keeps its current contents.
        if (TextUtils.isEmpty(transportId)) return

        // Asynchronous fetch. On success the whole mTransport is replaced and the screen rebuilt;
        // on failure the previous order and list stay as they were and only a toast appears.
        TKTransport.getNewTransportById(transportId, object : TKGetCallback<TKTransport>() {
            override fun onSuccess(result: TKTransport) {
                swip_recycleview.isRefreshing = false

                mTransport = result
                initTransport()
            }

            override fun onFail(msg: String) {
                swip_recycleview.isRefreshing = false

                showToast(msg)
            }
        })
    }

    private fun initTransport() {
        // Six rows, numbered 1 to 6, all sharing the same transport object. The number is handed
        // to TransportItem, and what each row shows is decided in the adapter from it.
        itemList.clear()
        itemList.add(TransportItem(1, mTransport))
        itemList.add(TransportItem(2, mTransport))
        itemList.add(TransportItem(3, mTransport))
        itemList.add(TransportItem(4, mTransport))
        itemList.add(TransportItem(5, mTransport))
        itemList.add(TransportItem(6, mTransport))
        mAdaper.notifyDataSetChanged()

        // Runs after the list refresh so both bottom area and toolbar reflect the status just
        // loaded.
        dealBtnComplete()
        dealCancelOrder()

        // For WAIT_CONFIRMED, APPLY_CANCEL and REJECT, a per-user stored flag (default true)
        // decides whether to open GrabGuideActivity with mode 1, 2 or 3 and the flag's key. This
        // method never writes the flag, so it opens on every fetch while the flag stays true.
        if (mTransport!!.status == TKTransport.TKTransportStatus.WAIT_CONFIRMED) {
            val spUtils = SPUtils.getInstance()
            if (spUtils.getBoolean(OrderUtils.getNewUserGrabOrderKey(TKUser.getCurrentUser().objectId), true)) {
                GrabGuideActivity.start(this, 1, OrderUtils.getNewUserGrabOrderKey(TKUser.getCurrentUser().objectId))
            }
        } else if (mTransport!!.status == TKTransport.TKTransportStatus.APPLY_CANCEL) {
            val spUtils = SPUtils.getInstance()
            if (spUtils.getBoolean(OrderUtils.getNewUserCancelOrderKey(TKUser.getCurrentUser().objectId), true)) {
                GrabGuideActivity.start(this, 2, OrderUtils.getNewUserCancelOrderKey(TKUser.getCurrentUser().objectId))
            }
        } else if (mTransport!!.status == TKTransport.TKTransportStatus.REJECT) {
            val spUtils = SPUtils.getInstance()
            if (spUtils.getBoolean(OrderUtils.getNewUserRejectOrderKey(TKUser.getCurrentUser().objectId), true)) {
                GrabGuideActivity.start(this, 3, OrderUtils.getNewUserRejectOrderKey(TKUser.getCurrentUser().objectId))
            }
        }
    }

    /**
     * 处理底部提示和按钮
     */
    private fun dealBtnComplete() {
        // Everything is hidden first so that a status change seen on refresh cannot leave controls
        // from the old status visible; at most one branch below shows them again.
        ll_bottom.visibility = View.GONE
        btn_complete.visibility = View.GONE
        ll_price_change.visibility = View.GONE
        if (mTransport!!.status == TKTransport.TKTransportStatus.WAIT_CONFIRMED || mTransport!!.status == TKTransport.TKTransportStatus.PROCESS) {
            ll_bottom.visibility = View.VISIBLE
            btn_complete.visibility = View.VISIBLE
            // WAIT_CONFIRMED labels the button for the sending pound and PROCESS for the receiving
            // pound. The click then goes through refreshUserUpload and the auth checks before
            // toUpLoadPound picks the upload screen by the same status.
            btn_complete.text = getString(if (mTransport!!.status == TKTransport.TKTransportStatus.WAIT_CONFIRMED) R.string.upload_send_pound else R.string.upload_receive_pound)
            RxView.clicks(btn_complete)
                .throttleFirst(TIME_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe() {
                    refreshUserUpload()
                }
        } else if (mTransport!!.status == TKTransport.TKTransportStatus.REJECT) {
            ll_bottom.visibility = View.VISIBLE
            btn_complete.visibility = View.VISIBLE
            btn_complete.text = getString(R.string.change_pound_info)
            RxView.clicks(btn_complete)
                .throttleFirst(TIME_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe() {
                    // A rejected order opens OrderRejectActivity to change the pound info.
                    OrderRejectActivity.start(this, mTransport!!.objectId)
                }
        } else if (mTransport!!.status == TKTransport.TKTransportStatus.APPLY_CANCEL) {
            ll_bottom.visibility = View.VISIBLE
            btn_complete.visibility = View.VISIBLE
            btn_complete.text = getString(R.string.order_history_list_go_on)
            RxView.clicks(btn_complete)
                .throttleFirst(TIME_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe() {
                    // A pending cancel request can be withdrawn; goOnTransport confirms first.
                    goOnTransport()
                }
        } else if (mTransport!!.status == TKTransport.TKTransportStatus.DONE && mTransport!!.isPayForBankcard) {
            ll_bottom.visibility = View.VISIBLE
            btn_complete.visibility = View.VISIBLE
            if (mTransport!!.isHasComment) {
                btn_complete.setText(R.string.to_view_evaluate)
                // For an existing comment the button opens the evaluation only when commentStatus
                // is NORMAL; any other status hides the button again while ll_bottom stays
                // visible.
                when(mTransport!!.commentStatus) {
                    TKNewTransport.CommentStatus.NORMAL -> btn_complete.setOnClickListener {
                        EvalutionDetailsDownActivity.start(this, true, mTransport!!.objectId, null)
                    }
                    else -> {
                        btn_complete.visibility = View.GONE
                    }
                }
            } else {
                btn_complete.setText(R.string.to_evaluate)
                // The evaluation screen gets the order id, number, owner name from UserUtils and
                // whether feedback already exists.
                btn_complete.setOnClickListener { ToEvalutionActivity.start(this, true, mTransport!!.objectId, null, mTransport!!.orderNo, UserUtils.getOwnerName(mTransport!!.owner), mTransport!!.isHasFeedback) }
            }
        } else if (!TextUtils.isEmpty(mTransport!!.unitPriceStatus) && "APPROVE" == mTransport!!.unitPriceStatus && mTransport!!.status == TKTransport.TKTransportStatus.WAIT_PAY) {
            ll_bottom.visibility = View.VISIBLE
            ll_price_change.visibility = View.VISIBLE
            RxView.clicks(btn_cancel_price)
                    .throttleFirst(TIME_INTERVAL, TimeUnit.MILLISECONDS)
                    .subscribe {
                        truckerChangeUnitPrice(1)
                    }
            RxView.clicks(btn_agree_price)
                    .throttleFirst(TIME_INTERVAL, TimeUnit.MILLISECONDS)
                    .subscribe {
                        agressPriceChangeDialog()
                    }
        }
    }

    /**
     * 取消订单
     */
    private fun dealCancelOrder() {
        // The right text is reset and hidden each time, and shown only when showCancel allows it
        // for the current status.
        toolbar.setRightText(resources.getText(R.string.cancel_order)).setRightTextVisibility(View.GONE)
        if (showCancel()) {
            toolbar.setRightTextVisibility(View.VISIBLE)
            RxView.clicks(toolbar.rightView)
                .throttleFirst(TIME_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe() {
                    // Status is read at click time, so it reflects the latest fetch.
                    // WAIT_CONFIRMED cancels directly after a yes/no; any other status opens the
                    // reason sheet, which sends a cancel request instead.
                    when (mTransport?.status) {
                        TKTransport.TKTransportStatus.WAIT_CONFIRMED -> waitConfirmCancel() // 待确认取消订单
                        else -> cancelOrder()
                    }
                }
        }
    }

    /**
     * 这样的状态下是等待商家确认，可以直接取消订单
     */
    private fun waitConfirmCancel() {
        NoTitleDialog(this)
            .setMessage("确定取消订单吗？")
            .setCancelButtonTextColor(R.color.trucker_red)
            .setConfirmButtonTextColor(R.color.trucker_red)
            .setConfirmButton(R.string.btn_confirm, DialogInterface.OnClickListener { di, i ->
                di.dismiss()
                // On success the list screens are told to refresh through the event and this
                // screen closes. On failure the order is re-fetched so the buttons follow the
                // server's current status.
                mTransport!!.truckCancelTransport(mTransport!!.objectId, object: TKCallback() {
                    override fun onSuccess() {
                        showToast("取消订单成功")
                        EventBus.getDefault().post(RefreshOrderEvent()) //刷新列表
                        this@OrderDetailsActivity.finish()
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                        onRefresh()
                    }
                })
            })
            .setCancelButton(R.string.cancel, DialogInterface.OnClickListener  { di, i ->
                di.dismiss()
            })
            .show()
    }

    /**
     * 取消订单提示框
     */
    private fun cancelOrder() {
        // Bottom sheet: full screen width, anchored to the bottom, closed by an outside touch.
        val dialog = Dialog(this, R.style.BottomDialogStyle)
        tag = -1
        val view = View.inflate(this, R.layout.dialog_cancel_reason, null)
        val llGrabError: LinearLayout = view.findViewById(R.id.ll_grab_error) // 抢错了
        val llTruckError: LinearLayout = view.findViewById(R.id.ll_truck_error) // 车辆故障了
        val llOther: LinearLayout = view.findViewById(R.id.ll_other) // 其他原因
        val ivGrabError: RadioButton = view.findViewById(R.id.iv_grab_error) // 抢错了
        val ivTruckError: RadioButton = view.findViewById(R.id.iv_truck_error) // 车辆故障了
        val ivOther: RadioButton = view.findViewById(R.id.iv_other) // 其他原因
        val flOtherReason: FrameLayout = view.findViewById(R.id.fl_other_reason) // 其他原因
        val etOtherReason: EditText = view.findViewById(R.id.et_other_reason) // 其他原因
        val tvOtherReason: TextView = view.findViewById(R.id.tv_other_reason)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvOk: TextView = view.findViewById(R.id.tv_ok)

        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        // The content's minimum height is the screen height, so the WRAP_CONTENT window ends up at
        // least as tall as the screen.
        view.minimumHeight = ScreenUtils.getScreenHeight(this)
        val dialogWindow: Window = dialog.window!!
        val lp = dialogWindow.attributes
        lp.width = ScreenUtils.getScreenWidth(this)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        dialogWindow.attributes = lp

        // The counter starts from the trimmed length of the fresh field, "(0/30)". After each edit
        // it shows the raw length, so typing "  ab" shows "(4/30)".
        tvOtherReason.text = String.format("(%d/30)", etOtherReason.text.toString().trim { it <= ' ' }.length)

        // A radio button and its row do the same thing. Each clears the other two so exactly one
        // stays checked, sets tag, and only "other" reveals the text field.
        ivGrabError.setOnClickListener { ivGrabError.isChecked = true; ivTruckError.isChecked = false; ivOther.isChecked = false; flOtherReason.visibility = View.GONE; tag = 0 }
        ivTruckError.setOnClickListener { ivGrabError.isChecked = false; ivTruckError.isChecked = true; ivOther.isChecked = false; flOtherReason.visibility = View.GONE; tag = 1}
        ivOther.setOnClickListener { ivGrabError.isChecked = false; ivTruckError.isChecked = false; ivOther.isChecked = true; flOtherReason.visibility = View.VISIBLE; tag = 2}
        llGrabError.setOnClickListener { ivGrabError.isChecked = true; ivTruckError.isChecked = false; ivOther.isChecked = false; flOtherReason.visibility = View.GONE; tag = 0 }
        llTruckError.setOnClickListener { ivGrabError.isChecked = false; ivTruckError.isChecked = true; ivOther.isChecked = false; flOtherReason.visibility = View.GONE; tag = 1}
        llOther.setOnClickListener { ivGrabError.isChecked = false; ivTruckError.isChecked = false; ivOther.isChecked = true; flOtherReason.visibility = View.VISIBLE; tag = 2}
        etOtherReason.addTextChangedListener(object: TextWatcherHelper() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                tvOtherReason.text = String.format("(%d/30)", s.length)
            }
        })
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvOk.setOnClickListener {
            // With no reason chosen the sheet stays open and only a toast appears.
            if (tag == -1) {
                ToastUtils.getInstance().showLongToast("请选择取消原因")
                return@setOnClickListener
            }

            var reason = ""
            // Reasons 0 and 1 send fixed text. Reason 2 sends the trimmed input: "  " is refused
            // with a toast, and " late " is sent as "late".
            when (tag) {
                0 -> reason = "抢错单了"
                1 -> reason = "车辆损坏"
                2 -> {
                    val text = etOtherReason.text.toString()
                    if (TextUtils.isEmpty(text.trim { it <= ' ' })) {
                        ToastUtils.getInstance().showLongToast("请填写取消原因")
                        return@setOnClickListener
                    } else {
                        reason = etOtherReason.text.toString().trim {it <= ' '}
                    }
                }
            }

            // Sends the order id, the reason and the current user's stored longitude and latitude.
            // On success the sheet and the activity close after the list refresh event; on failure
            // the sheet closes, the order is re-fetched and the message is shown.
            TKQuery.truckAskForCancelTransport(mTransport?.objectId, reason, TKUser.getCurrentUser().longitude, TKUser.getCurrentUser().latitude, object: TKCallback(){
                override fun onSuccess() {
                    dialog.dismiss()
                    EventBus.getDefault().post(RefreshOrderEvent()) //刷新列表
                    finish()

                }

                override fun onFail(msg: String) {
                    dialog.dismiss()
                    onRefresh()
                    ToastUtils.getInstance().showLongToast(msg)
                }
            })
        }
        dialog.show()
    }

    /**
     * 判断是否显示取消订单按钮
     */
    private fun showCancel(): Boolean {
        // An approved price change awaiting payment hides cancel, since the price buttons take
        // over that state.
        if ((!TextUtils.isEmpty(mTransport!!.unitPriceStatus) && "APPROVE" == mTransport!!.unitPriceStatus) && mTransport!!.status == TKTransport.TKTransportStatus.WAIT_PAY) {
            return false
        }
        // These six statuses never offer cancel. Every other status returns true, including
        // WAIT_CONFIRMED, PROCESS and REJECT.
        if (mTransport!!.status == TKTransport.TKTransportStatus.PAYING
            || mTransport!!.status == TKTransport.TKTransportStatus.APPLY_CANCEL
            || mTransport!!.status == TKTransport.TKTransportStatus.CANCEL
            || mTransport!!.status == TKTransport.TKTransportStatus.DONE
            || mTransport!!.status == TKTransport.TKTransportStatus.WAIT_FLEET_CAPTAIN_PAY
            || mTransport!!.status == TKTransport.TKTransportStatus.FLEET_CAPTAIN_PAYING) {
            return false
        }

        return true
    }

    /**
     * 0 同意调整费用 1 拒绝调整
     */
    private fun truckerChangeUnitPrice(bool: Int) {
        // bool is 0 to accept the new unit price and 1 to refuse it; the success toast is chosen
        // from the same value. Success refreshes the list and closes the screen.
        TKQuery.truckerChangeUnitPrice(mTransport!!.objectId, bool, object : TKCallback() {
            override fun onSuccess() {
                when(bool) {
                    0 -> ToastUtils.getInstance().showShortToast("同意成功")
                    1 -> ToastUtils.getInstance().showShortToast("拒绝成功")
                    else -> ToastUtils.getInstance().showShortToast("成功")
                }
                EventBus.getDefault().post(RefreshOrderEvent()) //刷新列表
                finish()
            }

            override fun onFail(msg: String) {
                ToastUtils.getInstance().showShortToast(msg)
            }

            // The callback has two failure hooks: the message one only toasts, and this one calls
            // super and then re-fetches the order.
            override fun onFail(tkException: TKException) {
                super.onFail(tkException)
                onRefresh()
            }
        })
    }

    /**
     * 是否同意司机调整费用
     */
    private fun agressPriceChangeDialog() {
        val dialog = ConfirmAndCancelDialog(this@OrderDetailsActivity)
            .setMessage("点确认，您的结算单价将变更为:")
            .setMessageSize(18).setTitleSize(0)
        // Shows mTransport.unitPrice after UnitUtils.convertMoneyDouble, formatted by OrderUtils
        // to two decimal places.
        dialog.setTvContent(OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(mTransport!!.unitPrice), 2))
            .setTvContentTextColor(R.color.trucker_red)
            .setConfirmButtonTextColor(R.color.trucker_red)
            .setConfirmButton(R.string.ok, DialogInterface.OnClickListener { di, i ->
                truckerChangeUnitPrice(0)
                // The accept request is sent before the dialog is dismissed; its result arrives
                // later through truckerChangeUnitPrice's callback.
                di.dismiss()
            })
            .setCancelButton(R.string.cancel, DialogInterface.OnClickListener { di, i ->
                di.dismiss()
            })
            .show()
    }

    /**
     * 待确认订单途中，点击继续执行订单
     */
    private fun goOnTransport() {
        NoTitleDialog(this)
            .setMessage(getString(R.string.confirm_go_on_transport))
            .setConfirmTextColor(R.color.trucker_red)
            .setConfirmButton(R.string.ok, DialogInterface.OnClickListener { di, i ->
                di?.dismiss()
                // Only runs after the user confirms; cancel just closes the dialog.
                requestContinueTransport()
            })
            .setCancelButton(R.string.cancel, DialogInterface.OnClickListener { di, i ->
                di?.dismiss()
            })
            .show()

    }

    private fun requestContinueTransport() {
        // Sends the order id and the user's stored coordinates.
        TKQuery.truckContinueTransport(mTransport?.objectId, TKUser.getCurrentUser().longitude, TKUser.getCurrentUser().latitude, object : TKCallback() {
            override fun onSuccess() {
                // On success the order is re-fetched so the bottom button and toolbar follow the
                // status the server now reports; a failure only toasts and leaves the screen
                // unchanged.
                onRefresh() //刷新订单信息
                EventBus.getDefault().post(RefreshOrderEvent()) //刷新列表
            }

            override fun onFail(msg: String) {
                ToastUtils.getInstance().showLongToast(msg)
            }
        })
    }

    /**
     * 上传磅单之前获取服务端最新数据
     */
    private fun refreshUserUpload() {
        // The current user is reloaded so that checkUserAuthStatus judges the verification state
        // just fetched from the server.
        TKUser.refresh(object : TKCallback() {
            override fun onSuccess() {
                super.onSuccess()
                checkUserAuthStatus()
            }

            override fun onFail(msg: String?) {
                super.onFail(msg)

                NoTitleDialog(this@OrderDetailsActivity)
                    .setMessage(getString(R.string.get_info_fail_again))
                    .setConfirmButton(R.string.ok, DialogInterface.OnClickListener { di, i ->
                        di?.dismiss()
                        // Each retry is started by the user from this dialog, so a failing network
                        // never loops on its own.
                        refreshUserUpload()
                    })
                    .setCancelButton(R.string.cancel, DialogInterface.OnClickListener { di, i ->
                        di?.dismiss()
                    })
                    .show()
            }
        })
    }

    private fun toUpLoadPound() {
        // Only reached from the WAIT_CONFIRMED/PROCESS button: WAIT_CONFIRMED opens the shipping
        // pound upload and any other status the receipt pound upload.
        if (mTransport!!.status == TKTransport.TKTransportStatus.WAIT_CONFIRMED) UploadShippingPoundActivity.start(this, mTransport!!.objectId) else UploadReceiptPoundActivity.start(this, mTransport!!.objectId)
    }

    // Handlers use EventBus's onEventMainThread naming, so they run on the main thread. A contract
    // or pound upload event closes this screen.
    fun onEventMainThread(event: ContractEvent?) {
        if (event != null) {
            finish()
        }
    }

    //刷新订单详情
    fun onEventMainThread(event: RefreshOrderDetailsEvent?) {
        // Skips the fetch while the activity is finishing, since the callback would update views
        // being torn down.
        if (!isFinishing) {
            onRefresh()
        }
    }

    fun onEventMainThread(event: UploadPoundEvent?) {
        if (event != null) {
            finish()
        }
    }

    //重新抢单
    fun onEventMainThread(event: GrabOrderAgainEvent?) {
        if (event != null) {
            onRefresh()

            // The order is re-fetched first, then the grab dialog appears about 1 s later on the
            // main thread. The timer is not tied to the lifecycle, hence the finishing/destroyed
            // check.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isFinishing || isDestroyed) return@subscribe
                    showGrabDialog()
                }
        }
    }


    /**
     * 检查用户认证相关信息
     */
    private fun checkUserAuthStatus() {
        // Checks run in order and the first match wins: user verifying shows an info dialog; user
        // failed or not verified offers auth; pound info error starts auth directly; truck
        // verifying says to wait; truck verified uploads. Anything else, including no truck or an
        // empty truck status, prompts truck auth.
        val dialog = NoTitleDialog(this@OrderDetailsActivity)
        if (TKUser.getCurrentUser().verifyStatus == TKUser.TKVerifyStatus.VERIFYING) {
            dialog.setMessage(getString(R.string.expedited_auth)).setMessageColor(R.color.color_3A3A3A)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setBtnKonwTextColor(R.color.trucker_red)
                .setConfirmButton(R.string.i_know, DialogInterface.OnClickListener { _, _ -> dialog.dismiss() })
                .setCancelButton("稍后再说") { _, _ -> dialog.dismiss() }.show()
        } else if (TKUser.getCurrentUser().verifyStatus == TKUser.TKVerifyStatus.VERIFY_FAILED || TKUser.getCurrentUser().verifyStatus == TKUser.TKVerifyStatus.NO_VERIFY) {
            dialog.setMessage(getString(if (TKUser.getCurrentUser().verifyStatus == TKUser.TKVerifyStatus.VERIFY_FAILED) R.string.auth_not_approved else R.string.dialog_no_auth_message)).setMessageColor(R.color.color_3A3A3A)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton("去认证") { _, _ -> StartAuthUtils.ins().startAuth(this@OrderDetailsActivity) }
                .setCancelButton("稍后再说") { _, _ -> dialog.dismiss() }.show()
        } else if (TKUser.getCurrentUser().isPoundInfoError) {
            StartAuthUtils.ins().startAuth(this@OrderDetailsActivity, true)
        } else if (mTransport?.truck != null && !TextUtils.isEmpty(mTransport?.truck!!.getVerifyStatus()) && mTransport?.truck!!.verifyStatus == TKUser.TKVerifyStatus.VERIFYING.name) {
            dialog.setMessage("当前车辆正在认证中，请耐心等待认证通过后再上传磅单").setBtnKonwTextColor(R.color.trucker_red).setBtnKnow(R.string.i_know, DialogInterface.OnClickListener { _, _ -> dialog.dismiss() }).show()
        } else if (mTransport?.truck != null && !TextUtils.isEmpty(mTransport?.truck!!.getVerifyStatus()) && mTransport?.truck!!.verifyStatus == TKUser.TKVerifyStatus.VERIFY_SUCCESS.name) {
            toUpLoadPound()
        } else {
            dialog.setMessage("检测到您当前运输车辆未完成认证，请完成认证后再上传")
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButtonTextColor(R.color.gray_color3)
                .setConfirmButton("去认证") { _, _ ->
                    ActivityUtils.startActivityByLogin(this@OrderDetailsActivity, AuthTrucksActivity::class.java)
                    // Leaving for truck auth also closes this screen, so returning needs a fresh
                    // start() or notification.
                    finish()
                }
                .setCancelButton("稍后再说") { _, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * 重新抢单确认框
     */
    private fun showGrabDialog() {
        // The keyboard is hidden before the dialog opens. "Yes" passes the order's route id to
        // OrderUtils.perfectUserInfo, and the null check stops a crash if no order has loaded yet.
        Utils.hideSoftwaredisk(this)
        val dialog = ConfirmAndCancelDialog(this)
        dialog
                .setMessage(getString(R.string.go_on_grab_line_again))
                .setMessageSize(18)
                .setConfirmTextColor(resources.getColor(R.color.trucker_red))
                .setTitleSize(0)
                .setCancelButton(getString(R.string.no), { d, _ -> d.dismiss() })
                .setConfirmButton(getString(R.string.yes), { _, _ ->
                    if (mTransport == null) return@setConfirmButton
                    OrderUtils.getInstance().perfectUserInfo(this, mTransport!!.route.objectId, false)
                }).show()
    }

    private fun requesetPermission() {
        if (!PermissionUtils.hasPermission(this, Permission.Group.LOCATION)) {
            // Requests only when location is not already held, so when permission already exists
            // this method neither asks nor starts the service. A grant starts
            // LocationReportService; a denial does nothing.
            PermissionUtils.requestPermissions(this, *Permission.Group.LOCATION)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isFinishing) return@subscribe

                    if (it) {
                        startService(Intent(this, LocationReportService::class.java))
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's own destory is called after the base class teardown.
        mAdaper.destory()
    }
}
