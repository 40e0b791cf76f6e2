/*
 * Handles a fired alarm. If the intent carries a nonzero intervalMillis extra, it schedules the
 * next firing that far from now with the same intent. It then posts a TodayTableEvent on the
 * default EventBus.
 */
package com.norvifen.truckerdriver.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvifen.truckerdriver.common.eventbus.TodayTableEvent;

import de.greenrobot.event.EventBus;

public class LoongggAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long intervalMillis = intent.getLongExtra("intervalMillis", 0);
        if(intervalMillis != 0)
            AlarmManagerUtil.setAlarmTime(context,System.currentTimeMillis()+intervalMillis,intent);
        EventBus.getDefault().post(new TodayTableEvent());
    }
}
