/*
 * Binds each plate colour option to a list row: its Chinese name, its picture passed from picUrl
 * to GlideUtils with the icon view, and a divider that is hidden on the final row only.
 */
package com.norvifen.truckerdriver.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.utils.GlideUtils
import com.jalvalor.sdk.TKPlateColorType

class SelectTruckColorAdapter(layoutResId: Int, data: List<TKPlateColorType>?) :
    BaseQuickAdapter<TKPlateColorType, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: TKPlateColorType?) {

        // With three items the last row has layout position 2, so the divider is hidden there.
        // INVISIBLE keeps the divider's space where GONE would remove it.
        if(helper!!.layoutPosition==data.size-1){
            helper.getView<View>(R.id.v_line).visibility = View.INVISIBLE
        }else{
            helper!!.getView<View>(R.id.v_line).visibility = View.VISIBLE
        }

        helper.setText(R.id.tv_plate_color,item?.chnName)
        GlideUtils.getInstance().showImage2(mContext, item?.picUrl, helper!!.getView<ImageView>(R.id.iv_plate_color))

    }
}
