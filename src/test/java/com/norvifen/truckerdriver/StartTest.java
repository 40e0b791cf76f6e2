package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalvalor.sdk.ApiConstants;
import com.jalvalor.sdk.push.TKMessageIntentService;
import com.jalvalor.sdk.push.TKPushService;
import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.activity.news.NewNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: the splash, on a first run the privacy dialog and the guide, then home; a saved
 * session, the start page, a tapped push.
 */
public class StartTest extends AppTest {

    @Test
    public void firstRun() throws Exception {
        Activity splash = launch();
        assertTrue(server.log.contains("GET v1/getThreeLocationList"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        print(splash);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(text(privacy).contains("温馨提示"));
        assertTrue(text(privacy).endsWith("不同意 | 同意 |")); // the two buttons in their row, no 知道了
        // refusing closes the app, and the next start asks again
        privacy.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(splash.isFinishing());
        splash = launch();
        // the start page kept at the first launch counts down 5.5 s; skipping it shows the first run's
        // steps at once, and the countdown opens no home screen over them later
        splash.findViewById(R.id.tv_time).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        settle();
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains("DriverActivity"));
        privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(privacy.isShowing());
        splash.findViewById(R.id.b_enter).performClick();
        Activity home = next(splash);
        assertEquals("DriverActivity", home.getClass().getSimpleName());
        // the orders tab asks a new user to log in
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(1100); // a red-dot query handled in that idle holds back the prompt for 1 s of wall time
        tab(home, "订单").performClick();
        // (the home screen may ask for the location permission first)
        started(home, com.norvifen.truckerdriver.activity.login.LoginActivity.class);
    }

    /** The bottom tab with the given title. */
    static android.view.View tab(Activity home, String title) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        home.findViewById(R.id.tsl_tab_layout).findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View v = found.get(0);
        while (!(v instanceof com.norvifen.truckerdriver.widget.TabItemView)) v = (android.view.View) v.getParent();
        return v;
    }

    @Test
    public void returnWithSession() throws Exception {
        signIn("13800000001", "123456");
        Activity home = home(launch());
        assertEquals("DriverActivity", home.getClass().getSimpleName());
        assertTrue(server.log.contains("GET v1/user/u1"));
        assertTrue(text(home).contains("张师傅"));
    }

    /** The home screen the splash opens, past this version's first run (the privacy dialog and the guide). */
    private Activity home(Activity splash) throws Exception {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        splash.findViewById(R.id.b_enter).performClick();
        return next(splash);
    }

    /** The screen of the given class that from (or the app, as next() looks) has started, once it has. */
    private Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = Shadows.shadowOf(from).getNextStartedActivity()) != null
                    || (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** A restart with a saved session opens the chat as a login does: one tap on a post's 私信 opens the conversation. */
    @Test
    public void restoredSessionOpensChat() throws Exception {
        signIn("13800000001", "123456");
        RuntimeEnvironment.getApplication().onCreate(); // the app starts again with the saved session
        ApiConstants.BaseUrl = server.baseUrl(); // its start set the release host again, as a new start does
        waitFor(ChatUtils::isOpen);
        Activity home = home(launch());
        tab(home, home.getString(R.string.tab_forum)).performClick();
        settle();
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        home.findViewById(R.id.forum_item_layout_transmit).performClick();
        assertTrue(started(home, LCIMConversationActivity.class).hasExtra(LCIMConstants.PEER_ID));
    }

    /** J1: the start page fetched at one launch shows at the next; a tap opens its link. */
    @Test
    public void startPage() throws Exception {
        home(launch());
        Activity splash = launch();
        View page = splash.findViewById(R.id.v_bg_light);
        // the picture the stand-in serves for the page (90 x 160)
        assertEquals(160, ((BitmapDrawable) page.getBackground()).getBitmap().getHeight());
        page.performClick();
        assertEquals("http://127.0.0.1/start100.html", started(splash, SingleWebViewActivity.class).getStringExtra(SingleWebViewActivity.INTENT_WEBVIEW_URL));
    }

    /** A tapped data push opens the message centre. */
    @Test
    public void dataPushTapOpensMessageCentre() throws Exception {
        CPushMessage message = new CPushMessage();
        message.setTitle("通知");
        message.setContent("您有一条新消息");
        AliyunMessageIntentService.deliverMessage(Robolectric.buildService(TKMessageIntentService.class).create().get(), message);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        Intent tap;
        do tap = Shadows.shadowOf(app).getNextStartedService(); while (!tap.getComponent().getClassName().equals(TKPushService.class.getName()));
        Robolectric.buildService(TKPushService.class, tap).create().startCommand(0, 1);
        assertEquals(NewNewsActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
