/*
 * Shows a list of location strings where at most one entry is highlighted at a time. A click on a
 * row's text replaces the stored selection with that row's layout position, tells the optional
 * listener and redraws the whole list, and convert colors each row by whether its position is
 * selected. setType chooses the background of unselected rows.
 */
package com.norvifen.truckerdriver.adapter.order;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsFilterAddrAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private OnSelectItemListener mOnSelectItemListener;
    private int type = -1;

    public GoodsFilterAddrAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Holds the selected layout position; the click handler clears it before adding, so it never
     * holds more than one entry. clearSelect does not redraw, so call notifyDataSetChanged
     * afterwards for the change to show.
     */
    private List<Integer> selectItems = new ArrayList<>();

    public void clearSelect() {
        selectItems.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_current_location, item);

        TextView tvLocation = helper.getView(R.id.tv_current_location);
        tvLocation.setOnClickListener(v -> {
            selectItems.clear();
            selectItems.add(helper.getLayoutPosition());
            if (mOnSelectItemListener != null)
                mOnSelectItemListener.selectItem(helper.getLayoutPosition());
            notifyDataSetChanged();
        });
        tvLocation.setTextColor(mContext.getResources().getColor(R.color.gray_color3));
        if (selectItems.contains(helper.getLayoutPosition())) {
            tvLocation.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
            tvLocation.setBackgroundResource(R.color.white);
        } else {
            tvLocation.setTextColor(mContext.getResources().getColor(R.color.gray_color3));
            // Only type 1 gives unselected rows the F6F6F6 background; the default -1 and any
            // other value leave them white like the selected row.
            if (type == 1) {
                tvLocation.setBackgroundResource(R.color.color_F6F6F6);
            } else {
                tvLocation.setBackgroundResource(R.color.white);
            }
        }
    }

    public void setOnSelectItemListener(GoodsFilterAddrAdapter.OnSelectItemListener onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }

    public interface OnSelectItemListener {
        void selectItem(int position);
    }

}
