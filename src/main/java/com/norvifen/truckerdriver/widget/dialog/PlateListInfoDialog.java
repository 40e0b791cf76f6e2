/*
 * Shows a titled list in a dialog that neither back nor an outside tap can cancel. It creates no
 * adapter and sets no close handler. The caller attaches an adapter through getRecyclerView and is
 * responsible for dismissing the dialog.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;

public class PlateListInfoDialog extends Dialog {

    private RecyclerView mRecyclerView;

    private Context mContext;
    private TextView mTvTitle;
    private View mLine;

    public PlateListInfoDialog(@NonNull Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    public PlateListInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setContentView(R.layout.layout_dialog_data_plate);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mRecyclerView = (RecyclerView) findViewById(com.norvifen.jntrucker.R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        mTvTitle = findViewById(R.id.tv_title);
        mLine = findViewById(R.id.line);
    }

    /**
     * A vertical LinearLayoutManager is already set; the caller only has to attach an adapter.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public PlateListInfoDialog setTvTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }
}
