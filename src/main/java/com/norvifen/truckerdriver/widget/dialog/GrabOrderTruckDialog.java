/*
 * Shows a bottom sheet listing the driver's trucks, from which one can be picked or a new one
 * added. The constructor sets up the window and views, and then setTruckList filters the given
 * trucks, sizes the list and decides whether to show the add-truck entry. Item taps and add-truck
 * taps are forwarded to the listeners set through the chained setters, and the dialog stays open
 * for the caller to close.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.DriverListTruckAdapter;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKTruck;
import com.jalvalor.sdk.TKUser;

import java.util.ArrayList;
import java.util.List;

public class GrabOrderTruckDialog extends Dialog {

    private RecyclerView mRecyclerView;
    private DriverListTruckAdapter mTruckAdapter;
    private Context mContext;
    private List<TKTruck> truckItemList = new ArrayList<>();
    private FrameLayout mTvAddTruck;
    private OnAdapterClickItemListener mOnAdapterClickItemListener;
    private OnAddTruckListener mOnAddTruckListener;
    private ImageView ivClose;

    public GrabOrderTruckDialog(Context context) {
        super(context, R.style.dialog_bottom_full);
        // The window is anchored to the bottom and spans the full width with its height wrapping
        // the content, and it can be closed by an outside touch or the back key.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_grab_order_truck);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mContext = context;
        findView();
    }

    private void findView() {
        mRecyclerView = (RecyclerView) findViewById(com.norvifen.jntrucker.R.id.recycler_view);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTvAddTruck = (FrameLayout) findViewById(R.id.fl_add_truck);
        initView();
    }

    private void initView() {
        mTruckAdapter = new DriverListTruckAdapter(R.layout.layout_sel_truck_list_item, truckItemList);
        mTruckAdapter.bindToRecyclerView(mRecyclerView);
        mTruckAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped truck goes to the listener only when both exist, and the dialog is
                // not dismissed here.
                TKTruck truck = (TKTruck) adapter.getItem(position);
                if (mOnAdapterClickItemListener != null && truck != null)
                    mOnAdapterClickItemListener.onItemCLick(truck);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Edits the passed list in place by removing trucks with the placeholder plate "未知车牌号" or a
     * pound-info error flag of 1. The i-- after each removal makes the next element, which has
     * shifted into index i, get checked too.
     */
    public void setTruckList(List<TKTruck> list) {
        if (list == null) return;
        boolean canAddTruck = true;
        for (int i = 0; i < list.size(); i++) {
            TKTruck truck = list.get(i);
            // The verification check runs before the removal, so a filtered-out truck that is not
            // verified still hides the add-truck entry.
            if (!truck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_SUCCESS.name()))
                canAddTruck = false;

            if (truck.getTrailerPlateNumber().equals("未知车牌号") || truck.getPoundInfoError() == 1) {
                list.remove(truck);
                i--;
            }
        }
        // With more than 4 trucks left, the list height is fixed at 208dp so it scrolls, and 4 or
        // fewer keeps the layout's own height.
        if (list.size() > 4) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, (float) 208));
            mRecyclerView.setLayoutParams(layoutParams);
        }

        mTruckAdapter.setNewData(list);
        // Example: if every truck is verified, 2 remain and Config.getMaxCarCount() returns "3",
        // then 2 < 3 and the entry is shown with its click handler. This method never hides the
        // entry again.
        if (canAddTruck && list.size() < Integer.valueOf(Config.getMaxCarCount())) {
            mTvAddTruck.setOnClickListener(view -> {
                if (mOnAddTruckListener != null)
                    mOnAddTruckListener.onAddTruck();
            });
            mTvAddTruck.setVisibility(View.VISIBLE);
        }
    }

    public GrabOrderTruckDialog setOnAdapterClickItemListener(OnAdapterClickItemListener listener) {
        this.mOnAdapterClickItemListener = listener;
        return this;
    }

    public GrabOrderTruckDialog setOnAddTruckListener(OnAddTruckListener listener) {
        this.mOnAddTruckListener = listener;
        return this;
    }

    public interface OnAdapterClickItemListener {
        void onItemCLick(TKTruck truck);
    }

    public interface OnAddTruckListener {
        void onAddTruck();
    }

}
