/*
 * Drives the wallet screens under Robolectric against the test server and checks both what each
 * screen shows and the balances and records left in the store. openWallet() signs in, builds the
 * home screen, opens the fourth bottom tab, scrolls the user-centre list so the wallet entry
 * exists, taps it and builds the started screen through open(). Most steps go through click() and
 * tap(), which settle after each tap, while keyIn() enters a payment password on the app's number
 * keyboard. The store readers balance(), payPass() and smsCode() give the values the server holds,
 * so tests can type the right code and compare balances in cents before and after an action.
 */
package com.norvifen.truckerdriver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.SetPaymentPasswordActivity;
import com.norvifen.truckerdriver.adapter.mine.UserCenterAdapter;
import com.norvifen.truckerdriver.activity.transfer.PaymentActivity;
import com.norvifen.truckerdriver.activity.transfer.TransferAccountActivity;
import com.norvifen.truckerdriver.activity.wallet.AddBankcardFragment;
import com.norvifen.truckerdriver.activity.wallet.FleetMoreActivity;
import com.norvifen.truckerdriver.activity.wallet.SelectBankcardFragment;
import com.norvifen.truckerdriver.activity.wallet.WithdrawFragment;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;
import com.jalvalor.sdk.TKWalletDetail;
import com.norvifen.truckerdriver.activity.transfer.TransferAccountRecordActivity;
import com.norvifen.truckerdriver.activity.transfer.TransferAccountVerifyInfoActivity;
import com.norvifen.truckerdriver.activity.wallet.BaseSupportFragment;
import com.norvifen.truckerdriver.activity.wallet.BestPayActivity;
import com.norvifen.truckerdriver.activity.wallet.PhoneChargeFragment;
import com.norvifen.truckerdriver.activity.wallet.WalletFragment;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet: balance and bills, statement, bill detail, bank cards, withdraw, top-up, pay password, transfer. */
public class WalletTest extends AppTest {

    /** From home (as the splash opens it for the seeded driver): the user centre tab, its wallet entry. */
    private Activity openWallet() throws Exception {
        // Signs in with the phone of user u1, whose balance and payment password most tests read.
        return openWallet("13800000001");
    }

    private Activity openWallet(String phone) throws Exception {
        Activity home = userCentre(phone);
        // The user centre is found by its adapter type, since the screen may hold other
        // RecyclerViews.
        RecyclerView centre = find(home.getWindow().getDecorView(), RecyclerView.class, UserCenterAdapter.class);
        // Scrolling to position 1 makes the row holding the wallet entry get laid out, so
        // fl_wallet can be found.
        centre.scrollToPosition(1);
        settle();
        home.getWindow().getDecorView().findViewById(R.id.fl_wallet).performClick();
        settle();
        return open(home);
    }

    private Activity userCentre(String phone) throws Exception {
        signIn(phone, "123456");
        // The home screen is built directly rather than through the splash.
        Activity home = Robolectric.buildActivity(DriverActivity.class).setup().get();
        settle();
        ViewGroup tabs = home.findViewById(R.id.tsl_tab_layout);
        // Child 3 of the tab layout is the user-centre tab.
        tabs.getChildAt(3).performClick();
        settle();
        return home;
    }

    /** The screen a screen started last, past any intent that names no screen (next() takes only the last one). */
    protected Activity open(Activity from) throws Exception {
        Intent intent;
        do {
            // The given screen's own starts are checked first, then the application's; a null from
            // means only the application's queue is read.
            intent = from == null ? null : Shadows.shadowOf(from).getNextStartedActivity();
            if (intent == null) intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Both queues empty means nothing was started, which fails the test.
            if (intent == null) throw new AssertionError("no screen started from " + from);
        } while (intent.getComponent() == null);
        // Starts that name no component are dropped by the loop; the first named one is built from
        // its intent, so its extras reach the screen.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        print(a);
        return a;
    }

    private Fragment current(Activity a) {
        // The wallet swaps its pages into fl_fragment, so the fragment found there tells which
        // page is showing.
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Taps the visible view showing exactly this text (a toolbar action, a list row). */
    private void tap(View v, String label) {
        View found = find(v, label);
        if (found == null) throw new AssertionError("no " + label);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        // Climbs from the text view to the nearest ancestor with a click listener, as the listener
        // can sit on a parent row; if no ancestor has one, the topmost view is clicked.
        found.performClick();
        settle();
    }

    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Enters a payment password on the app's number keyboard of the latest dialog (or screen). */
    private void keyIn(View root, String digits) {
        // Searched for in the given root, usually the latest dialog's decor view.
        View keyboard = root.findViewById(R.id.transfer_accounts_keyborad);
        // Each digit is tapped by its label through tap(), so the string must hold only characters
        // the keyboard shows as keys.
        for (char d : digits.toCharArray()) tap(keyboard, String.valueOf(d));
        settle();
    }

    private View dialog() {
        // The latest dialog's decor view, used to find its buttons and keyboard by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private String payPass() {
        // Fails with a null pointer if u1 has no paypasses entry.
        return server.store.findBy("paypasses", "userId", "u1").getString("paypass");
    }

    private String smsCode(String mobile) {
        // The code the server stored for this mobile, read so the test can type the right one
        // after a send.
        return server.store.findBy("smsCodes", "mobile", mobile).getString("code");
    }

    private long balance(String user) {
        // Balances are held in cents as longs: 10000 stands for 100.00.
        return server.store.find("users", user).getLongValue("wallet");
    }

    /** This phone as the payment server knows it: trusted or not. */
    private void trustThisDevice(boolean trusted) {
        // The id the app itself reports for this phone, so the store entry matches what the app
        // sends.
        String device = TrustDeviceManager.instance().getUniqueID(RuntimeEnvironment.getApplication());
        // Any entry for this device is dropped first, so false leaves the device untrusted and
        // true leaves exactly one entry for u1.
        server.store.list("trustDevices").removeIf(d -> device.equals(((JSONObject) d).getString("deviceInfo")));
        JSONObject d = new JSONObject();
        d.put("userId", "u1");
        d.put("deviceInfo", device);
        if (trusted) server.store.insert("trustDevices", d);
        // Granted alongside, so the payment flow runs with phone state allowed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void balanceAndRecentBills() throws Exception {
        Activity wallet = openWallet();
        // Cents shown with two decimals: a balance of 123456 must appear as 1234.56.
        assertTrue(text(wallet), text(wallet).contains(String.format("%.2f", balance("u1") / 100.0)));
        // A null id taps no row and only collects the text.
        String rows = rows(find(wallet.getWindow().getDecorView(), ListView.class), null);
        assertTrue(rows, rows.contains("+800.00 | 运费") && rows.contains("-500.00 | 提现 | 失败"));
    }

    /** The text of each bill row the list makes; the row of the bill with this id is tapped. */
    private String rows(ListView list, String tapId) {
        // Rows come straight from the adapter through getView, not from laid-out children, so
        // every bill is read even off screen.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items that are not TKWalletDetail bills are skipped.
            if (!(list.getAdapter().getItem(i) instanceof TKWalletDetail)) continue;
            View row = list.getAdapter().getView(i, null, list);
            collectText(row, sb);
            // A row is tapped only when its bill id equals tapId; with a null tapId no id matches.
            if (((TKWalletDetail) list.getAdapter().getItem(i)).getId().equals(tapId)) row.findViewById(R.id.rl_item).performClick();
        }
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        // Invisible or gone views and all their children add nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        // Each non-empty TextView adds its text and a separator in depth-first order, the format
        // the assertions match.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** C2: this month's income and spending, without the failed withdrawal (its money went back) or last month's top-up. */
    @Test
    public void monthlyStatement() throws Exception {
        // Signs in as the driver whose bills make up this statement.
        Activity wallet = openWallet("13800000090");
        // The toolbar action labelled 明细 opens the statement.
        tap(wallet.getWindow().getDecorView(), "明细");
        String shown = text(wallet);
        print(wallet);
        // The current month as yyyy-MM, with which the expected row starts, followed by 300.00
        // income and 50.00 spending.
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        assertTrue(shown, shown.contains(month + " | 300.00 | 50.00"));
    }

    @Test
    public void billDetailAndFleetFares() throws Exception {
        Activity wallet = openWallet();
        // Taps the row of bill w3, whose detail then shows the card, a failed status and its
        // reason.
        rows(find(wallet.getWindow().getDecorView(), ListView.class), "w3");
        settle();
        print(wallet);
        String shown = text(wallet);
        assertTrue(shown, shown.contains("中国工商银行(3445)*师傅"));
        assertTrue(shown, shown.contains("失败"));
        assertTrue(shown, shown.contains("银行卡户名不符"));

        // Opened straight through its start() for bill w4; the fares screen must list both plates.
        FleetMoreActivity.start(wallet, "w4");
        Activity fares = open(wallet);
        assertTrue(text(fares), text(fares).contains("鲁A12345") && text(fares).contains("鲁A67890"));
    }

    private <T extends View> T find(View v, Class<T> cls) {
        // Object.class accepts any non-null adapter, so the first view of the class in the tree
        // wins.
        return find(v, cls, Object.class);
    }

    /** The first view of a class (whose adapter, for a list, is of the given class). */
    private <T extends View> T find(View v, Class<T> cls, Class<?> adapter) {
        // A RecyclerView matches only when its adapter is an instance of adapter; one with no
        // adapter never matches.
        if (cls.isInstance(v) && (!(v instanceof RecyclerView) || adapter.isInstance(((RecyclerView) v).getAdapter()))) return cls.cast(v);
        // Depth-first in child order; the first hit is returned, and null if the subtree has none.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls, adapter);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void listAndRemoveBankCards() throws Exception {
        Activity wallet = openWallet();
        // The bank card entry swaps the card list page into the wallet.
        click(wallet.getWindow().getDecorView(), R.id.item_bankcard);
        assertTrue(current(wallet) instanceof SelectBankcardFragment);
        String shown = text(wallet);
        print(wallet);
        assertTrue(shown, shown.contains("中国工商银行") && shown.contains("中国建设银行"));
        // The toolbar action is tapped before a row's delete icon is used.
        tap(wallet.getWindow().getDecorView(), "管理");
        // The second card row; its bank name is read first so the test can check it is gone from
        // both the screen and the store.
        View second = ((ViewGroup) wallet.findViewById(R.id.rv_bankcard_list)).getChildAt(1);
        String bank = ((TextView) second.findViewById(R.id.tv_bank_name)).getText().toString();
        click(second, R.id.wallet_delete_iv_card);
        click(dialog(), R.id.btn_dialog_confirm);
        assertEquals("银行卡解绑成功", ShadowToast.getTextOfLatestToast());
        assertFalse(text(wallet).contains(bank));
        assertEquals(null, server.store.findBy("bankcards", "bankName", bank));
    }

    @Test
    public void bindBankCard() throws Exception {
        Activity wallet = openWallet();
        View screen = wallet.getWindow().getDecorView();
        click(screen, R.id.item_bankcard);
        click(screen, R.id.tv_add_bankcard);
        assertTrue(current(wallet) instanceof AddBankcardFragment);
        ((ViewGroup) screen.findViewById(R.id.input_bank_name)).getChildAt(1).performClick();
        // The bank picker is a screen of its own; its result is handed back to the wallet by hand
        // with receiveResult.
        Activity banks = open(wallet);
        tap(banks.getWindow().getDecorView(), "中国农业银行");
        Shadows.shadowOf(wallet).receiveResult(new Intent(wallet, banks.getClass()),
                Shadows.shadowOf(banks).getResultCode(), Shadows.shadowOf(banks).getResultIntent());
        settle();
        EditText[] rows = new EditText[5];
        int[] ids = {R.id.input_bank_name, R.id.input_card_num, R.id.input_user_name, R.id.input_user_idcard, R.id.input_user_mobile};
        // Each input row holds its EditText as child 1.
        for (int i = 0; i < 5; i++) rows[i] = (EditText) ((ViewGroup) screen.findViewById(ids[i])).getChildAt(1);
        assertEquals("中国农业银行", rows[0].getText().toString());
        rows[1].setText("6228480012345678904");
        rows[2].setText("张师傅");
        rows[3].setText("370102198503152013");
        rows[4].setText("13800000001");
        click(screen, R.id.btn_get_verify);
        // This number is refused when a code is requested; changing its last digit to 3 passes.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        rows[1].setText("6228480012345678903");
        click(screen, R.id.btn_get_verify);
        // The valid number lets the request send an SMS code, which the test reads from the store.
        type(screen, R.id.edt_sms, smsCode("13800000001"));
        click(screen, R.id.b_next);
        String confirm = text(ShadowDialog.getLatestDialog());
        // The confirmation names the chosen bank and the last four digits, 8903.
        assertTrue(confirm, confirm.endsWith("确定要绑定中国农业银行尾号8903的银行卡吗？ | 取消 | 确定 |"));
        click(dialog(), R.id.btn_dialog_confirm);
        assertEquals("银行卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("u1", server.store.findBy("bankcards", "cardNumber", "6228480012345678903").getString("userId"));
        assertTrue(current(wallet) instanceof SelectBankcardFragment);
        assertTrue(text(wallet), text(wallet).contains("中国农业银行"));
    }

    /** C6: 魏师傅's stored payment password lets him withdraw (his record carries no hasPayPass of its own). */
    @Test
    public void withdrawToCard() throws Exception {
        // Granted before the wallet opens so the payment flow runs with phone state allowed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity wallet = openWallet("13800000091");
        View screen = wallet.getWindow().getDecorView();
        click(screen, R.id.item_withdrawal);
        assertTrue(current(wallet) instanceof WithdrawFragment);
        long before = balance("u91");
        // One yuan above the balance in whole yuan: with 12345 cents, 123 + 1 = 124 exceeds
        // 123.45.
        type(screen, R.id.edt_change_value, String.valueOf(before / 100 + 1));
        click(screen, R.id.b_next);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("提现金额不能超过余额"));
        type(screen, R.id.edt_change_value, "100");
        click(screen, R.id.b_next);
        // A valid 100 is confirmed in a dialog, which then shows the password keyboard.
        click(dialog(), R.id.btn_dialog_confirm);
        keyIn(dialog(), "000000");
        assertTrue(text(ShadowDialog.getLatestDialog()), text(ShadowDialog.getLatestDialog()).contains("支付密码错误"));
        // A wrong password leaves the balance untouched.
        assertEquals(before, balance("u91"));
        // Cancelling the error dialog leaves a keyboard dialog as the latest one for the second
        // try.
        click(dialog(), R.id.btn_dialog_cancel);
        keyIn(dialog(), "246810");
        // 100 yuan is 10000 cents, and the list shows the withdrawal as being processed.
        assertEquals(before - 10000, balance("u91"));
        print(wallet);
        assertTrue(text(wallet), text(wallet).contains("100.00 | 处理中"));
    }

    @Test
    public void topUpFromCard() throws Exception {
        // The device starts untrusted, so the first payment is refused and the trust-device screen
        // opens.
        trustThisDevice(false);
        Activity wallet = openWallet();
        click(wallet.getWindow().getDecorView(), R.id.item_charge);
        Activity charge = open(wallet);
        View screen = charge.getWindow().getDecorView();
        type(screen, R.id.et_value, "200");
        click(screen, R.id.btn_submit);
        keyIn(dialog(), payPass());
        assertEquals("非信任设备", ShadowToast.getTextOfLatestToast());
        assertEquals("AddTrustDeviceActivity", open(charge).getClass().getSimpleName());
        trustThisDevice(true);
        long before = balance("u1");
        // The pause is wall time, which the looper clock does not advance.
        Thread.sleep(2100);
        click(screen, R.id.btn_submit);
        keyIn(dialog(), payPass());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // 200 yuan arrives as 20000 cents, after which the charge screen finishes.
        assertEquals(before + 20000, balance("u1"));
        assertTrue(charge.isFinishing());
    }

    @Test
    public void setPaymentPassword() throws Exception {
        trustThisDevice(false);
        signIn("13800000001", "123456");
        Activity set = Robolectric.buildActivity(SetPaymentPasswordActivity.class).setup().get();
        View screen = set.getWindow().getDecorView();
        // The SMS code step comes before the two password entries.
        click(screen, R.id.btn_verify_get);
        type(screen, R.id.edt_verify_code, smsCode("13800000001"));
        click(screen, R.id.btn_next_step);
        keyIn(dialog(), "135790");
        click(screen, R.id.btn_next_step);
        // The second entry differs in its last digit, so the next step gives the mismatch toast.
        keyIn(dialog(), "135791");
        click(screen, R.id.btn_next_step);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Going back returns to the first entry, and both are typed again with the same digits.
        click(screen, R.id.btn_previous_step);
        keyIn(dialog(), "135790");
        click(screen, R.id.btn_next_step);
        keyIn(dialog(), "135790");
        click(screen, R.id.btn_next_step);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("支付密码设置成功"));
        // The stored value equals the digits entered.
        assertEquals("135790", payPass());
    }

    @Test
    public void transferToAnotherDriver() throws Exception {
        trustThisDevice(true);
        signIn("13800000001", "123456");
        // Started from the application context, so open(null) reads only the application's queue.
        TransferAccountActivity.start(RuntimeEnvironment.getApplication(), "u2");
        Activity transfer = open(null);
        View screen = transfer.getWindow().getDecorView();
        assertTrue(text(transfer), text(transfer).contains("李老板"));
        long mine = balance("u1"), his = balance("u2");
        // One yuan above the balance brings the insufficient-balance dialog, which is dismissed by
        // hand.
        type(screen, R.id.edt_change_value, String.valueOf(mine / 100 + 1));
        click(screen, R.id.transfer_accounts_btn);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("账户余额不足"));
        ShadowDialog.getLatestDialog().dismiss();
        type(screen, R.id.edt_change_value, "50");
        click(screen, R.id.transfer_accounts_btn);
        keyIn(dialog(), payPass());
        // 50 yuan moves 5000 cents from u1 to u2.
        assertEquals(mine - 5000, balance("u1"));
        assertEquals(his + 5000, balance("u2"));
        assertEquals("TransferAccountSuccessActivity", open(transfer).getClass().getSimpleName());
    }

    @Test
    public void payBusinessByQrCode() throws Exception {
        trustThisDevice(true);
        Activity home = userCentre("13800000001");
        // Camera and storage permissions let the scan screen start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.CAMERA_STORAGE);
        click(home.getWindow().getDecorView(), R.id.iv_toolbar_scan);
        // The scanner is started for a result; the same launch also sits in the plain start queue
        // and is removed there so open() does not pick it later.
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The scan text is typed into the capture screen: type 5, payee and amount Base64-encoded
        // with the app's Utils, and a plain description.
        find(capture.getWindow().getDecorView(), EditText.class).setText("{\"type\":5,\"id\":\"" + Utils.getBase64encode("u2")
                + "\",\"amount\":\"" + Utils.getBase64encode("30") + "\",\"desc\":\"装车费\"}");
        tap(capture.getWindow().getDecorView(), "确定");
        // The capture result is handed back to home by hand, which then starts the payment screen.
        Shadows.shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
        settle();
        Activity pay = open(home);
        View screen = pay.getWindow().getDecorView();
        assertTrue(text(pay), text(pay).contains("李老板") && text(pay).contains("装车费"));
        long mine = balance("u1"), his = balance("u2");
        click(screen, R.id.transfer_accounts_btn);
        keyIn(dialog(), "000000");
        // A wrong password shows a toast and changes no balance.
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(mine, balance("u1"));
        click(screen, R.id.transfer_accounts_btn);
        keyIn(dialog(), payPass());
        // 30 yuan is 3000 cents moved each way.
        assertEquals(mine - 3000, balance("u1"));
        assertEquals(his + 3000, balance("u2"));
        Activity done = open(pay);
        assertTrue(text(done), text(done).contains("李老板向您收款") && text(done).contains("30.00"));
        // an amount that float cents cut short (1.17 * 100 = 116.99...) is paid to the cent
        PaymentActivity.start(done, "u2", "1.17", "过磅费");
        Activity odd = open(done);
        // The payee loads after the screen opens, so the test waits for it before paying.
        waitFor(() -> text(odd).contains("李老板"));
        click(odd.getWindow().getDecorView(), R.id.transfer_accounts_btn);
        keyIn(dialog(), payPass());
        assertEquals(mine - 3117, balance("u1"));
    }

    /** 钱师傅 (u61) sends 80.00 to 李老板 on the identity-check screen, opened by its intent (nothing opens it). */
    private Activity verifyScreen() throws Exception {
        signIn("13800000061", "123456");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TKUser[] to = new TKUser[1];
        // The payee is fetched through the SDK's query; only onSuccess fills to[0], so the wait
        // below needs that callback to run.
        TKQuery.getUserById("u2", new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser u) {
                to[0] = u;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        waitFor(() -> to[0] != null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get(); // its start() needs an activity
        // Starts the identity-check screen for 80 yuan to u2, with the description as the last
        // argument.
        TransferAccountVerifyInfoActivity.start(from, to[0], "80", "运费");
        return open(from);
    }

    /** Name and ID card, then the SMS code: the transfer's result screen. */
    private Activity passChecks(Activity verify, String idCard) throws Exception {
        View screen = verify.getWindow().getDecorView();
        type(screen, R.id.edt_name, "钱师傅");
        type(screen, R.id.edt_id_card, idCard);
        // The first next step checks name and ID card; the SMS code step follows.
        click(screen, R.id.btn_next_step);
        click(screen, R.id.btn_verify_get);
        type(screen, R.id.edt_verify_code, smsCode("13800000061"));
        click(screen, R.id.btn_next_step);
        return open(verify);
    }

    @Test
    public void transferAfterIdentityCheck() throws Exception {
        Activity verify = verifyScreen();
        View screen = verify.getWindow().getDecorView();
        type(screen, R.id.edt_name, "钱师傅");
        // Three ID numbers differing at the end: 1235 fails the check digit, 1244 passes it but
        // does not match the name, and 1236 passes both.
        type(screen, R.id.edt_id_card, "370102198808081235");
        click(screen, R.id.btn_next_step);
        assertEquals("身份证号码校验位错误", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_id_card, "370102198808081244");
        click(screen, R.id.btn_next_step);
        assertEquals("姓名与身份证号不符", ShadowToast.getTextOfLatestToast());
        long mine = balance("u61"), his = balance("u2");
        Activity done = passChecks(verify, "370102198808081236");
        // 80 yuan is 8000 cents moved from u61 to u2.
        assertEquals(mine - 8000, balance("u61"));
        assertEquals(his + 8000, balance("u2"));
        assertTrue(text(done), text(done).contains("李老板已收到您的转账") && text(done).contains("80.00"));
    }

    @Test
    public void trustDeviceAfterTransfer() throws Exception {
        Activity done = passChecks(verifyScreen(), "370102198808081236");
        click(done.getWindow().getDecorView(), R.id.transfer_accounts_btn_success);
        // Finishing asks whether to trust this device, with its two buttons in that order.
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("信任此设备") && text(ShadowDialog.getLatestDialog()).endsWith("不信任 | 信任 |"));
        click(dialog(), R.id.btn_dialog_confirm);
        String device = TrustDeviceManager.instance().getUniqueID(done);
        boolean trusted = false;
        // The whole list is scanned, since other tests leave entries for other users or devices.
        for (Object d : server.store.list("trustDevices")) {
            trusted |= "u61".equals(((JSONObject) d).getString("userId")) && device.equals(((JSONObject) d).getString("deviceInfo"));
        }
        assertTrue(trusted);
        // Moves the looper 200 ms ahead before checking that the screen has finished.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(done.isFinishing());
    }

    @Test
    public void transferRecords() throws Exception {
        signIn("13800000001", "123456");
        // Started from the application, so open(null) reads only the application's starts.
        TransferAccountRecordActivity.start(RuntimeEnvironment.getApplication());
        Activity records = open(null);
        assertTrue(text(records), text(records).contains("-200.00 | ") && text(records).contains("转账给李老板"));
        assertTrue(text(records), text(records).contains("李老板转账给我"));
    }

    @Test
    public void topUpPhoneCredit() throws Exception {
        Activity wallet = openWallet();
        View screen = wallet.getWindow().getDecorView();
        // as the wallet's phoneCharge() shows it (nothing calls that)
        ((BaseSupportFragment) current(wallet)).showFragment(new PhoneChargeFragment(), PhoneChargeFragment.tag);
        settle();
        print(wallet);
        long before = balance("u1");
        // The 50 option costs 5000 cents.
        screen.findViewById(R.id.rb_charge_50).performClick();
        click(screen, R.id.tv_get_verification);
        // A made-up five-digit code is refused with a toast before any charge.
        type(screen, R.id.edt_verification, "12345");
        click(screen, R.id.b_phone_charge);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_verification, smsCode("13800000001"));
        click(screen, R.id.b_phone_charge);
        // Only the second submit charged, so the balance fell by exactly 5000 cents.
        assertEquals(before - 5000, balance("u1"));
        // After paying, the wallet page is back in fl_fragment with the new balance.
        assertTrue(current(wallet) instanceof WalletFragment);
        assertTrue(text(wallet), text(wallet).contains(String.format("%.2f", balance("u1") / 100.0)));
    }

    /** C9: as 魏师傅, whose payment password is stored apart from his record. */
    @Test
    public void bestPayTopUp() throws Exception {
        signIn("13800000091", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get(); // its start() needs an activity
        // 5000 cents shows as 50.00.
        BestPayActivity.start(from, 5000);
        Activity pay = open(from);
        assertTrue(text(pay), text(pay).contains("50.00元"));
        // the BestPay service is not to be had: the app's own SDK answers so
        click(pay.getWindow().getDecorView(), R.id.btn_pay);
        assertEquals("敬请期待……", ShadowToast.getTextOfLatestToast());
        // With an amount of 99 the screen finishes at once.
        BestPayActivity.start(from, 99);
        assertTrue(open(from).isFinishing());
    }
}
