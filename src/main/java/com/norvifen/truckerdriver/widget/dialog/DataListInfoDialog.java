/*
 * Shows a dialog around a RecyclerView that has a vertical LinearLayoutManager, with a title and
 * either a confirm/cancel row or a single acknowledge button. The back key and outside taps do not
 * close it. The constructor looks up the views and wires each button to a listener that the
 * chained setters store. Callers fill the list by setting an adapter on the view returned by
 * getRecyclerView. setKnowButton, hideBtn and hideKnow decide which buttons stay visible.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;

public class DataListInfoDialog extends Dialog {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private Button mBtnConfirm, mBtnCancel, mBtnKnow;
    private DialogInterface.OnClickListener mConfirmListener, mCancelListener, mKnowListener;
    private TextView mTvTitle;
    private View mLine;
    private LinearLayout mLLSecondBtn;

    public DataListInfoDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    /**
     * Public, so a caller can pass a style other than ThemeDialogCustom.
     */
    public DataListInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(R.layout.layout_dialog_data_listinfo);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mRecyclerView = findViewById(com.norvifen.jntrucker.R.id.recycler_view);
        // The layout manager is set here, so an adapter attached through getRecyclerView shows a
        // vertical list without further setup.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mBtnConfirm = findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = findViewById(R.id.btn_dialog_cancel);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnKnow = findViewById(R.id.btn_know);
        mLLSecondBtn = findViewById(R.id.ll_confirm_cancel);
        mLine = findViewById(R.id.line);
        // As with cancel below, dismiss() runs before the listener, so the dialog closes even when
        // no listener was set.
        mBtnConfirm.setOnClickListener(view -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(DataListInfoDialog.this, AlertDialog.BUTTON_POSITIVE);
            }
        });
        mBtnCancel.setOnClickListener(view -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(DataListInfoDialog.this, AlertDialog.BUTTON_NEGATIVE);

            }
        });
        // Unlike confirm and cancel, this handler never calls dismiss(), so the dialog stays open
        // unless the listener closes it. It reports BUTTON_NEGATIVE, the same code as cancel.
        mBtnKnow.setOnClickListener(view -> {
            if (mKnowListener != null) {
                mKnowListener.onClick(DataListInfoDialog.this, AlertDialog.BUTTON_NEGATIVE);

            }
        });

    }



    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public DataListInfoDialog setTvTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public DataListInfoDialog setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(textId);
        mCancelListener = listener;
        return this;
    }

    public DataListInfoDialog setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    public DataListInfoDialog setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(textId);
        mConfirmListener = listener;
        return this;
    }

    public DataListInfoDialog setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(text);
        mConfirmListener = listener;
        return this;
    }

    /**
     * Hides the confirm/cancel row and the divider line; setKnowButton hides the row but leaves
     * the line visible.
     */
    public DataListInfoDialog hideBtn() {
        mLLSecondBtn.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        return this;
    }

    public DataListInfoDialog hideKnow() {
        mBtnKnow.setVisibility(View.GONE);
        return this;
    }

    public DataListInfoDialog setCancelButtonTextColor(int colorId) {
        ColorStateList cancelColorStateList = mContext.getResources().getColorStateList(colorId);
        mBtnCancel.setTextColor(cancelColorStateList);
        return this;
    }


    /**
     * Switches to single-button mode. If the listener is null, the button does nothing when
     * tapped, because its handler neither dismisses nor calls anything.
     */
    public DataListInfoDialog setKnowButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mLLSecondBtn.setVisibility(View.GONE);
        mBtnKnow.setVisibility(View.VISIBLE);
        mBtnKnow.setText(text);
        mKnowListener = listener;
        return this;
    }




}
