/*
 * A clickable text span drawn in the app's red colour that opens the user registration agreement
 * at the given URL through SingleWebViewActivity, dropping repeat taps within one second.
 */
package com.norvifen.truckerdriver.listener;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;

public class MyClickableSpan extends ClickableSpan {
	
	private Context context;
	private String url;
	private long lastClickTime = 0;
	
	public MyClickableSpan(Context context, String url){
		this.context = context;
		this.url = url;
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.trucker_red));
	}

	@Override
	public void onClick(View widget) {
		// lastClickTime starts at 0, so the first tap always passes. For example, with the last
		// accepted tap at t=5000, a tap at t=5600 gives 600 < 1000 and is ignored without moving
		// the timer.
		if(System.currentTimeMillis() - lastClickTime <  1000){
			return;
		}
		
		lastClickTime = System.currentTimeMillis();
		
		// SpannableString点击会有个被选择区域，需将这个区域设置为透明
		if (widget instanceof TextView) {
			((TextView) widget).setHighlightColor(context.getResources().getColor(android.R.color.transparent));
		}
		SingleWebViewActivity.loadUrl(context, url, "《用户注册协议》", false);
	}

}
