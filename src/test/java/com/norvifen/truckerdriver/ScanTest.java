package com.norvifen.truckerdriver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;


import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.norvifen.truckerdriver.activity.PositionLocationActivity;
import com.norvifen.truckerdriver.activity.jn.JnDriverOrderDetailsActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** QR scanning, my gate QR code over MQTT, the transport contract, navigation, the map screen. */
public class ScanTest extends AppTest {

    /** Scans the code with the "我的" tab's scan icon (the scanner stand-in returns the text typed in). */
    private void scan(Activity home, String code) throws Exception {
        Thread.sleep(1100); // the icon takes one tap a second
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.CAMERA_STORAGE);
        home.findViewById(R.id.iv_toolbar_scan).performClick();
        settle();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(code);
        form.getChildAt(2).performClick();
        Shadows.shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
        settle();
    }

    /** Opens the screen of the given class that the activity (or the app) started, when it is started; others are passed over. */
    private Activity opened(Activity from, String name) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && ((i = Shadows.shadowOf(from).getNextStartedActivity()) != null
                    || (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null); )
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + name)) found[0] = i;
            return found[0] != null;
        });
        Activity a = Robolectric.buildActivity(Class.forName(found[0].getComponent().getClassName()).asSubclass(Activity.class), found[0]).setup().get();
        settle();
        print(a);
        return a;
    }

    /** J30: a transport's pound code opens its slip upload; a discharge code and a smart weighbridge's code reach the server. */
    @Test
    public void scanCodesAndActOnThem() throws Exception {
        Activity home = mine("13800000016");
        scan(home, "https://www.fleetapp.example/app/download?type=11");
        Activity upload = opened(home, "UploadShippingPoundActivity");
        assertEquals("tr16a", upload.getIntent().getStringExtra("transportId"));
        scan(home, "{\"type\":\"4\",\"id\":\"tr16a\",\"userId\":\"u2\"}");
        assertTrue(ShadowToast.showedToast("去支付"));
        assertEquals("u16", server.store.find("transports", "tr16a").getString("scannedBy"));
        scan(home, "{\"type\":\"8\",\"url\":\"pound-07\"}");
        assertEquals("http://smartpound.fleetapp.example:5000/pound-07", server.store.findBy("poundMachines", "deviceId", "pound-07").getString("url"));
    }

    /** J30 mistakes: another site's code, and a transport's pound code with no transport in progress. */
    @Test
    public void scanMistakes() throws Exception {
        Activity home = mine("13800000014");
        scan(home, "https://shop.example.com/item/1");
        assertEquals(home.getString(R.string.please_login_owner_scan), ShadowToast.getTextOfLatestToast());
        scan(home, "https://www.fleetapp.example/app/download?type=11");
        assertEquals("暂无进行中的运单", ShadowToast.getTextOfLatestToast());
    }

    /** The gate stand-in reads the code (a request to the server's gate path). */
    private static void gate(String code) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "gate/scan?code=" + code).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** J31: the gate reads my QR code and opens; its answer comes over MQTT. The same code read again is refused. */
    @Test
    public void myGateQRCode() throws Exception {
        Activity home = mine("13800000016");
        home.findViewById(R.id.fl_mine_qrcode).performClick();
        settle();
        Activity qr = opened(home, "MineQRCodeActivity");
        assertTrue(text(qr).contains("鲁A16001") && text(qr).contains("13800000016"));
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
        waitFor(() -> server.store.findBy("mqttSubscriptions", "topic", "noman_pound/driver/passive/out/u16") != null);
        String code = server.store.findBy("gateCodes", "userId", "u16").getString("code");
        gate(code);
        String shown = text(opened(qr, "MineQRCodeResultActivity"));
        assertTrue(shown, shown.contains("验证成功，道闸已打开") && shown.contains("孙师傅") && shown.contains("鲁A16001") && shown.contains("返回"));
        gate(code);
        shown = text(opened(qr, "MineQRCodeResultActivity"));
        assertTrue(shown, shown.contains("二维码已使用，请刷新后重试") && shown.contains("重试") && !shown.contains("孙师傅"));
    }

    /** J31 mistake: a driver with no plate gets no code. */
    @Test
    public void gateQRCodeNeedsAPlate() throws Exception {
        mine("13800000001").findViewById(R.id.fl_mine_qrcode).performClick();
        settle();
        assertEquals("请上传车牌信息", ShadowToast.getTextOfLatestToast());
    }

    /** An order's details, opened as its list row does. */
    private Activity order(String id) throws Exception {
        signIn("13800000016", "123456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JnDriverOrderDetailsActivity.start(host, id);
        return opened(host, "JnDriverOrderDetailsActivity");
    }

    /** J32: the contract row of an order opens the contract. */
    @Test
    public void readTheTransportContract() throws Exception {
        Activity details = order("tr16a");
        assertTrue(text(details).contains("莱芜矿业公司运输合同"));
        details.findViewById(R.id.ll_transport_contract).performClick();
        Activity contract = next(details);
        assertEquals(View.GONE, contract.findViewById(R.id.btn_confirm_contract).getVisibility());
        WebView web = contract.findViewById(R.id.webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("乙方：孙师傅（鲁A16001）"));
    }

    /** J33: an order's address starts navigation from loading to unloading; an order without coordinates and contract says so. */
    @Test
    public void navigateAnOrder() throws Exception {
        Activity details = order("tr16a");
        details.findViewById(R.id.to_address).performClick();
        Intent navi = Shadows.shadowOf(details).getNextStartedActivity();
        assertTrue(navi.getDataString(), navi.getDataString().contains("from=117.68,36.21&to=114.52,38.05"));
        details = order("tr16b");
        assertEquals("暂无运输合同", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.ll_transport_contract).getVisibility());
        details.findViewById(R.id.to_address).performClick();
        assertEquals("没有找到当前位置", ShadowToast.getTextOfLatestToast());
    }

    /** Start-login J24: one address on the map, from the screen's intent. */
    @Test
    public void showOneAddressOnTheMap() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionLocationActivity.class)
                .putExtra("location", new MapPosition(new LatLng(36.21, 117.68))).putExtra("fromAddress", true);
        Activity map = Robolectric.buildActivity(PositionLocationActivity.class, intent).setup().get();
        settle();
        assertTrue(text(map).contains("发货地址"));
        List<Marker> markers = ((MapView) map.findViewById(R.id.map_location)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(117.68, markers.get(0).getPosition().longitude, 1e-9);
    }
}
