/*
 * Shows and changes two switches for one message type: receiving messages and push notifications.
 * The type's id comes from the launching intent. initViews wires the two rows, then
 * getMsgSwitchInfo loads the server's current state into the flags and toggle images. A tap flips
 * the local flag at once and sends it through msgOrPushSwitch. The toggle image changes only in
 * onSuccess, which also logs an analytics event, while onFail restores both flag and image. Push
 * cannot change while receiving is off, and turning receiving off also shows push as off.
 */
package com.norvifen.truckerdriver.activity.news

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.utils.UTUtils
import com.jalvalor.sdk.TKMsgSwitchInfo
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.TKSummaryMsgs
import com.jalvalor.sdk.callback.TKCallback
import com.jalvalor.sdk.callback.TKGetCallback
import java.util.HashMap

/**
 * 消息设置页
 */
class NewsSetting : NewBaseActivity() {
    /**
     * The id extra is sent with every switch and query call; mNewsType only labels the analytics
     * events.
     */
    private val mNewsTypeId: String? by lazy { intent.getStringExtra("id") }
    private val mNewsType: String? by lazy { intent.getStringExtra("newsType") }
    private lateinit var mRlAcceptNews: RelativeLayout
    private lateinit var mTbOffNews: ImageView
    private lateinit var mRlPushNotification: RelativeLayout
    private lateinit var mTbPushNotification: ImageView
    /**
     * Both flags start true until getMsgSwitchInfo answers. A tap flips its flag before the server
     * call and onFail rolls it back, so a flag can run ahead of its toggle image while a request
     * is pending.
     */
    private var acceptNews: Boolean = true
    private var pushNotification: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_setting)
        toolbar.setCenterText("消息设置").setToolbarLineVisibility(false)
    }

    override fun findViews() {
        mRlAcceptNews = findViewById<View>(R.id.rl_accept_news) as RelativeLayout
        mTbOffNews = findViewById<View>(R.id.off_newmsg) as ImageView
        mRlPushNotification = findViewById<View>(R.id.rl_push_notification) as RelativeLayout
        mTbPushNotification = findViewById<View>(R.id.off_push_notification) as ImageView
    }

    override fun initViews() {
        mRlAcceptNews.setOnClickListener {
            acceptNews = !acceptNews
            msgOrPushSwitch("msg", acceptNews)
        }
        mRlPushNotification.setOnClickListener {
            // Push can only change while messages are accepted, so push is never switched on with
            // receiving off from this screen.
            if (acceptNews) {
                pushNotification = !pushNotification
                msgOrPushSwitch("push", pushNotification)
            } else {
                showToast("请先打开接收消息")
            }
        }
        getMsgSwitchInfo()
    }

    /**
     * 设置接收消息或者消息推送
     */
    private fun msgOrPushSwitch(type: String, operate: Boolean) {
        showLoadingDialog()
        TKSummaryMsgs.msgOrPushSwitch(type, operate, mNewsTypeId, object : TKCallback() {
            override fun onSuccess() {
                hideLoadingDialog()
                val map: HashMap<String, String> = hashMapOf()
                // With mNewsType "SYSTEM_MSG" and operate true, the event carries newsTypeOn =
                // "SYSTEM_MSG--on"; a null type gives "null--on".
                if (operate) {
                    map["newsTypeOn"] = mNewsType + "--on"
                } else {
                    map["newsTypeOff"] = mNewsType + "--off"
                }
                if (type == "msg") {
                    UTUtils.onEvent(this@NewsSetting, UTUtils.EVENT_REMINDER_SETTINGS_COLLECTMSG, map)
                    // Turning receiving off also shows push as off and clears the local push flag,
                    // without sending a separate push request.
                    if (!operate){
                        setTbOnOrOff(false, mTbPushNotification)
                        pushNotification = false
                    }
                    setTbOnOrOff(operate, mTbOffNews)
                } else if (type == "push") {
                    UTUtils.onEvent(this@NewsSetting, UTUtils.EVENT_REMINDER_SETTINGS_PUSHMSG, map)
                    setTbOnOrOff(operate, mTbPushNotification)
                }
            }

            override fun onFail(msg: String?) {
                hideLoadingDialog()
                showToast(msg)
                // !operate is the value from before the tap, so this returns both the flag and the
                // image to their prior state.
                if (type == "msg") {
                    setTbOnOrOff(!operate, mTbOffNews)
                    acceptNews=!operate
                } else if (type == "push") {
                    setTbOnOrOff(!operate, mTbPushNotification)
                    pushNotification=!operate
                }
            }
        })
    }

    /**
     * 获取消息推送和接收通知
     */
    private fun getMsgSwitchInfo() {
        showLoadingDialog()
        TKQuery.getMsgSwitchInfo(mNewsTypeId, object : TKGetCallback<TKMsgSwitchInfo>() {
            override fun onSuccess(result: TKMsgSwitchInfo?) {
                hideLoadingDialog()
                // Only a switch value of exactly 1 means on; a null result or any other value
                // shows both toggles as off.
                acceptNews = result?.msgSwitch == 1
                setTbOnOrOff(result?.msgSwitch == 1, mTbOffNews)
                pushNotification = result?.pushSwitch == 1
                setTbOnOrOff(result?.pushSwitch == 1, mTbPushNotification)
            }

            override fun onFail(msg: String?) {
                hideLoadingDialog()
                showToast(msg)
            }
        })
    }

    private fun setTbOnOrOff(operate: Boolean, imageView: ImageView) {
        imageView.setBackgroundResource(if (operate) R.drawable.layer_toggle_btn_on else R.drawable.layer_toggle_btn_off)
    }
}
