/*
 * Holds the extra keys and ARouter navigation helpers for the QR-code screens; the result helper
 * writes the two keys that MineQRCodeResultActivity reads back.
 */
package com.norvifen.truckerdriver.activity.order

import com.alibaba.android.arouter.launcher.ARouter
import com.obbevex.library_middle.TKMqttCommonQrCodeMsg

object MineRouter {
    const val ORDER_TRANSPORT_ID = "transportId"
    const val ORDER_ORDER_NO = "ORDER_NO"
    const val MINE_QRCODE_RESULT = "MINE_QRCODE_RESULT"
    const val MINE_QRCODE_STATUS = "MINE_QRCODE_STATUS"

    /**
     * withSerializable requires TKMqttCommonQrCodeMsg to be Serializable; the receiving activity
     * casts the extra back to that type.
     */
    fun toMineQRCodeResult(status: Boolean, qrCodeMsg: TKMqttCommonQrCodeMsg) {
        ARouter.getInstance().build("/app/mine_qr_code_result")
                .withSerializable(MINE_QRCODE_RESULT, qrCodeMsg)
                .withBoolean(MINE_QRCODE_STATUS, status)
                .navigation()
    }

    /**
     * Opens the "/app/mine_qr_code" route, passing the transport id and order number as string
     * extras under the keys above.
     */
    fun toMineQRCode(tid: String, orderNo: String) {
        ARouter.getInstance().build("/app/mine_qr_code")
                .withString(ORDER_TRANSPORT_ID, tid)
                .withString(ORDER_ORDER_NO, orderNo)
                .navigation()
    }
}
