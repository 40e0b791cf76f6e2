/*
 * Shows the result of a driver QR-code check. MineRouter.toMineQRCodeResult opens it through the
 * route below, passing a serializable message and a boolean status. initViews reads both extras
 * and switches the screen between a success layout (name, phone and plate) and a failure layout
 * (reason). onNewIntent repeats the same rendering using the newly delivered intent. In both
 * states the bottom button only finishes the activity.
 */
package com.norvifen.truckerdriver.activity.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.obbevex.library_middle.TKMqttCommonQrCodeMsg
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity

/**
 * This path must match the string that MineRouter.toMineQRCodeResult builds, or navigation will
 * not reach this screen.
 */
@Route(path = "/app/mine_qr_code_result")
class MineQRCodeResultActivity : NewBaseActivity() {
    private lateinit var mOrderViewMode: OrderViewModel
    private var commonQrCodeMsg: TKMqttCommonQrCodeMsg? = null
    /**
     * Nullable because `intent?.getBooleanExtra` yields null when intent is null; the branch below
     * compares with `== true`, so null and false both select the failure layout.
     */
    private var status: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOrderViewMode = ViewModelProvider(this).get(OrderViewModel::class.java)
        setActivityContentView(R.layout.activity_mine_qrcode_result)
    }

    override fun findViews() {

    }

    override fun initViews() {
        // The nullable cast gives null when the extra is absent, so every field read below uses
        // `?.` and may set empty text.
        commonQrCodeMsg = intent?.getSerializableExtra(MineRouter.MINE_QRCODE_RESULT) as TKMqttCommonQrCodeMsg?
        status = intent?.getBooleanExtra(MineRouter.MINE_QRCODE_STATUS, false)
        toolbar.setCenterText("我的二维码")

        findViewById<TextView>(R.id.tv_status_desc).setText(commonQrCodeMsg?.desc)
        if (status == true) {
            findViewById<ImageView>(R.id.iv_result_status).setImageResource(R.drawable.icon_qrcode_success_status)
            findViewById<RelativeLayout>(R.id.rl_success_msg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_fail_desc).visibility = View.GONE
            findViewById<TextView>(R.id.tv_result_right_name).text = commonQrCodeMsg?.username
            findViewById<TextView>(R.id.tv_result_phoneNo_right).text = commonQrCodeMsg?.phone
            findViewById<TextView>(R.id.tv_result_carNo_right).text = commonQrCodeMsg?.plat_num
            // The label reads "返回" (back) here and "重试" (retry) in the failure branch, but the
            // single click listener below only calls finish() in both cases.
            findViewById<TextView>(R.id.tv_qrcode_fail_replay).text = "返回"
        } else {
            findViewById<ImageView>(R.id.iv_result_status).setImageResource(R.drawable.icon_qrcode_fail_status)
            findViewById<TextView>(R.id.tv_fail_desc).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_success_msg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_fail_desc).text = commonQrCodeMsg?.reason
            findViewById<TextView>(R.id.tv_qrcode_fail_replay).text = "重试"
        }

        // The listener is registered only here; onNewIntent changes the label text but keeps this
        // same listener.
        findViewById<TextView>(R.id.tv_qrcode_fail_replay).setOnClickListener {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads from the `intent` parameter, which shadows the activity's own intent property
        // inside this method.
        commonQrCodeMsg = intent?.getSerializableExtra(MineRouter.MINE_QRCODE_RESULT) as TKMqttCommonQrCodeMsg?
        status = intent?.getBooleanExtra(MineRouter.MINE_QRCODE_STATUS, false)
        toolbar.setCenterText("我的二维码")

        findViewById<TextView>(R.id.tv_status_desc).setText(commonQrCodeMsg?.desc)
        if (status == true) {
            findViewById<ImageView>(R.id.iv_result_status).setImageResource(R.drawable.icon_qrcode_success_status)
            findViewById<RelativeLayout>(R.id.rl_success_msg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_fail_desc).visibility = View.GONE
            findViewById<TextView>(R.id.tv_result_right_name).text = commonQrCodeMsg?.username
            findViewById<TextView>(R.id.tv_result_phoneNo_right).text = commonQrCodeMsg?.phone
            findViewById<TextView>(R.id.tv_result_carNo_right).text = commonQrCodeMsg?.plat_num
            findViewById<TextView>(R.id.tv_qrcode_fail_replay).text = "返回"
        } else {
            findViewById<ImageView>(R.id.iv_result_status).setImageResource(R.drawable.icon_qrcode_fail_status)
            findViewById<TextView>(R.id.tv_fail_desc).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_success_msg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_fail_desc).text = commonQrCodeMsg?.reason
            findViewById<TextView>(R.id.tv_qrcode_fail_replay).text = "重试"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
