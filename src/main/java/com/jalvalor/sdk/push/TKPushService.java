/*
 * Receives the PendingIntents built by TKMessageIntentService and reports each tap or dismissal
 * back to the push SDK's cloud service. On a tap it first starts an activity taken from a static
 * registry that setDefaultClass and subscribe fill, so they must run before notifications are
 * tapped.
 */
package com.jalvalor.sdk.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.callback.Convert;

import java.util.HashMap;
import java.util.Map;

public class TKPushService extends Service {

    private static final String REC_TAG = "TKPushService";

    private static Class defaultChannel;
    /**
     * Static registry from key to activity class, shared by all instances; defaultChannel is its
     * fallback.
     */
    private static Map<String, Class> mMapClass = new HashMap<>();

    public static final String TK_NOTIFICATION_OPENED = "com.jalvalor.sdk.push.NOTIFICATION_OPENED";
    public static final String TK_NOTIFICATION_REMOVED = "com.jalvalor.sdk.push.NOTIFICATION_REMOVED";

    public static final String KEY_MESSAGE = "message key";

    public TKPushService() {
    }

    public static void setDefaultClass(Class clazz){
        defaultChannel = clazz;
    }

    public static void subscribe(String key, Class clazz){
        mMapClass.put(key, clazz);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        String intentAction = intent.getAction();
        CPushMessage message = intent.getParcelableExtra(KEY_MESSAGE);
        Dlog.d(REC_TAG, intentAction + " : " + Convert.toJson(message));
        if (intentAction != null && !intentAction.isEmpty()) {
            if (intentAction.equals(TKPushService.TK_NOTIFICATION_OPENED)) {
                // Looks up the key "", so only a class subscribed under the empty key overrides
                // the default; with neither, no activity starts but the click is still reported.
                Class channelClass = getChannelClass("");
                if(channelClass != null){
                    Intent openIntent = new Intent(this, channelClass);
                    startActivity(openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                PushServiceFactory.getCloudPushService().clickMessage(message);
            } else if(intentAction.equals(TKPushService.TK_NOTIFICATION_REMOVED)) {
                PushServiceFactory.getCloudPushService().dismissMessage(message);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static Class getChannelClass(String key){
        // A class stored under the key wins; otherwise defaultChannel is returned, which may be
        // null.
        return mMapClass.get(key)!=null?mMapClass.get(key):defaultChannel;
    }
}
