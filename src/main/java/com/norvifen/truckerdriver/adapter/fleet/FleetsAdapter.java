/*
 * Lists fleet members and, in delete mode, lets the user mark several of them. The marked member
 * ids collect in truckerIds and are read back through getSelectTruckIds. setDeleteEnble switches
 * the mode, empties the selection and rebinds every row. convert draws each row's checkbox from
 * the current selection and toggles it on tap.
 */
package com.norvifen.truckerdriver.adapter.fleet;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.jalvalor.sdk.TKFleetMember;

import java.util.ArrayList;
import java.util.List;

public class FleetsAdapter extends BaseQuickAdapter<TKFleetMember, BaseViewHolder> {

    private boolean mDeleteEnble;
    /**
     * Ids of the marked members; the contains check before each add keeps every id at most once.
     */
    private ArrayList<String> truckerIds;
    private OnDeleteItemClickListener mOnDeleteItemClickListener;

    public FleetsAdapter(int layoutResId, List<TKFleetMember> data) {
        super(layoutResId, data);
        truckerIds = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so it reflects later taps and is emptied by the next
     * setDeleteEnble call.
     */
    public List<String> getSelectTruckIds() {
        return truckerIds;
    }

    public void setDeleteEnble(boolean deleteEnble) {
        this.mDeleteEnble = deleteEnble;
        truckerIds.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final TKFleetMember item) {

        helper.setText(R.id.tv_name, item.getName());

        CircleImageView ivTruckOwner = (CircleImageView) helper.getView(R.id.iv_my_fleet);
        GlideUtils.getInstance().showImage(mContext, item.getHeadIcon(), ivTruckOwner);
        helper.setText(R.id.tv_plate, item.getTrailerPlateNumber());

        helper.setText(R.id.tv_status, item.getStatus());
        helper.setText(R.id.tv_phone, item.getMobilePhoneNumber());

        // setGone shows the checkbox only while delete mode is on. The icon comes from truckerIds,
        // so a recycled row shows the state of the member it now holds.
        helper.setGone(R.id.iv_select, mDeleteEnble);
        helper.setImageResource(R.id.iv_select, truckerIds.contains(item.getId()) ? R.drawable.icon_select_pressed : R.drawable.icon_select_normal);
        helper.getView(R.id.content_view).setOnClickListener(v -> {
            if (truckerIds.contains(item.getId())) {
                truckerIds.remove(item.getId());
            } else {
                truckerIds.add(item.getId());
            }
            // Only this row's icon is redrawn, so the tap needs no notify call on the whole list.
            helper.setImageResource(R.id.iv_select, truckerIds.contains(item.getId()) ? R.drawable.icon_select_pressed : R.drawable.icon_select_normal);
        });
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener onDeleteItemClickListener){
        this.mOnDeleteItemClickListener = onDeleteItemClickListener;
    }

    public interface OnDeleteItemClickListener{
        void deleteItem(TKFleetMember member);
    }
}
