/*
 * Lists trucks, one per row, showing each trailer plate number and the Chinese name of its energy
 * type.
 */
package com.norvifen.truckerdriver.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.jalvalor.sdk.TKTruck

class TruckEnergyTypeaAdapter(layoutResId: Int, data: List<TKTruck>?) :
    BaseQuickAdapter<TKTruck, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TKTruck) {

        // setGone removes the separator with GONE on the last data row and shows it on every other
        // row.
        if(helper.layoutPosition==data.size-1){
            helper.setGone(R.id.line,false)
        }else{
            helper.setGone(R.id.line,true)
        }

        helper.setText(R.id.tv_plate,item.trailerPlateNumber)
        helper.setText(R.id.tv_truck_energy,item.energyTypeChn)

    }
}
