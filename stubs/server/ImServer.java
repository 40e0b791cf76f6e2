/*
 * Stand-in for the LeanCloud IM servers the chat module talks to (LCChatKit.serverUrl): the app
 * router (GET /v1/route, answering this server's WebSocket address) on a JDK HttpServer, and the
 * realtime server on a Java-WebSocket server speaking the SDK's protobuf commands
 * (cn.leancloud.Messages.GenericCommand): session open/close, conversation start (unique
 * one-to-one conversations are reused), query, update (name, attributes), members added or removed
 * (told to the members online), message send with its ack and delivery to the other members online,
 * and the history query; on the router also the file uploads of file messages. Conversations, messages
 * and files are kept in memory. create() starts both on free ports of 127.0.0.1.
 */
package server;

import cn.leancloud.Messages;
import cn.leancloud.Messages.GenericCommand;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A WebSocket server that decodes each binary frame as a GenericCommand, dispatches it by command
 * type in handle, and sends back the reply built by answer, which copies the peer id and the
 * request's i so the client can pair them. Session open maps the client id to its connection in
 * online, which send and tell use to push messages and membership notices; onClose drops the
 * entries for a closed connection. Conversation records in convs hold the keys that query matches.
 * Writes to a conversation lock its Conv. One counter numbers conversations, messages and files.
 */
public class ImServer extends WebSocketServer {

    /** A conversation: its record as the SDK's queries return it, and its messages. */
    static class Conv {
        final JSONObject json = new JSONObject(true);
        final List<Messages.LogItem> logs = new ArrayList<>();
    }

    private final Map<String, Conv> convs = new ConcurrentHashMap<>();
    /** Each open client id and the connection it came on. */
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final CountDownLatch started = new CountDownLatch(1);
    private HttpServer router;

    private ImServer() {
        super(new InetSocketAddress("127.0.0.1", 0), Collections.singletonList(
                new Draft_6455(Collections.<IExtension>emptyList(),
                        Collections.<IProtocol>singletonList(new Protocol("lc.protobuf2.3")))));
    }

    public static ImServer create() throws Exception {
        ImServer s = new ImServer();
        s.setReuseAddr(true);
        s.start();
        s.started.await();
        s.router = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.router.createContext("/v1/route", ex -> {
            byte[] body = ("{\"server\":\"ws://127.0.0.1:" + s.getPort() + "\",\"ttl\":3600}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        s.router.createContext("/1.1/fileTokens", ex -> s.reply(ex, s.fileToken()));
        s.router.createContext("/1.1/fileCallback", ex -> s.reply(ex, "{}".getBytes(StandardCharsets.UTF_8)));
        s.router.createContext("/files/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/files/".length());
            if ("PUT".equals(ex.getRequestMethod())) s.files.put(id, ex.getRequestBody().readAllBytes());
            s.reply(ex, "PUT".equals(ex.getRequestMethod()) ? new byte[0] : s.files.get(id));
        });
        s.router.start();
        return s;
    }

    /** Files uploaded through the file tokens (by id), served back at /files/<id>. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** A token for an upload: the SDK then PUTs the bytes to upload_url (provider s3), which serves them at url. */
    private byte[] fileToken() {
        String id = "file" + ids.incrementAndGet(), url = serverUrl() + "/files/" + id;
        return new JSONObject(true).fluentPut("objectId", id).fluentPut("provider", "s3").fluentPut("bucket", "im")
                .fluentPut("token", "t" + id).fluentPut("upload_url", url).fluentPut("url", url).toJSONString()
                .getBytes(StandardCharsets.UTF_8);
    }

    /** Sends the body (404 when there is none). */
    private void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (body != null) os.write(body);
        }
    }

    /** The address the SDK is initialised with (its app router and REST host). */
    public String serverUrl() {
        return "http://127.0.0.1:" + router.getAddress().getPort();
    }

    /** How many messages all conversations hold. */
    public int messageCount() {
        int n = 0;
        for (Conv c : convs.values()) n += c.logs.size();
        return n;
    }

    /** Whether the client has an open session. */
    public boolean online(String clientId) {
        return online.containsKey(clientId);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        online.values().removeIf(c -> c == conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        try {
            GenericCommand cmd = GenericCommand.parseFrom(bytes);
            GenericCommand reply = handle(conn, cmd);
            if (reply != null) conn.send(reply.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GenericCommand.Builder answer(GenericCommand cmd, Messages.CommandType type, Messages.OpType op) {
        GenericCommand.Builder b = GenericCommand.newBuilder().setCmd(type).setPeerId(cmd.getPeerId());
        if (op != null) b.setOp(op);
        if (cmd.hasI()) b.setI(cmd.getI());
        return b;
    }

    private GenericCommand handle(WebSocket conn, GenericCommand cmd) {
        String peer = cmd.getPeerId();
        switch (cmd.getCmd()) {
            case session:
                if (cmd.getOp() == Messages.OpType.open) {
                    online.put(peer, conn);
                    return answer(cmd, Messages.CommandType.session, Messages.OpType.opened)
                            .setSessionMessage(Messages.SessionCommand.newBuilder()
                                    .setSt("st-" + peer).setStTtl(3600)).build();
                }
                if (cmd.getOp() == Messages.OpType.close) {
                    online.remove(peer);
                    return answer(cmd, Messages.CommandType.session, Messages.OpType.closed).build();
                }
                return null;
            case conv:
                if (cmd.getOp() == Messages.OpType.start) return start(cmd);
                if (cmd.getOp() == Messages.OpType.query) return query(cmd);
                if (cmd.getOp() == Messages.OpType.update) return update(cmd);
                return change(cmd);
            case direct:
                return send(cmd);
            case logs:
                return logs(cmd);
            default:
                return null;
        }
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private GenericCommand start(GenericCommand cmd) {
        Messages.ConvCommand in = cmd.getConvMessage();
        List<String> members = new ArrayList<>(in.getMList());
        if (!members.contains(cmd.getPeerId())) members.add(cmd.getPeerId());
        Conv found = null;
        if (in.getUnique()) {
            for (Conv c : convs.values()) {
                if (c.json.getBooleanValue("unique")
                        && new HashSet<>(c.json.getJSONArray("m").toJavaList(String.class)).equals(new HashSet<>(members))) {
                    found = c;
                }
            }
        }
        if (found == null) {
            found = new Conv();
            String id = "conv" + ids.incrementAndGet();
            found.json.put("objectId", id);
            found.json.put("m", members);
            found.json.put("c", cmd.getPeerId());
            found.json.put("unique", in.getUnique());
            found.json.put("tr", in.getTransient());
            found.json.put("uniqueId", in.getUnique() ? "u" + id : null);
            JSONObject attr = in.hasAttr() ? JSON.parseObject(in.getAttr().getData()) : new JSONObject();
            found.json.putAll(attr);
            found.json.put("createdAt", now());
            found.json.put("updatedAt", found.json.getString("createdAt"));
            convs.put(id, found);
        }
        Messages.ConvCommand.Builder out = Messages.ConvCommand.newBuilder()
                .setCid(found.json.getString("objectId")).setCdate(found.json.getString("createdAt"));
        if (found.json.getString("uniqueId") != null) out.setUniqueId(found.json.getString("uniqueId"));
        return answer(cmd, Messages.CommandType.conv, Messages.OpType.started).setConvMessage(out).build();
    }

    /**
     * Members added or removed (a join adds, a quit removes the user), told to the members online; a conversation
     * that does not exist answers an error.
     */
    private GenericCommand change(GenericCommand cmd) {
        Messages.ConvCommand in = cmd.getConvMessage();
        Conv c = convs.get(in.getCid());
        Messages.OpType op = cmd.getOp();
        if (op != Messages.OpType.add && op != Messages.OpType.remove) {
            return null;
        }
        if (c == null) {
            return answer(cmd, Messages.CommandType.error, null).setErrorMessage(Messages.ErrorCommand.newBuilder()
                    .setCode(4401).setReason("CONVERSATION_NOT_FOUND")).build();
        }
        boolean add = op == Messages.OpType.add;
        List<String> members;
        synchronized (c) {
            members = c.json.getJSONArray("m").toJavaList(String.class);
            for (String m : in.getMList()) {
                members.remove(m);
                if (add) members.add(m);
            }
            c.json.put("m", members);
        }
        Messages.ConvCommand.Builder notice = Messages.ConvCommand.newBuilder().setCid(in.getCid()).setInitBy(cmd.getPeerId());
        for (String m : in.getMList()) tell(m, add ? Messages.OpType.joined : Messages.OpType.left, notice);
        notice.addAllM(in.getMList());
        for (String m : members) tell(m, add ? Messages.OpType.members_joined : Messages.OpType.members_left, notice);
        return answer(cmd, Messages.CommandType.conv, add ? Messages.OpType.added : Messages.OpType.removed)
                .setConvMessage(Messages.ConvCommand.newBuilder().setCid(in.getCid()).addAllAllowedPids(in.getMList())).build();
    }

    /** Sends the conversation notice to the member when it is online. */
    private void tell(String member, Messages.OpType op, Messages.ConvCommand.Builder notice) {
        WebSocket to = online.get(member);
        if (to != null) to.send(GenericCommand.newBuilder().setCmd(Messages.CommandType.conv).setOp(op).setPeerId(member)
                .setConvMessage(notice).build().toByteArray());
    }

    /** Changes the name or attributes; the SDK sends them as Map.toString() ({conversation.attributes={name=x}}). */
    private GenericCommand update(GenericCommand cmd) {
        Messages.ConvCommand in = cmd.getConvMessage();
        Conv c = convs.get(in.getCid());
        if (c == null) return null;
        String data = in.getAttr().getData();
        JSONObject attr = data.startsWith("{\"") ? JSON.parseObject(data) : (JSONObject) mapValue(data, new int[1]);
        if (attr.get("conversation.attributes") instanceof JSONObject) attr = attr.getJSONObject("conversation.attributes");
        synchronized (c) {
            for (String k : attr.keySet()) {
                if (!k.startsWith("attr.")) c.json.put(k, attr.get(k));
                else (c.json.containsKey("attr") ? c.json : c.json.fluentPut("attr", new JSONObject()))
                        .getJSONObject("attr").put(k.substring(5), attr.get(k));
            }
            c.json.put("updatedAt", now());
        }
        return answer(cmd, Messages.CommandType.conv, Messages.OpType.updated).setConvMessage(Messages.ConvCommand
                .newBuilder().setCid(in.getCid()).setUdate(c.json.getString("updatedAt"))).build();
    }

    /** One value of a Map.toString() text from at[0]: a nested map, or the text up to ", " or "}". */
    private static Object mapValue(String s, int[] at) {
        if (s.charAt(at[0]) != '{') {
            int start = at[0];
            while (at[0] < s.length() && s.charAt(at[0]) != '}' && !s.startsWith(", ", at[0])) at[0]++;
            return s.substring(start, at[0]);
        }
        JSONObject map = new JSONObject(true);
        at[0]++;
        while (at[0] < s.length() && s.charAt(at[0]) != '}') {
            int eq = s.indexOf('=', at[0]);
            String key = s.substring(at[0], eq);
            at[0] = eq + 1;
            map.put(key, mapValue(s, at));
            if (s.startsWith(", ", at[0])) at[0] += 2;
        }
        at[0]++;
        return map;
    }

    /** Conversations matching the query's equality conditions (and $in on members). */
    private GenericCommand query(GenericCommand cmd) {
        Messages.ConvCommand in = cmd.getConvMessage();
        JSONObject where = in.hasWhere() ? JSON.parseObject(in.getWhere().getData()) : new JSONObject();
        JSONArray results = new JSONArray();
        for (Conv c : convs.values()) {
            if (matches(c.json, where)) results.add(c.json);
        }
        int limit = in.hasLimit() && in.getLimit() > 0 ? in.getLimit() : results.size();
        List<Object> page = results.subList(0, Math.min(limit, results.size()));
        return answer(cmd, Messages.CommandType.conv, Messages.OpType.results)
                .setConvMessage(Messages.ConvCommand.newBuilder().setResults(
                        Messages.JsonObjectMessage.newBuilder().setData(JSON.toJSONString(page)))).build();
    }

    private static boolean matches(JSONObject conv, JSONObject where) {
        for (String key : where.keySet()) {
            Object cond = where.get(key);
            Object value = conv.get(key);
            if (cond instanceof JSONObject) {
                JSONObject op = (JSONObject) cond;
                // This stub applies only $in and $all, so any other operator object leaves the key
                // unfiltered and every conversation passes it, whereas LeanCloud's query language
                // also filters on operators such as $ne or $exists.
                if (op.containsKey("$in") || op.containsKey("$all")) {
                    List<Object> wanted = op.containsKey("$in") ? op.getJSONArray("$in") : op.getJSONArray("$all");
                    List<?> have = value instanceof List ? (List<?>) value : Collections.singletonList(value);
                    boolean all = op.containsKey("$all");
                    boolean ok = all ? have.containsAll(wanted) : !Collections.disjoint(have, wanted);
                    if (!ok) return false;
                }
            } else if (value instanceof List) {
                if (!((List<?>) value).contains(cond)) return false;
            } else if (cond != null && !cond.equals(value)) {
                return false;
            }
        }
        return true;
    }

    /** Keeps the message, acknowledges it to the sender and hands it to the other members online. */
    private GenericCommand send(GenericCommand cmd) {
        Messages.DirectCommand in = cmd.getDirectMessage();
        Conv c = convs.get(in.getCid());
        if (c == null) {
            return answer(cmd, Messages.CommandType.ack, null).setAckMessage(Messages.AckCommand.newBuilder()
                    .setCode(4401).setReason("CONVERSATION_NOT_FOUND")).build();
        }
        String mid = "msg" + ids.incrementAndGet();
        long t = System.currentTimeMillis();
        synchronized (c) {
            c.logs.add(Messages.LogItem.newBuilder().setFrom(cmd.getPeerId()).setData(in.getMsg())
                    .setTimestamp(t).setMsgId(mid).build());
            c.json.put("lm", t);
        }
        for (String member : c.json.getJSONArray("m").toJavaList(String.class)) {
            WebSocket to = online.get(member);
            if (member.equals(cmd.getPeerId()) || to == null) continue;
            to.send(GenericCommand.newBuilder().setCmd(Messages.CommandType.direct).setPeerId(member)
                    .setDirectMessage(Messages.DirectCommand.newBuilder().setMsg(in.getMsg()).setCid(in.getCid())
                            .setId(mid).setFromPeerId(cmd.getPeerId()).setTimestamp(t))
                    .build().toByteArray());
        }
        Messages.AckCommand.Builder ack = Messages.AckCommand.newBuilder().setMid(mid).setT(t).setCid(in.getCid());
        if (in.hasUid()) ack.setUid(in.getUid());
        return answer(cmd, Messages.CommandType.ack, null).setAckMessage(ack).build();
    }

    /** The latest messages of a conversation, older than the given timestamp when one is given. */
    private GenericCommand logs(GenericCommand cmd) {
        Messages.LogsCommand in = cmd.getLogsMessage();
        Conv c = convs.get(in.getCid());
        List<Messages.LogItem> items = new ArrayList<>();
        if (c != null) {
            synchronized (c) {
                for (Messages.LogItem item : c.logs) {
                    if (!in.hasT() || in.getT() <= 0 || item.getTimestamp() < in.getT()) items.add(item);
                }
            }
        }
        int limit = in.hasLimit() && in.getLimit() > 0 ? in.getLimit() : 20;
        items = items.subList(Math.max(0, items.size() - limit), items.size());
        return answer(cmd, Messages.CommandType.logs, null)
                .setLogsMessage(Messages.LogsCommand.newBuilder().addAllLogs(items)).build();
    }

    public void shutdown() throws Exception {
        router.stop(0);
        stop();
    }
}
