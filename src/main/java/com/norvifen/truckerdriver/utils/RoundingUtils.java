package com.norvifen.truckerdriver.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal rounding.
 */
public final class RoundingUtils {

    private RoundingUtils() {
    }

    /** value rounded half up to scale decimals, taken from its decimal text: 1.005f, 2 gives 1.01. */
    public static double Rounding(Float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
