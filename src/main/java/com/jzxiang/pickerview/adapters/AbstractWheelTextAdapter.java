/*
 * Small replacement for part of the jzxiang TimePickerDialog library (com.jzxiang.pickerview),
 * which no registry serves: the texts of one wheel of the picker.
 */
package com.jzxiang.pickerview.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {
    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    /** The text of item index, or null outside 0..getItemsCount()-1. */
    public abstract CharSequence getItemText(int index);
}
