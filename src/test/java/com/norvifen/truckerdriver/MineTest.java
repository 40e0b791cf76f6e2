/*
 * Drives the app's home and mine tabs and its driver and vehicle certification screens under
 * Robolectric, and checks views, toasts, dialogs and the records and request log held by the
 * shared server. Most tests start with home(), which signs in, launches, gets past the privacy
 * dialog and the start-page countdown, and returns the screen the splash starts. tab() then
 * switches the bottom bar. The tree-walking helpers search a window's decor view, and layout()
 * runs first on a fixed 1080 by 6000 frame so that list rows are bound to holders. Screens started
 * from another screen are picked up with next() or nextOf(), or built directly with show() when a
 * flow is entered midway. Answers from picker and camera screens are fed back with receiveResult
 * instead of running those screens.
 */
package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.widget.TabSwitchLayout;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jalvalor.sdk.TKAuthRequestBean;
import com.jalvalor.sdk.TKTruck;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.activity.camera.CaptureActivity;
import com.norvifen.truckerdriver.activity.auth.AuthResultActivity;
import com.norvifen.truckerdriver.activity.guide.GrabGuideActivity;
import com.norvifen.truckerdriver.activity.auth.AuthTrucksActivity;
import com.norvifen.truckerdriver.activity.auth.DriverAuthTruckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home and mine tabs, the certification of the driver and of the vehicles. */
public class MineTest extends AppTest {

    /** Signs in (a saved session, as the app finds it on start), starts the app and returns the home screen. */
    private Activity home(String phone) throws Exception {
        signIn(phone, "123456");
        // The login status is set on the application object before launch, so the start-up path
        // sees a logged-in user and not only the stored credentials.
        TApplication.getInstance().setUserLoginStatus(TApplication.UserLoginStatus.LOGIN);
        Activity splash = launch();
        // Three seconds of looper time are idled so the splash screen's delayed work runs before
        // the shown dialogs are searched.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        Dialog privacy = null;
        // The privacy dialog is found by its title text. Only a dialog still showing counts, and
        // when several match, the last one in the list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && text(d).contains("温馨提示")) privacy = d;
        // When no such dialog shows, neither click happens and the splash moves on by itself.
        if (privacy != null) {
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        // a start page kept at an earlier launch counts down; skip it
        if (splash.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE) splash.findViewById(R.id.tv_time).performClick();
        // The activity the splash starts is taken as home, and settling again lets its start-up
        // requests finish.
        Activity home = next(splash);
        settle();
        return home;
    }

    private Activity tab(Activity home, int index) {
        TabSwitchLayout tabs = home.findViewById(R.id.tsl_tab_layout);
        // Tabs are picked by child position, so index 3 in these tests is the fourth child, the
        // mine tab.
        tabs.getChildAt(index).performClick();
        settle();
        // The window is laid out again after the switch because the newly shown tab's views have
        // not been measured yet.
        layout(home.getWindow().getDecorView());
        print(home);
        return home;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps row i of the screen's list. */
    private void tapRow(Activity a, int listId, int i) {
        View list = a.findViewById(listId);
        // The id may name the RecyclerView itself or a container, such as the swipe refresh layout
        // in the truck tests. In that case the first RecyclerView found depth-first is used.
        RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list : findRecycler((ViewGroup) list);
        // Without this layout the rows are not bound, and findViewHolderForAdapterPosition has no
        // holder to return.
        layout(a.getWindow().getDecorView());
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        settle();
    }

    private static RecyclerView findRecycler(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof RecyclerView) return (RecyclerView) v;
            // Children are searched in order and depth-first. When a nested group holds a
            // RecyclerView, the search of that group is run again to return it.
            if (v instanceof ViewGroup && findRecycler((ViewGroup) v) != null) return findRecycler((ViewGroup) v);
        }
        return null;
    }

    private Activity show(Class<? extends Activity> cls, Intent intent) {
        // The intent may be null, as in the truck tests. setup() takes the activity through
        // create, start and resume and makes it visible before the looper is settled.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        print(a);
        return a;
    }

    /** The screen of the given class that was started last from the app. */
    private Activity nextOf(Activity from, String name) throws Exception {
        // next(from) is called up to five times, and the first activity whose simple class name
        // equals name is returned. Comparing by name lets screens whose classes are not imported
        // here be matched.
        for (int i = 0; i < 5; i++) {
            Activity a = next(from);
            if (a.getClass().getSimpleName().equals(name)) return a;
        }
        throw new AssertionError(name + " not started");
    }

    private static void clickInList(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int rowOf(Activity a, String text) {
        layout(a.getWindow().getDecorView());
        RecyclerView rv = findRecycler((ViewGroup) a.getWindow().getDecorView());
        // Only rows that have a holder can match, which is why the window is laid out first. The
        // first matching row wins.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // The match is a substring test on the row's joined texts, so any one text view in the
            // row can supply it.
            if (h != null && collectText(h.itemView).contains(text)) return i;
        }
        throw new AssertionError("no row " + text);
    }

    private static String collectText(View v) {
        // A TextView gives its own text, and a group joins its children's texts, each followed by
        // '|'. Any other view gives an empty string, so a row with texts A and B yields "A|B|".
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(collectText(((ViewGroup) v).getChildAt(i))).append('|');
        return sb.toString();
    }

    private static TKTruck truck(String id) {
        // The store's fastjson record is written out as JSON text and parsed with Gson into the
        // SDK's TKTruck, so that it can travel as a Serializable-style intent extra.
        return new com.google.gson.Gson().fromJson(server.store.find("trucks", id).toJSONString(), TKTruck.class);
    }

    /** Lays the window out on a tall screen, so that every row of its lists is bound. */
    private static void layout(View root) {
        // EXACTLY specs force 1080 by 6000 pixels whatever the views ask for, so the tall frame
        // fits every row.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** Clicks the view under root whose text is exactly text. */
    private static void clickText(View root, String text) {
        // The layout starts from the root view so that views under root are measured before
        // findText applies its isShown test.
        layout(root.getRootView());
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view " + text);
        v.performClick();
    }

    private static boolean clickShown(View v, int id) {
        // Only a shown view with the id is clicked, so when several steps each hold a view with
        // that id, the visible one is used. The result is performClick's, which is true when a
        // click listener ran, and the search stops at the first such click.
        if (v.getId() == id && v.isShown()) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickShown(((ViewGroup) v).getChildAt(i), id)) return true;
        return false;
    }

    private static View findText(View v, String text) {
        // The match is on the whole text and needs the view to be shown. The first depth-first
        // match is returned, and null if there is none.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** J5: the banner from the store, one that needs a certified user, and the service call. */
    @Test
    public void homeTab() throws Exception {
        Activity home = home("13800000014");
        layout(home.getWindow().getDecorView());
        // The banner's first child is used as its ViewPager, and the pages are counted through its
        // adapter.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // This user has not finished certification (see certifyDriver), so the second banner
        // answers with a toast instead of opening a page.
        pager.getChildAt(1).performClick();
        assertEquals("请先完成认证", ShadowToast.getTextOfLatestToast());
        // one that needs only a login opens its page
        pager.getChildAt(0).performClick();
        Activity web = nextOf(home, "SingleWebViewActivity");
        // Only the URL's prefix is compared, up to the query parameter the app appends.
        assertTrue(web.getIntent().getStringExtra(SingleWebViewActivity.INTENT_WEBVIEW_URL).startsWith("http://127.0.0.1/news1.html?cke="));
        // The customer-service icon opens a dialog, checked by the call label in its text.
        click(home, R.id.iv_toolbar_customer);
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("呼叫"));
    }

    @Test
    public void mineTab() throws Exception {
        // Index 3 is the mine tab.
        Activity home = tab(home("13800000013"), 3);
        String s = text(home);
        // s is passed as the failure message so a failing run prints the whole screen text. The
        // phone is expected with its middle four digits masked.
        assertTrue(s, s.contains("王建国") && s.contains("138****0013") && s.contains("35600.00"));
        assertTrue(server.log.contains("POST v1/privateOss"));
    }

    /** J4 and J37: a verified driver with a truck of no energy type must set it before going on. */
    @Test
    public void energyTypeCheck() throws Exception {
        Activity home = home("13800000013");
        // The energy check is made during start-up, before any tab is chosen.
        assertTrue(server.log.contains("GET v1/user/judgeDriverTruckEnergyStatus"));
        // For this user, the first screen started from home must be the energy-type screen.
        Activity energy = next(home);
        assertEquals("TruckEnergyTypeActivity", energy.getClass().getSimpleName());
        assertTrue(text(energy).contains("晋A13002") && text(energy).contains("柴油"));
        // Complete stays disabled while a truck still lacks a chosen type.
        assertFalse(energy.findViewById(R.id.btn_complete).isEnabled());
        tapRow(energy, R.id.recycler_view, rowOf(energy, "晋A13002"));
        Activity select = next(energy);
        tapRow(select, R.id.recycler_view, rowOf(select, "天然气"));
        // The selection screen's result intent is handed to the energy screen together with the
        // request intent it started with, so onActivityResult sees a matching request.
        Shadows.shadowOf(energy).receiveResult(Shadows.shadowOf(energy).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, Shadows.shadowOf(select).getResultIntent());
        settle();
        assertTrue(text(energy).contains("天然气"));
        click(energy, R.id.btn_complete);
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After completion the store holds the new energy type on the truck's record.
        assertEquals("GAS", server.store.find("trucks", "t13b").getString("energyType"));
    }

    /** J37: a truck still under review is not on the energy-type screen, so it holds no one there. */
    @Test
    public void energyTypeCheckSkipsTrucksUnderReview() throws Exception {
        // server is static and its log can hold requests from earlier tests, so the count is taken
        // first and the check is that it grew.
        int asked = java.util.Collections.frequency(server.log, "GET v1/user/judgeDriverTruckEnergyStatus");
        Activity home = home("13800000096");
        assertTrue(java.util.Collections.frequency(server.log, "GET v1/user/judgeDriverTruckEnergyStatus") > asked);
        // Every intent started from home is drained until none remain, and none may target the
        // energy-type screen.
        for (Intent i; (i = Shadows.shadowOf(home).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains("TruckEnergyTypeActivity"));
    }

    /** D13/J21: a driver's own profile, from the user centre's portrait, shows the default truck's type, size and load. */
    @Test
    public void driverProfile() throws Exception {
        Activity home = tab(home("13800000096"), 3);
        click(home, R.id.user_center_portrait);
        // Tapping the portrait opens the user's own profile screen.
        Activity profile = nextOf(home, "UserInfoActivity");
        String s = text(profile);
        // The profile line joins the type, size and load, separated by spaces.
        assertTrue(s, s.contains("杨师傅") && s.contains("重型半挂牵引车 大型 49吨"));
    }

    /** J34: the list from the store; a truck under review and adding while one is unfinished. */
    @Test
    public void myTrucks() throws Exception {
        Activity home = tab(home("13800000013"), 3);
        // This clicks the same way as click().
        clickInList(home, R.id.fl_user_center_vehicle);
        Activity trucks = nextOf(home, "AuthTrucksActivity");
        String s = text(trucks);
        assertTrue(s, s.contains("晋A13003") && s.contains("审核中") && s.contains("晋A13002"));
        // The rows sit in a RecyclerView inside the swipe refresh layout, which tapRow finds.
        tapRow(trucks, R.id.swip_refresh_layout, rowOf(trucks, "晋A13003"));
        assertEquals("车辆审核中", ShadowToast.getTextOfLatestToast());
        click(trucks, R.id.auth_add_new_truck);
        // This user has trucks that are not finished, so adding is refused with a toast that names
        // the blocking states.
        assertEquals("请先完成审核中、审核失败或未完善的车辆", ShadowToast.getTextOfLatestToast());
    }

    /** J36: a truck's details, set it as the default, the default can't be deleted, another can. */
    @Test
    public void truckDetails() throws Exception {
        home("13800000013");
        // The list is built directly. home() is needed here only to sign in and start the session.
        Activity trucks = show(AuthTrucksActivity.class, null);
        tapRow(trucks, R.id.swip_refresh_layout, rowOf(trucks, "晋A13004"));
        Activity details = next(trucks);
        assertTrue(text(details).contains("中型货车"));
        click(details, R.id.off_default_truck);
        settle();
        assertEquals("设置默认车辆成功", ShadowToast.getTextOfLatestToast());
        // Setting the default writes the truck's id onto the user record.
        assertEquals("t13d", server.store.find("users", "u13").getString("truckId"));
        settle();
        click(details, R.id.tv_delete_truck);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming the delete dialog on the default truck gives only a refusal toast.
        assertEquals("默认车辆不可删除", ShadowToast.getTextOfLatestToast());
        // A truck screen is built straight from another truck's record so that deletion is tried
        // on a truck that is not the default.
        Intent other = new Intent().putExtra("tktruck", truck("t13a"));
        Activity a = show(DriverAuthTruckActivity.class, other);
        click(a, R.id.tv_delete_truck);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        assertEquals("删除车辆成功", ShadowToast.getTextOfLatestToast());
        // A successful delete removes the record, so find returns null.
        assertNull(server.store.find("trucks", "t13a"));
    }

    /** J35: update a failed truck: the plate is checked, a colour picked, then it goes to review. */
    @Test
    public void updateTruck() throws Exception {
        home("13800000013");
        Activity trucks = show(AuthTrucksActivity.class, null);
        // The first row whose text holds the failed-review label is opened for editing.
        tapRow(trucks, R.id.swip_refresh_layout, rowOf(trucks, "审核失败"));
        Activity add = next(trucks);
        // The screen shows the reason stored for the failed review.
        assertTrue(text(add).contains("车牌号与行驶证不符"));
        click(add, R.id.btn_confirm);
        // A confirm with no plate yet gives the plate hint as a toast, so the plate is checked
        // first.
        assertEquals(add.getString(R.string.info_driver_trailer_plate_num_hint), ShadowToast.getTextOfLatestToast());
        click(add, R.id.tv_plate_input);
        ViewGroup content = add.findViewById(android.R.id.content);
        // The plate keyboard is taken to be the last child added to the content view. Each key is
        // clicked by its exact label, one character at a time.
        for (String key : new String[]{"晋", "A", "1", "3", "0", "0", "5"}) clickText(content.getChildAt(content.getChildCount() - 1), key);
        click(add, R.id.auth_truck_plate_color);
        settle();
        Dialog colors = null; // the update notice may show over it
        // Of the showing dialogs, the last one whose text has the colour label is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && text(d).contains("蓝色")) colors = d;
        layout(colors.getWindow().getDecorView());
        View blue = findText(colors.getWindow().getDecorView(), "蓝色");
        while (!(blue.getParent() instanceof RecyclerView)) blue = (View) blue.getParent();
        blue.performClick();
        // A real-clock wait of 1.1 seconds comes before idling the looper, since idling alone does
        // not move wall time forward before the second confirm.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(add, R.id.btn_confirm);
        settle();
        // Success is read from the dialog's content text and compared with the commit-success
        // string.
        assertEquals(add.getString(R.string.commit_suc_tips), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        JSONObject t = server.store.find("trucks", "t13e");
        // The three fields are joined so one assertion shows all of them when it fails.
        assertEquals("晋A13005 VERIFYING BLUE", t.getString("trailerPlateNumber") + " " + t.getString("verifyStatus") + " " + t.getString("plateColor"));
    }

    /** J4, J30 and J31: an unverified driver is prompted, then sends identity and vehicle papers. */
    @Test
    public void certifyDriver() throws Exception {
        Activity home = home("13800000014");
        Dialog prompt = null; // the update notice may show over it
        // The prompt is found by the no-auth message among the dialogs still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && text(d).contains(home.getString(R.string.dialog_no_auth_message))) prompt = d;
        prompt.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        Activity auth = nextOf(home, "ToFirstCertificationActivity");
        // The permissions are granted on the application so the photo buttons go to the camera
        // without a permission request.
        Shadows.shadowOf(auth.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(auth, R.id.btn_confirm);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A confirm with no photos stops at the first missing one, the front of the ID card.
        assertEquals("请上传身份证人像面", ShadowToast.getTextOfLatestToast());
        // Only the ID card front carries an ID number, and the other photos pass null.
        photo(auth, R.id.aptvn_sfzzm, "idCardFrontPic", "140105199203041234");
        photo(auth, R.id.aptvn_sfzbm, "idCardBackPic", null);
        photo(auth, R.id.aptvn_jsz, "driverLicensePic", null);
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This confirm ends the identity step, and the next three photos are the vehicle papers.
        click(auth, R.id.btn_confirm);
        settle();
        photo(auth, R.id.aptvn_xsz_front, "truckLicensePic", null);
        photo(auth, R.id.aptvn_xsz_back, "truckBackPic", null);
        photo(auth, R.id.aptvn_dlysz, "roadMsgPic", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Several views now have the btn_confirm id, so the one that is shown is clicked.
        clickShown(auth.getWindow().getDecorView(), R.id.btn_confirm);
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(auth.getString(R.string.commit_suc_tips)));
        JSONObject u = server.store.find("users", "u14");
        // The stored number is masked, keeping the first four and last four of 18 digits with ten
        // stars between them.
        assertEquals("VERIFYING 1401**********1234", u.getString("verifyStatus") + " " + u.getString("idCardNumber"));
    }

    /** The camera screen hands back a checked photo of the document (G1 covers the screen itself). */
    private void photo(Activity auth, int view, String picName, String idNumber) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(auth, view);
        // The camera screen never runs. Its request intent is taken and answered with a
        // TKAuthRequestBean under "select_result".
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(auth).getNextStartedActivityForResult();
        TKAuthRequestBean bean = new TKAuthRequestBean();
        bean.setPicName(picName);
        bean.setUrl("http://release-bucket.oss-host.example/UserFoldersu14/" + picName + ".jpg");
        bean.setIdCardNumber(idNumber);
        Shadows.shadowOf(auth).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", bean));
        settle();
    }

    /** J32 and J33: the certified data, with the full ID number from the server. */
    @Test
    public void certifiedData() throws Exception {
        Activity home = tab(home("13800000013"), 3);
        click(home, R.id.ll_user_center_auth_status);
        settle();
        Activity person = nextOf(home, "DriverAuthPersonActivity");
        assertTrue(text(person).contains("140105199001011234"));
        // A second user signs in within the same test, against the same server.
        Activity owner = tab(home("13800000015"), 3);
        click(owner, R.id.ll_user_center_auth_status);
        settle();
        Activity ownerAuth = nextOf(owner, "VehicleOwnerAuthActivity");
        assertTrue(text(ownerAuth).contains("130102198505055678") && text(ownerAuth).contains("赵车主"));
    }

    /** J38 and J40: the result page from its intent, the order guide that is shown once. */
    @Test
    public void resultAndGuide() throws Exception {
        signIn("13800000013", "123456");
        Activity result = show(AuthResultActivity.class, new Intent().putExtra(AuthResultActivity.KEY_VERIFY_SUCCESS, true));
        assertTrue(text(result).contains(result.getString(R.string.auth_result_success)));
        Activity guide = show(GrabGuideActivity.class, new Intent().putExtra("type", 1).putExtra("key", "u13FirstGrabOrder"));
        // Opening the guide writes false under the key. The default of true in getBoolean shows
        // that the write happened.
        assertFalse(com.jalvalor.sdk.utils.SPUtils.getInstance().getBoolean("u13FirstGrabOrder", true));
        click(guide, R.id.iv_guide);
        // Tapping the guide image finishes the screen.
        assertTrue(guide.isFinishing());
    }

    /** G1: photograph a document; it goes to the stand-in's OSS, whose check finds no document in the blank frame. */
    @Test
    public void photographDocument() throws Exception {
        signIn("13800000014", "123456");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity capture = show(CaptureActivity.class, new Intent().putExtra("auth_type", 1).putExtra("KEY_CHANGE", false));
        click(capture, R.id.iv_capture);
        // Taking the picture has to add the confirm view before the test can go on.
        waitFor(() -> capture.findViewById(R.id.tv_ok) != null);
        Thread.sleep(1100);
        click(capture, R.id.tv_ok);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog()).contains("未识别到证件"));
        // The log is the failure message, so a missing OCR request prints every request that was
        // made.
        assertTrue(server.log.toString(), server.log.contains("GET v1/getOCRVagueResult"));
    }
}
