/*
 * Shows an order's status timeline in a dialog that closes on back, an outside tap or the close
 * icon. setData picks a subset of the given TKEachStatus entries based on the transport's current
 * status and stores it in mList. It then binds a new EachStatusAdapter over that list. The adapter
 * draws each entry as a timeline row: entries with a time are drawn as reached (selected radio,
 * red line, time and description), and the rest are drawn in grey. mList is shared with the
 * adapter, which reads its size to end the timeline, so setData must run before rows are drawn.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKEachStatus;
import com.jalvalor.sdk.TKTransport;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusInfoDialog  extends Dialog {

    private RecyclerView mRecyclerView;

    private Context mContext;
    private TextView mTvTitle;
    private EachStatusAdapter mAdapter;
    private ImageView ivClose;

    public OrderStatusInfoDialog(@NonNull Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    public OrderStatusInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.layout_dialog_info_status_order);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The id comes from the com.norvifen.jntrucker R class rather than this package's R. If
        // this layout has no view with that id, findViewById returns null and setLayoutManager on
        // the next line throws.
        mRecyclerView = (RecyclerView) findViewById(com.norvifen.jntrucker.R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        mTvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public OrderStatusInfoDialog setTvTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * Each call builds a fresh adapter over the filtered list instead of updating the old one,
     * then returns this for chaining. It throws if list is shorter than the positions
     * getListByStatus reads.
     */
    public OrderStatusInfoDialog setData(List<TKEachStatus> list, TKTransport.TKTransportStatus status) {
        mList = getListByStatus(list, status);
        mAdapter = new EachStatusAdapter(R.layout.layout_dialog_info_status_order_item, mList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.notifyDataSetChanged();
        return this;
    }
    /**
     * Filtered entries bound to the current adapter. convert compares positions against its size,
     * so it must stay the same list the adapter was built with.
     */
    List<TKEachStatus> mList;

    /**
     * Selects entries by fixed positions, so list must keep a fixed order. For an eight-entry
     * list: CANCEL yields index 7; APPLY_CANCEL yields 6 and 7; REJECT yields 0 through 4; any
     * other status yields 0, 1, 3 and 4. REJECT and the default case need at least five entries,
     * APPLY_CANCEL two, and CANCEL one. An empty list throws IndexOutOfBoundsException in every
     * branch.
     */
    private  List<TKEachStatus>  getListByStatus(List<TKEachStatus> list, TKTransport.TKTransportStatus status){
        int size = list.size();
        List<TKEachStatus> statusList = new ArrayList<>();
        if(status == TKTransport.TKTransportStatus.CANCEL){
            statusList.add(list.get(size - 1));
        }else if(status == TKTransport.TKTransportStatus.APPLY_CANCEL){
            statusList.add(list.get(size - 2));
            statusList.add(list.get(size - 1));
        }else if(status == TKTransport.TKTransportStatus.REJECT){
            statusList.add(list.get(0));
            statusList.add(list.get(1));
            statusList.add(list.get(2));
            statusList.add(list.get(3));
            statusList.add(list.get(4));
        }else{
            statusList.add(list.get(0));
            statusList.add(list.get(1));
            statusList.add(list.get(3));
            statusList.add(list.get(4));
        }
        return statusList;
    }


    /**
     * Renders one timeline row per entry and reads the enclosing dialog's mList and mContext.
     */
    class EachStatusAdapter extends BaseQuickAdapter<TKEachStatus, BaseViewHolder> {

        public EachStatusAdapter(int layoutResId, @Nullable List<TKEachStatus> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TKEachStatus item) {

            View flLine = helper.getView(R.id.fl_line);
            View vLine = helper.getView(R.id.v_line);
            // Hides the connector under the last row so the timeline stops at the final dot. With
            // four entries, only position 3 hides it.
            if(helper.getAdapterPosition() == mList.size() - 1){
                flLine.setVisibility(View.GONE);
            }else {
                flLine.setVisibility(View.VISIBLE);
            }
            // An entry counts as reached when its time is neither null nor empty.
            boolean isCur = !TextUtils.isEmpty(item.getTime()) ? true : false;
            if(isCur){
                // In this helper the boolean means visible, so the description shows only for
                // reached entries.
                helper.setGone(R.id.tv_des,true);
                helper.setImageResource(R.id.iv_radio,R.drawable.res_ic_radio_sel);
                vLine.setBackgroundColor(mContext.getResources().getColor(R.color.trucker_red));
                helper.setText(R.id.tv_time,item.getTime());
                helper.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.color_3A3A3A));
            }else{
                helper.setGone(R.id.tv_des,false);
                helper.setImageResource(R.id.iv_radio,R.drawable.res_ic_radio_nor);
                vLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_888888));
                helper.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.color_888888));
            }

            // Each known status sets its label. The description is filled only for reached
            // entries, because unreached rows hide it.
            if(item.getStatus() == TKTransport.TKTransportStatus.WAIT_CONFIRMED){
                helper.setText(R.id.tv_order_status,mContext.getResources().getText(R.string.order_wait_confirm));
                if(isCur) helper.setText(R.id.tv_des,"抢单成功，请装货后上传发货磅单");
            }else if(item.getStatus() == TKTransport.TKTransportStatus.PROCESS){
                helper.setText(R.id.tv_order_status, mContext.getResources().getText(R.string.order_progress));
                if(isCur) helper.setText(R.id.tv_des,"已装货，请卸货后上传收货磅单");
            }else if(item.getStatus() == TKTransport.TKTransportStatus.REJECT){
                helper.setText(R.id.tv_order_status, mContext.getResources().getText(R.string.order_reject));
                if(isCur) helper.setText(R.id.tv_des,"请按照驳回原因修改订单");
            }else if(item.getStatus() == TKTransport.TKTransportStatus.WAIT_PAY){
                helper.setText(R.id.tv_order_status, mContext.getResources().getText(R.string.order_no_transfer));
                if(isCur) helper.setText(R.id.tv_des, "已卸货，等待货主/经纪人结算运费");
            }else if(item.getStatus() == TKTransport.TKTransportStatus.DONE){
                helper.setText(R.id.tv_order_status, mContext.getResources().getText(R.string.order_done));
                if(isCur) helper.setText(R.id.tv_des,"货主/经纪人已结算运费");
            }else if(item.getStatus() == TKTransport.TKTransportStatus.APPLY_CANCEL){
                helper.setText(R.id.tv_order_status, mContext.getResources().getText(R.string.order_apply_cancel));
                if(isCur) helper.setText(R.id.tv_des, "已发起取消，等待货主/经纪人审批");
            }else if(item.getStatus() == TKTransport.TKTransportStatus.CANCEL){
                // With more than two entries, the cancel row uses the normal label. With one or
                // two (the CANCEL or APPLY_CANCEL subsets), it shows a fixed text and hides both
                // its connector and its description.
                if(mList.size() > 2 ){
                    helper.setText(R.id.tv_order_status, mContext.getResources().getText(R.string.order_cancel));
                }else{
                    helper.setText(R.id.tv_order_status, "取消成功");
                    flLine.setVisibility(View.GONE);
                    helper.setGone(R.id.tv_des,false);
                }
            }
        }
    }
}
