/*
 * Shows wallet bill records in a sticky-header list, newest first, with one header per calendar
 * month. Records enter the private list only through addDatas, which appends them and re-sorts the
 * whole list by creation time, newest first. getHeaderId turns each record's creation time into a
 * yyyyMM number, so StickyListHeaders starts a new header wherever that number changes between
 * neighbouring rows. getView fills each row with icon, description, amount, time, status and a
 * payout badge, and a tap on a row opens BillDetailFragment through the host fragment.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.wallet.BaseSupportFragment;
import com.norvifen.truckerdriver.activity.wallet.BillDetailFragment;
import com.norvifen.truckerdriver.utils.BillUtils;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.jalvalor.sdk.TKWalletDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BillRecordAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    /**
     * Owned list of records, kept sorted by createdAt descending by addDatas; the month header ids
     * rely on this order so one month's records stay together.
     */
    private List<TKWalletDetail> mDatas;
    /**
     * Initialised with the context in the constructor, before any row is bound, because getView
     * asks it for the description and amount text.
     */
    private BillUtils mBillUtils;

    /**
     * Host fragment whose fragment manager and showFragment are used to open the bill detail
     * screen.
     */
    private BaseSupportFragment mfragmen;

    public BillRecordAdapter(Context context, BaseSupportFragment fragment) {
        this.mContext = context;
        this.mfragmen = fragment;

        this.mBillUtils = new BillUtils();
        mBillUtils.init(mContext);
        mDatas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated only when no recycled view is offered; a recycled row keeps its
        // old contents until each field below is overwritten.
        if (convertView == null) {//布局
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bill, null);
        }

        final TKWalletDetail data = mDatas.get(position);

        Dlog.i("Bill TKWalletDetail " + JSON.toJSONString(data));

        RelativeLayout rl_item = (RelativeLayout) ViewHolder.get(view, R.id.rl_item);
        TextView time_value = (TextView) ViewHolder.get(view, R.id.time_value);
        ImageView iv_bank_logo = ViewHolder.get(view, R.id.iv_bank_logo);
        TextView tv_money = ViewHolder.get(view, R.id.tv_money);
        TextView desc = ViewHolder.get(view, R.id.desc);
        TextView tv_status = ViewHolder.get(view, R.id.tv_status);
        TextView tv_in_wallet_type = ViewHolder.get(view, R.id.tv_in_wallet_type);


        // The listener captures this row's record and is set again on every bind, so a recycled
        // row always opens the record it currently shows.
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dlog.e(" rl_item.setOnClickListener......... ");
                // An existing BillDetailFragment found by its tag is shown again and handed the
                // new record, so no second instance is stacked; otherwise a new one is created
                // with the record.
                Fragment fragment = mfragmen.getFragmentManager().findFragmentByTag(BillDetailFragment.tag);
                if (fragment != null && fragment instanceof BillDetailFragment) {
                    mfragmen.showFragment(fragment, BillDetailFragment.tag);
                    BillDetailFragment mBillDetailFragment = (BillDetailFragment) fragment;
                    mBillDetailFragment.setTKWalletDetail(data);
                } else {
                    mfragmen.showFragment(BillDetailFragment.newInstance(data), BillDetailFragment.tag);
                }
            }
        });

        // The payout badge applies only to these nine fare types, and only to a PAYED record with
        // a positive amount; for example, a FARE record with status PAYED and amount 0 gets no
        // badge.
        if (data.getType() == TKWalletDetail.TKWalletDetailType.FLEET_FARE ||
                data.getType() == TKWalletDetail.TKWalletDetailType.TRUCKER_WITHDRAW_FARE ||
                data.getType() == TKWalletDetail.TKWalletDetailType.TRUCKER_WITHDRAW_COLLECT_FARE ||
                data.getType() == TKWalletDetail.TKWalletDetailType.TRUCKER_WITHDRAW_FLEET_FARE ||
                data.getType() == TKWalletDetail.TKWalletDetailType.TRUCKER_WITHDRAW_FLEET_COLLECT_FARE ||
                data.getType() == TKWalletDetail.TKWalletDetailType.COLLECT_FLEET_FARE ||
                data.getType() == TKWalletDetail.TKWalletDetailType.FLEET_FARE_FC ||
                data.getType() == TKWalletDetail.TKWalletDetailType.FARE ||
                data.getType() == TKWalletDetail.TKWalletDetailType.COLLECT_FARE) {
            if (data.getStatus().equals("PAYED") && data.getAmount().doubleValue() > 0.0) {
                tv_in_wallet_type.setVisibility(View.VISIBLE);
                // An orderId of 0 gets the yellow paid-into-wallet badge; any other orderId gets
                // the blue paid-into-bank-card badge.
                if (data.getOrderId() == 0) {
                    tv_in_wallet_type.setBackgroundResource(R.drawable.shape_type_bank_yellow);
                    tv_in_wallet_type.setText("已打入钱包");
                    tv_in_wallet_type.setTextColor(mContext.getResources().getColor(R.color.color_FF8E56));
                } else {
                    tv_in_wallet_type.setText("已打入银行卡");
                    tv_in_wallet_type.setBackgroundResource(R.drawable.shape_type_wallet_blue);
                    tv_in_wallet_type.setTextColor(mContext.getResources().getColor(R.color.owner_blue));
                }
            } else {
                // The badge is hidden in both fallback branches because the row may be recycled
                // from one that showed it.
                tv_in_wallet_type.setVisibility(View.GONE);
            }
        } else {
            tv_in_wallet_type.setVisibility(View.GONE);
        }

        long timeStamp = data.getCreatedAt().getTime();
        iv_bank_logo.setImageResource(BillUtils.getBillShowIcon(data));
        desc.setText(mBillUtils.getShowMessage(data));
        tv_money.setText(mBillUtils.getShowValue(data));
        time_value.setText(CalendarUtils.getData(timeStamp));

        // A null or empty status hides the status text; otherwise buildStatusText supplies it.
        if (TextUtils.isEmpty(data.getStatus())) {
            tv_status.setVisibility(View.GONE);
        } else {
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText(data.buildStatusText());
        }


        return view;
    }

    /**
     * Null or empty input is ignored. Otherwise the batch is appended and the entire list is
     * re-sorted, so records from separate calls end up interleaved by time, followed by one
     * refresh.
     */
    public synchronized void addDatas(List<TKWalletDetail> mDatas) {
        if (mDatas != null && mDatas.size() >= 1) {
            this.mDatas.addAll(mDatas);
            Collections.sort(this.mDatas, new Comparator<TKWalletDetail>() {
                @Override
                public int compare(TKWalletDetail o1, TKWalletDetail o2) {
                    // Comparing o2 to o1 reverses the natural order, so the newest createdAt comes
                    // first.
                    return o2.getCreatedAt().compareTo(o1.getCreatedAt());
                }
            });
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bill_header, parent, false);
        }
        TextView tv_month = ViewHolder.get(view, R.id.tv_month);
        TKWalletDetail itemDetail = mDatas.get(position);
        long timeStamp = itemDetail.getCreatedAt().getTime();
        String yearMonth = CalendarUtils.getYearMonthByTimeStamp(mContext, timeStamp);
        tv_month.setText(String.format(mContext.getString(R.string.bill), yearMonth));
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        int time = 0;
        TKWalletDetail itemDR = mDatas.get(i);
        long timeStamp = itemDR.getCreatedAt().getTime();
        // The createdAt time is formatted as six yyyyMM digits and parsed into an int. All records
        // of one month share that id and it changes at a month boundary, so with the list sorted
        // newest first the ids decrease down the list.
        time = Integer.valueOf(CalendarUtils.getYearMonthByTimeStamp("yyyyMM", timeStamp));
        return time;
    }

}
