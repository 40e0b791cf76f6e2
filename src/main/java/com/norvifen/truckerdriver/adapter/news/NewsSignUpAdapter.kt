/*
 * Binds sign-up result notifications: each is titled as passed or rejected, shows its time
 * relative to a reference date and its text, and opens the related line on tap. setNowDate
 * supplies the reference date and the id of the message where the history divider appears. convert
 * reads both at bind time, so rows already bound change only when they are rebound.
 */
package com.norvifen.truckerdriver.adapter.news

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity
import com.norvifen.truckerdriver.utils.CalendarUtils
import com.jalvalor.sdk.TKNewsWallet

import java.util.Date

class NewsSignUpAdapter(layoutResId: Int, data: List<TKNewsWallet>) :
    BaseQuickAdapter<TKNewsWallet, BaseViewHolder>(layoutResId, data) {

    private var nowDate: Date? = null
    private var locationId: String? = null // 显示历史消息分隔的消息id

    fun  setNowDate(nowDate : Date, locationId: String){
        this.nowDate = nowDate
        this.locationId = locationId
    }

    override fun convert(helper: BaseViewHolder?, item: TKNewsWallet?) {
        if (item != null && helper != null) {
            // The divider appears only on rows whose id equals locationId; an empty or null
            // locationId hides it everywhere.
            helper.setGone(R.id.cl_history_news,!TextUtils.isEmpty(locationId) && locationId.equals(item.id))
            if(item.type == "SIGN_UP_PASS"){
                helper.setText(R.id.tv_title, "报名成功")
            }else if(item.type == "SIGN_UP_REJECT"){
                helper.setText(R.id.tv_title, "报名失败")
            }

            helper.setText(R.id.tv_time, CalendarUtils.getDateTime(nowDate,item.createdAt))
            helper.setText(R.id.tv_content, item.text)

            helper.itemView.setOnClickListener{
                DedicatedLineDetailsActivity.start(mContext,item.actId,true,false)
            }
        }
    }
}
