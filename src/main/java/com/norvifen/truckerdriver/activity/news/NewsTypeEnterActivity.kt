/*
 * Holds string keys for the message categories and shows a layout, with no view lookup or setup of
 * its own.
 */
package com.norvifen.truckerdriver.activity.news

import android.os.Bundle

import com.norvifen.truckerdriver.R
import com.norvifen.truckerdriver.activity.NewBaseActivity

class NewsTypeEnterActivity : NewBaseActivity() {

    companion object {
        /**
         * Same value that NewsSystemActivity sends to NewsSetting as newsType.
         */
        const val SYSTEM_MSG = "SYSTEM_MSG"
        const val TRANSPORT_STATUS = "TRANSPORT_STATUS"
        const val ROUTE_MSG = "ROUTE_MSG"
        const val WALLET_CHANGE = "WALLET_CHANGE"
        const val SIGN_UP = "SIGN_UP"
        const val FLEET_MSG = "FLEET_MSG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityContentView(R.layout.activity_news_type_enter)
    }

    override fun findViews() {

    }

    override fun initViews() {

    }
}
