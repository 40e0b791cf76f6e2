/*
 * Shows the driver a QR code for one order, fetched through OrderViewModel, and requests a new one
 * five minutes after each code arrives. initViews connects an MQTT client, makes the first request
 * and then observes the ViewModel's LiveData. Each code it emits is drawn into the image view and
 * restarts the single timer held in refreshDisposable. Messages on the outbound topic are parsed
 * and sent to a result screen, which reports success only when both the status flag and the
 * barrier flag are true. A tappable phone number in the remark opens a dialog that places the
 * call, and onDestroy disposes the timer and calls unregisterResources on the MQTT client.
 */
package com.norvifen.truckerdriver.activity.order

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.camera.PromptDialog
import com.norvifen.truckerdriver.config.Config
import com.norvifen.truckerdriver.manager.TrustDeviceManager
import com.norvifen.truckerdriver.mqtt.MqttConfig
import com.norvifen.truckerdriver.mqtt.MqttConnectListener
import com.norvifen.truckerdriver.mqtt.MqttMessageArrivedListener
import com.norvifen.truckerdriver.mqtt.MqttSimple
import com.norvifen.truckerdriver.utils.ActivityUtils
import com.norvifen.truckerdriver.utils.ScanCodeUtils
import com.norvifen.truckerdriver.utils.StringUtils
import com.norvifen.truckerdriver.utils.UTUtils
import com.norvifen.truckerdriver.utils.Utils
import com.jalvalor.sdk.Dlog
import com.jalvalor.sdk.TKUser
import com.jalvalor.sdk.callback.Convert
import com.obbevex.library_middle.TKMqttCommonQrCodeMsg

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_mine_qrcode.*

import java.util.HashMap
import java.util.concurrent.TimeUnit

@Route(path = "/app/mine_qr_code")
class MineQRCodeActivity : NewBaseActivity() {

    companion object {
        /**
         * 刷新二维码的时间 单位秒
         */
        const val REFRESH_QRCODE_TIME_SECONDS: Long = 60*5
    }

    /**
     * Read lazily, so the intent is first touched in initViews; a missing extra leaves the text
     * view blank.
     */
    private val transportId by lazy {
        intent.getStringExtra("transportId")
    }
    private val orderNo by lazy {
        intent.getStringExtra("ORDER_NO")
    }

    private lateinit var mqttSimple: MqttSimple

    private lateinit var mOrderViewMode: OrderViewModel

    /**
     * Holds the pending refresh so at most one timer exists and onDestroy can cancel it.
     */
    private var refreshDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the same ViewModel and its LiveData survive configuration
        // changes.
        mOrderViewMode = ViewModelProvider(this).get(OrderViewModel::class.java)
        setActivityContentView(R.layout.activity_mine_qrcode)
    }

    private fun bindViewModel() {
        // Null emissions are skipped and do not restart the timer, which would stop the refresh
        // cycle.
        mOrderViewMode.mMineQRCode.observe(this, Observer {
            it?.let {
                Dlog.e("qkl",it.data)
                // Both sides are 242 dp converted to pixels for this screen's density.
                val qrcodeBitmap = ScanCodeUtils.createOrderPoundQRcode(it.data, Utils.dip2px(this, 242F), Utils.dip2px(this, 242F), null)
                iv_qrcode.setImageBitmap(qrcodeBitmap)
                val observable = Observable.timer(REFRESH_QRCODE_TIME_SECONDS, TimeUnit.SECONDS)
                // Dropping the old timer first keeps the cycle of response, timer, request and
                // response to a single chain, even if a code arrives early.
                refreshDisposable?.dispose()
                // timer emits on RxJava's computation scheduler by default, so the request is
                // moved back to the main thread.
                refreshDisposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe{
                    getQRCodeInfo()
                }
            }
        })
    }

    override fun initViews() {
        toolbar.setCenterText("我的二维码")

        tv_car_no.text = transportId
        tv_order_no.text = orderNo

        // bindViewModel runs after the first request, but LiveData still hands its latest value to
        // a new observer once the activity is active.
        initMqtt()
        getQRCodeInfo()
        bindViewModel()
        setRemark()
    }

    override fun findViews() {

    }

    private fun initMqtt(){
        val mqttParams = HashMap<String,String>()
        // Requires a signed-in user; the !! throws if there is none.
        val userId = TKUser.getCurrentUser()!!.objectId
        val deviceId = TrustDeviceManager.instance().getUniqueID(this)
        val mqttClientId = MqttConfig.getClientId(deviceId)
        mqttParams["mqttClientId"] = "$userId；mqttClientId：$mqttClientId"
        UTUtils.onEvent(this, UTUtils.EVENT_MQTT_DEVICE_ID, mqttParams)

        mqttSimple = MqttSimple(this)
        // Two topics are subscribed, but the listener below acts only on topics containing the
        // first.
        mqttSimple.setMultiTopic("noman_pound/driver/passive/out/", "noman_pound/driver/passive/")
        mqttSimple.connect(object : MqttConnectListener {
            override fun connect() {
                Dlog.e("qkl--mqtt--connect---", "连接成功")
            }

            override fun connectFailure() {
                Dlog.e("qkl--mqtt--connect---", "连接失败")
            }

        }, MqttMessageArrivedListener { topic, message ->
            try {
                Dlog.e("qkl--mqtt--message---",message)
                // contains rather than equals, so any topic extending this prefix is handled too.
                if (topic != null && topic.contains("noman_pound/driver/passive/out/")) { // 过磅单状态

                    val msgBean = Convert.fromJson(message, TKMqttCommonQrCodeMsg::class.java)
                    // Both flags must hold; for example, status true with barrier false is
                    // reported as a failure.
                    if (msgBean.isStatus && msgBean.isIs_barrier){// 验证成功，且道闸打开成功
                        MineRouter.toMineQRCodeResult(true,msgBean)
                    }else {// 验证失败或道闸没有打开
                        MineRouter.toMineQRCodeResult(false,msgBean)
                    }
                }
            } catch (e: Exception) {
                // Parse or routing errors are logged and swallowed, so one bad message does not
                // break the listener.
                Dlog.e("qkl--mqtt--Exception---", e.message)

                e.printStackTrace()
            }
        })
    }

    /**
     * 接口申请二维码信息
     */
    internal fun getQRCodeInfo(){
        mOrderViewMode.createMineQRCode()
    }

    private fun setRemark(){
        // The configured service phone wins, and the call-center number is used when it is blank;
        // showPrompt repeats the same choice.
        val callCenterNum = if (StringUtils.isBlank(Config.kcsjServicePhone)) {
            Config.getCallCenterNum()
        } else Config.kcsjServicePhone
        val str = resources.getString(R.string.order_mine_qrcode_remark, callCenterNum)
        val remarkStr = SpannableStringBuilder(str)

        // Bolds the first five characters of the formatted string.
        remarkStr.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#477AEF"))
        val index = str.indexOf(callCenterNum)
        // The span runs from the number to the end of the text, so any trailing text is also blue
        // and clickable.
        remarkStr.setSpan(foregroundColorSpan, index, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        remarkStr.setSpan(object: ClickableSpan() {
            // Clears the tap highlight, then asks for confirmation before dialing.
            override fun onClick(widget: View) {
                (widget as TextView).highlightColor = resources.getColor(android.R.color.transparent)
                showPrompt()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the colored number free of the default link underline.
                ds.isUnderlineText = false
            }
        }, index, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_remark.apply {
            // Without LinkMovementMethod, the ClickableSpan would never receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            text = remarkStr
        }
    }

    private fun showPrompt() {
        PromptDialog(this)
                .setConfirmButton(DialogInterface.OnClickListener { dialogInterface, i ->
                    if (i == DialogInterface.BUTTON_POSITIVE){
                        dialogInterface.dismiss()
                        ActivityUtils.call(this, if (StringUtils.isBlank(Config.kcsjServicePhone)) {
                            Config.getCallCenterNum()
                        } else {
                            Config.kcsjServicePhone
                        })
                    }
                }).setCancelButton(DialogInterface.OnClickListener { dialogInterface, i ->
                    if (i == DialogInterface.BUTTON_NEGATIVE){
                        dialogInterface.dismiss()
                    }
                }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending refresh from requesting a code after the activity is gone.
        refreshDisposable?.dispose()
        mqttSimple?.apply {
            unregisterResources()
        }
    }
}
