/*
 * Drives the fleet screens end to end under Robolectric: each test reaches a screen through
 * helpers inherited from AppTest, taps real views and then checks screen text, toasts, view
 * visibility and the shared test server's request log or store. The private helpers chain
 * together. myFleets and fleetPush reach a fleet list, pick and menu work its toolbar popup, and
 * clickInRow and dialogButton act on a list row and the confirmation dialog it raises. The seeded
 * phone number picks the role and fleet a test starts from; for example 13800000070 is an owner
 * with no fleet yet. The store outlives a single test, so a later check can depend on an earlier
 * change.
 */
package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.jalvalor.sdk.push.TKMessageIntentService;
import com.norvifen.truckerdriver.activity.NotificationDialogActivity;
import com.norvifen.truckerdriver.activity.fleet.FleetInviteActivity;
import com.norvifen.truckerdriver.activity.fleet.FleetsActivity;
import com.norvifen.truckerdriver.activity.fleet.TruckerFleetActivity;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Fleets for the driver: my fleets, search and apply, invitations, QR join, the dispatch notice; and
 * for a truck owner leading a fleet, from a fleet push: create, members, invite, applications, remove, dissolve.
 */
public class FleetTest extends AppTest {

    /** My fleets, from the "车队" row of the user centre. */
    private Activity myFleets() throws Exception {
        // mine returns the user-centre screen of the signed-in seeded driver, and its fleet row is
        // the entry point.
        Activity home = mine("13800000001");
        home.findViewById(R.id.rl_fleet).performClick();
        settle();
        // next hands back the screen the click started, which is the driver's list of fleets.
        return next(home);
    }

    /** Picks item i of the "+" menu of a fleet screen. */
    private void pick(Activity fleets, int i) {
        // The right toolbar icon opens a popup, and the application shadow keeps the latest popup
        // so its menu list can be reached without a window.
        fleets.findViewById(R.id.tb_right_icon).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.forum_message_menu);
        // Row i is built straight from the adapter with no convert view and its ll_item is
        // clicked, so an item can be chosen without laying out the popup's list.
        list.getAdapter().getView(i, null, list).findViewById(R.id.ll_item).performClick();
        settle();
    }

    /** Opens item i of the "+" menu of a fleet screen. */
    private Activity menu(Activity fleets, int i) throws Exception {
        pick(fleets, i);
        return next(fleets);
    }

    /** Clicks the view with the id in the list row that shows text. */
    private void clickInRow(Activity a, String text, int id) {
        // find searches the whole window for the text, which must be on screen or v is null; the
        // loop climbs to the ancestor that is a direct child of the RecyclerView, the row itself.
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Looking the id up inside that row, not the window, makes sure the button of the named
        // row is clicked and not the same id in the first row.
        v.findViewById(id).performClick();
        settle();
    }

    /**
     * Clicks a button of the most recently shown dialog, such as the confirm or cancel button of a
     * confirmation, and then settles.
     */
    private void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    @Test
    public void seeMyFleetsAndLeaveOne() throws Exception {
        Activity fleets = myFleets();
        assertTrue(text(fleets).contains("顺达车队 | 王队长 | 13800000003"));
        assertTrue(text(fleets).contains("齐鲁车队 | 赵队长"));
        assertEquals(View.VISIBLE, fleets.findViewById(R.id.red_point).getVisibility());
        // The quit button of a row asks for confirmation first; cancelling must send no quit
        // request, which the request log shows.
        clickInRow(fleets, "齐鲁车队", R.id.tv_quit_fleet);
        dialogButton(R.id.btn_dialog_cancel);
        assertFalse(server.log.contains("POST v1/fleet/quitFleet"));
        // The cancelled dialog is gone, so the row is tapped again to raise a new one.
        clickInRow(fleets, "齐鲁车队", R.id.tv_quit_fleet);
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals("退出车队成功", ShadowToast.getTextOfLatestToast());
        // After a confirmed quit, only the row for that fleet leaves the list.
        assertFalse(text(fleets).contains("齐鲁车队"));
        assertTrue(text(fleets).contains("顺达车队"));
    }

    /**
     * Types the name and searches, then polls until a result row with the name followed by the
     * fleet suffix shows, so the name must match a seeded fleet.
     */
    private void searchFor(Activity search, String name) {
        ((EditText) search.findViewById(R.id.et_input_fleet_name)).setText(name);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> text(search).contains(name + "车队"));
    }

    @Test
    public void searchFleetAndApply() throws Exception {
        // Menu item 0 of the driver's fleet list opens the fleet search.
        Activity search = menu(myFleets(), 0);
        search.findViewById(R.id.tv_search).performClick();
        settle(); // a blank name only asks for one (no search runs)
        assertEquals("请输入要搜索的车队名称", ShadowToast.getTextOfLatestToast());
        searchFor(search, "泰山");
        assertTrue(text(search).contains("泰山车队 | 孙队长 | 13800000005"));
        clickInRow(search, "泰山车队", R.id.tv_join);
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals("申请已发送，请等待队长同意", ShadowToast.getTextOfLatestToast());
        // A fleet applied to drops out of the results.
        assertFalse(text(search).contains("泰山车队"));
        // a fleet I am in already
        searchFor(search, "顺达");
        // Applying to a fleet the driver is already in is refused with a toast, not sent on.
        clickInRow(search, "顺达车队", R.id.tv_join);
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals("您已是该车队成员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerInvitations() throws Exception {
        // Menu item 1 of the driver's fleet list opens the invitations.
        Activity invites = menu(myFleets(), 1);
        assertTrue(text(invites).contains("黄河车队 | 周队长 | 13800000006"));
        // Declining an invitation needs no dialog and removes its row at once.
        clickInRow(invites, "长城车队", R.id.tv_cancel);
        assertEquals("拒绝加入该车队", ShadowToast.getTextOfLatestToast());
        assertFalse(text(invites).contains("长城车队"));
        // an invitation from a fleet I am in already
        clickInRow(invites, "顺达车队", R.id.tv_agree);
        assertEquals("您已是该车队成员", ShadowToast.getTextOfLatestToast());
        clickInRow(invites, "黄河车队", R.id.tv_agree);
        assertEquals("加入车队成功", ShadowToast.getTextOfLatestToast());
        // Accepting an invitation closes the invitations screen.
        assertTrue(invites.isFinishing());
    }

    /** Scans text from the user centre's scan icon. */
    private Activity scan(String code) throws Exception {
        Activity home = mine("13800000001");
        // Granting the camera and storage group up front lets the scan icon start the capture
        // screen straight away.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.CAMERA_STORAGE);
        home.findViewById(R.id.iv_toolbar_scan).performClick();
        settle();
        // The capture screen is started for a result; that request is kept so its answer can be
        // delivered by hand.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        // startActivityForResult is also recorded in the plain started-activity queue, so this
        // drops that entry and later getNextStartedActivity calls see only what the scan result
        // starts.
        Shadows.shadowOf(home).getNextStartedActivity();
        // Robolectric starts no activity on its own, so the capture screen is built from the
        // recorded intent.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        ((EditText) ((ViewGroup) find(capture.getWindow().getDecorView(), "扫码内容").getParent()).getChildAt(1)).setText(code);
        find(capture.getWindow().getDecorView(), "确定").performClick();
        // Delivers the capture screen's result to home as an OK answer to the original request, as
        // the system would once that screen finishes.
        Shadows.shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
        settle();
        return home;
    }

    @Test
    public void joinFleetByQrCode() throws Exception {
        // The scanned JSON names fleet f5; the test expects a join prompt for it.
        Activity home = scan("{\"id\":\"f5\",\"type\":7}");
        // the update notice of the app's resume may show over it
        Dialog join = null;
        // All shown dialogs are searched for the join prompt, because the latest dialog may be a
        // different notice; if none matches, join stays null and the next line fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && text(d).contains("确定加入该车队吗？")) join = d;
        join.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        assertEquals("成功加入车队", ShadowToast.getTextOfLatestToast());
        Intent mine = Shadows.shadowOf(home).getNextStartedActivity();
        while (mine.getComponent() == null) mine = Shadows.shadowOf(home).getNextStartedActivity(); // the update's settings screen
        // The list is built from that intent and must show the joined fleet.
        Activity fleets = Robolectric.buildActivity(TruckerFleetActivity.class, mine).setup().get();
        settle();
        assertTrue(text(fleets).contains("长城车队"));
    }

    @Test
    public void unknownQrCode() throws Exception {
        scan("{\"id\":\"f5\",\"type\":99}");
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dispatchNotice() throws Exception {
        signIn("13800000001", "123456");
        // The notice screen is given only a dispatch id and must load and show that dispatch's
        // details itself.
        Activity notice = Robolectric.buildActivity(NotificationDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NotificationDialogActivity.class).putExtra(NotificationDialogActivity.DISPATCH_CAR_ID, "1")).setup().get();
        settle();
        assertTrue(text(notice).contains("济南钢铁集团 | 青岛港务局 | 济南钢铁物流部已为您的车队派车,派车辆：3"));
        notice.findViewById(R.id.btn_dialog_confirm).performClick();
        // The confirm button of the notice closes the screen; no settle is needed for that.
        assertTrue(notice.isFinishing());
    }

    /** The fleet screen that a tap on a fleet push opens for the signed-in user. */
    private Activity fleetPush(String phone) throws Exception {
        signIn(phone, "123456");
        // The push service is built and created directly, then a notification click is delivered
        // whose extra JSON has type FLEET.
        TKMessageIntentService push = Robolectric.buildService(TKMessageIntentService.class).create().get();
        AliyunMessageIntentService.deliverNotificationClick(push, "车队", "车队消息", "{\"type\":\"FLEET\"}");
        settle();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click must start FleetsActivity from the application context; the intent is then
        // used to build it.
        assertEquals(FleetsActivity.class.getName(), opened.getComponent().getClassName());
        Activity fleets = Robolectric.buildActivity(FleetsActivity.class, opened).setup().get();
        settle();
        print(fleets);
        return fleets;
    }

    /** Types a name into a new create dialog and confirms it. */
    private void create(Activity fleets, String name) {
        // The create button opens a dialog whose text field takes the name before the confirm is
        // pressed.
        fleets.findViewById(R.id.btn_create_feets).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_desc)).setText(name);
        dialogButton(R.id.btn_dialog_confirm);
    }

    @Test
    public void createFleet() throws Exception {
        Activity fleets = fleetPush("13800000070");
        // rl_btn_fleet, the create area, shows while this owner has no fleet and is gone once one
        // exists.
        assertEquals(View.VISIBLE, fleets.findViewById(R.id.rl_btn_fleet).getVisibility());
        // A name of one blank is rejected as empty.
        create(fleets, " ");
        assertEquals("请输入车队名称", ShadowToast.getTextOfLatestToast());
        // Eleven characters and sixteen characters each fail, with two different too-long toasts.
        create(fleets, "一二三四五六七八九十一");
        assertEquals("车队名称过长", ShadowToast.getTextOfLatestToast());
        create(fleets, "一二三四五六七八九十一二三四五六");
        assertEquals("车队名字过长", ShadowToast.getTextOfLatestToast());
        create(fleets, "金鹰车队");
        assertTrue(ShadowToast.showedToast("成功创建车队")); // the fleet screens of earlier tests hear its event too
        assertTrue(text(fleets).contains("金鹰车队 | 队长：魏车主 | 成员：1人 | 入队申请"));
        assertEquals(View.GONE, fleets.findViewById(R.id.rl_btn_fleet).getVisibility());
        // the refreshed owner now holds the fleet: a new push opens it
        assertTrue(text(fleetPush("13800000070")).contains("金鹰车队"));
    }

    @Test
    public void driverMayNotCreateFleet() throws Exception {
        // A driver's tap on create gives a toast and must open no dialog.
        fleetPush("13800000072").findViewById(R.id.btn_create_feets).performClick();
        assertEquals("您好,您是司机角色,不可创建!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leaderSeesAndSearchesFleet() throws Exception {
        Activity fleets = fleetPush("13800000071");
        assertTrue(text(fleets).contains("长江车队 | 队长：冯车主 | 成员：3人 | 入队申请"));
        assertTrue(text(fleets).contains("何师傅 | 鲁A72001 | 13800000072"));
        assertTrue(text(fleets).contains("吕师傅 | 鲁A73001 | 13800000073"));
        // view_new_msg is visible because this leader's fleet has pending applications.
        assertEquals(View.VISIBLE, fleets.findViewById(R.id.view_new_msg).getVisibility());
        ((EditText) fleets.findViewById(R.id.et_content)).setText("13800000073");
        fleets.findViewById(R.id.tv_search).performClick();
        settle();
        assertTrue(text(fleets).contains("吕师傅"));
        assertFalse(text(fleets).contains("何师傅"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for a whole page of drivers, so the list is scrolled to its end
    public void inviteMember() throws Exception {
        for (int i = 1; i <= 9; i++) // more drivers named 施 than a page holds, this test's alone
            server.store.list("users").add(com.alibaba.fastjson.JSONObject.parseObject("{\"id\":\"u14" + i + "\",\"name\":\"施师傅" + i
                    + "\",\"mobilePhoneNumber\":\"1380000014" + i + "\",\"role\":\"TRUCKER\"}"));
        // On the owner's fleet screen, menu item 0 opens the search for drivers to invite.
        Activity add = menu(fleetPush("13800000071"), 0);
        ((EditText) add.findViewById(R.id.et_input_fleet_name)).setText("施");
        add.findViewById(R.id.tv_search).performClick();
        settle();
        assertTrue(text(add).contains("施大勇 | 鲁A75001 | 13800000075"));
        assertTrue(text(add).contains("施小勇 | 鲁A76001 | 13800000076"));
        // A row's tv_status starts the invitation and raises a confirmation naming the driver.
        clickInRow(add, "施大勇", R.id.tv_status);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("确定邀请施大勇加入车队吗？"));
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // An invited driver leaves the search results.
        assertFalse(text(add).contains("施大勇"));
        // the next page is that of the search made, whatever the box holds since
        ((EditText) add.findViewById(R.id.et_input_fleet_name)).setText("何");
        RecyclerView found = add.findViewById(R.id.rv_history_list);
        // Reporting an idle scroll to the list's gesture listener asks for the next page; the tall
        // screen lets the first page show its end.
        gestures(add.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview)).onScrollStateChanged(found, RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The tenth adapter item is the ninth added driver, so the second page came from the
        // earlier search and not from the text now in the box.
        assertEquals("施师傅9", ((com.jalvalor.sdk.TKFleetMember) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) found.getAdapter()).getData().get(9)).getName());
        find(add.getWindow().getDecorView(), "车队二维码").performClick();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("车队二维码"));
        // the driver sees the invitation
        signIn("13800000075", "123456");
        Activity invites = Robolectric.buildActivity(FleetInviteActivity.class).setup().get();
        settle();
        assertTrue(text(invites).contains("长江车队 | 冯车主 | 13800000071"));
        // withdrawn meanwhile, it goes at the next refresh
        server.store.findBy("fleetInvites", "userId", "u75").put("status", "WITHDRAWN");
        // A pull-to-refresh reloads the invitations and shows the empty message.
        gestures(invites.findViewById(R.id.swip_refresh_layout)).refreshing();
        settle();
        assertFalse(text(invites).contains("长江车队"));
        assertTrue(text(invites).contains("您当前暂无邀请"));
    }

    @Test
    public void answerJoinApplications() throws Exception {
        Activity fleets = fleetPush("13800000077");
        assertEquals(View.VISIBLE, fleets.findViewById(R.id.view_new_msg).getVisibility());
        // The application entry on the fleet screen opens the list of join requests.
        fleets.findViewById(R.id.tv_apply_join_fleet).performClick();
        Activity applies = next(fleets);
        assertTrue(text(applies).contains("司机：韩师傅 | 车牌号：鲁A74001 | 电话：13800000074 | 同意 | 拒绝"));
        // each answer refreshes the fleet screens, those of earlier tests too: look for its toast among all
        clickInRow(applies, "司机：韩师傅", R.id.tv_cancel);
        assertTrue(ShadowToast.showedToast("拒绝韩师傅入队"));
        // Accepting one driver and declining another leaves no requests.
        clickInRow(applies, "司机：施小勇", R.id.tv_agree);
        assertTrue(ShadowToast.showedToast("同意施小勇入队成功"));
        assertTrue(text(applies).contains("暂无申请消息"));
        // The fleet screen refreshes: the accepted driver counts as a member and the new-request
        // marker hides.
        assertTrue(text(fleets).contains("成员：3人"));
        assertTrue(text(fleets).contains("施小勇"));
        assertFalse(text(fleets).contains("韩师傅"));
        assertEquals(View.GONE, fleets.findViewById(R.id.view_new_msg).getVisibility());
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for all the members below the delete button
    public void removeMembers() throws Exception {
        Activity fleets = fleetPush("13800000078");
        // Menu item 1 puts the member list into delete mode, which shows btn_delete.
        pick(fleets, 1);
        // Deleting with nothing selected only gives a toast.
        fleets.findViewById(R.id.btn_delete).performClick();
        assertEquals("暂无选中车队成员", ShadowToast.getTextOfLatestToast());
        // Tapping a row's content_view selects it; two members are selected before the delete is
        // confirmed.
        clickInRow(fleets, "吕师傅", R.id.content_view);
        clickInRow(fleets, "韩师傅", R.id.content_view);
        fleets.findViewById(R.id.btn_delete).performClick();
        dialogButton(R.id.btn_dialog_confirm);
        assertTrue(text(fleets).contains("成员：2人"));
        assertTrue(text(fleets).contains("何师傅"));
        assertFalse(text(fleets).contains("吕师傅"));
        assertFalse(text(fleets).contains("韩师傅"));
        // Once the deletion is done, btn_delete hides and delete mode ends.
        assertEquals(View.GONE, fleets.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void dissolveFleet() throws Exception {
        Activity fleets = fleetPush("13800000079");
        assertTrue(text(fleets).contains("何师傅") && text(fleets).contains("施大勇"));
        // Menu item 2 dissolves the fleet after a confirmation, and the create area shows again.
        pick(fleets, 2);
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals(View.VISIBLE, fleets.findViewById(R.id.rl_btn_fleet).getVisibility());
        assertFalse(text(fleets).contains("太行车队"));
        // a member's fleets no longer hold it
        signIn("13800000072", "123456");
        // A former member's own fleet list is then rebuilt and no longer holds the dissolved
        // fleet.
        Activity mine = Robolectric.buildActivity(TruckerFleetActivity.class).setup().get();
        settle();
        assertTrue(text(mine).contains("长江车队"));
        assertFalse(text(mine).contains("太行车队"));
    }
}
