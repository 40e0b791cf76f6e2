/*
 * Renders a driver's sign-up records for dedicated lines as cards: route endpoints, an optional
 * broker, last loading time, goods type, distance, price with unit, an optional remark and a
 * coloured review status. Each bind also attaches a click listener that opens the line's details
 * screen by route_id. Text and visibility are set again on every bind because rows are recycled.
 */
package com.norvifen.truckerdriver.adapter.mine

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity
import com.norvifen.truckerdriver.utils.OrderUtils
import com.norvifen.truckerdriver.utils.StringUtils
import com.jalvalor.sdk.TKSourceGoods

class SignUpAdapter(layoutResId: Int, data: List<TKSourceGoods>) :
    BaseQuickAdapter<TKSourceGoods, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: TKSourceGoods?) {
        if (helper == null) return
        // Tags the row view with its current layout position, refreshed on each bind.
        helper.itemView.tag = helper.layoutPosition
        helper.setText(R.id.tv_company, item!!.name)
        //装货
        helper.setText(R.id.order_list_item_tv_path_from, item.fromAddress)
        //卸货
        helper.setText(R.id.order_list_item_tv_path_to, item.toAddress)
        //货运主/经纪人
        if (!TextUtils.isEmpty(item.fleet_caption_name)) {
            // setGone(true) shows the broker line only when a fleet caption name is present;
            // otherwise the line is removed with GONE.
            helper.setGone(R.id.tv_broker, true)
            helper.setText(R.id.tv_broker, item.fleet_caption_name)
        } else {
            helper.setGone(R.id.tv_broker, false)
        }

        //最晚装货时间
        helper.setText(R.id.order_list_item_validity_time, item.lastLoadTime)

        //货物信息type、weight
        helper.setText(R.id.order_list_item_tv_goods_style, item.goodsType)
        //计算任务距离
        try {
            // haulDistance is taken as metres: 12345 becomes 12.345 km before scaling to two
            // decimals. A null or non-numeric value throws, and the catch shows the placeholder
            // instead.
            val out = java.lang.Double.parseDouble(item.haulDistance)
            val disKm = String.format(mContext.getString(R.string.dis_u_km), OrderUtils.getScaledDecimal(out / 1000, 2))
            helper.setText(R.id.order_list_item_distance, disKm)
        } catch (e: Exception) {
            helper.setText(R.id.order_list_item_distance, "距你--")
        }

        //按吨价格
        helper.setText(R.id.tv_price, OrderUtils.getTaskPrice(item.price))
        //计价单位
        helper.setText(
            R.id.tv_unit, mContext.getString(R.string.task_price_by_weight_unit1,
                if (StringUtils.isBlank(item.unitName)) "吨" else item.unitName))

        //提示
        if (TextUtils.isEmpty(item.remark)) {
            // The remark ids come from the com.norvifen.jntrucker R class, not this module's
            // R.
            helper.setGone(com.norvifen.jntrucker.R.id.tv_remark, false)
        } else {
            helper.setGone(com.norvifen.jntrucker.R.id.tv_remark, true)
            helper.setText(com.norvifen.jntrucker.R.id.tv_remark, "备注：" + item.remark
            )
        }

        // The listener is replaced on every bind, so it captures the current item's route_id
        // rather than the one from the row's earlier use.
        helper.itemView.setOnClickListener {
            DedicatedLineDetailsActivity.start(mContext,item.route_id,true,false)
        }

        // Any other status clears the text but leaves the colour as it was, which the recycled
        // view may still carry from an earlier row.
        when(item.status){
            //审核状态：0 待审核 1 通过 2拒绝
            "0" -> {
                helper.setText(R.id.tv_status, "待审核")
                helper.setTextColor(R.id.tv_status,mContext.resources.getColor(R.color.color_FF874C))
            }
            "1" -> {
                helper.setText(R.id.tv_status, "已同意")
                helper.setTextColor(R.id.tv_status,mContext.resources.getColor(R.color.color_6CDFC1))
            }
            "2"-> {
                helper.setText(R.id.tv_status, "已拒绝")
                helper.setTextColor(R.id.tv_status,mContext.resources.getColor(R.color.trucker_red))
            }
            else -> helper.setText(R.id.tv_status, "")
        }
    }
}
