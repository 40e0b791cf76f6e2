/*
 * Formats the current time, shifted by an offset, as a UTC string without a zone suffix.
 */
package com.jalvalor.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TKTimeUtils {

    private TKTimeUtils() {
    }

    /** The current UTC time moved by offsetSeconds, as "yyyy-MM-dd'T'HH:mm:ss". */
    public static String getUTCTimeStr(int offsetSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The offset is multiplied by 1000L, so the product is a long and cannot overflow int; for
        // example, 3600 gives the time one hour ahead.
        return format.format(new Date(System.currentTimeMillis() + offsetSeconds * 1000L));
    }
}
