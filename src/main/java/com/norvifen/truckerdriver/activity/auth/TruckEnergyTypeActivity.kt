/*
 * Lets the driver give each truck in the list an energy type and submit all of the choices in one
 * request. The truck list is fetched on start. Trucks that already have an energy type are put
 * into mTruckDataHashMap, keyed by truck id. Tapping a row opens TruckSelectEnergyActivity for a
 * result, and each pick is written into the map and into the row's Chinese label. The complete
 * button is enabled only while the map has as many entries as the list has trucks, and it sends
 * the map's values through TKTruckModifyData.modifyDriverTruckEnergyType.
 */
package com.norvifen.truckerdriver.activity.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.adapter.TruckEnergyTypeaAdapter
import com.norvifen.truckerdriver.config.Config
import com.norvifen.truckerdriver.utils.StringUtils
import com.jalvalor.sdk.TKPlateColorType
import com.jalvalor.sdk.TKTruck
import com.jalvalor.sdk.TKTruckModifyData
import com.jalvalor.sdk.callback.TKCallback
import com.jalvalor.sdk.callback.TKGetCallback

class TruckEnergyTypeActivity : NewBaseActivity(){
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: TruckEnergyTypeaAdapter
    private lateinit var mTvFootView:TextView

    /**
     * Adapter position of the most recently tapped row, used in onActivityResult to refresh that
     * row; it is -1 until a row is tapped.
     */
    private var pos = -1

    /**
     * Trucks returned by the server; it is empty until getTruckList succeeds, and elsewhere only
     * its size is compared with the map's size.
     */
    private lateinit var mTruckDataList:List<TKTruck>
    /**
     * Pending changes with one entry per truck id; each pick adds or overwrites an entry, so the
     * size counts trucks that have an energy type.
     */
    private lateinit var mTruckDataHashMap:HashMap<String, TKTruckModifyData>

    companion object {
        const val REQUEST_CODE = 100
        // Extra key for the tapped truck; TruckSelectEnergyActivity reads the same literal key.
        const val BUNDLE_TKTRUCK = "tktruck"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setActivityContentView(R.layout.activity_truck_energy_type)

        getToolbar().setCenterText("车辆能源类型").setNavigationIcon(null).setToolbarLineVisibility(false)
    }

    override fun findViews() {
        mRecyclerView = findViewById(com.norvifen.jntrucker.R.id.recycler_view)

        var btnComplet = findViewById<Button>(R.id.btn_complete)
        // Disabled here and re-checked once the truck list loads or fails, and again in
        // onActivityResult after each pick.
        btnComplet.isEnabled = false

        findViewById<Button>(R.id.btn_complete).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Values come out in HashMap iteration order, not in list order.
                var tKTruckModifyDataList = ArrayList<TKTruckModifyData>()
                val set = mTruckDataHashMap.entries
                for (entry in set)
                    tKTruckModifyDataList.add(entry.value)
                // No trucks, or the list failed to load: nothing to submit, so just leave.
                if (tKTruckModifyDataList.isEmpty()) {
                    finish()
                    return
                }

                showLoadingDialog()
                // On failure only the loading dialog and a toast are shown and the screen stays
                // open, so the driver can press complete again.
                TKTruckModifyData.modifyDriverTruckEnergyType(tKTruckModifyDataList, object : TKCallback() {
                    override fun onSuccess() {
                        hideLoadingDialog()
                        showToast("修改成功")
                        finish()
                    }

                    override fun onFail(errorString: String) {
                        hideLoadingDialog()
                        showToast(errorString)
                    }
                })
            }
        })
    }

    override fun initViews() {
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Created with no data; rows arrive through setNewData once getTruckList succeeds. This
        // needs findViews to have already assigned mRecyclerView.
        mAdapter = TruckEnergyTypeaAdapter(R.layout.layout_truck_energy_item, null)
        mAdapter.bindToRecyclerView(mRecyclerView)

        // Both start empty, so the size check in getTruckList's failure path compares 0 with 0 and
        // enables the button.
        mTruckDataList = ArrayList()
        mTruckDataHashMap = HashMap()

        getTruckList()
    }

    /**
     * The back key is consumed here and not passed to super, and onBackClick below is empty, so
     * back does not close this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackClick() {

    }

    private fun getTruckList() {
        showLoadingDialog()
        TKTruck.getListDriverTruck(true,object : TKGetCallback<List<TKTruck>>() {
            override fun onSuccess(result: List<TKTruck>) {
                hideLoadingDialog()
                setAdapter(result)
            }

            override fun onFail(errorString: String) {
                hideLoadingDialog()
                showToast(errorString)
                findViewById<Button>(R.id.btn_complete).isEnabled = (mTruckDataList.size == mTruckDataHashMap.size)
            }
        })
    }

    private fun setAdapter(result:List<TKTruck>) {
        mTruckDataList = result

        // Example: for three trucks where two already have an energy type, the map size is 2, so
        // the button stays disabled until the third truck is picked.
        for (truck in result)
            if (!StringUtils.isBlank(truck.energyType)) {
                val data = TKTruckModifyData()
                data.setTruckId(truck.id)
                data.energyType = truck.energyType
                mTruckDataHashMap.put(truck.id, data)
            }
        findViewById<Button>(R.id.btn_complete).isEnabled = (mTruckDataList.size == mTruckDataHashMap.size)

        // The footer sits after the data rows, so click positions still index into result.
        val footView = View.inflate(this, R.layout.layout_truck_energy_footview, null)
        mTvFootView = footView.findViewById(R.id.tv_footview)
        mAdapter.addFooterView(footView)
        mAdapter.setNewData(result)
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View,
                position: Int
            ) {
                val tkTruck = adapter.getItem(position) as TKTruck
                val bundle = Bundle()
                bundle.putSerializable(BUNDLE_TKTRUCK, tkTruck)
                pos = position
                startActivityForResult(TruckSelectEnergyActivity::class.java, bundle, REQUEST_CODE)
            }
        }

        dealDes()
    }

    private fun dealDes() {
        // Span over the phone number; it removes the underline and clears the TextView's highlight
        // colour when tapped.
        val clickableSpan = object : ClickableSpan(){
            override fun onClick(widget: View) {
                (widget as TextView).highlightColor = resources.getColor(android.R.color.transparent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        val des = getString(R.string.country_require_register_enerty_truck)
        // Uses Config.kcsjServicePhone unless it is blank, and falls back to
        // Config.getCallCenterNum().
        val callCenterNum = if (StringUtils.isBlank(Config.kcsjServicePhone)) Config.getCallCenterNum() else Config.kcsjServicePhone
        val stringPhone = callCenterNum
        val phoneNumLeng = stringPhone.length
        val resultStr = des + stringPhone
        val resultStrLeng = resultStr.length
        val spb = SpannableStringBuilder(resultStr)
        // The number is the tail of resultStr, so both spans cover its last phoneNumLeng
        // characters; for example, a 20-character description and an 11-digit number give the
        // range 20 to 31.
        spb.setSpan(ForegroundColorSpan(Color.parseColor("#E44040")), resultStrLeng - phoneNumLeng, resultStrLeng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.setSpan(clickableSpan, resultStrLeng - phoneNumLeng, resultStrLeng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvFootView.text = spb
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // The picker returns the chosen type and the id of the truck it was opened for; the
            // map entry to change is chosen by that id, not by pos.
            val type = data?.getSerializableExtra(TruckSelectEnergyActivity.RESULT_TKPLATECOLORTYPE) as TKPlateColorType
            val truckId = data?.getStringExtra(TruckSelectEnergyActivity.RESULT_TRUCK_ID)

            if (mTruckDataHashMap.containsKey(truckId)) {
                val t = mTruckDataHashMap.get(truckId)
                // The map stores the English name, which is what gets submitted, while the row
                // shows the Chinese name below.
                t!!.setEnergyType(type.enName)
            } else {
                val t = TKTruckModifyData()
                t.setTruckId(truckId)
                t.setEnergyType(type.enName)
                mTruckDataHashMap.put(truckId!!, t)
            }

            findViewById<Button>(R.id.btn_complete).isEnabled = (mTruckDataList.size == mTruckDataHashMap.size)

            // Sets the Chinese label on the tapped row's TKTruck and redraws only that row.
            if (pos != -1) {
                val tkTruck = mAdapter.getItem(pos) as TKTruck
                tkTruck.energyTypeChn = type.chnName
                mAdapter.notifyItemChanged(pos)
            }
        }
    }
}
