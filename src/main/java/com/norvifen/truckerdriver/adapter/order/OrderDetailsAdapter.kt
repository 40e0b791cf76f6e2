/*
 * Binds the rows of a transport order's detail list: each TransportItem carries one TKTransport
 * and a view type from 1 to 6, and convert sends it to the matching binder for status, route,
 * cargo and pound info, settlement or other data. Type 6 is a placeholder layout and gets no
 * binding. The status row shares state with the adapter: it stores its countdown TextView in
 * mStatus and keeps one CountDownTimer in mTimer for orders waiting for confirmation. When the
 * timer ends or the times are missing, a dialog posts refresh events on the default EventBus. The
 * host should call destory when the screen closes so the countdown stops.
 */
package com.norvifen.truckerdriver.adapter.order

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair

import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.TApplication
import com.norvifen.truckerdriver.activity.camera.PromptDialog
import com.norvifen.truckerdriver.activity.forums.PreviewImageActivity
import com.norvifen.truckerdriver.activity.jn.JNElectronPoundActivity
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity
import com.norvifen.truckerdriver.activity.order.ElectronPoundActivity
import com.norvifen.truckerdriver.activity.order.UploadReceiptPoundActivity
import com.norvifen.truckerdriver.activity.order.UploadShippingPoundActivity
import com.norvifen.truckerdriver.bean.TransportItem
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent
import com.norvifen.truckerdriver.common.eventbus.UploadPoundEvent
import com.norvifen.truckerdriver.common.map.MapPosition
import com.norvifen.truckerdriver.utils.ActivityUtils
import com.norvifen.truckerdriver.utils.CalendarUtils
import com.norvifen.truckerdriver.utils.GlideUtils
import com.norvifen.truckerdriver.utils.NaviUtils
import com.norvifen.truckerdriver.utils.OrderUtils
import com.norvifen.truckerdriver.utils.StringUtils
import com.norvifen.truckerdriver.utils.ToastUtils
import com.norvifen.truckerdriver.utils.UnitUtils
import com.norvifen.truckerdriver.utils.UserUtils
import com.norvifen.truckerdriver.utils.ValidUtils
import com.norvifen.truckerdriver.widget.GoodsInfoView
import com.norvifen.truckerdriver.widget.OrderAddressView
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog
import com.norvifen.truckerdriver.widget.dialog.OrderStatusInfoDialog
import com.jalvalor.sdk.TKAddress
import com.jalvalor.sdk.TKTransport

import de.greenrobot.event.EventBus

import java.util.concurrent.TimeUnit

/**
 * 任务的详情里的adapter
 */

class OrderDetailsAdapter(data: List<TransportItem>) :
        BaseMultiItemQuickAdapter<TransportItem, BaseViewHolder>(data) {

    /**
     * The tv_time view of the status row bound most recently; getTimer and resetCountDownTimer
     * write the countdown text into it, so it must be set before a timer is created.
     */
    private var mStatus: TextView? = null
    /**
     * Time in epoch milliseconds of the last phone prompt that was opened; showPrompt compares it
     * with TIME_INTERVAL to drop repeat taps.
     */
    private var lastClickTime: Long = 0
    /**
     * The only countdown this adapter runs; null when no order is waiting for confirmation or when
     * the order's time data was missing.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * The transport whose countdown is running, compared by reference so rebinding the same object
     * does not restart the timer.
     */
    private var mTimerTransport: TKTransport? = null

    /**
     * View type numbers must match the type set on each TransportItem; a type with no registered
     * layout here cannot be inflated.
     */
    init {
        addItemType(1, R.layout.order_details_item_status)
        addItemType(2, R.layout.order_details_item_route)
        addItemType(3, R.layout.order_details_item_info)
        addItemType(4, R.layout.order_details_item_settlement)
        addItemType(5, R.layout.order_details_item_other)
        addItemType(6, R.layout.order_details_item_place_holder)
    }

    /**
     * Chooses the binder by the holder's view type rather than by the item, so the item's type and
     * the registered layout stay in step.
     */
    override fun convert(helper: BaseViewHolder?, item: TransportItem?) {

        // Every binder receives the same unwrapped TKTransport, so each row of the list shows a
        // different part of one order.
        val transport = item?.getmTransport()

        // Each branch returns, so the loop body runs exactly once per bind.
        while (true) {
            when (helper!!.itemViewType) {
                1 -> {
                    orderStatus(transport, helper)
                    return
                }
                2 -> {
                    orderRoute(transport, helper)
                    return
                }
                3 -> {
                    orderInfo(transport, helper)
                    return
                }
                4 -> {
                    orderSettlememt(transport, helper)
                    return
                }
                5 -> {
                    orderOther(transport, helper)
                    return
                }
                else -> return
            }
        }
    }

    /**
     * 任务状态
     */
    private fun orderStatus(item: TKTransport?, helper: BaseViewHolder?) {

        // The status row view is stored in mStatus so the countdown callbacks can update it after
        // this method returns.
        val tvOrderStatus = helper?.getView<TextView>(R.id.tv_order_status)
        mStatus = helper?.getView<TextView>(R.id.tv_time)
        // Hidden on each bind because recycled rows keep their old visibility; only the
        // WAIT_CONFIRMED branch shows it again.
        mStatus?.visibility = View.GONE
        // Leaving the waiting state stops the countdown, so a finished timer cannot later raise
        // the expiry dialog for an order that has moved on.
        if (item?.status != TKTransport.TKTransportStatus.WAIT_CONFIRMED) {
            mTimer?.cancel()
            mTimer = null
            mTimerTransport = null
        }
        when (item?.status) {

            // Four payment-related states share one label.
            TKTransport.TKTransportStatus.WAIT_PAY, TKTransport.TKTransportStatus.PAYING
                , TKTransport.TKTransportStatus.FLEET_CAPTAIN_PAYING,
            TKTransport.TKTransportStatus.WAIT_FLEET_CAPTAIN_PAY
            -> {
                tvOrderStatus?.text = mContext.getString(R.string.order_no_transfer)
            }
            TKTransport.TKTransportStatus.WAIT_CONFIRMED -> {
                mStatus?.visibility = View.VISIBLE
                tvOrderStatus?.text = mContext.getString(R.string.order_wait_confirm)
                // A new timer starts only when none exists or a different transport object
                // arrives; rebinding the same object keeps the running countdown. If
                // resetCountDownTimer returns null, mTimer stays null, so the next bind of this
                // row runs this block again.
                if (mTimer == null || mTimerTransport !== item) {
                    mTimer?.cancel()
                    mTimer = resetCountDownTimer(item)
                    mTimerTransport = item
                    mTimer?.start()
                }
            }
            TKTransport.TKTransportStatus.PROCESS -> {
                tvOrderStatus?.text = mContext.getString(R.string.order_progress)
            }
            TKTransport.TKTransportStatus.REJECT -> {
                tvOrderStatus?.text = mContext.getString(R.string.order_reject)
                // The reject reason box is shown here only inside the REJECT branch; other states
                // leave it as it was.
                val ll_reason = helper?.getView<RelativeLayout>(R.id.ll_reject_reason)
                if (item.status == TKTransport.TKTransportStatus.REJECT) {
                    ll_reason?.visibility = View.VISIBLE
                    helper?.setText(R.id.tv_reject_reason, item.reject_reason)
                } else {
                    ll_reason?.visibility = View.GONE
                }
            }
            TKTransport.TKTransportStatus.DONE -> {
                tvOrderStatus?.text = mContext.getString(R.string.order_done)
            }
            TKTransport.TKTransportStatus.APPLY_CANCEL -> {
                tvOrderStatus?.text = mContext.getString(R.string.order_apply_cancel)
            }
            TKTransport.TKTransportStatus.CANCEL -> {
                tvOrderStatus?.text = mContext.getString(R.string.order_cancel)
            }
            else -> {
                tvOrderStatus?.text = mContext.getString(R.string.there_is_not)
            }
        }

        //处理点击事件,点击超出界面展示变更记录
        helper?.getView<View>(R.id.tv_order_status)?.setOnClickListener(object : View.OnClickListener {
            // Opens the change history dialog with the order's per-status records and its current
            // status.
            override fun onClick(v: View?) {
                val dialog = OrderStatusInfoDialog(mContext)
                dialog.setData(item?.eachStatus, item?.status).show()
            }
        })
    }

    /**
     * 路线
     */
    private fun orderRoute(item: TKTransport?, helper: BaseViewHolder?) {
        // The owner name is formatted by UserUtils from the owner object.
        helper?.setText(R.id.tv_ownername, UserUtils.getOwnerName(item?.owner))
        // A null leaderMobilePhone skips the prompt entirely; an empty string reaches showPrompt
        // and shows the no-phone toast.
        helper?.getView<View>(R.id.tv_carrier)?.setOnClickListener({

            item?.leaderMobilePhone?.let {
                showPrompt(it)
            }
        })

        // The broker row is visible only when leaderName is non-empty; setGone with true shows it
        // and with false hides it.
        if (!TextUtils.isEmpty(item?.leaderName)) {
            helper?.setGone(R.id.ll_broker, true)
            helper?.setText(R.id.tv_broker, item?.leaderName)
        } else {
            helper?.setGone(R.id.ll_broker, false)
        }

        helper?.getView<View>(R.id.ll_order_route)?.setOnClickListener({
            // Opens the route's detail screen by the route objectId; a null route passes null.
            DedicatedLineDetailsActivity.start(mContext, item?.route?.objectId, false, false)
        })
        helper?.getView<View>(R.id.tv_sender)?.setOnClickListener({
            item?.route?.fromMobilePhone?.let {

                showPrompt(it)

            }
        })
        helper?.getView<View>(R.id.btn_phone1)?.setOnClickListener({

            item?.route?.receiverMobilePhone?.let { showPrompt(it) }
        })

        // Each address view is filled only when the transport and that end's address are both
        // present, so a missing address leaves the view untouched.
        helper?.getView<OrderAddressView>(R.id.form_address)?.let {
            if (item != null) {
                item?.route?.fromAddress?.let { it1 ->
                    setAddress(true, it, it1, item)
                }
            }
        }

        helper?.getView<OrderAddressView>(R.id.to_address)?.let {
            if (item != null) {
                item?.route?.toAddress?.let { it1 ->
                    setAddress(false, it, it1, item)
                }
            }
        }
    }

    /**
     * 设置地址展示 封装
     *
     * @param forms 起点地址 ？ 终点地址
     * @param Address 地址
     */

    private fun setAddress(forms: Boolean, orderAddressView: OrderAddressView, Address: TKAddress, mTransport: TKTransport) {

        // Company and detail text are set only for an address ValidUtils accepts; the icon and
        // click handler below are set in every case.
        if (ValidUtils.isValid(Address)) {
            orderAddressView.setTvCompany(Address.companyName)
            orderAddressView.setShowSelectImage(false)
            orderAddressView.setTvCompanyVisibility(View.VISIBLE)
            orderAddressView.setTvAddress(Address?.detailAddress)
            orderAddressView.setShowLocation(true)
        }

        orderAddressView.setShowSelectImage(false)
        // forms picks the start or the end icon for the same view class.
        orderAddressView.setIvDirtction(if (forms) R.drawable.res_ic_goods_z else R.drawable.res_ic_goods_x)
        orderAddressView.setOnClickListener {
            // getPositions is expected to return two points, start at index 0 and end at index 1,
            // which become the two ends of the navigation request; a null result means no
            // navigation.
            var positions = OrderUtils.getPositions(forms, mContext, mTransport?.route)

            if (positions != null) {
                NaviUtils.navi(mContext, MapPosition(LatLng(positions[0].latitude, positions[0].longitude)), MapPosition(LatLng(positions[1].latitude, positions[1].longitude)))
            }
        }
    }

    /**
     * 运单信息
     */
    private fun orderInfo(item: TKTransport?, helper: BaseViewHolder?) {

        // Every row in this section starts hidden and is shown again step by step by status,
        // because recycled rows keep the visibility from their last bind.
        var tvedit = helper?.getView<TextView>(R.id.tv_edit)
        val truckerInfo = helper?.getView<GoodsInfoView>(R.id.transport_truck)
        val sendGoodsNet = helper?.getView<GoodsInfoView>(R.id.goods_send)
        val receiveGoodsNet = helper?.getView<GoodsInfoView>(R.id.goods_receive)
        val pathLoss = helper?.getView<GoodsInfoView>(R.id.goods_loss)
        val layoutSendPound = helper?.getView<RelativeLayout>(R.id.pound_send)
        val ivSend = helper?.getView<ImageView>(R.id.iv_send_pound)
        helper?.setText(R.id.tv_send_pound_title, mContext.getString(R.string.send_goods_pound))
        val layoutReceivePound = helper?.getView<RelativeLayout>(R.id.pound_receive)
        val ivReceive = helper?.getView<ImageView>(R.id.iv_receive_pound)
        helper?.setText(R.id.tv_receive_pound_title, mContext.getString(R.string.receive_goods_pound))

        truckerInfo?.setContent(mContext.getString(R.string.transport_vehicle), item?.truck?.trailerPlateNumber)

        // Weights are stored in units of a thousandth and shown with two decimals, so goodsWeight
        // 32500 becomes 32.5 before scaling; a blank unitName falls back to a fixed unit label.
        // When item is non-null, goodsWeight, arrivalGoodsWeight and loss must be non-null because
        // of the !! operator.
        sendGoodsNet?.setContent(
                mContext.getString(R.string.order_send_net_weight),
                if (item != null) OrderUtils.getScaledDecimal(item?.goodsWeight!! / 1000.0, 2) else null)
                ?.setTvUnitVisibility(true)?.setTvUnit(mContext.getString(R.string.route_goods_unit2, if (StringUtils.isBlank(item?.unitName)) "吨" else item?.unitName))
        receiveGoodsNet?.setContent(
                mContext.getString(R.string.order_receive_net_weight),
                if (item != null) OrderUtils.getScaledDecimal(item?.arrivalGoodsWeight!! / 1000.0, 2) else null)
                ?.setTvUnitVisibility(true)?.setTvUnit(mContext.getString(R.string.route_goods_unit2, if (StringUtils.isBlank(item?.unitName)) "吨" else item?.unitName))
        pathLoss?.setContent(
                mContext.getString(R.string.path_loss),
                if (item != null) OrderUtils.getScaledDecimal(item?.loss!! / 1000.0, 2) else null)
                ?.setTvUnitVisibility(true)?.setTvUnit(mContext.getString(R.string.route_goods_unit2, if (StringUtils.isBlank(item?.unitName)) "吨" else item?.unitName))

        tvedit?.visibility = View.GONE
        sendGoodsNet?.visibility = View.GONE
        layoutSendPound?.visibility = View.GONE
        receiveGoodsNet?.visibility = View.GONE
        layoutReceivePound?.visibility = View.GONE
        pathLoss?.visibility = View.GONE


        // An order waiting for confirmation shows no cargo or pound rows at all.
        if (item?.status == TKTransport.TKTransportStatus.WAIT_CONFIRMED) {
            return
        }

        //发货信息和地磅信息
        sendGoodsNet?.visibility = View.VISIBLE
        layoutSendPound?.visibility = View.VISIBLE
        // The send pound is shown in every state past WAIT_CONFIRMED.
        dealSendImg(ivSend, item, true)

        // While in transport, only the send side is shown, and the edit button opens the shipping
        // pound upload.
        if (item?.status == TKTransport.TKTransportStatus.PROCESS) {
            tvedit?.visibility = View.VISIBLE
            tvedit?.let { dealChangeWeight(it, item?.objectId!!, true) }
        } else {
            //收货信息和地磅信息
            receiveGoodsNet?.visibility = View.VISIBLE
            layoutReceivePound?.visibility = View.VISIBLE
            pathLoss?.visibility = View.VISIBLE
            dealSendImg(ivReceive, item, false)

            when (item?.status) {
                // Only WAIT_PAY lets the driver edit the receive weight, through the receipt pound
                // upload.
                TKTransport.TKTransportStatus.WAIT_PAY -> {
                    tvedit?.visibility = View.VISIBLE
                    tvedit?.let { dealChangeWeight(it, item?.objectId!!, false) }
                }
            //任务已取消，有几种情况的处理
                TKTransport.TKTransportStatus.APPLY_CANCEL, TKTransport.TKTransportStatus.CANCEL -> {

                    //货量为0，或者没上传磅单，隐藏发货和到货信息
                    if (item!!.goodsWeight == 0 || (TextUtils.isEmpty(item?.deliverPoundPic) && TextUtils.isEmpty(item?.fromPoundId))) {
                        sendGoodsNet?.visibility = View.GONE
                        layoutSendPound?.visibility = View.GONE
                        receiveGoodsNet?.visibility = View.GONE
                        layoutReceivePound?.visibility = View.GONE
                        pathLoss?.visibility = View.GONE
                    }
                    //到货量为0，或者没上传磅单，隐藏到货信息
                    if (item!!.arrivalGoodsWeight == 0 || (TextUtils.isEmpty(item?.receivePoundPic) && TextUtils.isEmpty(item?.toPoundId))) {
                        receiveGoodsNet?.visibility = View.GONE
                        layoutReceivePound?.visibility = View.GONE
                        pathLoss?.visibility = View.GONE
                    }

                }

            }
        }
    }

    /**
     * 展示磅单图片，点击预览图片或查看电子磅单
     */
    private fun dealSendImg(imgView: ImageView?, item: TKTransport?, isSend: Boolean) {

        // The photo URL and the pound id for the chosen side pick the image and its placeholder:
        // no pound id gives the not-uploaded image, otherwise the empty-pound image is used until
        // the photo loads.
        GlideUtils.getInstance().showImageCircle(
                TApplication.getInstance(),
                if (isSend) item?.deliverPoundPic else item?.receivePoundPic,
                imgView,
                if (TextUtils.isEmpty(if (isSend) item?.fromPoundId else item?.toPoundId)) R.drawable.bg_no_upload_send_pound else R.drawable.bg_null_pound
        )

        // On tap a photo is preferred; only without a photo does a pound id open an electronic
        // pound screen.
        imgView?.setOnClickListener(View.OnClickListener {
            if (isSend) {
                if (!StringUtils.isBlank(item?.deliverPoundPic)) {
                    item?.deliverPoundPic?.let { previewPound(imgView, it) }
                } else {
                    if (!StringUtils.isBlank(item?.fromPoundId)) {
                        // The send side opens its screen with the transport objectId, while the
                        // receive side below passes toPoundId.
                        JNElectronPoundActivity.start(mContext, item?.objectId, true)
                    }
                }
            } else {
                if (!StringUtils.isBlank(item?.receivePoundPic)) {
                    item?.receivePoundPic?.let { previewPound(imgView, it) }
                } else {
                    if (!StringUtils.isBlank(item?.toPoundId)) {
                        ElectronPoundActivity.start(mContext, item?.toPoundId)
                    }
                }
            }

        })
    }

    /**
     * 点击已上传的磅单图片，预览图片
     */
    private fun previewPound(poundView: ImageView?, poundUrl: String) {
        // The image URL travels under the extra key image_url, which the preview screen reads.
        val intent = Intent(mContext, PreviewImageActivity::class.java)
        intent.putExtra("image_url", poundUrl)
        //打开预览图片动画
        val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext as Activity, Pair.create(poundView, "share_image_name"))
        ActivityCompat.startActivity(mContext, intent, compat.toBundle())
    }

    /**
     * 点击：必上传磅单 '修改' 提交货量
     */
    private fun dealChangeWeight(edit: View, transportId: String, flag: Boolean) {
        // RxView.clicks sets its own click listener on the view, and throttleFirst keeps only the
        // first tap in each 1000 ms window, so a double tap opens one upload screen.
        RxView.clicks(edit)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    run {
                        // flag true opens the shipping pound upload and false the receipt pound
                        // upload, both for the same transport id.
                        if (flag)
                            UploadShippingPoundActivity.start(mContext, transportId, true)
                        else
                            UploadReceiptPoundActivity.start(mContext, transportId, true)
                    }
                }
    }


    /**
     * 结算信息
     */
    private fun orderSettlememt(item: TKTransport?, helper: BaseViewHolder?) {
        val goodsType = helper?.getView<GoodsInfoView>(R.id.goods_type)
        val unitPrice = helper?.getView<GoodsInfoView>(R.id.transport_unit_price)
        val settleMethod = helper?.getView<GoodsInfoView>(R.id.settle_method)
        val payMethod = helper?.getView<GoodsInfoView>(R.id.pay_method)
        val payProxy = helper?.getView<GoodsInfoView>(R.id.pay_proxy)
        val payResult = helper?.getView<GoodsInfoView>(R.id.pay_result)

        // The goods type comes from the route and is turned into text by OrderUtils.
        goodsType?.setContent(
                mContext.getString(R.string.product_name),
                OrderUtils.getGoodsType(item?.route?.goodsType))
        // Shows the current unitPrice with a per-unit suffix; a blank unitName falls back to a
        // fixed unit label.
        unitPrice?.setContent(
                mContext.getString(R.string.unit_freight_price),
                OrderUtils.getTaskPrice(item?.unitPrice) + mContext.getString(R.string.route_goods_unit_and_price2, if (StringUtils.isBlank(item?.unitName)) "吨" else item?.unitName))

        //单价审批通过且待支付时，单价栏显示原单价，并以红色文字显示变更后的单价
        if (!TextUtils.isEmpty(item?.unitPriceStatus) && item?.unitPriceStatus == "APPROVE" && item?.status == TKTransport.TKTransportStatus.WAIT_PAY) {
            //变更为：
            var changeResult: String = OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(item.unitPrice), 2) + mContext.getString(R.string.route_goods_unit_and_price2, if (StringUtils.isBlank(item.route.unitName)) "吨" else item.route.unitName)

            //原始单价
            unitPrice?.setContent(
                    mContext.getString(R.string.unit_freight_price),
                    OrderUtils.getTaskPrice(item?.historyUnitPrice) + mContext.getString(R.string.route_goods_unit_and_price2, if (StringUtils.isBlank(item?.unitName)) "吨" else item?.unitName))
                    ?.setTvUnitVisibility(true)?.setTvUnitColor(mContext.resources.getColor(R.color.trucker_red))?.setTvUnit("(变更为" + changeResult + ")")

        }

        settleMethod?.setTvTitle(mContext.getString(R.string.settle_method))
        // The route's payMethod code maps 0, 1 and 2 to three settlement labels; any other value
        // or null shows the none label.
        val settleMethodInt = item?.route?.payMethod

        val settleMethodStatusResId = when (settleMethodInt) {
            0 -> R.string.settle_shishou
            1 -> R.string.settle_yuanfa
            2 -> R.string.settle_min
            else -> R.string.there_is_not

        }
        settleMethod?.setEditEnable(false)?.setEditText(mContext.getString(settleMethodStatusResId))

        payMethod?.setTvTitle(mContext.getString(R.string.order_details_pay_channel))
        // payPath 0 means immediate payment and 1 delayed payment; other values show the none
        // label.
        val payMethodInt = item?.route?.payPath

        val payMethodStatusResId = when (payMethodInt) {
            0 -> R.string.immediately_pay
            1 -> R.string.delay_pay
            else -> R.string.there_is_not
        }
        payMethod?.setEditEnable(false)?.setEditText(mContext.getString(payMethodStatusResId))
        // The payment channel row is shown only for orders that have a leader name.
        payMethod?.visibility = if (TextUtils.isEmpty(item?.leaderName)) View.GONE else View.VISIBLE

        val representativeInfo = item?.representativeInfo
        // The collection person row needs representative info with both a non-blank phone and a
        // non-blank name; otherwise it is hidden.
        if (representativeInfo == null) {
            payProxy?.visibility = View.GONE
        } else if (StringUtils.isBlank(representativeInfo?.mobilePhoneNumber) || StringUtils.isBlank(representativeInfo?.name)) {
            payProxy?.visibility = View.GONE
        } else {

            payProxy?.visibility = View.VISIBLE
            payProxy?.setContent(
                    mContext.getString(R.string.collection_person),
                    mContext.getString(R.string.collection_person_info2,
                            representativeInfo?.name,
                            representativeInfo?.mobilePhoneNumber)
            )
        }

        // Payment result is shown only for finished orders.
        if (item?.status === TKTransport.TKTransportStatus.DONE) {
            payResult?.visibility = View.VISIBLE
            if (item.payStatus === TKTransport.TKTransportPayStatus.ONLINE_PAY) {
                // A non-zero realTotalPrice takes priority, and price is used only when it is 0;
                // both go through convertMoneyDouble and are shown with two decimals.
                if (item.realTotalPrice != 0) {
                    payResult?.setContent(mContext.getString(R.string.online_pay),
                            OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(item.realTotalPrice), 2))?.
                            setTvUnitVisibility(true)?.setTvUnit(mContext.getString(R.string.unit_price_ton_new))
                } else {
                    payResult?.setContent(mContext.getString(R.string.online_pay),
                            OrderUtils.getScaledDecimal(UnitUtils.convertMoneyDouble(item.price), 2))?.
                            setTvUnitVisibility(true)?.setTvUnit(mContext.getString(R.string.unit_price_ton_new))
                }
            } else if (item.payStatus === TKTransport.TKTransportPayStatus.OFFLINE_PAY) {
                payResult?.setTvTitle(mContext.getString(R.string.linedown_pay))
                payResult?.setEditEnable(false)?.setEditText(mContext.getString(R.string.there_is_not))
            }
        } else {
            payResult?.visibility = View.GONE
        }
    }

    /**
     * 其他
     *
     * @param item
     * @param helper
     */
    private fun orderOther(item: TKTransport?, helper: BaseViewHolder?) {
        val orderNo = helper?.getView<GoodsInfoView>(R.id.order_no)
        val transportTime = helper?.getView<GoodsInfoView>(R.id.transport_time)

        // The order number and creation time are read-only fields.
        orderNo?.setEditEnable(false)?.setContent(mContext.getString(R.string.order_number), item?.orderNo)
        transportTime?.setEditEnable(false)?.setContent(
                mContext.getString(R.string.start_time),
                item?.createdAt?.let { CalendarUtils.getDataTime(it.time) })

    }


    /**
     * 重置计时器
     */
    private fun resetCountDownTimer(mTransport: TKTransport): CountDownTimer? {
        // Both times come from the same timeParams, so the countdown length is the server's expire
        // minus its now and does not rely on the device clock.
        val timeParams = mTransport.timeParams
        val expireTime = timeParams?.expireTime
        val nowTime = timeParams?.nowTime
        // Missing time data is treated like an expired order: the clock shows zero, the expiry
        // dialog opens, and no timer is made.
        if (expireTime == null || nowTime == null) {
            mStatus?.text = "00:00:00"
            val dialog = ConfirmAndCancelDialog(mContext)
            dialog.setMessage("该订单已失效，请重新抢单")
                    .setBtnKnow(R.string.btn_known, DialogInterface.OnClickListener { _, _ ->
                        dialog.dismiss()
                        // Confirming posts two events so whoever listens for them can reload the
                        // order and the pound data.
                        EventBus.getDefault().post(RefreshOrderEvent())// 通知刷新订单
                        EventBus.getDefault().post(UploadPoundEvent())// 通知磅单更新
                    }).show()

            return null
        }

        // Example: expireTime 600000 ms after nowTime gives a ten-minute countdown; a zero or
        // negative difference finishes the timer right after start.
        return getTimer(expireTime.time - nowTime.time)
    }

    private fun getTimer(millTime: Long): CountDownTimer {
        // Ticks about once a second until millTime runs out, then calls onFinish.
        return object : CountDownTimer(millTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {


                // Example: 3725000 ms left gives 3725 s, hh 1, mm 2, ss 5 and the text 01:02:05.
                val second = millisUntilFinished / 1000
                // 只显示一天以内的时分秒
                val hh = second % 86400 / 3600
                val mm = second % 3600 / 60
                val ss = second % 60
                var str: String? = null
                // Each part is padded to two digits; a value of 0 yields 00 and values from 1 to 9
                // get a leading 0.
                str = if (hh < 10) {
                    if (hh == 0L)
                        "00"
                    else
                        "0$hh"
                } else {
                    hh.toString()

                }
                str += ":" + if (mm < 10) {
                    if (mm == 0L)
                        "00"
                    else
                        "0$mm"
                } else {
                    mm.toString()

                }
                str += ":"
                if (ss < 10) {
                    if (ss == 0L)
                        str += "00"
                    else
                        str += "0" + ss

                } else {
                    str += ss.toString()
                }
                // Writes into the status view of the row bound most recently, which is the view
                // that started this timer unless the row was bound again.
                mStatus?.text = str

            }

            override fun onFinish() {
                // If the host Activity is finishing, no text update or dialog happens, so nothing
                // appears over a screen that is closing.
                if ((mContext as Activity).isFinishing){
                    return
                }
                // The same expiry dialog and events as resetCountDownTimer are used once the
                // countdown reaches zero.
                mStatus?.text = "00:00:00"
                val dialog = ConfirmAndCancelDialog(mContext)
                dialog.setMessage("该订单已失效，请重新抢单")
                        .setBtnKnow(R.string.btn_known, DialogInterface.OnClickListener { _, _ ->
                            dialog.dismiss()

                            EventBus.getDefault().post(RefreshOrderEvent())// 通知刷新订单
                            EventBus.getDefault().post(UploadPoundEvent())// 通知磅单更新
                        }).show()

            }


        }

    }

    /**
     *   显示电话弹框
     */

    private fun showPrompt(phone: String?) {
        // An empty or null number shows a toast instead of a dialog.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.getInstance().showShortToast(mContext.getString(R.string.no_tel))
            return
        }
        // A tap within TIME_INTERVAL of the last opened prompt is ignored, so a fast double tap
        // opens one dialog; ignored taps do not update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < TIME_INTERVAL) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        PromptDialog(mContext)
                .setPhone(phone)
                .setConfirmButtonText("呼叫")
                .setConfirmButton(DialogInterface.OnClickListener { d, i ->
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        d.dismiss()
                        ActivityUtils.call((mContext as Activity), phone)
                    }
                })
                .setCancelButton(DialogInterface.OnClickListener { dialog, i ->
                    if (i == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss()
                    }
                }).show()
    }


    /**
     * Cancels the running countdown so it stops ticking and does not fire onFinish after the
     * screen is gone; mTimer and mTimerTransport keep their values.
     */
    fun destory() {
        mTimer?.cancel()
    }

    companion object {
        /**
         * Minimum gap in milliseconds between two phone prompts in showPrompt.
         */
        const val TIME_INTERVAL: Long = 1000
    }

}
