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

import com.norvifen.truckerdriver.activity.NotificationDialogActivity;
import com.norvifen.truckerdriver.activity.fleet.TruckerFleetActivity;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Fleets for the driver: my fleets, search and apply, invitations, QR join, the dispatch notice. */
public class FleetTest extends AppTest {

    /** My fleets, from the "车队" row of the user centre. */
    private Activity myFleets() throws Exception {
        Activity home = mine("13800000001");
        home.findViewById(R.id.rl_fleet).performClick();
        settle();
        return next(home);
    }

    /** Opens item i of the "+" menu of my fleets. */
    private Activity menu(Activity fleets, int i) throws Exception {
        fleets.findViewById(R.id.tb_right_icon).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.forum_message_menu);
        list.getAdapter().getView(i, null, list).findViewById(R.id.ll_item).performClick();
        return next(fleets);
    }

    /** Clicks the view with the id in the list row that shows text. */
    private void clickInRow(Activity a, String text, int id) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.findViewById(id).performClick();
        settle();
    }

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
        clickInRow(fleets, "齐鲁车队", R.id.tv_quit_fleet);
        dialogButton(R.id.btn_dialog_cancel);
        assertFalse(server.log.contains("POST v1/fleet/quitFleet"));
        clickInRow(fleets, "齐鲁车队", R.id.tv_quit_fleet);
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals("退出车队成功", ShadowToast.getTextOfLatestToast());
        assertFalse(text(fleets).contains("齐鲁车队"));
        assertTrue(text(fleets).contains("顺达车队"));
    }

    private void searchFor(Activity search, String name) {
        ((EditText) search.findViewById(R.id.et_input_fleet_name)).setText(name);
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> text(search).contains(name + "车队"));
    }

    @Test
    public void searchFleetAndApply() throws Exception {
        Activity search = menu(myFleets(), 0);
        search.findViewById(R.id.tv_search).performClick();
        settle(); // the blank search still runs: let it answer before the next one
        assertEquals("请输入要搜索的车队名称", ShadowToast.getTextOfLatestToast());
        searchFor(search, "泰山");
        assertTrue(text(search).contains("泰山车队 | 孙队长 | 13800000005"));
        clickInRow(search, "泰山车队", R.id.tv_join);
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals("申请已发送，请等待队长同意", ShadowToast.getTextOfLatestToast());
        assertFalse(text(search).contains("泰山车队"));
        // a fleet I am in already
        searchFor(search, "顺达");
        clickInRow(search, "顺达车队", R.id.tv_join);
        dialogButton(R.id.btn_dialog_confirm);
        assertEquals("您已是该车队成员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerInvitations() throws Exception {
        Activity invites = menu(myFleets(), 1);
        assertTrue(text(invites).contains("黄河车队 | 周队长 | 13800000006"));
        clickInRow(invites, "长城车队", R.id.tv_cancel);
        assertEquals("拒绝加入该车队", ShadowToast.getTextOfLatestToast());
        assertFalse(text(invites).contains("长城车队"));
        // an invitation from a fleet I am in already
        clickInRow(invites, "顺达车队", R.id.tv_agree);
        assertEquals("您已是该车队成员", ShadowToast.getTextOfLatestToast());
        clickInRow(invites, "黄河车队", R.id.tv_agree);
        assertEquals("加入车队成功", ShadowToast.getTextOfLatestToast());
        assertTrue(invites.isFinishing());
    }

    /** Scans text from the user centre's scan icon. */
    private Activity scan(String code) throws Exception {
        Activity home = mine("13800000001");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.CAMERA_STORAGE);
        home.findViewById(R.id.iv_toolbar_scan).performClick();
        settle();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        ((EditText) ((ViewGroup) find(capture.getWindow().getDecorView(), "扫码内容").getParent()).getChildAt(1)).setText(code);
        find(capture.getWindow().getDecorView(), "确定").performClick();
        Shadows.shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
        settle();
        return home;
    }

    @Test
    public void joinFleetByQrCode() throws Exception {
        Activity home = scan("{\"id\":\"f5\",\"type\":7}");
        // the update notice of the app's resume may show over it
        Dialog join = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && text(d).contains("确定加入该车队吗？")) join = d;
        join.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        assertEquals("成功加入车队", ShadowToast.getTextOfLatestToast());
        Intent mine = Shadows.shadowOf(home).getNextStartedActivity();
        while (mine.getComponent() == null) mine = Shadows.shadowOf(home).getNextStartedActivity(); // the update's settings screen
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
        Activity notice = Robolectric.buildActivity(NotificationDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NotificationDialogActivity.class).putExtra(NotificationDialogActivity.DISPATCH_CAR_ID, "1")).setup().get();
        settle();
        assertTrue(text(notice).contains("济南钢铁集团 | 青岛港务局 | 济南钢铁物流部已为您的车队派车,派车辆：3"));
        notice.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(notice.isFinishing());
    }
}
