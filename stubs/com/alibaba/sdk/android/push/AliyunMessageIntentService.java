// Plain stand-in for Aliyun mobile push's AliyunMessageIntentService (a vendor push service not
// reachable here): a small replacement, the base of the app's push receiver service. With no push
// channel, a message or notification reaches the app through the static deliver methods, which
// hand what they are given to the service's callbacks.
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class AliyunMessageIntentService extends Service {

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void deliverMessage(AliyunMessageIntentService service, CPushMessage message) {
        service.onMessage(service, message);
    }

    public static void deliverNotification(AliyunMessageIntentService service, String title, String summary, Map<String, String> extraMap) {
        service.onNotification(service, title, summary, extraMap);
    }

    public static void deliverNotificationClick(AliyunMessageIntentService service, String title, String summary, String extraMap) {
        service.onNotificationClickedWithNoAction(service, title, summary, extraMap);
    }
}
