/*
 * Backs a ListView with a String array, one row per entry, and shows the row at selectedIndex in
 * its own text color; unlike LeftAdapter, it never changes the background. The owner writes
 * selectedIndex. Rows are reused through a tag holder, so inflation and findViewById happen once
 * per view.
 */
package com.norvifen.truckerdriver.widget.citypicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class RightAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    String[] list;
    /**
     * Starts at 0. SelectCityDialog sets it, and it builds a fresh adapter whenever the province
     * changes.
     */
    int selectedIndex;

    public RightAdapter(Context context, String[] list) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list.
        return this.list != null ? this.list.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.list != null && position >= 0 && position < this.list.length ? this.list[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is constant; selection is tracked by position.
        return 0;
    }

    public final class ItemContent {
        public TextView textView;
        public RightAdapter adapter;

        public ItemContent(RightAdapter adapter) {
            this.adapter = adapter;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemContent itemContent = null;
        Object data = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.second_list_item, null);
            itemContent = new ItemContent(this);
            itemContent.textView = (TextView) convertView.findViewById(com.norvifen.truckerdriver.widget.R.id.name);
            convertView.setTag(itemContent);
        } else {
            // A recycled view already carries the holder set in the branch above.
            itemContent = (ItemContent) convertView.getTag();
        }

        if (data != null) {
            itemContent.textView.setText((String) data);

            // set selected
            if (position == selectedIndex) {
                itemContent.textView.setTextColor(context.getResources()
                        .getColor(com.norvifen.truckerdriver.widget.R.color.text_1_color));
            } else {
                itemContent.textView.setTextColor(context.getResources()
                        .getColor(com.norvifen.truckerdriver.widget.R.color.gray_color1));
            }
        }

        return convertView;
    }
}
