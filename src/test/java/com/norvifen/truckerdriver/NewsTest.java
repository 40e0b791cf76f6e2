/*
 * Robolectric tests for rating a finished transport, filing a complaint about it, and the message
 * centre with its categories, per-category switches, unread red dot and service replies. Each test
 * signs a user in and reaches a screen in one of two ways. It can call a static start method and
 * build the activity from the intent that call recorded (open). Or it can run from the splash
 * through to home and tap the bell (home, centre). It then clicks views and checks screen text,
 * toasts, dialogs and records in the test server's store. row depends on shown laying the screen
 * out first, because a RecyclerView has no child rows to search until layout.
 */
package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.evalution.EvalutionDetailsDownActivity;
import com.norvifen.truckerdriver.activity.evalution.NewDetailsFeedbackActivity;
import com.norvifen.truckerdriver.activity.news.NewsSetting;
import com.norvifen.truckerdriver.activity.order.DedicatedLineDetailsActivity;
import com.norvifen.truckerdriver.activity.evalution.ToEvalutionActivity;
import com.norvifen.truckerdriver.widget.RatingBar;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Evaluations and complaints of a finished order, the message centre. */
public class NewsTest extends AppTest {

    /** The screen a static start(...) of the app opens, shown as Android would. */
    private Activity open(Runnable start) {
        // start.run() only records the intent on the shadow application; no activity exists until
        // the class named in that intent is built below.
        start.run();
        // getNextStartedActivity pops the oldest recorded intent, so an intent left pending from
        // earlier in the test would be taken instead of the one start just recorded.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The activity class comes from the intent's component name and is built with that
            // same intent, so it sees the extras start put in; setup runs create, start and
            // resume.
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            print(a);
            return a;
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an AssertionError so the test fails without callers
            // declaring ClassNotFoundException.
            throw new AssertionError(e);
        }
    }

    /** Clicks after the screens' 1 s click throttle has passed. */
    private static void clickLater(View v) throws InterruptedException {
        // The sleep advances wall-clock time and the looper idle advances the scheduler clock by
        // the same 1.1 s, so the click lands outside a 1 s window whichever clock the screen
        // reads; the idle also runs tasks posted in that span.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        v.performClick();
    }

    @Test
    public void evaluateAFinishedOrderThenViewIt() throws Exception {
        signIn("13800000001", "123456");
        // tr-e1 is the transport id the store is queried by at the end, so the rating must be
        // saved under the id passed here.
        Activity eval = open(() -> ToEvalutionActivity.start(RuntimeEnvironment.getApplication(), true, "tr-e1", null, "NO-E1", "李老板", false));
        assertTrue(text(eval).contains("货主守时"));
        // Confirming before any star is set must only raise the missing-rating toast; nothing is
        // sent.
        eval.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) eval.findViewById(R.id.rb_rating_bar)).setRating(4);
        ((TagFlowLayout) eval.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        ((EditText) eval.findViewById(R.id.et_content)).setText("装货很快");
        // A second click on the same button within the throttle would be dropped, hence clickLater
        // after the first confirm above.
        clickLater(eval.findViewById(R.id.btn_confirm));
        // Submission completes asynchronously, so the test waits until the latest dialog is the
        // thank-you one before looking in the store.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains("感谢您的评价"));
        // The comment record found by transport id shows the rating reached the server, not just
        // that a dialog appeared.
        assertNotNull(server.store.findBy("comments", "transportId", "tr-e1"));

        // The details screen is started from the rating activity so that next(eval) finds its
        // intent.
        EvalutionDetailsDownActivity.start(eval, true, "tr-e1", null);
        Activity mine = next(eval);
        // Four stars, the tag at index 1 shown by its label, and the typed content must all come
        // back from the server on the details screen.
        assertEquals(4f, ((RatingBar) mine.findViewById(R.id.rb_rating_bar)).getRating(), 0f);
        assertTrue(text(mine).contains("装卸快"));
        assertTrue(text(mine).contains("装货很快"));
    }

    @Test
    public void fileAComplaint() throws Exception {
        signIn("13800000001", "123456");
        Activity eval = open(() -> ToEvalutionActivity.start(RuntimeEnvironment.getApplication(), true, "tr-e2", null, "NO-E2", "李老板", false));
        ((com.norvifen.truckerdriver.activity.NewBaseActivity) eval).getToolbar().getRightView().performClick();
        // The toolbar's right view on the rating screen is what opens the complaint screen started
        // here.
        Activity complaint = next(eval);
        // Validation runs in order: a tag is required first, then a reason; each missing field
        // shows its own toast and blocks sending.
        complaint.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        ((TagFlowLayout) complaint.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        // A tag alone still fails, so this throttled click must produce the reason toast instead.
        clickLater(complaint.findViewById(R.id.btn_confirm));
        assertEquals("请选择或输入原因", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(R.id.et_content)).setText("运费少结了");
        clickLater(complaint.findViewById(R.id.btn_confirm));
        // Sending goes through a confirmation dialog; only its confirm button submits the
        // complaint.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored complaint's content must equal the typed reason, found by the transport id
        // the screen was opened with.
        assertEquals("运费少结了", server.store.findBy("complaints", "transportId", "tr-e2").getString("content"));
    }

    /** Signs in (a saved session, as the app finds it on start), starts the app and returns the home screen. */
    private Activity home(String phone) throws Exception {
        signIn(phone, "123456");
        // Setting the login status on the application singleton, together with the session signIn
        // saves, lets the splash continue as for a returning user.
        TApplication.getInstance().setUserLoginStatus(TApplication.UserLoginStatus.LOGIN);
        Activity splash = launch();
        // Three seconds of looper time lets the splash's delayed work run before looking for
        // dialogs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        // Every shown dialog is checked, not only the latest, and only a still-showing notice is
        // confirmed; after it the splash's enter button must be pressed to move on.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && text(d).contains("温馨提示")) {
                d.findViewById(R.id.btn_dialog_confirm).performClick();
                splash.findViewById(R.id.b_enter).performClick();
            }
        // With or without the notice, the next started activity from the splash is taken as home.
        Activity home = next(splash);
        settle();
        return home;
    }

    /** The message centre, from the bell on the home tab. */
    private Activity centre(Activity home) throws Exception {
        // The bell on the home toolbar starts the message centre, picked up by next.
        home.findViewById(R.id.iv_toolbar_msg).performClick();
        return next(home);
    }

    /** The screen's text with every row of its list laid out. */
    private static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measuring at exactly 1080 by 6000 px gives the list enough height that the fixture rows
        // are bound as child views; without a layout pass the RecyclerView has no children to
        // read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        return text(a);
    }

    /** The row of the screen's list that shows the text. */
    private static View row(Activity a, String text) {
        shown(a);
        // SwipRecycleView wraps the RecyclerView; only bound child rows are searched, not the
        // adapter's data.
        RecyclerView list = ((SwipRecycleView) a.findViewById(R.id.swip_recycleview)).getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any descendant whose text contains the given text,
            // ignoring case, so a partial text such as a message's opening words is enough.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // The first matching row is returned, so a text shared by two rows always yields the
            // upper one.
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** J25: one row per category with its last message and unread count; a tap opens the category. */
    @Test
    public void messageCentre() throws Exception {
        Activity centre = centre(home("13800000018"));
        String s = shown(centre);
        // Each category row shows its name with its latest message, so three categories are
        // checked at once on the laid-out text.
        assertTrue(s, s.contains("运单状态 | 运单已开始运输") && s.contains("系统通知 | 您的一条评价已被删除") && s.contains("报名消息 | 您的报名已通过"));
        View wallet = row(centre, "我的钱包");
        // The red circle holds the unread count as text; the wallet category of this user has one
        // unread message.
        assertEquals("1", ((TextView) wallet.findViewById(R.id.iv_icon_red_circle)).getText().toString());
        wallet.performClick();
        Activity list = next(centre);
        // Tapping a category opens its message list, which must show the wallet title and the
        // withdrawal message.
        assertTrue(shown(list).contains("我的钱包") && text(list).contains("提现成功 | 提现金额"));
    }

    /** J26: newest first, the history marker above what was read before; reading marks them read; a tap opens the order or the route. */
    @Test
    public void readOrderStatusMessagesAndOpenTheOrder() throws Exception {
        Activity centre = centre(home("13800000018"));
        row(centre, "运单状态").performClick();
        Activity list = next(centre);
        String s = shown(list);
        // Index order encodes the rule: the newest message sits above the history marker, and the
        // older, already read message sits below it.
        assertTrue(s, s.indexOf("运单已开始运输") < s.indexOf("以下为历史消息") && s.indexOf("以下为历史消息") < s.indexOf("您已接单"));
        // Opening the list marks its messages read in the store; one record is checked.
        assertTrue(server.store.find("messages", "ts2").getBooleanValue("read"));
        row(list, "运单已开始运输").performClick();
        Intent order = Shadows.shadowOf(list).getNextStartedActivity();
        // The regex strips the package so only the simple class name of the started screen is
        // compared.
        assertEquals("JnDriverOrderDetailsActivity", order.getComponent().getClassName().replaceAll(".*\\.", ""));
        // The order screen receives the transport id as a serializable extra.
        assertEquals("tr16m", order.getSerializableExtra("transportId"));
        // a new route and a passed sign-up open the route
        for (String[] c : new String[][]{{"货源信息", "济南钢铁有限公司", "r1"}, {"报名消息", "报名成功", "r2"}}) {
            // The centre activity stays alive, so its rows can be tapped again after a list screen
            // was started from it.
            row(centre, c[0]).performClick();
            Activity l = next(centre);
            row(l, c[1]).performClick();
            // The route details screen is identified by the route id extra under its ROUTE_ID key.
            assertEquals(c[2], Shadows.shadowOf(l).getNextStartedActivity().getStringExtra(DedicatedLineDetailsActivity.ROUTE_ID));
        }
        row(centre, "车队消息").performClick();
        Activity fleet = next(centre);
        assertTrue(shown(fleet).contains("入队邀请 | 12-08 08:00 | 王队长邀请您加入车队"));
        // the invitation opens the driver's fleet invitations (after the user and auth checks)
        row(fleet, "王队长邀请您加入车队").performClick();
        // settle lets the user and auth checks complete before the invitations screen is started.
        settle();
        s = text(next(fleet));
        // The invitations screen lists the fleet with its leader's name and phone.
        assertTrue(s, s.contains("车队邀请") && s.contains("顺达车队 | 王队长 | 13800000003"));
    }

    /** J27: push and receive switches of a category, stored; push needs receiving on. */
    @Test
    public void messageSettings() throws Exception {
        Activity centre = centre(home("13800000018"));
        row(centre, "系统通知").performClick();
        Activity list = next(centre);
        ((NewBaseActivity) list).getToolbar().getRightView().performClick();
        // The settings screen is reached from the right view of the list's toolbar.
        Activity setting = next(list);
        // With receiving on, tapping push changes only push.
        setting.findViewById(R.id.rl_push_notification).performClick();
        settle();
        // sw is read again after later clicks without a new lookup, so these checks rely on find
        // returning the stored object the server updates.
        com.alibaba.fastjson.JSONObject sw = server.store.find("msgSwitches", "u18/mc3");
        // The record is keyed by user and category; receiving stays 1 while push has gone to 0.
        assertEquals(1, sw.getIntValue("msgSwitch"));
        assertEquals(0, sw.getIntValue("pushSwitch"));
        // Turning receiving off sets msgSwitch to 0.
        setting.findViewById(R.id.rl_accept_news).performClick();
        settle();
        assertEquals(0, sw.getIntValue("msgSwitch"));
        // The push toggle is drawn off as well, checked by the resource id its background drawable
        // was created from.
        assertEquals(R.drawable.layer_toggle_btn_off, Shadows.shadowOf(setting.findViewById(R.id.off_push_notification).getBackground()).getCreatedFromResId());
        // With receiving off, push is refused: a toast appears and the stored pushSwitch stays 0.
        setting.findViewById(R.id.rl_push_notification).performClick();
        assertEquals("请先打开接收消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sw.getIntValue("pushSwitch"));
    }

    /** J28: the bell's red dot shows while a message is unread and goes once it is read. */
    @Test
    public void unreadRedDot() throws Exception {
        Activity home = home("13800000017");
        View dot = home.findViewById(R.id.iv_new_msg);
        // The dot is set asynchronously after home loads, so the test waits for it to appear.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        Activity centre = centre(home);
        row(centre, "运单状态").performClick();
        // Opening the order-status list marks its messages read, which is what removes the dot.
        next(centre);
        Thread.sleep(1100);
        // Home is resumed by hand, as returning to it would do, so it queries unread state again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor(() -> dot.getVisibility() == View.GONE);
    }

    /** J28: a category whose receiving is turned off no longer lights the red dot, though its message stays unread. */
    @Test
    public void redDotSkipsSwitchedOffCategory() throws Exception {
        Activity home = home("13800000095");
        View dot = home.findViewById(R.id.iv_new_msg);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // The settings screen is built directly with the category id extra, without passing
        // through the centre.
        Activity setting = Robolectric.buildActivity(NewsSetting.class, new Intent().putExtra("id", "mc5")).setup().get();
        settle();
        // Switching receiving off is the only change made; nothing is opened or read.
        setting.findViewById(R.id.rl_accept_news).performClick();
        settle();
        Thread.sleep(1100);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor(() -> dot.getVisibility() == View.GONE);
        // The message is still unread in the store, so the dot disappears only because its
        // category no longer receives.
        assertFalse(server.store.find("messages", "rm95").getBooleanValue("read"));
    }

    /** J29: the service's reply to a complaint and to a feedback, and why a comment was deleted, from the system messages. */
    @Test
    public void serviceReplies() throws Exception {
        Activity centre = centre(home("13800000018"));
        row(centre, "系统通知").performClick();
        Activity list = next(centre);
        // Each reply row in the system list opens its own detail screen, started from the list.
        row(list, "投诉回复").performClick();
        String s = shown(next(list));
        // The complaint reply shows order number, reason, reply text and time, while one text
        // checked as absent must not be shown on this detail screen.
        assertTrue(s, s.contains("YD20261210016") && s.contains("运费不符") && s.contains("回复：已核实，差额已补发") && s.contains("2026-12-11 08:00") && !s.contains("选择输入"));
        row(list, "反馈回复").performClick();
        s = shown(next(list));
        assertTrue(s, s.contains("找货列表刷新太慢") && s.contains("回复：已优化刷新速度，感谢反馈"));
        row(list, "删除评论").performClick();
        s = shown(next(list));
        // A deleted-comment message shows the order number and the deletion reason.
        assertTrue(s, s.contains("YD20261210016") && s.contains("删除原因：评价内容与运单无关"));
    }

    /** Error paths: an unknown category's settings, a failed switch turned back, an unknown reply. */
    @Test
    public void messageErrors() throws Exception {
        signIn("13800000018", "123456");
        // An unknown category id makes the server answer with an error, shown as a toast when the
        // settings load.
        Activity setting = Robolectric.buildActivity(NewsSetting.class, new Intent().putExtra("id", "nope")).setup().get();
        settle();
        assertEquals("消息类型不存在", ShadowToast.getTextOfLatestToast());
        // Switching receiving fails for the unknown category, and the switch is turned back to its
        // earlier state.
        setting.findViewById(R.id.rl_accept_news).performClick();
        settle();
        // receiving is back on after the failure, so push is tried (and fails) rather than refused
        setting.findViewById(R.id.rl_push_notification).performClick();
        settle();
        assertEquals("消息类型不存在", ShadowToast.getTextOfLatestToast());
        // Toasts are cleared so the next check cannot match the toast left from the settings
        // screen.
        ShadowToast.reset();
        // A feedback id that the server has no record of gives the not-found toast when the detail
        // screen loads.
        Robolectric.buildActivity(NewDetailsFeedbackActivity.class, new Intent().putExtra("id", "fb-other")).setup();
        settle();
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
    }
}
