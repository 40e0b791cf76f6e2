/*
 * Presents a list in a cancelable dialog, backed by a CommonAdapter the caller supplies, and
 * remembers which row the user picked. setOnItemClickListener wraps the caller's listener to
 * record the clicked position. getSelection and getSelectItem then read that position back, the
 * latter through the adapter.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.CommonAdapter;

import java.util.List;

public class ListChooseDialog<T> extends Dialog implements DialogInterface {

    private ListView mListView;

    private TextView mTitleTextView;

    private CommonAdapter<T> mGridAdapter;

    /**
     * -1 means no row has been clicked. The value changes only through the wrapper installed by
     * setOnItemClickListener.
     */
    private int selection = -1;

    public ListChooseDialog(Context context, CommonAdapter<T> adapter) {
        super(context, R.style.ThemeDialogCustomPadding);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_list_choose, null);
        mListView = layout.findViewById(R.id.lv_choose);
        mTitleTextView = layout.findViewById(R.id.tv_choose_title);

        setContentView(layout);
        setCancelable(true);

        setAdapter(adapter);
    }

    public void setAdapter(CommonAdapter<T> adapter) {
        mGridAdapter = adapter;
        mListView.setAdapter(adapter);

    }

    @Override
    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    public void setDatas(List<T> list) {
        // A null list keeps the current data but still refreshes the list view.
        if(null != list){
            mGridAdapter.setDataList(list);
        }

        mGridAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selection = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public T getItem(int position) {
        return mGridAdapter.getItem(position);
    }

    public int getSelection() {
        // In touch mode the ListView keeps no selected item, so the recorded click position is
        // used, which is -1 before any click. In keyboard or trackball navigation the ListView's
        // own selected position is returned instead.
        return mListView.isInTouchMode() ? selection : mListView.getSelectedItemPosition();
    }

    public T getSelectItem() {
        return mGridAdapter.getItem(getSelection());
    }

}
