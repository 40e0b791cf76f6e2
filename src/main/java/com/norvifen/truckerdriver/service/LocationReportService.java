/*
 * Keeps a vehicle's position reported while the service runs, with one Handler driving two
 * repeating rounds. Message REQUEST_TAG asks the backend whether the driver has a transport in
 * progress. It stores the returned cycle and upload intervals, moves the service into or out of
 * the foreground to match, and reschedules itself. Message 0x08 starts a one-shot location
 * request; its listener writes the position to the current user and schedules the next 0x08 from
 * the upload interval. onCreate starts both rounds, and onDestroy stops location and clears the
 * queue.
 */
package com.norvifen.truckerdriver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.alibaba.ha.adapter.service.tlog.TLogService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.common.map.MapManager;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.Dlog;
import com.jalvalor.sdk.TKLocationReport;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

/**
 * 车辆位置定时上报服务
 */
public class LocationReportService extends Service {

    public static final String TAG = "REPORT_TAG";
    //request tag
    public static final int REQUEST_TAG = 0x01;

    //默认缓存时间
    public static final int REPORT_TIME_DEFAULT = 30000;
    /**
     * Fallback poll interval in seconds, used when the status query fails. REPORT_TIME_DEFAULT is
     * instead in milliseconds and is the fallback gap between location rounds.
     */
    public static final int TIME_DEFAULT = 60;

    public static final int NOTIFICATION_ID = 0x65;

    //周期时间
    private int cycleTime;
    //缓存时间
    private int uploadTime;
    //notification
    private Notification notification;

    /**
     * Replaced at the start of each location round, and onDestroy stops whichever instance is
     * current.
     */
    private AMapLocationListener mLocationListener;

    /**
     * 有运单时采取前台服务
     */
    private boolean removeFore;

    /**
     * Handler() binds to the looper of the thread that constructs the service, and every delayed
     * round below is queued on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_TAG:
                    hasProcessTransport(new ILocationReport() {
                        @Override
                        public void locationReport(TKLocationReport locationReport) {
                            // A null report means the query failed, so the next poll comes in 60 s
                            // and location rounds fall back to 30 000 ms.
                            if (locationReport == null) {
                                // 默认 60s 进行上报
                                cycleTime = TIME_DEFAULT;
                                uploadTime = 0;
                            } else {
                                cycleTime = locationReport.getCycleTime();
                                uploadTime = locationReport.getUploadTime();
                                // removeFore is true while the service is in the foreground, so
                                // each branch acts only on a change. The first poll with a
                                // transport calls startForeground, and later ones with a transport
                                // do nothing. A poll without a transport then cancels the
                                // notification and leaves the foreground.
                                if (locationReport.getHasTransport() != 0) {
                                    TLogService.logv("app_trucker_online", TAG, "位置上报——有运单");
                                    if (!removeFore) {
                                        startForeground(NOTIFICATION_ID, getNotification());
                                        removeFore = !removeFore;
                                        TLogService.logv("app_trucker_online", TAG, "位置上报——开启 前台服务");
                                    }
                                } else {
                                    TLogService.logv("app_trucker_online", TAG, "位置上报——无运单");
                                    if (removeFore) {
                                        removeFore = !removeFore;
                                        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                        manager.cancel(NOTIFICATION_ID);
                                        stopForeground(true);
                                        TLogService.logv("app_trucker_online", TAG, "位置上报——关闭 前台服务");
                                    }
                                }
                            }
                            // Removing any queued poll first keeps a single pending REQUEST_TAG.
                            // The delay is in milliseconds, so cycleTime 60 gives 60 000 ms.
                            removeMessages(REQUEST_TAG);
                            sendEmptyMessageDelayed(REQUEST_TAG, cycleTime * 1000);
                        }
                    });
                    break;
                case 0x08:
                    // initLocationListener creates a new instance for this round, and startLocation
                    // gets that current listener.
                    initLocationListener();
                    MapManager.instance().startLocation(mLocationListener);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLocationListener();
        // The status poll and the first location round are queued together. The listener made just
        // above is replaced when 0x08 is handled.
        mHandler.sendEmptyMessage(REQUEST_TAG);
        mHandler.sendEmptyMessage(0x08);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stopping the current listener and clearing every queued message ends both repeating
        // rounds.
        MapManager.instance().stopLocation(mLocationListener);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private synchronized void initLocationListener() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only location types 1, 5 and 8 are reported; other fixes are ignored and the
                // listener keeps running.
                if (aMapLocation.getLocationType() == 1 || aMapLocation.getLocationType() == 5 || aMapLocation.getLocationType() == 8) {
                    final TKUser user = TKUser.getCurrentUser();
                    // When no one is logged in, the fix is dropped without stopping this listener
                    // or scheduling another round.
                    if (LoginManager.getInstance().isLogin()) {
                        TLogService.logv("app_trucker_online", TAG, "位置上报 (" + aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude() + ")");
                        Dlog.e("上报位置 (" + aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude() + ")");
                        user.setLocation(new TKPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                        // Stopping this listener makes each round one fix long. The next round
                        // starts after uploadTime seconds, so 0 gives 30 000 ms and 45 gives 45
                        // 000 ms.
                        MapManager.instance().stopLocation(this);
                        mHandler.sendEmptyMessageDelayed(0x08, uploadTime == 0 ? REPORT_TIME_DEFAULT : uploadTime * 1000);
                    }
                }
            }
        };
    }

    interface ILocationReport {
        // 上报位置
        void locationReport(TKLocationReport report);
    }

    /**
     * Wraps the backend status query so both outcomes reach the same callback: success passes the
     * report and failure passes null.
     */
    private void hasProcessTransport(final ILocationReport report) {
        TKQuery.hasProcessTransport(new TKGetCallback<TKLocationReport>() {
            @Override
            public void onSuccess(TKLocationReport locationReport) {
                TLogService.logv("app_trucker_online", TAG, "位置上报——请求运单状态——成功：" + locationReport.toString());
                report.locationReport(locationReport);
            }

            @Override
            public void onFail(String message) {
                TLogService.logv("app_trucker_online", TAG, "位置上报——请求运单状态——失败：" + message);
                report.locationReport(null);
            }
        });

    }

    /**
     * Builds the foreground notification once and returns the cached instance after that. On
     * Android 8.0 and up the channel it names must exist first, so the channel is created before
     * building.
     */
    private Notification getNotification() {
        if (notification != null) {
            return notification;

        }
        //适配 8.0 以上版本: 需要提供一个channelid
        String channelId = "trucker_notification_id";
        String channelName = "trucker_notification_name";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        Notification builder = new NotificationCompat.Builder(this, channelId)
                .setAutoCancel(true)
                .setContentTitle("正在搜索GPS")
                .setContentText("晋阳物流")
                .setSmallIcon(Config.getAppIcon())
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .build();
        notification = builder;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }
}
