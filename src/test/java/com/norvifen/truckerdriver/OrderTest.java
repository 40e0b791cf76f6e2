/*
 * Robolectric tests for a driver's orders and actions: order tabs on home; order and
 * dispatch-order details with their status dialogs; cancel, continue, and accepting or refusing a
 * price change; pound slips uploaded with weights and photos; electronic pound and dispatch tables
 * shown in landscape; freight collection; and per-truck collection representatives. Tests reach
 * screens from the splash through home (home, ordersTab, collection) and find a list row by the
 * texts it shows (orderTab, row, rowIn). They then click and check screen text, toasts, dialogs
 * and the test server's store. Screens started by a tap are built from the recorded intent by
 * opened, landscape or next. The 4000dp-tall qualifier lets lists bind many rows at once, so rows
 * are searchable without scrolling.
 */
package com.norvifen.truckerdriver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.norvifen.truckerdriver.fragment.jn.NewJnDriverOrderFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Orders: the order tabs, an order's details and its actions, pound slips, dispatch orders, freight. */
@Config(qualifiers = "w400dp-h4000dp")
public class OrderTest extends AppTest {

    /** Home with the driver signed in, on the orders tab. */
    private Activity ordersTab() throws Exception {
        // The default driver whose orders most tests use.
        return ordersTab("13800000001");
    }

    /** Home with the given driver signed in, on the orders tab. */
    private Activity ordersTab(String phone) throws Exception {
        // Child 1 of the home tab layout is the orders tab; settle lets its fragment load the list
        // before tests read it.
        Activity home = home(phone);
        ((ViewGroup) home.findViewById(R.id.tsl_tab_layout)).getChildAt(1).performClick();
        settle();
        return home;
    }

    /** Home with the given user signed in. */
    private Activity home(String phone) throws Exception {
        signIn(phone, "123456");
        Activity splash = launch();
        // Three seconds of looper time lets the splash's delayed work finish before looking for a
        // dialog.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        // Only the latest dialog is checked here; when it is showing it is confirmed and enter
        // pressed, otherwise the splash goes on to home by itself.
        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        return next(splash);
    }

    /** The "我的" tab's freight-collection entry of the given user. */
    private Activity collection(String phone) throws Exception {
        // Child 3 of the tab layout is the tab holding the freight-collection entry.
        Activity home = home(phone);
        ((ViewGroup) home.findViewById(R.id.tsl_tab_layout)).getChildAt(3).performClick();
        settle();
        home.findViewById(R.id.fl_to_be_collected).performClick();
        return next(home);
    }

    /** Clicks the order list's tab and gives the text of that tab's list. */
    private String orderTab(Activity home, int tab) {
        // The last NewJnDriverOrderFragment among the manager's fragments is kept; if none is
        // attached, getView below throws.
        Fragment orders = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof NewJnDriverOrderFragment) orders = f;
        // The tab strip is the first child of order_list_tabs, and its child at index tab lines up
        // with the pager page of the same index.
        ViewGroup strip = (ViewGroup) ((ViewGroup) orders.getView().findViewById(R.id.order_list_tabs)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        settle();
        ViewPager pager = orders.getView().findViewById(R.id.order_list_pager);
        // instantiateItem gives the page fragment for that position, whose view holds the list
        // once settle has let it load.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return text(page.getView());
    }

    /** Opens the order of the tab's list whose row shows all the given texts. */
    private Activity openOrder(Activity home, int tab, String... shown) throws Exception {
        // orderTab is called first to switch to and load the tab; its returned text is not needed
        // here.
        orderTab(home, tab);
        View row = row(home, tab, shown);
        row.performClick();
        return next(home);
    }

    /**
     * The same fragment and page lookup as orderTab, but without clicking a tab, so it reads the
     * page as it is now; tests use it to read a row refreshed after an action.
     */
    private View row(Activity home, int tab, String... shown) {
        Fragment orders = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof NewJnDriverOrderFragment) orders = f;
        ViewPager pager = orders.getView().findViewById(R.id.order_list_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        // find takes the first RecyclerView in the page's view tree.
        return rowIn(find(page.getView(), RecyclerView.class), shown);
    }

    /** The row of the list that shows all the given texts. */
    private static View rowIn(RecyclerView list, String... shown) {
        // The label lets one missing text skip to the next row; a row is returned only if it
        // contains every given text, and the first such row wins. Only bound children are
        // searched.
        rows:
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = text(list.getChildAt(i));
            for (String s : shown) if (!t.contains(s)) continue rows;
            return list.getChildAt(i);
        }
        // The message lists all wanted texts so a failure shows which row was looked for.
        throw new AssertionError("no row with " + String.join(", ", shown));
    }

    /**
     * Depth-first pre-order search that returns the first view of the type, the root included, or
     * null when none is found.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Opens the screen of the given class that the activity started (others it started are passed over). */
    private Activity opened(Activity from, Class<? extends Activity> cls) {
        android.content.Intent i;
        // Intents are popped in order and those for other classes are thrown away, so they cannot
        // be fetched later; the loop ends with an AssertionError when the queue runs out.
        while ((i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null)
            if (cls.getName().equals(i.getComponent().getClassName())) {
                Activity a = org.robolectric.Robolectric.buildActivity(cls, i).setup().get();
                settle();
                return a;
            }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /**
     * Confirms the latest dialog and lets the request it starts finish; that dialog's layout must
     * contain btn_dialog_confirm.
     */
    private void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
    }

    static String text(View v) {
        // A view that is not visible yields nothing, and neither do its descendants, so hidden
        // fields never match.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A TextView, including a Button or EditText, gives its text followed by " | ", so
        // adjacent fields read like "a | b | ".
        if (v instanceof TextView) return ((TextView) v).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        // Other groups concatenate their children's text in child order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void myOrdersByStatus() throws Exception {
        Activity home = ordersTab();
        // Tab 0 lists all orders, so orders of both companies appear.
        String all = orderTab(home, 0);
        // The tab texts are printed to the test output for reading when an assertion fails.
        System.out.println("[all] " + all);
        assertTrue(all.contains("济南钢铁集团") && all.contains("莱芜矿业公司"));
        // Tab 3 shows in-progress orders and none marked cancelled; tab 6 shows cancelled ones.
        String process = orderTab(home, 3);
        System.out.println("[process] " + process);
        assertTrue(process.contains("进行中"));
        assertFalse(process.contains("已取消"));
        String cancelled = orderTab(home, 6);
        System.out.println("[cancel] " + cancelled);
        assertTrue(cancelled.contains("已取消"));
    }

    @Test
    public void goodsNameOutsideTheKnownTypesShownAsSent() throws Exception {
        // The goods type in the store is changed before signing in, so the list must show the new
        // name as stored beside a known one.
        server.store.find("orderRoutes", "or16").put("goodsType", "钢渣");
        String all = orderTab(ordersTab("13800000016"), 0);
        assertTrue(all, all.contains("钢渣") && all.contains("矿石"));
    }

    @Test
    public void orderDetails() throws Exception {
        // The row is picked by company and amount; the screen class is checked because order rows
        // and dispatch-order rows open different details screens.
        Activity details = openOrder(ordersTab(), 3, "济南钢铁集团", "3900.00");
        String shown = text(details);
        assertEquals("OrderDetailsActivity", details.getClass().getSimpleName());
        assertTrue(shown.contains("鲁A15001") && shown.contains("32.50") && shown.contains("YD20261203005"));
        assertTrue(shown.contains("取消订单") && shown.contains("上传收货磅单"));
        // Tapping the status opens a dialog describing the order's current stage; it is dismissed
        // before the next tap.
        details.findViewById(R.id.tv_order_status).performClick();
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("已装货，请卸货后上传收货磅单"));
        ShadowDialog.getLatestDialog().dismiss();
        // The route section opens a route screen whose text includes the route id, the owner and
        // the goods.
        details.findViewById(R.id.ll_order_route).performClick();
        String route = text(next(details));
        assertTrue(route.contains("or1") && route.contains("李老板") && route.contains("煤炭"));
    }

    @Test
    public void cancelOrder() throws Exception {
        Activity home = ordersTab();
        // An order still awaiting confirmation in tab 1 is cancelled with a single confirm dialog.
        Activity details = openOrder(home, 1, "济南钢铁集团", "待确认");
        details.findViewById(R.id.tb_right_tv).performClick();
        confirmDialog();
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // The details screen finishes, and the refreshed tab 1 list no longer contains the
        // company's order.
        assertTrue(details.isFinishing());
        assertFalse(orderTab(home, 1).contains("济南钢铁集团"));
    }

    @Test
    public void cancelOrderNeedsReason() throws Exception {
        Activity home = ordersTab();
        // An order in tab 4 asks for a cancellation reason in a reason dialog instead.
        Activity details = openOrder(home, 4, "济南钢铁集团", "3948.00");
        details.findViewById(R.id.tb_right_tv).performClick();
        settle();
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        // With no reason chosen, OK only raises a toast.
        reasons.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // Choosing "other" needs a typed reason; choosing a listed reason afterwards lets OK
        // submit.
        reasons.findViewById(R.id.ll_other).performClick();
        reasons.findViewById(R.id.tv_ok).performClick();
        assertEquals("请填写取消原因", ShadowToast.getTextOfLatestToast());
        reasons.findViewById(R.id.ll_truck_error).performClick();
        reasons.findViewById(R.id.tv_ok).performClick();
        settle();
        assertTrue(details.isFinishing());
        // The order is not removed but shows as a pending cancel request in the all tab, read
        // without switching to it.
        assertTrue(text(row(home, 0, "3948.00")).contains("申请取消"));
    }

    @Test
    public void continueAfterCancelRequest() throws Exception {
        Activity details = openOrder(ordersTab(), 0, "3852.00", "申请取消");
        // The stage dialog for a pending cancel request lists both the waiting-for-approval stage
        // and the cancelled outcome.
        details.findViewById(R.id.tv_order_status).performClick();
        settle();
        String stages = text(ShadowDialog.getLatestDialog());
        assertTrue(stages.contains("已发起取消，等待货主/经纪人审批") && stages.contains("取消成功"));
        ShadowDialog.getLatestDialog().dismiss();
        // btn_complete here withdraws the cancel request after a confirm, so the order is back in
        // progress with the receipt upload offered.
        details.findViewById(R.id.btn_complete).performClick();
        confirmDialog();
        String shown = text(details);
        assertTrue(shown.contains("进行中") && shown.contains("上传收货磅单"));
    }

    @Test
    public void acceptUnitPriceChange() throws Exception {
        Activity details = openOrder(ordersTab(), 4, "3657.00");
        details.findViewById(R.id.btn_agree_price).performClick();
        settle();
        // The confirm dialog quotes the new unit price before the change is agreed.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("115.00"));
        confirmDialog();
        assertEquals("同意成功", ShadowToast.getTextOfLatestToast());
        // Agreeing finishes the details screen after the success toast.
        assertTrue(details.isFinishing());
    }

    @Test
    public void collectFreightByRepresentative() throws Exception {
        Activity home = ordersTab();
        orderTab(home, 5);
        // pay_status is the row's action button; for this order the collection representative has
        // no bank card, so a dialog explains the refusal.
        row(home, 5, "3840.00").findViewById(R.id.pay_status).performClick();
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("代收人未绑定银行卡"));
    }

    @Test
    public void uploadShippingPound() throws Exception {
        Activity details = openOrder(ordersTab(), 1, "莱芜矿业公司", "上传磅单");
        details.findViewById(R.id.btn_complete).performClick();
        settle();
        Activity upload = opened(details, com.norvifen.truckerdriver.activity.order.UploadShippingPoundActivity.class);
        // The weight EditText sits inside a compound view, so find digs it out.
        android.widget.EditText weight = find(upload.findViewById(R.id.order_send_net_weight), android.widget.EditText.class);
        weight.setText("120");
        upload.findViewById(R.id.btn_upload_pound).performClick();
        // 120 exceeds the 100.00 maximum the order allows, so a dialog rejects it and nothing is
        // uploaded.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("请输入小于等于100.00的发货净重"));
        ShadowDialog.getLatestDialog().dismiss();
        weight.setText("33");
        // The sleep clears the click throttle before the second tap on the same upload button.
        Thread.sleep(1100);
        upload.findViewById(R.id.btn_upload_pound).performClick();
        confirmDialog();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The details screen refreshes asynchronously after upload, showing 33 as 33.00 and the
        // order still in progress.
        waitFor(() -> text(details).contains("33.00"));
        assertTrue(text(details).contains("进行中"));
    }

    @Test
    public void dispatchSheet() throws Exception {
        Activity home = ordersTab();
        orderTab(home, 3);
        // Three texts single out the dispatch order, not another order of the same company, before
        // tapping its dispatch-sheet button.
        row(home, 3, "莱芜矿业公司", "进行中", "装货时间").findViewById(R.id.transport_dispatch_car).performClick();
        String cells = table(landscape(home, com.norvifen.truckerdriver.activity.jn.JNDispatchingCarsActivity.class));
        assertTrue(cells.contains("PC20261203006") && cells.contains("焦煤") && cells.contains("矿石") && cells.contains("鲁A15001"));
    }

    /** Opens the screen the activity started, turned to landscape as it asks, and gives its table. */
    private View landscape(Activity from, Class<? extends Activity> cls) {
        // The next started intent must belong to the wanted screen; it is not checked against cls.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = org.robolectric.Robolectric.buildActivity(cls, intent).setup();
        android.content.res.Configuration land = new android.content.res.Configuration(screen.get().getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange applies the landscape configuration, recreating the activity unless
        // it handles the change itself, so screen.get() is read only afterwards.
        screen.configurationChange(land);
        settle();
        return screen.get().findViewById(R.id.table);
    }

    /** The text of a table's cells. */
    static String table(View table) throws Exception {
        // getDeclaredField searches only the view's runtime class, so the private tableData field
        // must be declared there and not on a superclass.
        java.lang.reflect.Field data = table.getClass().getDeclaredField("tableData");
        data.setAccessible(true);
        StringBuilder sb = new StringBuilder();
        // Each cell value is appended with " | " in the order getCells returns them, so checks use
        // contains rather than positions.
        for (com.bin.david.form.data.CellInfo<?> cell : ((com.bin.david.form.data.table.FormTableData<?>) data.get(table)).getCells())
            sb.append(cell.value).append(" | ");
        return sb.toString();
    }

    @Test
    public void resubmitRejectedPound() throws Exception {
        Activity details = openOrder(ordersTab(), 0, "3600.00");
        // A rejected receipt slip shows its rejection reason on the details screen.
        assertTrue(text(details).contains("收货净重与磅单不符"));
        details.findViewById(R.id.btn_complete).performClick();
        settle();
        // btn_complete opens the reject screen, where the corrected receipt weight is resubmitted.
        Activity reject = opened(details, com.norvifen.truckerdriver.activity.order.OrderRejectActivity.class);
        find(reject.findViewById(R.id.order_receive_net_weight), android.widget.EditText.class).setText("31.5");
        reject.findViewById(R.id.btn_confirm_complete).performClick();
        // The confirm dialog shows the weight with two decimals, 31.5 becoming 31.50.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("31.50"));
        confirmDialog();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change finishes the reject screen.
        assertTrue(reject.isFinishing());
    }

    @Test
    public void electronPoundOfDispatchOrder() throws Exception {
        Activity home = ordersTab();
        orderTab(home, 3);
        // The electronic pound button of the dispatch row opens a landscape table holding the slip
        // number, goods and weight.
        row(home, 3, "莱芜矿业公司", "进行中", "装货时间").findViewById(R.id.electron_pound_table).performClick();
        String cells = table(landscape(home, com.norvifen.truckerdriver.activity.jn.JNElectronPoundActivity.class));
        assertTrue(cells.contains("BD20261203006") && cells.contains("焦煤") && cells.contains("矿石") && cells.contains("31.20"));
    }

    @Test
    public void dispatchOrderDetails() throws Exception {
        Activity details = openOrder(ordersTab(), 2, "莱芜矿业公司", "已入场");
        // A row in tab 2 opens the dispatch-order details screen, not the plain order details
        // screen.
        assertEquals("JnDriverOrderDetailsActivity", details.getClass().getSimpleName());
        String shown = text(details);
        assertTrue(shown.contains("矿石") && shown.contains("吴卸车") && shown.contains("2026-12-02"));
    }

    @Test
    public void inStationQRCode() throws Exception {
        Activity home = ordersTab();
        orderTab(home, 2);
        // The row's QR button opens the in-station QR dialog.
        row(home, 2, "莱芜矿业公司", "已入场").findViewById(R.id.transport_qrcode).performClick();
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("入站二维码"));
    }

    @Test
    public void uploadReceiptPound() throws Exception {
        Activity details = openOrder(ordersTab(), 3, "莱芜矿业公司", "上传磅单");
        details.findViewById(R.id.btn_complete).performClick();
        settle();
        Activity upload = opened(details, com.norvifen.truckerdriver.activity.order.UploadReceiptPoundActivity.class);
        // The receipt net weight 30.8 must come back as 30.80 in the confirm dialog and on the
        // refreshed details.
        find(upload.findViewById(R.id.order_receive_net_weight), android.widget.EditText.class).setText("30.8");
        Thread.sleep(1100);
        upload.findViewById(R.id.btn_confirm_complete).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("30.80"));
        confirmDialog();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(details).contains("30.80"));
        // After the receipt upload, the order moves to the status awaiting settlement.
        assertTrue(text(details).contains("待结算"));
    }

    @Test
    public void weighingInfoOfDispatchOrder() throws Exception {
        Activity details = openOrder(ordersTab(), 3, "莱芜矿业公司", "进行中", "装货时间");
        // The weighing title's content view opens the weight details screen showing the recorded
        // weight.
        details.findViewById(R.id.order_weigh_title).findViewById(R.id.tv_content).performClick();
        Activity weights = opened(details, com.norvifen.truckerdriver.activity.jn.JnDriverWeightDetailsActivity.class);
        String shown = text(weights);
        assertTrue(shown.contains("31.20"));
    }

    @Test
    public void electronPoundOfOrder() throws Exception {
        Activity details = openOrder(ordersTab(), 5, "2695.50");
        // The receipt-pound icon opens the landscape electronic pound table with the slip number
        // and weight.
        details.findViewById(R.id.iv_receive_pound).performClick();
        String cells = table(landscape(details, com.norvifen.truckerdriver.activity.order.ElectronPoundActivity.class));
        assertTrue(cells.contains("BD20261205010") && cells.contains("29.95"));
    }

    @Test
    public void refuseUnitPriceChange() throws Exception {
        Activity home = ordersTab();
        Activity details = openOrder(home, 4, "2400.00");
        details.findViewById(R.id.btn_cancel_price).performClick();
        settle();
        // Refusing a price change needs no confirmation; the row in tab 4 then shows the amount
        // 2700.00.
        assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(row(home, 4, "莱芜矿业公司", "待结算")).contains("2700.00"));
    }

    @Test
    public void collectFreight() throws Exception {
        Activity home = ordersTab();
        orderTab(home, 5);
        row(home, 5, "3660.00").findViewById(R.id.pay_status).performClick();
        settle();
        // Collecting freight succeeds with a toast, and the refreshed row offers an evaluation
        // instead.
        assertEquals("收取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(row(home, 5, "3660.00")).contains("去评价"));
        // the refreshed list's recycled rows: a hidden comment hides only its own button
        assertTrue(text(row(home, 5, "1210.00")).contains("查看评价"));
        assertFalse(text(row(home, 5, "1200.00")).contains("查看"));
    }

    @Test
    public void representativePerTruck() throws Exception {
        Activity trucks = collection("13800000001");
        RecyclerView list = find(trucks.getWindow().getDecorView(), RecyclerView.class);
        // The truck's row is found by plate, certification time and the set-representative label;
        // its status view opens the code dialog.
        rowIn(list, "鲁A15001", "认证时间：2026-11-18 09:00", "设置代收人").findViewById(R.id.tv_status).performClick();
        android.app.Dialog code = ShadowDialog.getLatestDialog();
        // Asking for a code with an empty phone field only raises a toast.
        code.findViewById(R.id.tv_vericode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) code.findViewById(R.id.et_input_desc)).setText("13800000015");
        code.findViewById(R.id.tv_vericode).performClick();
        // settle lets the code request reach the server so smsCode can read the code it stored.
        settle();
        ((TextView) code.findViewById(R.id.et_input_vericode)).setText(smsCode("13800000015"));
        code.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        // Binding succeeds once the phone and the stored SMS code are entered.
        assertEquals("绑定代收人成功", ShadowToast.getTextOfLatestToast());
        // One second of looper time before the list is read again, for the refresh that follows
        // the toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // The row now names the representative and offers unbinding.
        rowIn(list, "鲁A15001", "代收人：赵车主 13800000015", "解绑").findViewById(R.id.tv_status).performClick();
        // The earlier dialog reference is reused, so the unbind flow must run in the same dialog,
        // where et_input_desc now takes the SMS code.
        code.findViewById(R.id.tv_vericode).performClick();
        settle();
        ((TextView) code.findViewById(R.id.et_input_desc)).setText(smsCode("13800000015"));
        code.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // After unbinding, the row offers setting a representative again; rowIn throws if it does
        // not.
        rowIn(list, "鲁A15001", "设置代收人");
    }

    private static String smsCode(String phone) {
        // Reads the code the test server stored for this phone number, taking the record findBy
        // returns.
        return server.store.findBy("smsCodes", "mobile", phone).getString("code");
    }

    @Test
    public void trucksICollectFor() throws Exception {
        Activity trucks = collection("13800000015");
        // A representative sees the trucks they collect for, each with plate, driver name and
        // phone.
        View row = rowIn(find(trucks.getWindow().getDecorView(), RecyclerView.class), "鲁A15002", "张师傅", "13800000001");
        row.performClick();
        Activity details = next(trucks);
        // Tapping the row opens the truck's details with company and vehicle description.
        assertTrue(text(details).contains("济南通达运输有限公司") && text(details).contains("重型货车 4轴 31.0吨"));
    }

    @Test
    public void uploadReceiptPoundPhoto() throws Exception {
        // Camera and storage permissions are granted up front so the photo picker starts without a
        // permission prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity details = openOrder(ordersTab(), 3, "3744.00");
        details.findViewById(R.id.btn_complete).performClick();
        settle();
        Activity upload = opened(details, com.norvifen.truckerdriver.activity.order.UploadReceiptPoundActivity.class);
        find(upload.findViewById(R.id.order_receive_net_weight), android.widget.EditText.class).setText("31");
        Thread.sleep(1100);
        upload.findViewById(R.id.btn_confirm_complete).performClick();
        // Without a photo the screen shows an inline prompt on its own text, not a toast, and
        // sends nothing.
        assertTrue(text(upload).contains("请上传收货磅单照片"));
        upload.findViewById(R.id.receivable_goods_pound).performClick();
        pickPhoto(upload, "slip.jpg");
        Thread.sleep(1100);
        upload.findViewById(R.id.btn_confirm_complete).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("31.00"));
        confirmDialog();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The stored picture path includes the user's folder, showing the photo was uploaded and
        // saved on the transport.
        assertTrue(server.store.find("transports", "tr19").getString("receivePoundPic").contains("/UserFoldersu1/"));
    }

    /** Hands a photo back from the picker the screen started and waits while it is compressed and uploaded. */
    private void pickPhoto(Activity screen, String name) throws Exception {
        // A 64x64 all-black RGB JPEG is written with ImageIO into the screen's cache directory.
        java.io.File photo = new java.io.File(screen.getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result answers the screen's next started intent, which must be the picker's, under
        // select_result as a list holding one path.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath()))));
        // The latest dialog is taken as the loading dialog shown during compression and upload,
        // and the test waits until it is hidden.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void uploadReceivingWeighingOfDispatchOrder() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity details = openOrder(ordersTab(), 3, "莱芜矿业公司", "2026-11-27");
        details.findViewById(R.id.btn_upload_pound).performClick();
        Activity weigh = opened(details, com.norvifen.truckerdriver.activity.jn.JnDriverWeightDetailsActivity.class);
        find(weigh.findViewById(R.id.order_send_pound_id), android.widget.EditText.class).setText("BD20261127020");
        // Gross 45.6 minus tare 15.2 gives net 30.4, checked below as 30400, that is 30.4 times
        // 1000.
        find(weigh.findViewById(R.id.order_send_total_weight), android.widget.EditText.class).setText("45.6");
        find(weigh.findViewById(R.id.order_send_skin_weight), android.widget.EditText.class).setText("15.2");
        weigh.findViewById(R.id.btn_upload_pound).performClick();
        // The checks run in order: arrival time first, then the slip photo.
        assertEquals("请选择到货时间", ShadowToast.getTextOfLatestToast());
        android.widget.EditText date = find(weigh.findViewById(R.id.order_send_weight_date), android.widget.EditText.class);
        date.performClick();
        settle();
        // The date picker is a DialogFragment tagged "all"; its confirm text is clicked to accept
        // the date it shows.
        android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) ((FragmentActivity) weigh).getSupportFragmentManager().findFragmentByTag("all")).getDialog();
        clickText(picker.getWindow().getDecorView(), "确定");
        weigh.findViewById(R.id.btn_upload_pound).performClick();
        assertEquals("请上传磅单照片", ShadowToast.getTextOfLatestToast());
        weigh.findViewById(R.id.send_goods_pound).performClick();
        pickPhoto(weigh, "weigh.jpg");
        weigh.findViewById(R.id.btn_upload_pound).performClick();
        settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        com.alibaba.fastjson.JSONObject t = server.store.find("transports", "tr20");
        assertEquals(30400, t.getIntValue("arrivalGoodsWeight"));
        // The stored weighing date must equal what the field shows after picking.
        assertEquals(date.getText().toString(), t.getString("weightDate"));
        // The slip number typed in and the photo path are both saved on the transport.
        assertTrue(t.getString("receivePoundPic").contains("/UserFoldersu1/") && "BD20261127020".equals(t.getString("weightNo")));
        details.findViewById(R.id.order_weigh_title).findViewById(R.id.tv_content).performClick();
        Activity weights = opened(details, com.norvifen.truckerdriver.activity.jn.JnDriverWeightDetailsActivity.class);
        // the uploaded slip loads from the OSS stand-in: the loading text gives way to the preview icon
        waitFor(() -> weights.findViewById(R.id.receivable_goods_pound_ing).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, weights.findViewById(R.id.receivable_goods_pound_camera).getVisibility());
        // Tapping the loading slip on the weight screen opens the electronic pound table for the
        // loading slip number.
        weights.findViewById(R.id.send_goods_pound).performClick();
        assertTrue(table(landscape(weights, com.norvifen.truckerdriver.activity.jn.JNElectronPoundActivity.class)).contains("BD20261127001"));
    }

    @Test
    public void waitingDispatchOrder() throws Exception {
        Activity home = ordersTab();
        orderTab(home, 1);
        View row = row(home, 1, "莱芜矿业公司", "待确认", "入站二维码");
        // A dispatch order awaiting confirmation already offers its in-station QR code.
        row.findViewById(R.id.transport_qrcode).performClick();
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("入站二维码"));
        ShadowDialog.getLatestDialog().dismiss();
        // On this row pay_status opens the order details rather than collecting freight.
        row.findViewById(R.id.pay_status).performClick();
        Activity details = next(home);
        assertTrue(text(details).contains("YD20261120080"));
        // The regex needs a time with seconds shown as its own text field, for example "| 08:00:00
        // |".
        assertTrue(text(details).matches("(?s).*\\| \\d\\d:\\d\\d:\\d\\d \\|.*"));
    }

    @Test
    public void loadingPoundOfOrder() throws Exception {
        Activity details = openOrder(ordersTab(), 3, "2835.00");
        // The loading-pound icon opens the landscape table with slip number, weight and goods.
        details.findViewById(R.id.iv_send_pound).performClick();
        String cells = table(landscape(details, com.norvifen.truckerdriver.activity.jn.JNElectronPoundActivity.class));
        assertTrue(cells.contains("BD20261120086") && cells.contains("31.50") && cells.contains("矿石"));
    }

    @Test
    public void evaluateThenViewEvaluation() throws Exception {
        Activity home = ordersTab();
        orderTab(home, 5);
        // For a collected order the row's action button opens the rating screen.
        row(home, 5, "2820.00").findViewById(R.id.pay_status).performClick();
        Activity eval = next(home);
        ((com.norvifen.truckerdriver.widget.RatingBar) eval.findViewById(R.id.rb_rating_bar)).setRating(5);
        // The sleep keeps the confirm tap clear of the screen's click throttle.
        Thread.sleep(1100);
        eval.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains("感谢您的评价"));
        // Closing the thank-you dialog returns to the list, where the same row now offers viewing
        // the evaluation and opens its details screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_know).performClick();
        settle();
        View row = row(home, 5, "2820.00");
        assertTrue(text(row).contains("查看评价"));
        row.findViewById(R.id.pay_status).performClick();
        assertEquals("EvalutionDetailsDownActivity", next(home).getClass().getSimpleName());
    }

    @Test
    public void collectAllFreight() throws Exception {
        Activity home = ordersTab("13800000080");
        orderTab(home, 5);
        // This driver collects one freight; a follow-up dialog, confirmed below, collects more at
        // once.
        row(home, 5, "3010.00").findViewById(R.id.pay_status).performClick();
        settle();
        assertEquals("收取成功", ShadowToast.getTextOfLatestToast());
        confirmDialog();
        // Afterwards the 3030.00 row offers evaluation while the 3040.00 row still offers
        // collection.
        assertTrue(text(row(home, 5, "3030.00")).contains("去评价"));
        assertTrue(text(row(home, 5, "3040.00")).contains("收取运费"));
        int bills = 0;
        for (Object o : server.store.list("walletDetails"))
            if ("u80".equals(((com.alibaba.fastjson.JSONObject) o).getString("userId")) && "TRUCKER_WITHDRAW_FARE".equals(((com.alibaba.fastjson.JSONObject) o).getString("type"))) bills++;
        assertEquals(3, bills);
    }

    /**
     * Depth-first, this clicks every TextView whose text equals the given one exactly, without
     * stopping at the first; contentEquals compares characters, so a styled text still matches.
     */
    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
    }
}
