package com.jzxiang.pickerview.adapters;

import android.content.Context;
import android.text.TextUtils;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter2 extends AbstractWheelTextAdapter {
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
    
    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;
    
    // format
    private String format;
    private String unit;

    /**
     * Constructor
     * @param context the current context
     */
    public NumericWheelAdapter2(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter2(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter2(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, null);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the item format
     * @param unit the wheel unit
     */
    //unit 一般单位 如kg/s
    public NumericWheelAdapter2(Context context, int minValue, int maxValue, String format, String unit) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indices outside 0 to getItemsCount()-1 return null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            // Items step by 30 from minValue: with minValue 0, index 0 gives 0 and index 1 gives
            // 30.
            int value = minValue + (index * 30);
            String itemText;
            if(!TextUtils.isEmpty(format)) {
                // The format receives an int, so it needs an integer conversion; "%02d" gives "00"
                // and "30".
                itemText = String.format(format, value);
            }else {
                itemText = Integer.toString(value);
            }
            if (!TextUtils.isEmpty(unit)) {
                // The unit is appended after formatting, so "30" with unit "kg" shows "30kg".
                itemText += unit;
            }
            return itemText;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Fixed at two items regardless of the constructor range.
        return 2;
    }
}
