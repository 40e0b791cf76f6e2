/*
 * Backs a ListView with a String array, one row per entry, and marks the row at selectedIndex with
 * its own background and text color. The owner writes selectedIndex directly and calls
 * notifyDataSetChanged to repaint. Rows are recycled through a tag holder, so each row view is
 * inflated and its TextView looked up only once.
 */
package com.norvifen.truckerdriver.widget.citypicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class LeftAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    String[] list;
    /**
     * Set by SelectCityDialog. It defaults to 0, so the first row is marked until it is changed. A
     * value outside 0..count-1 leaves every row unmarked.
     */
    int selectedIndex;

    public LeftAdapter(Context context, String[] list) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list instead of failing.
        return this.list != null ? this.list.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a null array gives null, and getView then leaves that row's
        // text and colors as they were.
        return this.list != null && position >= 0 && position < this.list.length ? this.list[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so SelectCityDialog works from the position instead.
        return 0;
    }

    public final class ItemContent {
        public TextView textView;
        public LeftAdapter adapter;

        public ItemContent(LeftAdapter adapter) {
            this.adapter = adapter;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemContent itemContent = null;
        Object data = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.first_list_item, null);
            itemContent = new ItemContent(this);
            itemContent.textView = (TextView) convertView.findViewById(com.norvifen.truckerdriver.widget.R.id.name);
            convertView.setTag(itemContent);
        } else {
            itemContent = (ItemContent) convertView.getTag();
        }

        // Recycled rows keep their old colors, so both branches below set the background and the
        // text color to clear any earlier state.
        if (data != null) {
            itemContent.textView.setText((String) data);

            // set selected
            if (position == selectedIndex) {
                itemContent.textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                itemContent.textView.setTextColor(context.getResources()
                        .getColor(com.norvifen.truckerdriver.widget.R.color.color1));
            } else {
                itemContent.textView.setBackgroundColor(Color.TRANSPARENT);
                itemContent.textView.setTextColor(context.getResources()
                        .getColor(com.norvifen.truckerdriver.widget.R.color.gray_color1));
            }
        }

        return convertView;
    }
}
