/*
 * Robolectric tests that walk the app from launch to home and then through the goods-source list,
 * a route's detail screen, grabbing a route and the driver's sign-up list. They check screen text,
 * toasts, dialogs, started intents and the test server's log. Each test begins with home, which
 * sets the session, grants permissions and passes the first-run dialog and guide when they appear.
 * The helpers find list rows by their flattened text, tap views and call the inherited settle
 * before anything is read back. The tall screen lets every row be laid out, which is what tapRow
 * and text depend on.
 */
package com.norvifen.truckerdriver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.widget.SwipRecycleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Goods sources, routes, grabbing and sign-ups, on a tall screen so that whole lists show. */
@Config(qualifiers = "h2400dp")
public class RouteTest extends AppTest {

    /** Signs in (or out, for null), lets the app use location and the phone, and goes from the start to home. */
    private Activity home(String phone) throws Exception {
        // Every signed-in test uses the same password; the null branch logs the SDK user out so
        // the app starts with no session.
        if (phone != null) signIn(phone, "123456");
        else com.jalvalor.sdk.AVUser.logOut();
        // Granted before launch, so the app's permission checks already pass by the time it
        // starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Activity splash = launch();
        // Moves the main looper's clock three seconds ahead so tasks the splash posts with a delay
        // have run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        // peek leaves the intent in place, so next(splash) below can still take it on either
        // branch.
        if (Shadows.shadowOf(splash).peekNextStartedActivity() == null) {
            // a first run of this version: the privacy dialog and the guide come first
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
            // The guide's enter button is tapped on the splash activity itself, after the dialog
            // is confirmed.
            splash.findViewById(R.id.b_enter).performClick();
        }
        return next(splash);
    }

    /**
     * Every tap through this helper is followed by settle, so replies and started screens are
     * handled before the test reads anything.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps the row of a list whose text holds the given text. */
    private void tapRow(RecyclerView list, String holding) {
        // Only rows that are currently laid out are children here; an off-screen row is not found
        // and the AssertionError below is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (rowText(row).contains(holding)) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row with " + holding);
    }

    /**
     * Flattens a view tree depth-first, with each TextView's text followed by " | ". A row showing
     * "A" then "B" gives "A | B | ", so a test that matches "A | B" requires both fields to be
     * adjacent and in that order. Views that are neither TextView nor ViewGroup add nothing.
     */
    private static String rowText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(rowText(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private RecyclerView list(Activity a) {
        return ((SwipRecycleView) a.findViewById(R.id.swip_recycleview)).getRecyclerView();
    }

    private PopupWindow popup() {
        // Waits until the latest popup both exists and is showing; the settle after it lets the
        // popup's lists lay out before pick reads their children.
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        settle();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * column is the id of one of the popup's RecyclerViews and row is the index of a laid-out
     * child. The click goes to that row's tv_current_location view.
     */
    private static void pick(PopupWindow p, int column, int row) {
        ((RecyclerView) p.getContentView().findViewById(column)).getChildAt(row).findViewById(R.id.tv_current_location).performClick();
    }

    @Test
    public void browseAndSearchGoodsSources() throws Exception {
        Activity home = home("13800000001");
        String all = text(home);
        assertTrue(all, all.contains("山东省济南市历下区") && all.contains("河北省石家庄市长安区") && all.contains("赵经纪"));
        ((EditText) home.findViewById(R.id.et_content)).setText("青岛");
        click(home, R.id.tv_search);
        String found = text(home);
        // The second check requires that this from-to pair no longer appears side by side once the
        // search is applied.
        assertTrue(found, found.contains("山东省青岛市市南区") && !found.contains("河北省石家庄市长安区 | 山东省济南市市中区"));
        ((EditText) home.findViewById(R.id.et_content)).setText("");
        settle();
        // the city picker: 河北省 > 石家庄市 > 全境 keeps the routes loaded there
        click(home, R.id.fragment_business_from);
        PopupWindow p = popup();
        pick(p, R.id.provice_recycler_view, 2);
        // Each pick is followed by settle before the next column's rows are read.
        settle();
        pick(p, R.id.city_recycler_view, 1);
        settle();
        pick(p, R.id.county_recycler_view, 0);
        settle();
        assertEquals("石家庄市", ((TextView) home.findViewById(R.id.fragment_business_tv_from)).getText().toString());
        String fromSjz = text(home);
        assertTrue(fromSjz, fromSjz.contains("河北省石家庄市长安区") && !fromSjz.contains("山东省济南市历下区"));
        // the sort options come from the server
        Thread.sleep(1000);
        click(home, R.id.fragment_business_trucker_length);
        GridView grid = popup().getContentView().findViewById(R.id.fragment_business_sort);
        assertEquals("运费最高", grid.getAdapter().getItem(0));
        // picking one marks it in the grid and names it on the filter
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(home.getResources().getColor(R.color.color_red), ((TextView) grid.getChildAt(0)).getCurrentTextColor());
        assertEquals("运费最高", ((TextView) home.findViewById(R.id.fragment_business_tv_trucker_length)).getText().toString());
    }

    @Test
    public void loggedOutMustLogInToOpenAGoodsSource() throws Exception {
        Activity home = home(null);
        // The test waits for this prompt before tapping a row, so the list has loaded for a
        // logged-out user.
        waitFor(() -> text(home).contains("登录后查看更多货源"));
        tapRow(list(home), "山东省济南市历下区");
        // For a logged-out user, the tap starts LoginActivity instead of the route screen.
        assertTrue(Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void viewRouteCallAndNavigate() throws Exception {
        Activity home = home("13800000001");
        tapRow(list(home), "山东省济南市历下区");
        Activity route = next(home);
        String shown = text(route);
        assertTrue(shown, shown.contains("李老板") && shown.contains("济钢装车点") && shown.contains("r1") && shown.contains("钱队长"));
        click(route, R.id.tv_sender);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(text(call), text(call).contains("13800000101"));
        call.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        // Confirming the call dialog starts a tel: intent carrying the number the dialog showed.
        Intent dial = Shadows.shadowOf(route).getNextStartedActivity();
        assertEquals("tel:13800000101", dial.getDataString());
        click(route, R.id.form_address);
        Intent navi = Shadows.shadowOf(route).getNextStartedActivity();
        // The navigation intent's data string must contain both coordinates.
        assertTrue(navi.getDataString(), navi.getDataString().contains("36.66") && navi.getDataString().contains("120.38"));
        // Goes back to the home list, which is still alive, to open a route that has no phone
        // number.
        tapRow(list(home), "河北省石家庄市长安区 | 山东省济南市市中区");
        click(next(home), R.id.btn_phone1);
        assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
    }

    /** From home, the route whose row holds the text, and its grab button with the summary confirmed. */
    private Activity grab(Activity home, String holding) throws Exception {
        // Opens the route and taps grab. The confirmation dialog is recognised by its note text
        // before it is confirmed, and the route is returned so callers can check whether it
        // finished.
        tapRow(list(home), holding);
        Activity route = next(home);
        click(route, R.id.btn_grab_order);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm), text(confirm).contains("注：报名后需要车队长审核同意后才可运输"));
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        return route;
    }

    @Test
    public void grabRouteSignsUpWithFleetCaptain() throws Exception {
        Activity home = home("13800000001");
        Activity route = grab(home, "山东省济南市历下区");
        assertEquals("已提交报名", ShadowToast.getTextOfLatestToast());
        // A successful sign-up closes the route screen.
        assertTrue(route.isFinishing());
        // Grabbing the same route again is refused, so the server must keep the first sign-up.
        grab(home, "山东省济南市历下区");
        assertEquals("您已报名该线路，请勿重复报名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grabFleetRouteAsksToJoinTheFleet() throws Exception {
        Activity home = home("13800000001");
        grab(home, "河北省石家庄市长安区 | 山东省济南市市中区");
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(text(join), text(join).contains("需加入经纪人车队"));
        // For a fleet route, confirming the join dialog posts the join request instead of signing
        // up for the route.
        join.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        // the application itself is FleetApi's
        assertTrue(server.log.contains("POST v1/fleet/truckerSendJoinFleet"));
    }

    @Test
    public void incompleteProfileCannotGrabNorSeeSignUps() throws Exception {
        Activity home = home("13800000041");
        tapRow(list(home), "山东省济南市历下区");
        Activity route = next(home);
        click(route, R.id.btn_grab_order);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("您的认证信息不全，补全后才可抢单"));
        // The sign-up entry is on home's "my" tab; an incomplete profile gets a dialog here as
        // well.
        click(home, R.id.fl_to_sign_up);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("请您前去完善认证资料"));
    }

    /** From the "my" tab, the sign-up list. */
    private Activity signUps(Activity home) throws Exception {
        ((ViewGroup) home.findViewById(R.id.tsl_tab_layout)).getChildAt(3).performClick();
        // The my tab is child 3 of the tab layout; settle lets the tab's content attach before its
        // sign-up entry is clicked.
        settle();
        click(home, R.id.fl_to_sign_up);
        return next(home);
    }

    @Test
    public void mySignUpsAndCancellingAPendingOne() throws Exception {
        Activity home = home("13800000001");
        Activity signUps = signUps(home);
        String shown = text(signUps);
        assertTrue(shown, shown.contains("待审核") && shown.contains("已同意"));
        tapRow(list(signUps), "济南市市中区 | 河北省石家庄市长安区");
        Activity route = next(signUps);
        assertTrue(text(route).contains("待车队长审核中，审核通过后方可运输"));
        // The toolbar's right text cancels the sign-up, after a confirming dialog.
        click(route, R.id.tb_right_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        assertEquals("取消报名成功", ShadowToast.getTextOfLatestToast());
        // Waits before reopening the list so that it reflects the cancellation; only the pending
        // row should be gone.
        Thread.sleep(1000);
        String after = text(signUps(home));
        assertFalse(after, after.contains("济南市市中区 | 河北省石家庄市长安区"));
        assertTrue(after, after.contains("已同意"));
    }

    @Test
    public void goodsOwnersOpenRoutesOnTheirProfile() throws Exception {
        Activity home = home("13800000001");
        // Opens the profile of user u2 directly, just as a goods owner's link would.
        com.norvifen.truckerdriver.activity.UserInfoActivity.startUserInfoActivity(home, "u2");
        Activity profile = next(home);
        RecyclerView routes = list(profile);
        String shown = text(profile);
        assertTrue(shown, shown.contains("砂石") && shown.contains("钢材") && !shown.contains("石灰"));
        // Tapping a route on the profile opens that route's details, identified by its id.
        tapRow(routes, "钢材");
        assertTrue(text(next(profile)).contains("r2"));
    }
}
