/*
 * API stand-in paths of QR scanning, the driver's gate QR code, the transport contract,
 * and the stand-in of the unmanned weighbridge gate: a served MQTT broker (Moquette) started beside
 * the server on 127.0.0.1 and a free port (its address is the system property mqtt.uri), and the
 * path gate/scan, which stands for the gate reading a driver's code and publishes the gate's
 * answer to the driver's topic. Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

class ScanApi {

    /** How long a driver's gate code stays valid (the app asks for a new one every 5 minutes). */
    static final long CODE_MILLIS = 5 * 60 * 1000;
    static final List<String> ACTIVE = Arrays.asList("WAIT_CONFIRMED", "HAS_ENTERED", "PROCESS");

    static void register(ApiServer s) {
        Store st = s.store;
        Server broker = startBroker(st);
        // the transport waiting for the driver's pound slip (the newest one in progress)
        s.on("v1/transport/scanQRCode", c -> {
            JSONObject t = active(st, c.requireUser().getString("id"));
            if (t == null) throw new ApiServer.ApiError(404, "暂无进行中的运单");
            JSONObject r = new JSONObject(true);
            r.put("id", t.getString("id"));
            r.put("status", t.getString("status"));
            return r;
        });
        s.on("v1/transport/scan", c -> {
            JSONObject t = st.find("transports", c.param("transportId"));
            if (t == null) throw new ApiServer.ApiError(404, "运单不存在");
            t.put("scannedBy", c.requireUser().getString("id"));
            return OrderApi.details(st, t);
        });
        s.on("v1/pound/add_pound_machine", c -> {
            String me = c.requireUser().getString("id");
            for (Object o : JSON.parseArray(c.body)) {
                JSONObject m = (JSONObject) o;
                if (m.getString("deviceId") == null) throw new ApiServer.ApiError(400, "设备编号不能为空");
                m.put("userId", me);
                st.insert("poundMachines", m);
            }
            return "";
        });
        s.on("v1/user/get_my_qr_code", c -> {
            JSONObject code = new JSONObject(true);
            code.put("code", UUID.randomUUID().toString().replace("-", ""));
            code.put("userId", c.requireUser().getString("id"));
            code.put("expires", System.currentTimeMillis() + CODE_MILLIS);
            st.insert("gateCodes", code);
            JSONObject r = new JSONObject(true);
            r.put("data", code.getString("code"));
            return r;
        });
        // the gate read a code: it checks it and answers the driver over MQTT
        s.on("gate/scan", c -> {
            JSONObject code = st.findBy("gateCodes", "code", c.param("code"));
            if (code == null) throw new ApiServer.ApiError(404, "无效二维码");
            JSONObject driver = st.find("users", code.getString("userId"));
            JSONObject msg = new JSONObject(true);
            String reason = code.getBooleanValue("used") ? "二维码已使用，请刷新后重试"
                    : code.getLongValue("expires") < System.currentTimeMillis() ? "二维码已过期，请刷新后重试"
                    : active(st, driver.getString("id")) == null ? "您没有进行中的运单" : null;
            code.put("used", true);
            msg.put("status", reason == null);
            msg.put("is_barrier", reason == null);
            msg.put("desc", reason == null ? "验证成功，道闸已打开" : "验证失败");
            msg.put("reason", reason);
            msg.put("username", driver.getString("name"));
            msg.put("phone", driver.getString("mobilePhoneNumber"));
            msg.put("plat_num", driver.getString("trailerPlateNumber"));
            broker.internalPublish(MqttMessageBuilders.publish().topicName("noman_pound/driver/passive/out/" + driver.getString("id"))
                    .qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                    .payload(Unpooled.copiedBuffer(msg.toJSONString(), StandardCharsets.UTF_8)).build(), "gate");
            return msg;
        });
        s.on("v1/user/query_contract", c -> {
            JSONObject t = st.find("transports", c.param("transportId"));
            if (t == null || !c.requireUser().getString("id").equals(t.getString("truckerId"))) throw new ApiServer.ApiError(404, "运单不存在");
            JSONObject contract = st.findBy("contracts", "transportId", t.getString("id"));
            if (contract == null) throw new ApiServer.ApiError(404, "暂无运输合同");
            return contract;
        });
    }

    /** The driver's newest transport in progress, or null. */
    static JSONObject active(Store st, String userId) {
        JSONObject found = null;
        for (Object o : st.list("transports")) {
            JSONObject t = (JSONObject) o;
            if (userId.equals(t.getString("truckerId")) && ACTIVE.contains(t.getString("status"))
                    && (found == null || t.getString("createdAt").compareTo(found.getString("createdAt")) > 0)) found = t;
        }
        return found;
    }

    /** Starts the broker in memory; each subscription is kept in the store ("mqttSubscriptions"). */
    static Server startBroker(Store st) {
        try {
            // a free port picked here: the broker's own getPort() reads the port its bind listener
            // records later on another thread, and may still answer 0 just after the start
            int port;
            try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                port = free.getLocalPort();
            }
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", String.valueOf(port));
            p.setProperty("websocket_port", "disabled");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("allow_anonymous", "true");
            Server broker = new Server();
            broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "gate";
                }

                @Override
                public void onSubscribe(InterceptSubscribeMessage m) {
                    JSONObject sub = new JSONObject(true);
                    sub.put("clientId", m.getClientID());
                    sub.put("topic", m.getTopicFilter());
                    synchronized (st) {
                        st.insert("mqttSubscriptions", sub);
                    }
                }

                @Override
                public void onSessionLoopError(Throwable error) {
                }
            }));
            System.setProperty("mqtt.uri", "tcp://127.0.0.1:" + port);
            return broker;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
