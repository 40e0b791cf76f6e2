package com.norvifen.truckerdriver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalvalor.sdk.ApiConstants;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.AliOssStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.leancloud.chatkit.LCChatKit;
import com.norvifen.truckerdriver.mqtt.MqttConfig;

import server.ApiServer;
import server.ImServer;

/**
 * Runs the app as a phone would under Robolectric, against the stand-ins (stubs/server): one API
 * server (with its OSS endpoint and MQTT broker) and one IM server for the whole run, the app
 * pointed at all of them (ApiConstants.BaseUrl, AliOssStrategy.endPoint and its HOST/DEBUG_HOST, MqttConfig.serverUri,
 * LCChatKit.serverUrl) before the first screen opens. Screens are printed as the text of their
 * visible views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer server;
    protected static ImServer im;

    @Before
    public void pointAtStandIns() throws Exception {
        if (server == null) server = ApiServer.start();
        if (im == null) im = ImServer.create();
        ApiConstants.BaseUrl = server.baseUrl();
        AliOssStrategy.endPoint = System.getProperty("oss.endpoint");
        AliOssStrategy.HOST = AliOssStrategy.DEBUG_HOST = AliOssStrategy.endPoint + "/";
        MqttConfig.serverUri = System.getProperty("mqtt.uri");
        LCChatKit.serverUrl = im.serverUrl();
        // each test runs as a fresh install: the app's settings are those of this test's application
        java.lang.reflect.Field settings = com.norvifen.truckerdriver.utils.SPUtils.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /**
     * Ends a test only after the requests it started have answered, then takes its screens' windows
     * away as Android does when they close, so work still in flight (an image load) lays nothing out
     * in the next test's start.
     */
    @After
    public void closeWindows() throws Exception {
        settle();
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object windows = global.getMethod("getInstance").invoke(null);
        for (String name : (String[]) global.getMethod("getViewRootNames").invoke(windows)) {
            View root = (View) global.getMethod("getRootView", String.class).invoke(windows, name);
            global.getMethod("removeView", View.class, boolean.class).invoke(windows, root, true);
        }
    }

    /** Logs in through the SDK as the app does (the seeded driver: 13800000001 / 123456). */
    protected TKUser signIn(String phone, String password) {
        final TKUser[] user = new TKUser[1];
        final String[] fail = new String[1];
        TKUser.logInInBackground(phone, password, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser u) {
                user[0] = u;
            }

            @Override
            public void onFail(String msg) {
                fail[0] = msg;
            }
        });
        waitFor(() -> user[0] != null || fail[0] != null);
        if (user[0] == null) throw new AssertionError("login failed: " + fail[0]);
        return user[0];
    }

    /** Starts the manifest's launcher activity. */
    protected Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, main.setClassName(found.get(0).activityInfo.packageName, cls.getName())));
    }

    /** Opens the screen the given one started last, as Android would. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, intent));
    }

    private Activity show(ActivityController<? extends Activity> c) {
        Activity a = c.setup().get();
        settle();
        print(a);
        return a;
    }

    /** Runs the main looper until cond holds, letting the stand-ins answer (30 s at most). */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests (the app's OkHttp calls) and posted work finish. */
    protected void settle() {
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean busy = calls.runningCallsCount() + calls.queuedCallsCount() > 0
                    || !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The text of the screen's visible views. */
    protected static String text(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The signed-in user's home screen on the "我的" tab, scrolled to its menu rows. */
    protected Activity mine(String phone) throws Exception {
        signIn(phone, "123456");
        Activity splash = launch();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && text(d).contains("温馨提示")) { // this version's first run
                d.findViewById(R.id.btn_dialog_confirm).performClick();
                splash.findViewById(R.id.b_enter).performClick();
            }
        Activity home = next(splash);
        ((ViewGroup) home.findViewById(R.id.tsl_tab_layout)).getChildAt(3).performClick();
        settle();
        View v = home.findViewById(R.id.user_center_portrait);
        while (!(v instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        ((androidx.recyclerview.widget.RecyclerView) v).scrollToPosition(1);
        settle();
        return home;
    }

    /** The visible view showing exactly the given text, or null. */
    protected static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static void print(Activity a) {
        System.out.println("[screen] " + a.getClass().getSimpleName() + ": " + text(a));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) System.out.println("[dialog] " + text(d));
    }

    /** The text of a dialog's visible views. */
    protected static String text(android.app.Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    /** What a pull or a scroll of the list reaches: the screen's listener of its SwipRecycleView. */
    protected static com.norvifen.truckerdriver.widget.SwipRecycleView.OnSwipRecycleViewListener gestures(View swip) throws Exception {
        java.lang.reflect.Field listener = com.norvifen.truckerdriver.widget.SwipRecycleView.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (com.norvifen.truckerdriver.widget.SwipRecycleView.OnSwipRecycleViewListener) listener.get(swip);
    }
}
