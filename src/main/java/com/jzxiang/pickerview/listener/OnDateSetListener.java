/*
 * Small replacement for part of the jzxiang TimePickerDialog library (com.jzxiang.pickerview),
 * which no registry serves: the callback of the picked time.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
