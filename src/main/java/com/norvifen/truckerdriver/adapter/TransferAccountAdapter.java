/*
 * Shows a RecyclerView of TKTransfer records. Each row holds the amount, a sentence naming the
 * receiving user, a fixed success status and the date. All rows share one layout and one holder
 * type, and every bind looks its TextViews up again with findViewById.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.jalvalor.sdk.TKTransfer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TransferAccountAdapter extends RecyclerView.Adapter<TransferAccountAdapter.ViewHolder> {

    private Context mContext;
    private List<TKTransfer> mTransferList;
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A null list becomes an empty one; otherwise the caller's list object itself is kept, so
     * changes to it appear after a notify call.
     */
    public TransferAccountAdapter(Context mContext, List<TKTransfer> mTransferList) {
        this.mContext = mContext;
        if (mTransferList == null) {
            this.mTransferList = new ArrayList<TKTransfer>();
        }else{
            this.mTransferList = mTransferList;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.layout_transfer_accounts_item, null);
        // Params are set here because the view is inflated without a parent and would otherwise
        // have no RecyclerView params.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TKTransfer tkTransfer = mTransferList.get(position);
        // Logs each bound transfer as JSON.
        Dlog.e("transfer", JSON.toJSONString(tkTransfer));
        TextView tvStatus = (TextView) holder.itemView.findViewById(R.id.transfer_accounts_limit);
        TextView tvTime = (TextView) holder.itemView.findViewById(R.id.transfer_accounts_time);
        TextView tvService = (TextView) holder.itemView.findViewById(R.id.transfer_accounts_success);
        TextView tvUnit = (TextView) holder.itemView.findViewById(R.id.transfer_accounts_details);

        tvStatus.setText(OrderUtils.getTaskPrice(tkTransfer.getAmount()));
        // The sign of the amount picks the text: 500 uses the to-me message, while 0 or -500 use
        // the to-name message, and both fill in the receiving user's name.
        if (tkTransfer.getAmount().intValue() > 0) {
            tvUnit.setText(mContext.getString(R.string.transfer_account_to_me, tkTransfer.getToUser().getName()));
        } else {
            tvUnit.setText(mContext.getString(R.string.transfer_account_to_name, tkTransfer.getToUser().getName()));
        }
        tvService.setText(R.string.trade_success);
        // The date is passed to CalendarUtils in milliseconds for display.
        tvTime.setText(CalendarUtils.getData(mContext, tkTransfer.getDate().getTime()));
    }

    @Override
    public int getItemCount() {
        return mTransferList.size();
    }
}
