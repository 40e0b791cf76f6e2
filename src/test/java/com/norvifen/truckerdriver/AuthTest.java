package com.norvifen.truckerdriver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.activity.AddTrustDeviceActivity;
import com.norvifen.truckerdriver.activity.TrustDeviceActivity;
import com.norvifen.truckerdriver.manager.TrustDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register, reset password, log out and the account settings (jobs J7-J23). */
@Config(qualifiers = "h2000dp")
public class AuthTest extends AppTest {

    @Before
    public void grantPhoneState() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Password changes of the seeded driver don't reach the other tests of the run. */
    @After
    public void restorePassword() {
        server.store.find("users", "u1").put("password", "123456");
    }

    /** From the start to the home screen (agreeing to the privacy dialog of a first run). */
    private Activity home() throws Exception {
        Activity splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        return open();
    }

    /** The "mine" tab of the home screen. */
    private Activity mine(Activity home) {
        ((ViewGroup) home.findViewById(R.id.tsl_tab_layout)).getChildAt(3).performClick();
        settle();
        return home;
    }

    /** The screen opened last, past the permission requests (intents without a component). */
    private Activity open() {
        android.content.Intent[] started = new android.content.Intent[1];
        waitFor(() -> {
            android.content.Intent i;
            while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        android.content.Intent intent = started[0];
        Activity a;
        try {
            a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        print(a);
        return a;
    }

    /** Home, the "mine" tab, its log-in entry: the login screen. */
    private Activity loginScreen() throws Exception {
        Activity home = mine(home());
        home.findViewById(R.id.user_center_enter).performClick();
        return open();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Taps the login button, after the 2 s in which the screen drops a second tap. */
    private void login(Activity a) throws InterruptedException {
        Thread.sleep(2100);
        click(a, R.id.btn_login);
    }

    /** The code the stand-in issued to the phone (it sends no SMS). */
    private String code(String phone) {
        waitFor(() -> server.store.findBy("smsCodes", "mobile", phone) != null);
        return server.store.findBy("smsCodes", "mobile", phone).getString("code");
    }

    /** Waits for a dialog showing this text. */
    private void waitDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains(text));
    }

    /** Waits for the screen to show this toast (other areas' requests may toast after it). */
    private void waitToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** J9 and J13: password login, then the session is set up and home opens logged in. */
    @Test
    public void passwordLogin() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.tv_password_login);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_verify_code, "123456");
        click(login, R.id.rb_auth_rule);
        login(login);
        waitFor(login::isFinishing);
        assertEquals("u1", TKUser.getCurrentUser().getObjectId());
        assertEquals(TApplication.UserLoginStatus.LOGIN, TApplication.getInstance().mUserLoginStatus);
        assertTrue(text(mine(open())).contains("张师傅"));
    }

    /** J9 mistakes: agreement, empty password, unknown user, wrong password. */
    @Test
    public void passwordLoginMistakes() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.tv_password_login);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_verify_code, "654321");
        login(login);
        waitToast("请先同意《用户注册协议》与《隐私保护协议》");
        click(login, R.id.rb_auth_rule);
        type(login, R.id.et_verify_code, "");
        login(login);
        waitToast("密码不能为空");
        type(login, R.id.et_verify_code, "654321");
        login(login);
        waitToast("用户名或密码错误");
        type(login, R.id.et_phone, "13900000000");
        login(login);
        waitToast("用户不存在");
        assertFalse(login.isFinishing());
    }

    /** J8: a new phone asks for a code (sent wrapped), registers with it and is logged in. */
    @Test
    public void smsRegister() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.et_phone, "13900000009");
        click(login, R.id.tv_send_vericode);
        waitToast("验证码已发送");
        assertTrue(server.log.contains("GET v1/getPayPublicKey"));
        type(login, R.id.et_verify_code, "000000".equals(code("13900000009")) ? "111111" : "000000");
        click(login, R.id.rb_auth_rule);
        login(login);
        waitToast("验证码错误");
        type(login, R.id.et_verify_code, code("13900000009"));
        login(login);
        waitFor(login::isFinishing);
        assertEquals("TRUCKER", server.store.findBy("users", "mobilePhoneNumber", "13900000009").getString("role"));
        assertEquals("13900000009", TKUser.getCurrentUser().getMobilePhoneNumber());
    }

    /** J8 mistakes: empty and short phone, empty and short code. */
    @Test
    public void smsLoginMistakes() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.rb_auth_rule);
        login(login);
        waitToast("手机号不能为空");
        type(login, R.id.et_phone, "1380000");
        login(login);
        waitToast("手机号位数不足");
        type(login, R.id.et_phone, "13800000001");
        login(login);
        waitToast("验证码不能为空");
        type(login, R.id.et_verify_code, "123");
        login(login);
        waitToast("请输入正确的验证码");
    }

    /** J13: a goods owner's account is logged out again and offered the goods-owner app. */
    @Test
    public void goodsOwnerRedirected() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.tv_password_login);
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_verify_code, "123456");
        click(login, R.id.rb_auth_rule);
        login(login);
        waitDialog("该账号已在星河物流货主端注册");
        assertEquals(TApplication.UserLoginStatus.NOLOGIN, TApplication.getInstance().mUserLoginStatus);
        assertNull(TKUser.getCurrentUser().getObjectId());
    }

    /** J8: the code request of a goods owner's phone is refused with code 33: the same offer. */
    @Test
    public void goodsOwnerCodeRefused() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.et_phone, "13800000002");
        click(login, R.id.tv_send_vericode);
        waitDialog("该账号已在星河物流货主端注册");
        assertNull(server.store.findBy("smsCodes", "mobile", "13800000002"));
    }

    /** Signs in the seeded driver and opens home on the "mine" tab. */
    private Activity mineSignedIn() throws Exception {
        signIn("13800000001", "123456");
        return mine(home());
    }

    /** Taps row pos of a list screen. */
    private void row(Activity a, int listId, int pos) {
        android.widget.ListView list = a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        settle();
    }

    /** J14: settings, log out after confirming: the session ends on the server and here. */
    @Test
    public void logout() throws Exception {
        Activity home = mineSignedIn();
        home.findViewById(R.id.fl_setting).performClick();
        Activity settings = open();
        assertTrue(text(settings).contains("密码管理 | 关于我们"));
        click(settings, R.id.activity_settings_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm).endsWith("确定退出登录吗？ | 取消 | 确认 |")); // the two buttons in their row, no 知道了
        confirm.findViewById(R.id.btn_dialog_cancel).performClick(); // cancelling keeps the session
        assertFalse(confirm.isShowing());
        assertFalse(settings.isFinishing());
        click(settings, R.id.activity_settings_logout);
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        waitFor(settings::isFinishing);
        assertTrue(server.log.contains("GET v1/user/logout"));
        assertNull(TKUser.getCurrentUser().getObjectId());
        assertEquals(TApplication.UserLoginStatus.NOLOGIN, TApplication.getInstance().mUserLoginStatus);
    }

    /** J6: a session the server no longer knows: the user centre's refresh is answered "not logged in" and logs out here too. */
    @Test
    public void expiredSessionLogsOut() throws Exception {
        signIn("13800000094", "123456");
        com.jalvalor.sdk.AVUser.getCurrentUser().setCookie("app_session=expired");
        mine(home());
        waitFor(() -> TKUser.getCurrentUser().getObjectId() == null);
        assertEquals(TApplication.UserLoginStatus.NOLOGIN, TApplication.getInstance().mUserLoginStatus);
    }

    /** J15: settings, password manager, change the login password by SMS code; it logs in anew. */
    @Test
    public void modifyLoginPassword() throws Exception {
        Activity home = mineSignedIn();
        home.findViewById(R.id.fl_setting).performClick();
        Activity settings = open();
        row(settings, R.id.lv_listview, 0);
        Activity manager = open();
        assertTrue(text(manager).contains("修改登录密码"));
        row(manager, R.id.listview, 1);
        Activity modify = open();
        assertTrue(text(modify).contains("手机号：13800000001"));
        click(modify, R.id.btn_get_verify);
        type(modify, R.id.edt_verify, code("13800000001"));
        type(modify, R.id.edt_new_password, "abc");
        type(modify, R.id.edt_confirm_password, "abc");
        click(modify, R.id.btn_confirm);
        waitToast("密码长度为6-18位");
        type(modify, R.id.edt_new_password, "newpass1");
        type(modify, R.id.edt_confirm_password, "newpass2");
        click(modify, R.id.btn_confirm);
        waitToast("两次输入的密码不一致");
        type(modify, R.id.edt_confirm_password, "newpass1");
        click(modify, R.id.btn_confirm);
        waitFor(modify::isFinishing);
        assertEquals("newpass1", server.store.find("users", "u1").getString("password"));
        assertTrue(server.log.lastIndexOf("POST v1/user/login") > server.log.indexOf("POST v1/user/reset_password_by_sms"));
    }

    /** J12: password mode, "forgot", a code, a new password: it is reset and used to log in. */
    @Test
    public void forgetPassword() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.tv_password_login);
        click(login, R.id.tv_forget_pwd);
        type(login, R.id.et_phone, "13900000000");
        click(login, R.id.tv_send_vericode);
        waitToast("用户不存在");
        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.tv_send_vericode);
        waitToast("验证码已发送");
        type(login, R.id.et_verify_code, code("13800000001"));
        type(login, R.id.et_new_pwd, "12345");
        click(login, R.id.btn_login);
        waitToast("密码长度为6-18位");
        type(login, R.id.et_new_pwd, "reset99");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals("reset99", server.store.find("users", "u1").getString("password"));
        assertEquals("u1", TKUser.getCurrentUser().getObjectId());
    }

    /** J17: this phone becomes a trusted device with an SMS code (its screen from its intent). */
    @Test
    public void addTrustDevice() throws Exception {
        signIn("13800000001", "123456");
        Activity add = Robolectric.buildActivity(AddTrustDeviceActivity.class).setup().get();
        click(add, R.id.btn_verify_get);
        type(add, R.id.edt_verify_code, "12345");
        click(add, R.id.btn_next_step);
        waitToast("请输入验证码");
        String code = code("13800000001");
        type(add, R.id.edt_verify_code, "000000".equals(code) ? "111111" : "000000");
        click(add, R.id.btn_next_step);
        waitToast("验证码错误");
        type(add, R.id.edt_verify_code, code);
        click(add, R.id.btn_next_step);
        waitDialog("添加信任设备成功");
        String device = TrustDeviceManager.instance().getUniqueID(add);
        assertEquals("u1", server.store.findBy("trustDevices", "deviceInfo", device).getString("userId"));
    }

    /** J18: the trusted devices listed, one removed in edit mode (its screen from its intent). */
    @Test
    public void trustDevices() throws Exception {
        signIn("13800000001", "123456");
        Activity list = Robolectric.buildActivity(TrustDeviceActivity.class).setup().get();
        settle();
        String shown = text(list);
        assertTrue(shown, shown.contains("Xiaomi MI 8 | 2026.02.01") && shown.contains("HUAWEI P30 | 2026.03.15"));
        android.widget.TextView edit = list.findViewById(R.id.tb_right_tv);
        edit.performClick();
        settle();
        list.findViewById(R.id.btn_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm).contains("确定移除该信任设备吗？"));
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        assertFalse(text(list).contains("Xiaomi MI 8"));
        assertNull(server.store.find("trustDevices", "d1"));
        server.store.list("trustDevices").add(0, com.alibaba.fastjson.JSON.parseObject(
                "{\"id\":\"d1\",\"userId\":\"u1\",\"deviceName\":\"Xiaomi MI 8\",\"createdAt\":\"2026-02-01T08:00:00.000Z\"}"));
    }

    /** J19 and J23: settings, about us (the version), its website in the in-app web page. */
    @Test
    public void aboutUsAndWebPage() throws Exception {
        Activity home = mineSignedIn();
        home.findViewById(R.id.fl_setting).performClick();
        Activity settings = open();
        row(settings, R.id.lv_listview, 1);
        Activity about = open();
        assertTrue(text(about).startsWith("关于我们 | 版本号："));
        click(about, R.id.id_jump_to_wechat);
        waitToast("公众号名称已复制到剪切板");
        click(about, R.id.id_jump_to_official_website);
        Activity web = open();
        assertEquals("http://www.logistics.example", Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.single_webview_webview)).getLastLoadedUrl());
    }

    /** J20: mine, feedback: too short a text is refused, a good one is stored. */
    @Test
    public void feedback() throws Exception {
        Activity home = mineSignedIn();
        home.findViewById(R.id.fl_item_opinion).performClick();
        settle();
        Activity feedback = open();
        type(feedback, R.id.et_input_opinion, "太慢了");
        click(feedback, R.id.btn_commit);
        waitDialog("请输入12-120字");
        type(feedback, R.id.et_input_opinion, "  找货页面加载太慢了  ");
        click(feedback, R.id.btn_commit);
        waitDialog("感谢您的意见反馈");
        assertEquals("找货页面加载太慢了", server.store.findBy("feedbacks", "userId", "u1").getString("content"));
    }

    /** J7: mine, contact us, call: the dialer opens with the service number. */
    @Test
    public void callCustomerService() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity home = mine(home());
        home.findViewById(R.id.fl_contactus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        android.content.Intent dial = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** J10: the one-click stand-in refuses: no server login, the phone form stays. */
    @Test
    public void oneClickRefused() throws Exception {
        Activity login = loginScreen();
        assertFalse(server.log.contains("POST v1/user/oneClickLogin"));
        assertFalse(login.isFinishing());
        assertTrue(text(login).contains("验证码登录 | 密码登录"));
    }

    /** Login screen, WeChat sign-in of an account not bound yet: the binding screen. */
    private Activity bindScreen() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.tencent.mm"; }});
        cn.sharesdk.framework.ShareSDK.getPlatform("Wechat").getDb()
                .importData("{\"unionid\":\"wx-union-7\",\"icon\":\"http://127.0.0.1/wx7.png\"}");
        Activity login = loginScreen();
        click(login, R.id.iv_login_wx);
        return open();
    }

    /** J11: WeChat sign-in of an unbound account opens binding; binding by code links it. */
    @Test
    public void weChatBind() throws Exception {
        Activity bind = bindScreen();
        assertTrue(text(bind).contains("绑定账号"));
        type(bind, R.id.et_phone, "13800000001");
        click(bind, R.id.tv_send_vericode);
        type(bind, R.id.et_verify_code, code("13800000001"));
        click(bind, R.id.rb_auth_rule);
        login(bind);
        waitFor(bind::isFinishing);
        assertEquals("wx-union-7", server.store.find("users", "u1").getString("weChatOpenId"));
        assertEquals("u1", TKUser.getCurrentUser().getObjectId());
        server.store.find("users", "u1").remove("weChatOpenId");
    }

    /** J12 from the binding screen: its "forgot" link, the reset screen, the new password. */
    @Test
    public void forgetPasswordScreen() throws Exception {
        Activity bind = bindScreen();
        click(bind, R.id.tv_password_login);
        click(bind, R.id.tv_forget_pwd);
        Activity reset = open();
        type(reset, R.id.et_phone, "13800000001");
        click(reset, R.id.tv_send_vericode);
        waitToast("验证码已发送");
        type(reset, R.id.et_verify_code, code("13800000001"));
        type(reset, R.id.et_new_pwd, "reset88");
        click(reset, R.id.btn_login);
        waitFor(reset::isFinishing);
        assertEquals("reset88", server.store.find("users", "u1").getString("password"));
        assertEquals("u1", TKUser.getCurrentUser().getObjectId());
    }
}
