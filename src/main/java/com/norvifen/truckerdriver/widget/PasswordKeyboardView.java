/*
 * The constructor lays out KEYS three per row. Each row is a horizontal LinearLayout of
 * equal-weight TextViews, and this view stacks the rows vertically. Click handlers read mListener
 * at click time, so the listener can be set after construction.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字密码键盘: four rows of keys built in code (1-9, then 0 and 删除). Each key reports to the
 * listener: a digit as an insert, 删除 as a delete.
 */
public class PasswordKeyboardView extends LinearLayout {
    public static final String DELETE = "删除";
    /**
     * Twelve entries at three per row make four rows. The empty string is a blank cell with no
     * click handler, coloured like the background.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
    private IOnKeyboardListener mListener;

    public PasswordKeyboardView(Context context) {
        this(context, null);
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        int keyHeight = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at indexes 0, 3, 6 and 9.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                // Every row is a fixed 50dp high, which is 100 px at density 2.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            final String key = KEYS[i];
            TextView keyView = new TextView(context);
            keyView.setText(key);
            // setTextSize(float) takes sp, so keys use 22sp text.
            keyView.setTextSize(22);
            keyView.setTextColor(Color.BLACK);
            keyView.setGravity(Gravity.CENTER);
            keyView.setBackgroundColor(key.isEmpty() ? Color.LTGRAY : Color.WHITE);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // The 1-px margins let the light-grey background show between white keys as grid
            // lines.
            lp.setMargins(1, 1, 1, 1);
            row.addView(keyView, lp);
            if (!key.isEmpty()) {
                keyView.setOnClickListener(v -> {
                    // Clicks before a listener is set are dropped.
                    if (mListener == null) return;
                    if (DELETE.equals(key)) {
                        mListener.onDeleteKeyEvent();
                    } else {
                        // A digit is passed as its one-character string.
                        mListener.onInsertKeyEvent(key);
                    }
                });
            }
        }
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        mListener = listener;
    }

    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();
    }
}
