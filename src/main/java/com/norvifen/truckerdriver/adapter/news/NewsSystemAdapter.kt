/*
 * Binds system notification records to list rows and turns a tap on a row into navigation. Each
 * bind first hides the three content areas, then picks a title and the areas to show from the
 * record's actId and type, filling role-specific labels through dealAuthSucData or
 * dealAuthFailData. The same type decides the click action: detail screens for replies and deleted
 * comments, the truck path through goToMyTrucks, or the verification flow for the other
 * verification records. The dialogs branch on the current user's login and verification status,
 * and their confirm button leads to goToAuth. Timestamps are formatted against a reference date
 * that setNowDate supplies or the first bind fills in.
 */
package com.norvifen.truckerdriver.adapter.news

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.activity.auth.AuthTrucksActivity
import com.norvifen.truckerdriver.activity.evalution.NewDetailsFeedbackActivity
import com.norvifen.truckerdriver.activity.evalution.NewsDetailsComplaintActivity
import com.norvifen.truckerdriver.activity.evalution.NewsDetailsDeleteActivity
import com.norvifen.truckerdriver.activity.login.LoginActivity
import com.norvifen.truckerdriver.activity.login.LoginManager
import com.norvifen.truckerdriver.activity.mine.RepresentativeTruckActivity
import com.norvifen.truckerdriver.listener.OnUserRoleListener
import com.norvifen.truckerdriver.util.auth.StartAuthUtils
import com.norvifen.truckerdriver.utils.ActivityUtils
import com.norvifen.truckerdriver.utils.CalendarUtils
import com.norvifen.truckerdriver.utils.ToastUtils
import com.norvifen.truckerdriver.utils.UTUtils
import com.norvifen.truckerdriver.utils.UserRoleUtils
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog
import com.jalvalor.sdk.TKNewsSystem
import com.jalvalor.sdk.TKUser
import java.util.Calendar
import java.util.Date

/**
 * Rows and click handlers cast the adapter's context to Activity or NewBaseActivity, so the
 * adapter must be created with such an activity as its context.
 */
class NewsSystemAdapter(layoutResId: Int, data: MutableList<TKNewsSystem>?) :
    BaseQuickAdapter<TKNewsSystem, BaseViewHolder?>(layoutResId, data) {
    /**
     * 最后点击时间
     */
    private var lastClickTime: Long = 0
    /**
     * Stores the reference date that decides whether a timestamp shows its year, and the id of the
     * record whose history marker is shown. Rows already bound keep their old state until they are
     * bound again, since nothing here asks the list to refresh.
     */
    fun setNowDate(nowDate: Date, locationId: String) {
        this.nowDate = nowDate
        this.locationId = locationId
    }

    /**
     * Runs on every bind of a recycled holder, so each view it touches must be set on each call;
     * returning early on a null item or holder leaves the row as it was.
     */
    override fun convert(helper: BaseViewHolder?, item: TKNewsSystem?) {
        if (item == null || helper == null) return
        // The marker is shown only when a non-empty locationId equals this record's id; for
        // example, locationId "42" shows it on the record with id "42" and hides it on all others.
        helper.setGone(
            R.id.cl_history_news,
            !TextUtils.isEmpty(locationId) && locationId == item.id
        )
        val createdAt = item.createdAt
        helper.setText(R.id.tv_time, getDateTime(createdAt))
        val mTitle = helper.getView<TextView>(R.id.tv_title)
        // Hiding all three areas first clears what a previous record left on a recycled holder;
        // each branch below re-shows only what its layout needs.
        helper.setGone(R.id.tv_con_con,false)
        helper.setGone(R.id.ll_con_1,false)
        helper.setGone(R.id.ll_con_2,false)

        // An actId of "0" takes precedence over type: such a record is shown as a plain message
        // with its text, whatever its type.
        if (item.actId == "0"){
            mTitle.text = "消息"
            helper.setGone(R.id.tv_con_con,true)
            helper.setText(R.id.tv_con_con,item.text)
        }else when (item.type) {
            "COMPLAINT_RELAY" -> {
                mTitle.text = "投诉回复"
                helper.setGone(R.id.tv_con_con,true)
                helper.setText(R.id.tv_con_con,"点击查看详情")
            }
            "verifySuccess" -> {
                mTitle.text = "认证成功"
                helper.setGone(R.id.ll_con_1,true)
                helper.setGone(R.id.ll_con_2,true)
                helper.setText(R.id.tv_con_title_1,"认证类型")
                dealAuthSucData(helper,item)
            }
            "verifyCar" -> if (item.detail.status == "FAIL") {
                mTitle.text = "认证被驳回"
                helper.setGone(R.id.ll_con_1,true)
                helper.setGone(R.id.tv_con_con,true)
                helper.setText(R.id.tv_con_title_1,"认证类型")
                helper.setText(R.id.tv_con_con,item.text)
                helper.setText(R.id.tv_con_con_1,"车辆")
            } else if (item.detail.status == "SUCCESS") {
                mTitle.text = "认证成功"
                helper.setGone(R.id.ll_con_1,true)
                helper.setGone(R.id.ll_con_2,true)
                helper.setText(R.id.tv_con_title_1,"认证类型")
                dealAuthSucData(helper,item)
            }
            "FEEDBACK_RELAY" -> {
                mTitle.text = "反馈回复"
                helper.setGone(R.id.tv_con_con,true)
                helper.setText(R.id.tv_con_con,"点击查看详情")
            }
            "DELETE_COMMENT" -> {
                mTitle.text = "删除评论"
                helper.setGone(R.id.tv_con_con,true)
                helper.setText(R.id.tv_con_con,"点击查看详情")
            }
            "verifyFail" -> {
                mTitle.text = "认证被驳回"
                helper.setGone(R.id.ll_con_1,true)
                helper.setGone(R.id.ll_con_2,true)
                helper.setText(R.id.tv_con_title_1,"认证类型")
                helper.setText(R.id.tv_con_title_2,"驳回原因")
                dealAuthFailData(helper,item)
            }
            "verifyUpdate" -> {
                mTitle.text = "认证已撤销"
                helper.setGone(R.id.tv_con_con,true)
                // For a revoked truck the plate number is added in the second row; for any other
                // role only the generic re-verification sentence is shown.
                if (item.detail.role == "TRUCK") {
                    helper.setGone(R.id.ll_con_2,true)
                    helper.setText(R.id.tv_con_title_2,"车牌号")
                    helper.setText(R.id.tv_con_con_2, item.detail.trailerPlateNumber)
                    helper.setText(R.id.tv_con_con, "此车辆认证已撤销")
                }else{
                    helper.setText(R.id.tv_con_con, "您已成为未认证状态，请选择要认证的角色重新认证")
                }

            }
            else -> {
                // Types not listed above get a generic title with all content areas left hidden.
                mTitle.text = "其他消息"
            }
        }
        // A new listener is attached on each bind so it always captures the record now held by
        // this row. Click routing uses type alone, not the actId check made above.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (item.type){
                    "COMPLAINT_RELAY" -> NewsDetailsComplaintActivity.start(mContext,item.actId)
                    "verifyCar" -> goToMyTrucks()
                    "FEEDBACK_RELAY" -> NewDetailsFeedbackActivity.start(mContext,item.actId)
                    "DELETE_COMMENT" -> NewsDetailsDeleteActivity.start(mContext,item.actId)
                    "verifyUpdate", //认证已撤销
                    "verifyFail",//认证被驳回
                    "verifySuccess"-> {//认证成功
                        // All three verification types route by the current user's role; only the
                        // trucker and anonymous callbacks are registered here, the first starting
                        // the verification flow and the second asking the user to log in.
                        UserRoleUtils.setOnUserRoleListener(TKUser.getCurrentUser(), OnUserRoleListener()
                            .setOnIsTruckerListener(object : OnUserRoleListener.OnIsTruckerListener{
                                override fun isTrucker(currentUser: TKUser?) {
                                    StartAuthUtils.ins().startAuth(mContext as NewBaseActivity)
                                }
                            })
                            .setOnIsAnonymousListener(object : OnUserRoleListener.OnIsAnonymousListener{
                                override fun isAnonymous(currentUser: TKUser?) {
                                    (mContext as NewBaseActivity).showToast(R.string.please_too_login)
                                }
                            }));
                    }
                    else -> {
                        // Sets the generic title again for unlisted types unless the record is a
                        // plain message.
                        if (item.actId != "0") mTitle.text = "其他消息"
                    }
                }
            }

        })
    }

    /**
     * Fills the type label and the second row for a successful verification; TRUCK shows the plate
     * number and each of the four person roles shows the name. A role outside these five leaves
     * those texts as the holder last had them.
     */
    private fun dealAuthSucData(helper: BaseViewHolder, item: TKNewsSystem) {
        when (item.detail.role){
            "TRUCKER" -> {
                helper.setText(R.id.tv_con_con_1,"司机")
                helper.setText(R.id.tv_con_title_2,"姓名")
                helper.setText(R.id.tv_con_con_2,item.detail.name)
            }
            "FLEET_CAPTAIN" -> {
                helper.setText(R.id.tv_con_con_1,"车队长")
                helper.setText(R.id.tv_con_title_2,"姓名")
                helper.setText(R.id.tv_con_con_2,item.detail.name)
            }
            "TRUCK" -> {
                helper.setText(R.id.tv_con_con_1,"车辆")
                helper.setText(R.id.tv_con_title_2,"车牌号")
                helper.setText(R.id.tv_con_con_2,item.detail.trailerPlateNumber)
            }
            "GOODSOWNER" -> {
                helper.setText(R.id.tv_con_con_1,"货主")
                helper.setText(R.id.tv_con_title_2,"姓名")
                helper.setText(R.id.tv_con_con_2,item.detail.name)
            }
            "TRUCK_OWNER" -> {
                helper.setText(R.id.tv_con_con_1,"车主")
                helper.setText(R.id.tv_con_title_2,"姓名")
                helper.setText(R.id.tv_con_con_2,item.detail.name)
            }
        }
    }

    /**
     * Uses the same role labels as dealAuthSucData, but the second row always holds the failure
     * reason; its title is set by the caller before this runs.
     */
    private fun dealAuthFailData(helper: BaseViewHolder, item: TKNewsSystem) {
        when (item.detail.role){
            "TRUCKER" -> {
                helper.setText(R.id.tv_con_con_1,"司机")
                helper.setText(R.id.tv_con_con_2,item.detail.fail_reason)
            }
            "FLEET_CAPTAIN" -> {
                helper.setText(R.id.tv_con_con_1,"车队长")
                helper.setText(R.id.tv_con_con_2,item.detail.fail_reason)
            }
            "TRUCK" -> {
                helper.setText(R.id.tv_con_con_1,"车辆")
                helper.setText(R.id.tv_con_con_2,item.detail.fail_reason)
            }
            "GOODSOWNER" -> {
                helper.setText(R.id.tv_con_con_1,"货主")
                helper.setText(R.id.tv_con_con_2,item.detail.fail_reason)
            }
            "TRUCK_OWNER" -> {
                helper.setText(R.id.tv_con_con_1,"车主")
                helper.setText(R.id.tv_con_con_2,item.detail.fail_reason)
            }
        }
    }

    /**
     * Checks run in a fixed order: not logged in opens login; a missing, null or failed
     * verification shows the verify dialog; verification in progress shows the waiting dialog;
     * only after that is the role checked. Truckers open truck verification, truck owners open the
     * represented trucks screen, and any other role gets a toast.
     */
    fun goToMyTrucks() {
        UTUtils.onEvent(mContext, "event_myThings_myCars")
        if (LoginManager.getInstance().isLogin) {
            if (TKUser.getCurrentUser()
                    .verifyStatus == TKUser.TKVerifyStatus.NO_VERIFY || TKUser.getCurrentUser()
                    .verifyStatus == null
            ) {
                dealAuthFailDialog()
                return
            }
            if (TKUser.getCurrentUser().verifyStatus == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                dealAuthFailDialog()
                return
            }
            if (TKUser.getCurrentUser().verifyStatus == TKUser.TKVerifyStatus.VERIFYING) {
                dealAuthindDialog()
                return
            }
            if (TKUser.getCurrentUser().role == TKUser.TKRole.TRUCKER) {
                ActivityUtils.startActivityByLogin(
                    mContext as Activity,
                    AuthTrucksActivity::class.java
                )
            } else if (TKUser.getCurrentUser().role == TKUser.TKRole.TRUCK_OWNER) {
                ActivityUtils.startActivityByLogin(
                    mContext as Activity,
                    RepresentativeTruckActivity::class.java
                )
            } else {
                ToastUtils.getInstance()
                    .showShortToast(R.string.captain_cannot_bind_vehicle)
            }
        } else {
            mContext.startActivity(Intent(mContext, LoginActivity::class.java))
        }
    }

    private fun dealAuthindDialog() {
        // Tells the user verification is still under review; the single button only dismisses.
        NoTitleDialog(mContext)
            .setMessage(mContext.getString(R.string.expedited_auth))
            .setMessageColor(R.color.color_3A3A3A)
            .setBtnKonwTextColor(R.color.trucker_red)
            .setBtnKnow(R.string.i_know) { di: DialogInterface, _: Int -> di.dismiss() }
            .show()
    }

    private fun dealAuthFailDialog() {
        // The message depends on status: VERIFY_FAILED gets the not-approved text, while a missing
        // or null status gets the not-verified text. Confirm goes to goToAuth; cancel only
        // dismisses.
        NoTitleDialog(mContext)
            .setMessage(
                mContext.getString(
                    if (TKUser.getCurrentUser()
                            .verifyStatus == TKUser.TKVerifyStatus.VERIFY_FAILED
                    ) R.string.auth_not_approved else R.string.dialog_no_auth_message
                )
            )
            .setMessageColor(R.color.color_3A3A3A)
            .setConfirmButtonTextColor(R.color.trucker_red)
            .setConfirmButton(mContext.getString(R.string.to_auth)) { _: DialogInterface, _: Int -> goToAuth() }
            .setCancelButton(
                mContext.getString(R.string.talk_about_it_later)
            ) { di: DialogInterface, _: Int -> di.dismiss() }
            .show()
    }

    /**
     * Reference date for the year check; null until setNowDate or the first timestamp format sets
     * it.
     */
    private var nowDate: Date? = null
    /**
     * Id of the record that shows the history marker; when null or empty, no row shows it.
     */
    private var locationId: String? = null

    private fun goToAuth() {
        val currTime = System.currentTimeMillis()
        // Ignores a tap within 1000 ms of the last accepted one: with an accepted tap at 5000 ms,
        // a tap at 5600 ms gives 600 and returns, while one at 6100 ms gives 1100 and proceeds.
        if (currTime - lastClickTime < 1000) return
        lastClickTime = currTime
        UTUtils.onEvent(mContext, "event_myThings_myVerification")
        if (LoginManager.getInstance().isLogin) {
            StartAuthUtils.ins().startAuth(mContext)
        } else {
            mContext.startActivity(Intent(mContext, LoginActivity::class.java))
        }
    }

    private fun getDateTime(date: Date): String {
        // Filled once with the current time when no reference was given, then reused for all later
        // rows, so the year check keeps that moment until setNowDate replaces it. Same-year
        // timestamps go through getMonthDayHourMinByTimeStamp, others through getDataYMDMTime.
        if (nowDate == null) nowDate = Date()
        return if (isNowYear(date, nowDate!!)) {
            CalendarUtils.getMonthDayHourMinByTimeStamp(date.time)
        } else {
            CalendarUtils.getDataYMDMTime(date.time)
        }
    }

    /**
     * Compares only the calendar year in the default time zone, reusing one Calendar for both
     * dates; a message from the last hours of the previous year counts as a different year even if
     * it is only minutes old.
     */
    private fun isNowYear(date: Date, nowDate: Date): Boolean {
        val nowCalendar = Calendar.getInstance()
        nowCalendar.time = nowDate
        val nowYear = nowCalendar[Calendar.YEAR]
        nowCalendar.time = date
        val year = nowCalendar[Calendar.YEAR]
        return nowYear == year
    }
}
