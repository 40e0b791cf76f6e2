/*
 * Lists the energy types offered by the server for one truck and returns the driver's pick to the
 * caller. The truck arrives as a serialized extra under "tktruck" and is first read in onCreate.
 * There its trailer plate becomes the title, and a toolbar action opens DriverAuthTruckActivity
 * for it. When TKQuery.getEnergyType answers, tapping a type sets RESULT_OK with that type and the
 * truck's id, then finishes.
 */
package com.norvifen.truckerdriver.activity.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.adapter.TruckSelectEnergyAdapter
import com.norvifen.truckerdriver.widget.LinearItemDecoration
import com.jalvalor.sdk.TKPlateColorType
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.TKTruck
import com.jalvalor.sdk.callback.TKGetCallback

class TruckSelectEnergyActivity : NewBaseActivity() {
    /**
     * Precondition: the extra must hold a TKTruck, because a missing extra makes this non-null
     * cast throw on first access.
     */
    internal val tkTruck by lazy { intent.getSerializableExtra("tktruck") as TKTruck }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getToolbar().setCenterText(tkTruck.trailerPlateNumber).setRightTextSize(14f).setRightText("车辆详细信息", object : View.OnClickListener{
            override fun onClick(v: View?) {
                DriverAuthTruckActivity.start(this@TruckSelectEnergyActivity, tkTruck, true)
            }
        })
        setActivityContentView(R.layout.activity_truck_select_energy)
    }

    override fun findViews() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(LinearItemDecoration(this, 0, R.drawable.divider_line_horizontal_grey))
    }

    override fun initViews() {
        getTruckEnergyType()
    }

    private fun getTruckEnergyType() {
        showLoadingDialog()
        TKQuery.getEnergyType(object : TKGetCallback<List<TKPlateColorType>>() {
            override fun onSuccess(result: List<TKPlateColorType>?) {
                hideLoadingDialog()
                // The adapter is created only after the types arrive, so no pick can happen before
                // the query succeeds.
                val adapter = TruckSelectEnergyAdapter(R.layout.layout_truck_select_energy_item, result)
                adapter.bindToRecyclerView(findViewById(R.id.recycler_view))
                adapter.setNewData(result)
                adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                        view: View,
                        position: Int
                    ) {
                        val data = adapter.getItem(position) as TKPlateColorType
                        val intent = Intent()
                        intent.putExtra(RESULT_TKPLATECOLORTYPE, data)
                        // The truck id is returned with the type so the caller can update the
                        // right map entry without relying on row position.
                        intent.putExtra(RESULT_TRUCK_ID, tkTruck.id)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }

            // On failure only a toast is shown and the list stays empty; leaving without a pick
            // returns no RESULT_OK, and the caller ignores that case.
            override fun onFail(errorString: String) {
                hideLoadingDialog()
                showToast(errorString)
            }
        })
    }

    companion object {
        /**
         * Extra keys that TruckEnergyTypeActivity.onActivityResult reads back.
         */
        const val RESULT_TKPLATECOLORTYPE = "tkPlateColorType"
        const val RESULT_TRUCK_ID = "result_truck_id"
    }
}
