/*
 * Holds LiveData that observers watch for transport and QR-code requests. Each request method
 * calls a static TK SDK method with an anonymous callback. The callback publishes its outcome
 * through postValue, which can be called from any thread. On failure, a method may show a long
 * toast, post null, or post a fixed value, so observers must handle those cases.
 */
package com.norvifen.truckerdriver.activity.order

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvifen.truckerdriver.utils.ToastUtils
import com.jalvalor.sdk.TKCommonData
import com.jalvalor.sdk.TKException
import com.jalvalor.sdk.TKNewTransport
import com.jalvalor.sdk.TKQuery
import com.jalvalor.sdk.TKTransport
import com.jalvalor.sdk.callback.TKCallback
import com.jalvalor.sdk.callback.TKGetCallback

class OrderViewModel : ViewModel() {
    companion object {
        private var PAGE_LIMIT = 10
    }

    private var mPage = 1

    var mIsLoadMore = false
    private var mStatus = ""
    private var mSearchKey = ""

    val mTransportList = MutableLiveData<List<TKNewTransport>>()
    val mTransport = MutableLiveData<TKTransport>()
    val mApproveCancelTransport = MutableLiveData<Int>()
    val mChangeUnitPriceTransport = MutableLiveData<Int>()
    val mCancelTransport = MutableLiveData<Boolean>()
    val mPoundQRCode = MutableLiveData<TKCommonData>()
    val mMineQRCode = MutableLiveData<TKCommonData>()

    fun getTransportDetails(id: String) {
        TKTransport.getNewTransportById(id, object : TKGetCallback<TKTransport>() {
            override fun onSuccess(result: TKTransport) {
                mTransport.postValue(result)
            }

            override fun onFail(msg: String) {
                ToastUtils.getInstance().showLongToast(msg)
                // Posting null lets observers detect a failed load, so they must null-check the
                // value.
                mTransport.postValue(null)
            }
        })
    }

    /**
     * 司机改价保存
     */
    fun truckerChangeUnitPrice(tid: String, bool: Int) {
        TKQuery.truckerChangeUnitPrice(tid, bool, object : TKCallback() {
            override fun onSuccess() {
                // Posts the same bool that was sent, so an observer can tell which choice the
                // server accepted.
                mChangeUnitPriceTransport.postValue(bool)
            }

            // The message-only failure shows a toast and posts nothing, so observers get no update
            // for this path.
            override fun onFail(msg: String?) {
                ToastUtils.getInstance().showLongToast(msg)
            }

            // The exception failure posts the fixed value 2 instead of bool and shows no toast.
            override fun onFail(tkException: TKException?) {
                mChangeUnitPriceTransport.postValue(2)
            }
        })
    }

    /**
     * 获取司机二维码
     */
    fun createMineQRCode() {
        TKTransport.getMineQRCode(object : TKGetCallback<TKCommonData>() {
            override fun onSuccess(result: TKCommonData?) {
                // The SDK result is nullable and is posted unchanged, so observers can receive
                // null even on success.
                mMineQRCode.postValue(result)
            }

            override fun onFail(msg: String?) {
                ToastUtils.getInstance().showLongToast(msg)
                mMineQRCode.postValue(null)
            }
        })
    }
}
