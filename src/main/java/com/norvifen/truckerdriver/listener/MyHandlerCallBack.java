/*
 * A JavaScript bridge handler that forwards each non-empty message from the web page to an
 * optional listener. It always answers the page with a fixed acknowledgement string, even when the
 * data is empty or no listener is set.
 */
package com.norvifen.truckerdriver.listener;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 网页回调Native的监听类
 * **/
public class MyHandlerCallBack implements BridgeHandler {
	private OnSendDataListener mSendDataListener;
	public MyHandlerCallBack(OnSendDataListener listener) {
		this.mSendDataListener = listener;
	}
	
	@Override
	public void handler(String data, CallBackFunction function) {
		if(!TextUtils.isEmpty(data)){
			if(mSendDataListener != null)
				mSendDataListener.sendData(data);
		}
		function.onCallBack("Native已收到消息！");
	}

	public interface OnSendDataListener{
		public void sendData(String data);
	}
}
