/*
 * Binds a list of items to RecyclerView rows whose holder class provides the row factory. The
 * constructor reads that class's public static HOLDER_CREATOR by reflection; onCreateViewHolder
 * delegates to it, and onBindViewHolder hands each holder the item at its position. setDataList
 * replaces the items but does not call notifyDataSetChanged.
 */
package cn.leancloud.chatkit.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.chatkit.viewholder.LCIMCommonViewHolder;
import cn.leancloud.chatkit.viewholder.ViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a list of T whose rows are built by the HOLDER_CREATOR of one view
 * holder class.
 */
public class LCIMCommonListAdapter<T> extends RecyclerView.Adapter<LCIMCommonViewHolder> {
    private final ViewHolderCreator<?> creator;
    private final List<T> dataList = new ArrayList<>();

    public LCIMCommonListAdapter(Class<? extends LCIMCommonViewHolder> holderClass) {
        try {
            // get(null) reads the static field; a class without a public HOLDER_CREATOR fails
            // here, at construction, rather than when the first row is built.
            creator = (ViewHolderCreator<?>) holderClass.getField("HOLDER_CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(holderClass.getName() + " has no HOLDER_CREATOR", e);
        }
    }

    public void setDataList(List<T> data) {
        dataList.clear();
        if (data != null) {
            // The items are copied, so later changes to the caller's list do not reach the
            // adapter; a null list leaves it empty.
            dataList.addAll(data);
        }
    }

    @Override
    public LCIMCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return creator.createByViewGroupAndType(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(LCIMCommonViewHolder holder, int position) {
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
