/*
 * Shows a dialog with a titled grid of text items for the user to pick from. With the first two
 * constructors, the internal GridChooseAdapter reads the mDataList array filled by setDatas. With
 * the third constructor, the caller's adapter is used instead. Item clicks go directly to the
 * listener given to setOnItemClickListener.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.adapter.ViewHolder;

public class GridChooseDialog extends Dialog implements DialogInterface {

    private GridView mGridView;

    private Context mContext;
    private BaseAdapter mGridAdapter;
    private TextView mTitleTextView;
    /**
     * Starts as an empty array so the grid shows nothing before setDatas is called.
     */
    private String[] mDataList = new String[0];
    private int mNumColumns = 4;

    public GridChooseDialog(Context context) {
        this(context, 4);
    }

    /**
     * The column count is applied to the grid before the content view is set, and initView then
     * attaches the internal adapter that reads mDataList.
     */
    public GridChooseDialog(Context context, int columns) {
        super(context, R.style.ThemeDialogCustomPadding);

        mContext = context;
        mNumColumns = columns;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.dialog_grid_choose, null);
        mGridView = (GridView) rootView.findViewById(R.id.gd_choose);
        mTitleTextView = (TextView) rootView.findViewById(R.id.tv_choose_title);
        mGridView.setNumColumns(mNumColumns);
        setContentView(rootView);
        setCancelable(true);
        initView(rootView);
    }

    /**
     * The caller's adapter is attached directly and initView is not called, so the setDatas
     * methods, which refresh the internal adapter, are not paired with this constructor.
     */
    public GridChooseDialog(Context context, int columns, BaseAdapter adapter) {
        super(context, R.style.ThemeDialogCustomPadding);

        mNumColumns = columns;

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.dialog_grid_choose, null);
        mGridView = (GridView) rootView.findViewById(R.id.gd_choose);
        mTitleTextView = (TextView) rootView.findViewById(R.id.tv_choose_title);
        mGridView.setNumColumns(mNumColumns);
        setContentView(rootView);
        setCancelable(true);
        mGridView.setAdapter(adapter);
    }

    public void initView(View view) {
        mGridAdapter = new GridChooseAdapter();

        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    /**
     * A null array becomes an empty one, so the grid is cleared.
     */
    public void setDatas(String[] data) {
        if(data == null ) {
            data = new String[0];
        }
        mDataList = data;
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Appends "吨" when isTon is true and "轴" otherwise, so {"10", "20"} with true becomes "10吨"
     * and "20吨". Null or empty input keeps the previous items.
     */
    public void setDatas(String[] data, boolean isTon) {
        if(data != null && data.length > 0) {
            mDataList = new String[data.length];
            for (int i = 0; i < data.length; i++) {
                mDataList[i] = data[i] + (isTon ? "吨" : "轴");
            }
        }
        mGridAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }


    private class GridChooseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.length;
        }

        @Override
        public Object getItem(int position) {
            return mDataList == null ? null : mDataList[position];
        }

        /**
         * Every item reports id 0, so click handlers should rely on the position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and new ones are inflated through the application
            // context's inflater.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_grid_choose_item, null);
            }
            String itemTitle = mDataList[position];

            TextView textView = (TextView) ViewHolder.get(convertView, R.id.tv_item_title);
            if(textView !=null) {
                textView.setText(itemTitle);
            }

            return convertView;
        }
    }
}
