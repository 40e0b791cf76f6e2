package com.norvifen.truckerdriver.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules alarms that deliver a broadcast.
 */
public final class AlarmManagerUtil {

    private AlarmManagerUtil() {
    }

    /** Broadcasts intent at triggerAtMillis (wall clock), waking the device; replaces an equal pending alarm. */
    public static void setAlarmTime(Context context, long triggerAtMillis, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
    }
}
