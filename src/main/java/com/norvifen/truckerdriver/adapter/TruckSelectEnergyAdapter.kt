/*
 * Fills each energy choice row with only the Chinese name from a TKPlateColorType; the list data
 * and layout id come from the constructor.
 */
package com.norvifen.truckerdriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.jalvalor.sdk.TKPlateColorType

class TruckSelectEnergyAdapter(layoutResId: Int, data: List<TKPlateColorType>?) :
    BaseQuickAdapter<TKPlateColorType, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TKPlateColorType) {

        helper.setText(R.id.tv_energy,item.chnName)

    }
}
