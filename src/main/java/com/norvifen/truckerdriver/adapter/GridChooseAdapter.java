/*
 * Feeds a grid with one text cell per string and highlights one cell in red: the cell whose text
 * equals the stored name, or the first cell when no name is set. Cells are inflated once and then
 * reused, so each bind sets both the background and the text colour. The text colours of the first
 * inflated cell are saved and used to restore cells that are not highlighted.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.utils.StringUtils;

public class GridChooseAdapter extends BaseAdapter {
    
    /**
     * May become null through the constructor or setDataList; getCount then reports 0, so the grid
     * draws no cells.
     */
    private String[] mDataList;
    private String name;
    /**
     * Holds the layout's own text colours, taken before any highlight is applied, so a reused red
     * cell can be put back to normal.
     */
    private ColorStateList mDefaultTextColors;
    
    public GridChooseAdapter() {
        this.mDataList = new String[]{};
    }
    
    public GridChooseAdapter(String[] dataList) {
        this.mDataList = dataList;
    }

    public GridChooseAdapter(String[] dataList, String name) {
        this.mDataList = dataList;
        this.name = name;
    }
    
    /**
     * Only swaps the reference; the grid redraws after notifyDataSetChanged is called.
     */
    public void setDataList(String[] dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.length;
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null  : mDataList[position];
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) TApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_business_grid_choose_item, null);
            // Read only once, from a freshly inflated cell whose colours no setTextColor has
            // changed yet.
            if (mDefaultTextColors == null) {
                mDefaultTextColors = ((TextView) convertView.findViewById(R.id.tv_item_title)).getTextColors();
            }
        }
        
        String item = mDataList[position];
        TextView tvItem = ViewHolder.get(convertView, R.id.tv_item_title);
        // With name "B" and data {"A","B"}, only "B" turns red. With a blank name, only position 0
        // turns red.
        if (!StringUtils.isBlank(name)){
            if(item.equals(name)){
                tvItem.setBackgroundResource(R.drawable.shape_rect_red_90_bg);
                tvItem.setTextColor(TApplication.getInstance().getResources().getColor(R.color.color_red));
            }else{
                tvItem.setBackgroundResource(R.drawable.selector_tv_red_white);
                // Both branches reset the background and colour, because a reused cell may still
                // carry the red style from its last item.
                tvItem.setTextColor(mDefaultTextColors);
            }
        }else {
            if (position == 0){
                tvItem.setBackgroundResource(R.drawable.shape_rect_red_90_bg);
                tvItem.setTextColor(TApplication.getInstance().getResources().getColor(R.color.color_red));
            }else {
                tvItem.setBackgroundResource(R.drawable.selector_tv_red_white);
                tvItem.setTextColor(mDefaultTextColors);
            }
        }
        if(tvItem != null){
            tvItem.setText(item);
        }
        
        return convertView;
    }

}
