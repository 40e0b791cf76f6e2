/*
 * Shows one full-screen guide image picked by the "type" extra, records false under the "key"
 * extra in SPUtils, and closes when the image is tapped. The start helper supplies both extras,
 * and initViews reads them lazily.
 */
package com.norvifen.truckerdriver.activity.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity
import com.norvifen.truckerdriver.utils.StatusBarCompat
import com.jalvalor.sdk.utils.SPUtils
import kotlinx.android.synthetic.main.activity_grab_guide.*

class GrabGuideActivity : NewBaseActivity() {

    // May be null when the extra is missing, and is passed unchanged to SPUtils as the preference
    // key.
    private val mKey by lazy { intent.getStringExtra("key") }

    // The default of -1 matches no branch in showPos, so no image is set.
    private val mType by lazy { intent.getIntExtra("type", -1) }

    companion object {
        fun start(context: Context, type: Int, key: String?) {
            val intent = Intent(context, GrabGuideActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("key", key)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_grab_guide)
        StatusBarCompat.setTranslucentForImageView(this, 0, null)
        toolbar.hide()
    }

    override fun initViews() {
        showPos(mType)
        // Writes false under the passed key each time the guide is shown, before any tap.
        SPUtils.getInstance().put(mKey, false)
        iv_guide.setOnClickListener {
            finish()
        }
    }

    /**
     * 展示对应的引导页面
     */
    private fun showPos(pos: Int) {
        // Only 1, 2 and 3 set an image; any other value leaves iv_guide with whatever the layout
        // gives it.
        when (pos) {
            1 -> showPic(R.drawable.bg_grab_orders_guide01)
            2 -> showPic(R.drawable.bg_grab_orders_guide02)
            3 -> showPic(R.drawable.bg_grab_orders_guide03)
        }
    }

    /**
     * 展示图片
     */
    private fun showPic(resId: Int) {
        iv_guide!!.setImageResource(resId)
    }

    override fun findViews() {
    }
}
