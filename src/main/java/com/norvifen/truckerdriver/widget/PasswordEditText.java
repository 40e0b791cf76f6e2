/*
 * A length filter caps the text at six characters, a TextWatcher reports a full entry, and onDraw
 * replaces normal text rendering with a grid and dots. addPassword and deleteLastPassword let a
 * separate keypad edit the same text that keyboard typing changes.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框: six cells with a dot for each digit typed. The digits stay in the text; the
 * listener gets them once the sixth one arrives, from the keyboard or from addPassword.
 */
public class PasswordEditText extends EditText {
    public static final int PASSWORD_LENGTH = 6;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordFullListener mListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces any filters set from XML. It also trims any insertion past six characters,
        // appends from addPassword included.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // The digits are never drawn, so a cursor would have nothing to mark.
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2);
        mDotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after any edit that leaves exactly six characters; deleting one and typing
                // again fires it again.
                if (s.length() == PASSWORD_LENGTH && mListener != null) {
                    mListener.onPasswordFull(s.toString());
                }
            }
        });
    }

    /** Appends the key's digits, up to six in all. */
    public void addPassword(String number) {
        // Only the length is checked. The LengthFilter cuts longer input, so at length 5 appending
        // "12" keeps just "1".
        if (number != null && length() < PASSWORD_LENGTH) {
            append(number);
        }
    }

    public void deleteLastPassword() {
        Editable text = getText();
        // Empty text is left alone, which avoids delete(-1, 0).
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }

    public void setOnPasswordFullListener(OnPasswordFullListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The digits themselves are never drawn, only the cells and one dot per digit.
        float cell = (float) getWidth() / PASSWORD_LENGTH;
        int h = getHeight();
        // The border is inset 1 px so the 2-px stroke is not clipped at the view's edges.
        canvas.drawRect(1, 1, getWidth() - 1, h - 1, mLinePaint);
        // Five inner lines make six cells; a 600-px-wide view gets lines at 100, 200, 300, 400 and
        // 500.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, mLinePaint);
        }
        // The radius is an eighth of the cell's smaller side; a cell 100 wide and 80 high gives
        // 10.
        float radius = Math.min(cell, h) / 8;
        for (int i = 0; i < length(); i++) {
            // One dot is centred in each filled cell, filling from the left.
            canvas.drawCircle(cell * i + cell / 2, h / 2f, radius, mDotPaint);
        }
    }

    public interface OnPasswordFullListener {
        void onPasswordFull(String password);
    }
}
