// Small replacement for the parkingwang plate-number keyboard (com.parkingwang.keyboard): the plate
// input, a row of 8 one-character fields (the 8th for new-energy plates). Tapping a field selects it;
// the attached PopupKeyboard types into the selected field.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputView extends LinearLayout {
    public static final int FIELDS = 8;
    private final TextView[] fields = new TextView[FIELDS];
    private int selected;
    private Runnable onFieldSelected;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < FIELDS; i++) {
            final int index = i;
            TextView field = new TextView(context);
            field.setGravity(Gravity.CENTER);
            field.setTextSize(18);
            field.setTextColor(Color.BLACK);
            field.setOnClickListener(v -> select(Math.min(index, getNumber().length()), true));
            addView(field, new LayoutParams(0, height, 1));
            fields[i] = field;
        }
        select(0, false);
    }

    public String getNumber() {
        StringBuilder number = new StringBuilder();
        for (TextView field : fields) number.append(field.getText());
        return number.toString();
    }

    /** Shows the number in the fields and selects the field after it, without showing the keyboard. */
    public void updateNumber(String number) {
        String n = number == null ? "" : number;
        for (int i = 0; i < FIELDS; i++) fields[i].setText(i < n.length() ? String.valueOf(n.charAt(i)) : "");
        select(Math.min(n.length(), FIELDS - 1), false);
    }

    /** Selects the first field, as a tap on it does. */
    public void performFirstFieldView() {
        select(0, true);
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setOnFieldSelectedListener(Runnable listener) {
        onFieldSelected = listener;
    }

    /** Puts a key into the selected field and selects the next one. */
    public void input(String key) {
        fields[selected].setText(key);
        select(Math.min(selected + 1, FIELDS - 1), true);
    }

    /** Clears the selected field, or the one before it when it is empty. */
    public void delete() {
        if (fields[selected].length() == 0 && selected > 0) selected--;
        for (int i = selected; i < FIELDS; i++) fields[i].setText("");
        select(selected, true);
    }

    private void select(int index, boolean notify) {
        selected = index;
        for (int i = 0; i < FIELDS; i++) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(i == selected ? 4 : 1, i == selected ? 0xFF2F80ED : 0xFFBBBBBB);
            fields[i].setBackground(frame);
        }
        if (notify && onFieldSelected != null) onFieldSelected.run();
    }
}
