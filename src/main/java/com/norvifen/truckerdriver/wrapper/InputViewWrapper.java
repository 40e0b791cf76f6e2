package com.norvifen.truckerdriver.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * One labelled input row: the first plain TextView inside the row is its label, the first
 * EditText its input.
 */
public class InputViewWrapper {

    private final View mRoot;
    private TextView mLeftText;
    private EditText mEditText;

    public InputViewWrapper(View root) {
        mRoot = root;
        findViews(root);
    }

    private void findViews(View view) {
        if (view instanceof EditText) {
            if (mEditText == null) {
                mEditText = (EditText) view;
            }
        } else if (view instanceof TextView) {
            if (mLeftText == null) {
                mLeftText = (TextView) view;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findViews(group.getChildAt(i));
            }
        }
    }

    /** The trimmed input text. */
    public String getContentText() {
        return mEditText.getText().toString().trim();
    }

    public void setContentText(String text) {
        mEditText.setText(text);
    }

    /** A disabled row shows its text but cannot be typed in; taps still reach its click listener. */
    public void setEditEnable(boolean enable) {
        mEditText.setFocusable(enable);
        mEditText.setFocusableInTouchMode(enable);
        mEditText.setCursorVisible(enable);
    }

    public void setEditHint(int resId) {
        mEditText.setHint(resId);
    }

    public void setLeftText(int resId) {
        mLeftText.setText(resId);
    }

    public void setEditInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mRoot.setOnClickListener(listener);
        mEditText.setOnClickListener(listener);
    }
}
