package com.norvifen.truckerdriver.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting in local time.
 */
public final class CalendarUtils {

    /** Input forms formatStringTime accepts, tried in order. */
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy.MM.dd"};

    private CalendarUtils() {
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 2024-05-06 13:45 */
    public static String getDataTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 2024-05-06 13:45 */
    public static String getDataYMDMTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 05-06 13:45 */
    public static String getMonthDayHourMinByTimeStamp(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** 2024-05-06 */
    public static String getDateStringByTimeStamp(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getDateStringByTimeStamp(String pattern, long time) {
        return format(pattern, time);
    }

    /** 2024-05-06 13:45 */
    public static String getData(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getData(Context context, long time) {
        return getData(time);
    }

    /** 2024年05月, for month headers. */
    public static String getYearMonthByTimeStamp(Context context, long time) {
        return format("yyyy年MM月", time);
    }

    /** The year and month in the given pattern, e.g. "yyyyMM" gives 202405. */
    public static String getYearMonthByTimeStamp(String pattern, long time) {
        return format(pattern, time);
    }

    /**
     * The time of a message relative to now: "HH:mm" on the same day, "昨天 HH:mm" the day before,
     * "MM-dd HH:mm" in the same year, else "yyyy-MM-dd HH:mm". A null now counts as the current
     * time; a null time gives "".
     */
    public static String getDateTime(Date now, Date time) {
        if (time == null) {
            return "";
        }
        Calendar nowCal = Calendar.getInstance();
        if (now != null) {
            nowCal.setTime(now);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        long t = time.getTime();
        Calendar yesterday = (Calendar) nowCal.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + format("HH:mm", t);
        }
        if (cal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd HH:mm", t);
        }
        int days = nowCal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format("HH:mm", t);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", t);
        }
        return format("MM-dd HH:mm", t);
    }

    /**
     * Reformats a date string from the server (ISO-8601 in UTC, "yyyy-MM-dd HH:mm:ss",
     * "yyyy-MM-dd" and the like, or milliseconds) into pattern. Text that matches none is
     * returned unchanged.
     */
    public static String formatStringTime(String time, String pattern) {
        if (StringUtils.isBlank(time)) {
            return "";
        }
        if (time.matches("\\d{10,}")) {
            return format(pattern, Long.parseLong(time));
        }
        for (String input : INPUT_PATTERNS) {
            SimpleDateFormat parser = new SimpleDateFormat(input, Locale.CHINA);
            if (input.endsWith("'Z'")) {
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            parser.setLenient(false);
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).format(parser.parse(time));
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return time;
    }

    /**
     * Milliseconds of midnight days days after the date (yyyy-MM-dd); 0 when the date cannot be
     * read. "2024-05-06" and 2 give the start of 2024-05-08.
     */
    public static long getAfterDay(String date, int days) {
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            cal.add(Calendar.DAY_OF_MONTH, days);
            return cal.getTimeInMillis();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
