/*
 * Base class for ListView adapters that bind a list of T into one row layout. getView gets a new
 * or recycled CommonViewHolder and passes it, with the item, to the subclass's convert, which
 * fills the views. The list may be null until an item is added. Every mutator except removeItem(t,
 * false) refreshes the view.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;


    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }


    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes appear
     * on the next refresh; null gives a count of 0.
     */
    public void setDataList(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDatas;
    }

    public void addItem(T t) {
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.add(t);
        notifyDataSetChanged();
    }

    public void addItem(T t, int index) {
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mDatas.add(index, t);
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        removeItem(t, true);
    }

    /**
     * With notify false the caller must refresh later; replace relies on this so no refresh
     * happens between the remove and the insert.
     */
    public void removeItem(T t,boolean notify) {
        if (mDatas != null && mDatas.size() != 0) {
            mDatas.remove(t);
        }
        if (notify){
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the old item's position: if re sits at index 2, it is removed silently and nre is
     * inserted at index 2, with one refresh. If re is absent or the list is null, nre goes to the
     * front.
     */
    public void replace(T re, T nre) {
        int indexOf = mDatas == null ? -1 : mDatas.indexOf(re);
        if (indexOf>= 0){
            this.removeItem(re, false);
            this.addItem(nre, indexOf);
        } else {
            this.addItem(nre, 0);
        }
    }

    @Override
    public int getCount() {
        //这个地方需要对数据做判空
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommonViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();

    }


    private CommonViewHolder getViewHolder(int position, View convertView,
                                           ViewGroup parent) {
        return CommonViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }

    /**
     * Called on every bind with a possibly recycled row, so each view should be set for every
     * item.
     */
    public abstract void convert(CommonViewHolder helper, T item, int position);

}
