/*
 * Shows a transport's progress as a strip of six step icons, or replaces the strip with a reject
 * or cancel image. init inflates layout_transport_status into the view and keeps references to its
 * images. setTransportStatus then reads the transport's status and, for progress states, swaps
 * steps 3 to 6 between gray and red drawables. Steps 1 and 2 are never changed in code, so they
 * always show the layout's images.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKTransport.TKTransportStatus;

public class TransportStatusView extends LinearLayout {

	public TransportStatusView(Context context) {
		super(context);
		init(context, null);
	}

	public TransportStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TransportStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private ImageView mIvStatus1,mIvStatus2,mIvStatus3,mIvStatus4,mIvStatus5,mIvStatus6;
	/**
	 * mIvCancel marks a cancel with no stated reason; mIvCancelSel serves both a pending cancel
	 * request and a cancel that has a reason.
	 */
	private ImageView mIvCancel,mIvCancelSel;
	private ImageView ivReject;
	private LinearLayout mLLTransportStatus;
	
	private void init(Context context, AttributeSet attrs){
		inflate(context, R.layout.layout_transport_status, this);
		mIvStatus1 = (ImageView)findViewById(R.id.iv_status1);
		mIvStatus2 = (ImageView)findViewById(R.id.iv_status2);
		mIvStatus3 = (ImageView)findViewById(R.id.iv_status3);
		mIvStatus4 = (ImageView)findViewById(R.id.iv_status4);
		mIvStatus5 = (ImageView)findViewById(R.id.iv_status5);
		mIvStatus6 = (ImageView)findViewById(R.id.iv_status6);
		mIvCancel = (ImageView)findViewById(R.id.iv_cancel);
		mIvCancelSel = (ImageView)findViewById(R.id.iv_cancel_bg);
		ivReject = (ImageView)findViewById(R.id.iv_reject);
		mLLTransportStatus = (LinearLayout)findViewById(R.id.ll_transport_status);
	}
	
	/**
	 * Expects a non-null tp. Each call first shows the strip and hides the reject and both cancel
	 * images, so at most one outcome is visible. Only WAIT_CONFIRMED sets icons back to gray; the
	 * other branches only turn icons red, so on a reused view a lower status keeps reds from an
	 * earlier call. A status no branch matches leaves the strip visible and the icons as they
	 * were.
	 */
	public void setTransportStatus(TKTransport tp){
		mLLTransportStatus.setVisibility(View.VISIBLE);
		ivReject.setVisibility(View.GONE);
		mIvCancel.setVisibility(View.GONE);
		mIvCancelSel.setVisibility(View.GONE);
		//等待货主确认
		if(tp.getStatus() == TKTransportStatus.WAIT_CONFIRMED){
			mIvStatus3.setImageResource(R.drawable.icon_transport_status_gray3);
			mIvStatus4.setImageResource(R.drawable.icon_transport_status_gray4);
			mIvStatus5.setImageResource(R.drawable.icon_transport_status_gray5);
			mIvStatus6.setImageResource(R.drawable.icon_transport_status_gray6);
		}
		//配送中，等待送达
		else if(tp.getStatus() == TKTransportStatus.PROCESS){
			mIvStatus3.setImageResource(R.drawable.icon_transport_status_red3);
		}
		//已送达，等待货主验货
		else if(tp.getStatus() == TKTransportStatus.CHECKING){
			mIvStatus3.setImageResource(R.drawable.icon_transport_status_red3);
			mIvStatus4.setImageResource(R.drawable.icon_transport_status_red4);
		}
		//已拒运
		else if(tp.getStatus() == TKTransportStatus.REJECT){
			ivReject.setVisibility(View.VISIBLE);
			mLLTransportStatus.setVisibility(View.GONE);
			mIvCancelSel.setVisibility(View.GONE);
			mIvCancel.setVisibility(View.GONE);
		}
		//等待货主确付款/等待车队长确付款
		else if(tp.getStatus() == TKTransportStatus.WAIT_PAY
				|| tp.getStatus() == TKTransportStatus.PAYING
				|| tp.getStatus() == TKTransportStatus.FLEET_CAPTAIN_PAYING
				|| tp.getStatus() == TKTransportStatus.WAIT_FLEET_CAPTAIN_PAY){
			// Four payment-waiting statuses share one picture: steps 3 to 5 red, step 6 as before.
			mIvStatus3.setImageResource(R.drawable.icon_transport_status_red3);
			mIvStatus4.setImageResource(R.drawable.icon_transport_status_red4);
			mIvStatus5.setImageResource(R.drawable.icon_transport_status_red5);
		}//已完成
		else if(tp.getStatus() == TKTransportStatus.DONE){
			mIvStatus3.setImageResource(R.drawable.icon_transport_status_red3);
			mIvStatus4.setImageResource(R.drawable.icon_transport_status_red4);
			mIvStatus5.setImageResource(R.drawable.icon_transport_status_red5);
			mIvStatus6.setImageResource(R.drawable.icon_transport_status_red6);
		}//等待车老板取消审核
		else if(tp.getStatus() == TKTransportStatus.APPLY_CANCEL){
			mLLTransportStatus.setVisibility(View.GONE);
			// Disabled here, and no branch enables it again.
			mIvCancelSel.setEnabled(false);
			mIvCancelSel.setVisibility(View.VISIBLE);
		}//已取消
		else if(tp.getStatus() == TKTransportStatus.CANCEL){
			mLLTransportStatus.setVisibility(View.GONE);
			// TextUtils.isEmpty treats null and "" alike, so both show the plain cancel image; a
			// cancel with a reason reuses the pending-cancel image.
			if(TextUtils.isEmpty(tp.getApply_cancel_reason())){
				mIvCancelSel.setVisibility(View.GONE);
				mIvCancel.setVisibility(View.VISIBLE);
			}else{
				mIvCancel.setVisibility(View.GONE);
				mIvCancelSel.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
