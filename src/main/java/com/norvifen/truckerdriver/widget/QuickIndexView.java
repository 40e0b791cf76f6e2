/*
 * Splits the height into equal cells, one per entry of LETTERS. The same cell arithmetic maps a
 * touch's y to an index and places each letter. mTouchIndex, the highlighted cell or -1 for none,
 * is shared between touch handling and drawing.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 快速索引栏: the letters A-Z and # drawn top to bottom. Touching or sliding over a letter
 * reports it once to the OnLetterChangeListener.
 */
public class QuickIndexView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener mListener;
    private int mTouchIndex = -1;

    public QuickIndexView(Context context) {
        this(context, null);
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12sp converted to pixels.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mTouchIndex ? Color.RED : Color.GRAY);
            // Puts the text's vertical centre on the cell's centre. With a cell 40 high, ascent
            // -11 and descent 3, the first baseline is 20 + 7 - 3 = 24.
            float y = cellHeight * i + cellHeight / 2 + (mPaint.descent() - mPaint.ascent()) / 2 - mPaint.descent();
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With height 540, y = 100 gives 100*27/540 = 5, which is "F". The int cast
                // truncates toward zero, so y = -10 gives -0.5, which becomes 0; positions past
                // the bottom give 27 or more and fail the check below.
                int index = (int) (event.getY() * LETTERS.length / getHeight());
                // Comparing with mTouchIndex reports each letter once while the finger stays on
                // it.
                if (index >= 0 && index < LETTERS.length && index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            default:
                // Any other action, including up and cancel, clears the highlight, so touching the
                // same letter again reports it again.
                mTouchIndex = -1;
                invalidate();
                // Returning true, including for ACTION_DOWN, keeps the later move and up events
                // coming.
                return true;
        }
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }
}
