/*
 * Small replacement for part of the jzxiang TimePickerDialog library (com.jzxiang.pickerview),
 * which no registry serves: the columns a TimePickerDialog shows.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    /** year, month, day, hour, minute */
    ALL,
    /** year, month */
    YEAR_MONTH
}
