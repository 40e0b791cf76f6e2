/*
 * Drives the app under Robolectric against the test server and helpers inherited from AppTest to
 * check push handling, status pop-ups, location reporting, broadcast receivers and the in-app
 * update. Most tests first reach the home screen through home(). That method signs in, launches
 * the splash, gets past the first-run privacy dialog and guide, and builds the screen the splash
 * started. run() turns a service start the app recorded into a created, started service.
 * nextStarted() takes the next screen the application started. The @Before hook empties
 * FileProvider's static root cache, and two tests undo their changes to the shared server store in
 * finally blocks.
 */
package com.norvifen.truckerdriver;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalvalor.sdk.push.TKMessageIntentService;
import com.jalvalor.sdk.push.TKPushService;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.auth.AddTrukcInfoActivity;
import com.norvifen.truckerdriver.activity.auth.ToFirstCertificationActivity;
import com.norvifen.truckerdriver.activity.auth.VerfiyFailedActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.alarm.LoongggAlarmReceiver;
import com.norvifen.truckerdriver.service.LocationReportService;
import com.norvifen.truckerdriver.update.DownloadReceiver;
import com.norvifen.truckerdriver.update.UpdateService;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, status pop-ups, location reporting, receivers and the in-app update. */
public class ServiceTest extends AppTest {

    /**
     * The Robolectric application that every shadow lookup, broadcast and started-intent query in
     * this class goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The driver, signed in, on the home screen with location allowed. */
    private Activity home() throws Exception {
        // Signs in with the phone of the default driver; the overload below takes any phone.
        return home("13800000001");
    }

    private Activity home(String phone) throws Exception {
        // Granted before the splash starts, so the home screen finds location already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn(phone, "123456");
        Activity splash = launch();
        // Moves the main looper's clock three seconds ahead so the splash's timed steps fire
        // before the dialog check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        // On later runs the latest dialog is null or no longer showing, and the first-run block
        // below is skipped.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) { // the first run: the privacy notice and the guide
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        while (shadowOf(app).peekNextStartedActivity().getComponent() == null) shadowOf(app).getNextStartedActivity();
        // The loop above discards started intents that name no component, so next() builds the
        // home screen from the first one that names a class.
        return next(splash);
    }

    /** Runs a service the app started, as Android would. */
    private <T extends Service> T run(Class<T> cls) {
        // Drains the application's started-service queue in order, discarding starts of other
        // services, until one names cls.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // create() followed by startCommand with flags 0 and startId 1 mirrors the system
            // lifecycle, and the service receives the app's own intent with its extras.
            if (cls.getName().equals(i.getComponent().getClassName())) return Robolectric.buildService(cls, i).create().startCommand(0, 1).get();
        }
        // Reached when the queue empties without a match; the intents taken off it on the way are
        // gone for later checks.
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** FileProvider keeps its roots from the first test, but each test has its own storage folder. */
    @Before
    public void forgetFileRoots() throws Exception {
        // The field is read through reflection with access checks turned off and then cleared, so
        // the next FileProvider lookup rebuilds its roots from this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private Intent nextStarted() {
        // Takes the next activity start off the application's queue and removes it; a null means
        // nothing is pending and fails the test.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    @Test
    public void pushTapOpensTheScreenOfItsType() throws Exception {
        // Each click carries a JSON extra whose type field picks the screen to open, and whose id
        // field is handed to that screen as an extra.
        home();
        TKMessageIntentService push = Robolectric.buildService(TKMessageIntentService.class).create().get();
        // A transportDetail click opens order details with tr9 under the TRANSPORT_ID key.
        AliyunMessageIntentService.deliverNotificationClick(push, "运单", "运单已确认", "{\"type\":\"transportDetail\",\"id\":\"tr9\"}");
        Intent order = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("tr9", order.getStringExtra(OrderDetailsActivity.TRANSPORT_ID));
        // The feedback type passes its id on under the plain key id rather than a screen constant.
        AliyunMessageIntentService.deliverNotificationClick(push, "回复", "客服回复了您的反馈", "{\"type\":\"FEEDBACK_RELAY\",\"id\":\"12\"}");
        assertEquals("12", nextStarted().getStringExtra("id"));
        // a type the app does not know opens the message centre
        AliyunMessageIntentService.deliverNotificationClick(push, "通知", "新消息", "{\"type\":\"SOMETHING_NEW\"}");
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".activity.news.NewNewsActivity"));
        // a data push shows the app's own notification
        CPushMessage message = new CPushMessage();
        message.setTitle("运单提醒");
        message.setContent("您有新的运单");
        AliyunMessageIntentService.deliverMessage(push, message);
        // The first notification the shadow NotificationManager recorded; its tap intent goes to
        // TKPushService rather than straight to a screen.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("运单提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TKPushService.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void failedCertificationPushLeadsToCertifyingAgain() throws Exception {
        // Adds a driver whose verifyStatus is VERIFY_FAILED, so signing in with this phone finds a
        // failed certification.
        server.store.list("users").add(JSONObject.parseObject("{\"id\":\"u132\",\"objectId\":\"u132\",\"username\":\"13800000132\",\"mobilePhoneNumber\":\"13800000132\","
                + "\"password\":\"123456\",\"name\":\"卫师傅\",\"role\":\"TRUCKER\",\"verifyStatus\":\"VERIFY_FAILED\"}"));
        signIn("13800000132", "123456");
        TKMessageIntentService push = Robolectric.buildService(TKMessageIntentService.class).create().get();
        AliyunMessageIntentService.deliverNotificationClick(push, "认证", "认证未通过", "{\"type\":\"verifyFail\"}");
        settle();
        // The click recorded a start of the failed-verification screen; building it from that
        // intent runs it with the push's extras.
        Activity failed = Robolectric.buildActivity(VerfiyFailedActivity.class, nextStarted()).setup().get();
        failed.findViewById(R.id.auth_result_reauth).performClick();
        Intent again = shadowOf(failed).getNextStartedActivity();
        assertEquals(ToFirstCertificationActivity.class.getName(), again.getComponent().getClassName());
        // A default of -1 makes the check fail if VERFIY_TAG is absent instead of passing on a
        // default 0.
        assertEquals(0, again.getIntExtra(ToFirstCertificationActivity.VERFIY_TAG, -1));
    }

    @Test
    public void statusPushPopsUpOnTheOpenScreen() throws Exception {
        Activity home = home();
        TKMessageIntentService push = Robolectric.buildService(TKMessageIntentService.class).create().get();
        Map<String, String> extra = new HashMap<>();
        extra.put("type", "verifyUpdate");
        // deliverNotification, unlike deliverNotificationClick, models a push arriving while the
        // app runs, with its extras given as a map.
        AliyunMessageIntentService.deliverNotification(push, "认证", "您的车辆认证状态已改变", extra);
        settle();
        // The pop-up is a screen of its own started over home, not a dialog, so next() builds it.
        Activity popup = next(home);
        assertTrue(text(popup).contains("您的车辆认证状态已改变 | 稍后再看 | 去认证"));
        popup.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(nextStarted().getComponent().getClassName().endsWith("AuthTrucksActivity"));
        // Confirming both starts the truck-certification screen and finishes the pop-up.
        assertTrue(popup.isFinishing());
        // a type the app does not know pops nothing up (the finished splash, never destroyed here, had its pop-up too)
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop just above drained every pending start, so any start after this push would be a
        // new pop-up.
        extra.put("type", "SOMETHING_NEW");
        AliyunMessageIntentService.deliverNotification(push, "通知", "新消息", extra);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void positionReportedWhileATransportRuns() throws Exception {
        home("13800000044"); // a driver with no transport of the orders' seed running
        // A PROCESS transport for u44 is what the report service finds while it runs; it is
        // inserted under the store's lock, as the server may be reading the store on its own
        // thread.
        JSONObject transport = new JSONObject();
        transport.put("truckerId", "u44");
        transport.put("status", "PROCESS");
        synchronized (server.store) {
            server.store.insert("transports", transport);
        }
        try {
            LocationReportService service = run(LocationReportService.class);
            // The foreground notification is posted after the service starts its work, so the test
            // polls for it.
            waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
            Notification gps = shadowOf(service).getLastForegroundNotification();
            assertEquals("正在搜索GPS", gps.extras.getString(Notification.EXTRA_TITLE));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(36.651);
            fix.setLongitude(117.12);
            fix.setTime(System.currentTimeMillis());
            // The fix is pushed through the shadow LocationManager; the service is expected to
            // upload it, and the test finds the upload in positions by its latitude, 36.651.
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            waitFor(() -> server.store.findBy("positions", "latitude", 36.651) != null);
            // A 1e-9 tolerance compares the stored longitude with 117.12.
            assertEquals(117.12, server.store.findBy("positions", "latitude", 36.651).getDoubleValue("longitude"), 1e-9);
            // with the transport done, the next poll leaves the foreground
            transport.put("status", "DONE");
            // Moving the clock a minute forward brings the next status poll, which now reads DONE
            // from the same object held in the store.
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            waitFor(() -> shadowOf(service).isForegroundStopped());
        } finally {
            synchronized (server.store) {
                // Removes this very object so later tests see no running transport for u44, even
                // if an assertion above failed.
                server.store.list("transports").remove(transport);
            }
        }
    }

    @Test
    public void networkLossHidesTheLoadingDialog() {
        // Built straight from its intent and used as a NewBaseActivity to reach
        // showLoadingDialog().
        NewBaseActivity add = Robolectric.buildActivity(AddTrukcInfoActivity.class, new Intent(app, AddTrukcInfoActivity.class)).setup().get();
        settle();
        add.showLoadingDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A null active network followed by the connectivity broadcast is how the screen sees the
        // connection drop.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void alarmReArmsOnlyWithAnInterval() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // With no intervalMillis extra the receiver schedules nothing.
        new LoongggAlarmReceiver().onReceive(app, new Intent(app, LoongggAlarmReceiver.class));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        long now = System.currentTimeMillis();
        // With 60000 ms the next alarm falls no earlier than now + 60000; now is read before the
        // call so that bound holds.
        new LoongggAlarmReceiver().onReceive(app, new Intent(app, LoongggAlarmReceiver.class).putExtra("intervalMillis", 60000L));
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() >= now + 60000);
    }

    @Test
    public void downloadReceiverHandsTheFileToItsDownloadsListener() throws Exception {
        // An empty file is enough, as only its path travels in the broadcast.
        File apk = new File(app.getExternalFilesDir(null), "trucker/obbevex.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // The listener is registered for download id 7, so the id 8 broadcast below must be
        // ignored.
        DownloadReceiver.registerListener(new LoginManager.OnDownloadListener(7));
        // the end of another download is not this listener's
        app.sendBroadcast(new Intent(UpdateService.RECEIVER_DOWNLOAD_ACTION_COMPLETE).putExtra(UpdateService.KEY_DOWNLOAD_ID, 8L)
                .putExtra(UpdateService.KEY_DOWNLOAD_FILE_PATH, apk.getPath()));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(UpdateService.RECEIVER_DOWNLOAD_ACTION_COMPLETE).putExtra(UpdateService.KEY_DOWNLOAD_ID, 7L)
                .putExtra(UpdateService.KEY_DOWNLOAD_FILE_PATH, apk.getPath()));
        // Id 7 matches, so the listener starts the installer view with the package-archive MIME
        // type and leaves the listener list empty.
        settle();
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
        assertTrue(DownloadReceiver.mListeners.isEmpty());
    }

    @Test
    public void updateDownloadsTheNewVersionFromTheServer() throws Exception {
        // Allowing package installs up front lets the flow reach the installer intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        home();
        // Android binds the update service the application asked for
        IBinder binder = Robolectric.buildService(UpdateService.class).create().get().onBind(null);
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(new ComponentName(app, UpdateService.class), binder);
        }
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(offer).contains("新版本：修复若干问题"));
        // The positive button of the offer starts the download through DownloadManager.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Android's download manager fetches the package
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // Taken as the id of the latest request the app enqueued.
        long id = downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(server.baseUrl() + "download/app.apk", request.getUri().toString());
        // The shadow fetches nothing, so the test copies the file from the test server to the
        // requested destination itself.
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Marking the request successful before the completion broadcast lets the app's status
        // query see a finished download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("安装更新"));
        Intent install;
        // Other starts may come first, so the loop skips ahead to the ACTION_VIEW intent.
        do install = nextStarted(); while (!Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void noUpdateOfferWhenUpToDate() throws Exception {
        // The update object is shared server state; versionName is lowered to 1.0.0 and restored
        // in the finally block below, so later tests still see the offer.
        JSONObject update = server.store.object("update");
        String offered = update.getString("versionName");
        update.put("versionName", "1.0.0");
        try {
            home();
            // No alert dialog at all means no update offer was shown.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            update.put("versionName", offered);
        }
    }
}
