/*
 * Turns push events from the push SDK into app actions. Arriving notifications are counted through
 * an analytics method called by reflection, and some "type" values are rebroadcast inside the app
 * as an AUTH_TYPE code. Taps are routed by the payload's type to host-app screens loaded by class
 * name, some only after TKUser.refresh succeeds. Pass-through messages are drawn as custom
 * notifications whose PendingIntents go to TKPushService, which reports the click or dismissal
 * back to the push service. Every reflective lookup sits in a try, so a missing class only prints
 * a stack trace.
 */
package com.jalvalor.sdk.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.R;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.Convert;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.event.NotificationFinishEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state beyond its constants, so each callback works only from its arguments and TKUser's
 * current user.
 */
public class TKMessageIntentService extends AliyunMessageIntentService {

    /**
     * Used as the visible name of the notification channel in buildNotification.
     */
    private static final String TAG = "Message";
    /**
     * Log tag for every Dlog call in this class.
     */
    private static final String REC_TAG = "MyMessageIntentService";

    /**
     * 接受通知
     * @param context
     * @param title   通知的标题
     * @param summary 通知的内容
     * @param extraMap 通知附加字段
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Reports the arrival to analytics, then broadcasts an AUTH_TYPE code chosen by extraMap's
        // "type" to receivers in this package; types not matched below send nothing.
        Dlog.e(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary + "--extraMap："+new Gson().toJson(extraMap));
        try {
            // Analytics runs in its own try, so a missing UTUtils class or a failing invoke cannot
            // stop the broadcast below; invoke passes null as the target, so onEvent must be
            // static, otherwise the exception lands in the catch.
            Map<String, String> utMap = new HashMap<>();
            if (extraMap!=null && extraMap.containsKey("act_message_type")) {
                utMap.put("newsType", extraMap.get("act_message_type"));
                Method method = Class.forName("com.norvifen.truckerdriver.utils.UTUtils").getMethod("onEvent", Context.class, String.class, Map.class);
                method.invoke(null, context, "event_reminder_numofPush", utMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 处理对应的推送，以广播通知认证状态等变化
        String type = extraMap != null ? extraMap.get("type") : null;
        // Codes by type: verifySuccess 1, verifyFail 2, verifyUpdate 3 with summary,
        // transportRejectDetail 4 with id and summary, TRANSPORT_UNIT_PRICE_APPROVE 5 with id; all
        // use the action "jn_dispatching.cars".
        if ("verifySuccess".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("AUTH_TYPE", 1);
            intent.setAction("jn_dispatching.cars");
            // setPackage keeps the broadcast inside this app's package, so only its own receivers
            // for the action get it.
            intent.setPackage(context.getPackageName());
            sendBroadcast(intent);
        } else if ("verifyFail".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("AUTH_TYPE", 2);
            intent.setAction("jn_dispatching.cars");
            intent.setPackage(context.getPackageName());
            sendBroadcast(intent);
        } else if ("verifyUpdate".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("AUTH_TYPE", 3);
            intent.putExtra("summary", summary);
            intent.setAction("jn_dispatching.cars");
            intent.setPackage(context.getPackageName());
            sendBroadcast(intent);
        } else if ("transportRejectDetail".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("AUTH_TYPE", 4);
            intent.putExtra("id", extraMap.get("id"));
            intent.putExtra("summary", summary);
            intent.setAction("jn_dispatching.cars");
            intent.setPackage(context.getPackageName());
            sendBroadcast(intent);
        } else if ("TRANSPORT_UNIT_PRICE_APPROVE".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("AUTH_TYPE", 5);
            intent.putExtra("id", extraMap.get("id"));
            intent.setAction("jn_dispatching.cars");
            intent.setPackage(context.getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * 处理推送消息
     * @param context
     * @param cPushMessage 推送的消息
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // A pass-through message shows nothing on its own, so each one is rendered here as a local
        // notification.
        Dlog.d(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        buildNotification(context, cPushMessage);
    }

    /**
     * 接收通知打开回调
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Only logs; no screen is opened from this callback.
        Dlog.d(REC_TAG, "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);

    }

    /**
     * 应用处于前台或后台，通知打开回调
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // Convert parses the JSON extras into an AliPushItem; then analytics is reported, a
        // NotificationFinishEvent is posted, and one branch chosen by the item's type starts a
        // screen.
        Dlog.d(REC_TAG, "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
        // Every branch below tests item for null, and a null item reaches the final else.
        AliPushItem item = Convert.fromJson(extraMap, AliPushItem.class);
        try {
            //统计
            Map<String, String> utMap = new HashMap<>();
            if (extraMap!=null) {
                // When item is null but extraMap is not, newsType is still sent, with a null
                // value.
                utMap.put("newsType", item != null ? item.getActMessageType() : null);
                Method method = Class.forName("com.norvifen.truckerdriver.utils.UTUtils").getMethod("onEvent", Context.class, String.class, Map.class);
                method.invoke(null, context, "event_reminder_numofPushClick", utMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted before any routing and whether or not a screen opens, so subscribers hear of
        // every tap.
        EventBus.getDefault().post(new NotificationFinishEvent());
        if (item!=null && "transportDetail".equals(item.getType())) {
            try {
                Class<?> orderDetailClazz = Class.forName("com.norvifen.truckerdriver.activity.order.OrderDetailsActivity");
                Intent intent = new Intent(context, orderDetailClazz);
                intent.putExtra("TRANSPORT_ID", item.getId());
                // The context is a service, not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
                // to start an activity from it; every branch sets it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item!=null && "FLEET".equals(item.getType())) {
            try {
                // The user is refreshed first so the fleet screen gets current data; onFail does
                // nothing, so a failed refresh opens no screen.
                TKUser.refresh(new TKCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            TKUser user = TKUser.getCurrentUser();
                            Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.fleet.FleetsActivity");
                            // 跳转到车队详情页
                            Intent intent = new Intent(context, clazz);
                            // fleetId is added only when non-empty; otherwise the screen starts
                            // without it.
                            if (!TextUtils.isEmpty(user.getFleetId())) {
                                intent.putExtra("fleetId", user.getFleetId());
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item!=null && "verifyFail".equals(item.getType())) {
            // 检查认证状态，认证失败时打开认证失败页面
            try {
                // After the refresh the failure screen opens only if the status is still
                // VERIFY_FAILED; any other status shows a toast saying the status has changed.
                TKUser.refresh(new TKCallback() {
                    @Override
                    public void onSuccess() {
                        // 检查认证状态
                        TKUser user = TKUser.getCurrentUser();
                        // 认证失败
                        if (user.getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                            try {
                                // 跳转到认证失败页面
                                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.auth.VerfiyFailedActivity");
                                Intent intent = new Intent(context, clazz);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 认证状态已改变，提示认证状态已改变
                            Toast.makeText(context,"认证状态已改变",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item!=null && "verifySuccess".equals(item.getType())) {
            // 检查认证状态，认证成功时按角色打开认证页面
            try {
                TKUser.refresh(new TKCallback() {
                    @Override
                    public void onSuccess() {
                        // 检查认证状态
                        TKUser user = TKUser.getCurrentUser();
                        // flag is 1 only when isVerified() is true and the status is
                        // VERIFY_SUCCESS; for 0 or 2 nothing opens.
                        int flag = checkUserInfoVerified(user);
                        // 认证成功
                        if (flag == 1) {
                            try {
                                // Roles other than TRUCKER and TRUCK_OWNER open nothing.
                                if (user.getRole() == TKUser.TKRole.TRUCKER) {
                                    // 跳转到认证页面
                                    Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.auth.DriverAuthPersonActivity");
                                    startInt(context, clazz);
                                } else if (user.getRole() == TKUser.TKRole.TRUCK_OWNER) {
                                    // 跳转到认证页面
                                    Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.auth.VehicleOwnerAuthActivity");
                                    startInt(context, clazz);
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item!=null && "verifyCar".equals(item.getType())) {
            // 检查认证状态，根据认证状态来提示或者打开认证车辆页面
            try {
                // 检查认证状态
                TKUser.refresh(new TKCallback() {
                    @Override
                    public void onSuccess() {
                        // Checked in order: NO_VERIFY or null, VERIFY_FAILED and VERIFYING each
                        // show a toast; any other status, such as VERIFY_SUCCESS, opens the
                        // vehicle screen with an empty Bundle.
                        if (TKUser.getCurrentUser().getVerifyStatus() == TKUser.TKVerifyStatus.NO_VERIFY
                                || TKUser.getCurrentUser().getVerifyStatus() == null) {
                            Toast.makeText(context,"您暂未认证，请前去认证",Toast.LENGTH_SHORT).show();
                        } else if (TKUser.getCurrentUser().getVerifyStatus() == TKUser.TKVerifyStatus.VERIFY_FAILED) {
                            Toast.makeText(context,"您认证失败，请重新认证",Toast.LENGTH_SHORT).show();
                        } else if (TKUser.getCurrentUser().getVerifyStatus() == TKUser.TKVerifyStatus.VERIFYING) {
                            Toast.makeText(context,"正在认证审核中，请稍等",Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.auth.AuthTrucksActivity");
                                Intent intent = new Intent(context, clazz);
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item!=null && "transportRejectDetail".equals(item.getType())) {
            // 跳转到订单详情页面
            try {
                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.order.OrderDetailsActivity");
                Intent intent = new Intent(context, clazz);
                Bundle bundle = new Bundle();
                // The same extra, under the key the order screen reads, as the transportDetail branch.
                bundle.putString("TRANSPORT_ID", item.getId());
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item!=null && "FEEDBACK_RELAY".equals(item.getType())){
            //反馈转发 跳转到服务通知详情
            try {
                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.evalution.NewDetailsFeedbackActivity");
                Intent intent = new Intent(context, clazz);
                // These three screens read the id as a String.
                intent.putExtra("id", item.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }else if (item!=null && "COMPLAINT_RELAY".equals(item.getType())){
            //申诉转发
            try {
                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.evalution.NewsDetailsComplaintActivity");
                Intent intent = new Intent(context, clazz);
                intent.putExtra("id", item.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }else if (item!=null && "DELETE_COMMENT".equals(item.getType())){
            //删除转发
            try {
                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.evalution.NewsDetailsDeleteActivity");
                Intent intent = new Intent(context, clazz);
                intent.putExtra("id", item.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }else if (item!=null && "FLEET_JOIN_INVITE".equals(item.getType())){
            try {
                // No id is passed; the invite screen opens with no extras.
                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.fleet.FleetInviteActivity");
                Intent intent = new Intent(context, clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (item!=null && "NEW_ROUTE_INFO".equals(item.getType())){
            try {
                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity");
                Intent intent = new Intent(context, clazz);
                Bundle bundle = new Bundle();
                // The route screen gets ROUTE_ID plus SHOW_TOP false and SHOW_BOTTOM true.
                bundle.putString("ROUTE_ID", item.getId());
                bundle.putBoolean("SHOW_TOP",false);
                bundle.putBoolean("SHOW_BOTTOM",true);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (item!=null && "TRANSPORT_UNIT_PRICE_APPROVE".equals(item.getType())){
            try {
                Class<?> orderDetailClazz = Class.forName("com.norvifen.truckerdriver.activity.jn.JnDriverOrderDetailsActivity");
                Intent intent = new Intent(context, orderDetailClazz);
                intent.putExtra("transportId", item.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item!=null && "TRANSPORT_UNIT_PRICE_CANCEL".equals(item.getType())){
            try {
                // Same target screen and transportId extra as the approve branch; only the type
                // differs.
                Class<?> orderDetailClazz = Class.forName("com.norvifen.truckerdriver.activity.jn.JnDriverOrderDetailsActivity");
                Intent intent = new Intent(context, orderDetailClazz);
                intent.putExtra("transportId", item.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Fallback for a null item and for any type not matched above.
                Class<?> clazz = Class.forName("com.norvifen.truckerdriver.activity.news.NewNewsActivity");
                Intent intent = new Intent(context, clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startInt(Context context, Class<?> clazz) {
        // Starts a verification screen with key_verify_success set to false, in a new task since
        // the context is a service; both role cases of the verifySuccess branch use it.
        Intent intent2 = new Intent(context, clazz);
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("key_verify_success", false);
        intent2.putExtras(bundle2);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
    }

    /**
     * 应用处于前台时通知到达回调,app在后台时，以通知栏方式提示
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     * @param openType
     * @param openActivity
     * @param openUrl
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Only logs; nothing is shown while the app is in the foreground.
        Dlog.d(REC_TAG, "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);

    }

    /**
     * 通知删除回调
     * @param context
     * @param messageId
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        // Only logs; dismissals of notifications built by buildNotification are reported through
        // buildDeleteContent instead.
        Dlog.d(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    public void buildNotification(Context context, CPushMessage message) {
        // Ensures the channel exists, fills the view_push layout with icon, title, content and the
        // current time, posts the notification, and routes its tap and delete actions through
        // TKPushService.
        Dlog.d(REC_TAG, "onNotificationClickedWithNoAction ：  : " + Convert.toJson(message));
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建 channel
        String channel = context.getPackageName();
        String channelName = TAG;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        createNotificationChannel(notificationManager, channel, channelName, importance);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_push);
        remoteViews.setImageViewResource(R.id.custom_icon, PushUtils.getAppICon());//设置自定义的图标
        remoteViews.setTextViewText(R.id.tv_custom_title, message.getTitle());
        remoteViews.setTextViewText(R.id.tv_custom_content, message.getContent());
        // Local time of arrival, e.g. 14:05 for five past two in the afternoon.
        remoteViews.setTextViewText(R.id.tv_custom_time, new SimpleDateFormat("HH:mm").format(new Date()));

        Notification notification = new NotificationCompat.Builder(context, channel)
                .setAutoCancel(true)
                .setContent(remoteViews)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSmallIcon(PushUtils.getAppICon())
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Setting contentIntent and deleteIntent after build() overrides whatever the builder had,
        // so a tap or swipe reaches TKPushService rather than the app directly.
        notification.contentIntent = buildClickContent(context, message);
        notification.deleteIntent = buildDeleteContent(context, message);
        // The message's hashCode is the notification id, so a message with the same hash replaces
        // the earlier notification instead of adding another.
        notificationManager.notify(message.hashCode(), notification);
    }

    /**
     * 针对8.0及以上的推送通道
     * @param manager
     * @param channelId
     * @param channelName
     * @param importance
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(NotificationManager manager, String channelId, String channelName,
                                                  int importance) {
        // Channels exist only from Android 8.0 (API 26); earlier versions skip this, and
        // NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(false); // 关闭通知灯
            channel.enableVibration(false); // 关闭振动
            channel.setVibrationPattern(new long[]{0}); // 设置振动
            channel.setSound(null, null); // 禁止通知音效
            // For an id that already exists the system keeps the channel's sound, vibration and
            // importance, so these settings only take effect on first creation.
            manager.createNotificationChannel(channel);
        }
    }

    public PendingIntent buildClickContent(Context context, CPushMessage message) {
        // The service receives TK_NOTIFICATION_OPENED with the message as a Parcelable extra.
        Intent intent = new Intent(context, TKPushService.class);
        intent.setAction(TKPushService.TK_NOTIFICATION_OPENED);
        intent.putExtra(TKPushService.KEY_MESSAGE, message);
        // The request code is the message hash; FLAG_UPDATE_CURRENT refreshes the extras of a
        // matching pending intent, and FLAG_IMMUTABLE meets the mutability flag Android 12 and
        // later require.
        PendingIntent pendingIntent = PendingIntent.getService(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    public PendingIntent buildDeleteContent(Context context, CPushMessage message) {
        Intent intent = new Intent(context, TKPushService.class);
        intent.setAction(TKPushService.TK_NOTIFICATION_REMOVED);
        intent.putExtra(TKPushService.KEY_MESSAGE, message);
        // Same request code as the click intent, but the different action keeps the two
        // PendingIntents distinct.
        PendingIntent pendingIntent = PendingIntent.getService(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * 判断该用户是否认证及认证状态
     * @return 1  认证成功
     *         0  其他状态（未认证、认证失败等）
     *         2  认证中
     */
    private int checkUserInfoVerified(TKUser user) {
        // The caller checks only for 1. Example: isVerified() false with VERIFY_SUCCESS gives 0,
        // and VERIFYING gives 2 whatever isVerified() returns.
        TKUser.TKVerifyStatus status = user.getVerifyStatus();
        if (user.isVerified() && status == TKUser.TKVerifyStatus.VERIFY_SUCCESS) {
            return 1;
        } else {
            if (status == TKUser.TKVerifyStatus.VERIFYING) {
                // 认证中
                return 2;
            } else {
                return 0;
            }
        }
    }
}
