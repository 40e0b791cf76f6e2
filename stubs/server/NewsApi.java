/*
 * API stand-in paths of evaluations and complaints, message centre, QR scanning, gate QR code,
 * contract. Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

/**
 * Registers the ApiServer paths for comment labels, evaluating and complaining about a transport,
 * comment detail, the message centre and its switches, and the complaint, feedback and
 * comment-deletion detail screens. Each handler reads and changes records in the shared Store
 * directly: comments, complaints, feedbacks, transports, messages, msgCategories and msgSwitches.
 * The message paths share four helpers. category resolves the "id" parameter. messages filters a
 * user's messages of one category and sorts them newest first. switches creates a user's on/on
 * switch record the first time it is asked for. unread counts the messages not yet read, but only
 * while receiving is on.
 */
class NewsApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/new_get_comment_labels", c -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("commentLabels")) {
                JSONObject l = (JSONObject) o;
                // A request without labelType matches no label, so it gets an empty list.
                if (l.getString("labelType").equals(c.param("labelType"))) out.add(l);
            }
            return out;
        });
        s.on("v1/user/commentTransport", c -> {
            String me = c.requireUser().getString("id");
            String tid = c.param("transportId");
            // The check looks for any comment on the transport, whoever wrote it, so a transport
            // can be evaluated once; a second try answers status 40.
            if (st.findBy("comments", "transportId", tid) != null) throw new ApiServer.ApiError(40, "该运单已评价");
            JSONObject comment = new JSONObject(true);
            comment.put("userId", me);
            comment.put("transportId", tid);
            // getIntValue stores a missing star as 0.
            comment.put("star", c.params.getIntValue("star"));
            // The labels stay the raw request string; labelNames later splits it on whitespace
            // into label ids.
            comment.put("labels", c.param("labels"));
            comment.put("commentText", c.param("commentText"));
            st.insert("comments", comment);
            // The comment is stored even when no such transport exists; only then are the
            // transport's flags left unset.
            JSONObject transport = st.find("transports", tid);
            if (transport != null) transport.put("hasComment", true);
            // a new comment shows (NORMAL) until the service hides or deletes it
            if (transport != null) transport.put("commentStatus", "NORMAL");
            return "";
        });
        s.on("v1/feedback/createComplain", c -> {
            JSONObject complaint = new JSONObject(true);
            complaint.put("userId", c.requireUser().getString("id"));
            complaint.put("transportId", c.param("transportId"));
            complaint.put("labels", c.param("labels"));
            complaint.put("content", c.param("content"));
            st.insert("complaints", complaint);
            JSONObject transport = st.find("transports", c.param("transportId"));
            if (transport != null) transport.put("hasFeedback", true);
            return "";
        });
        s.on("v_admin/admin_user/getCommentDetail", c -> {
            // No login is needed here; the comment is looked up by the "tid" parameter and the
            // first one stored for that transport is used.
            JSONObject comment = st.findBy("comments", "transportId", c.param("tid"));
            if (comment == null) throw new ApiServer.ApiError(404, "暂无评价");
            JSONObject r = new JSONObject(true);
            r.put("star", comment.get("star"));
            r.put("commentText", comment.get("commentText"));
            // Label ids are turned into names at read time; ids with no matching label are
            // dropped.
            r.put("labels", labelNames(st, comment.getString("labels")));
            return r;
        });
        s.on("v1/message/summaryMsgsList", c -> {
            String me = c.requireUser().getString("id");
            JSONArray out = new JSONArray();
            for (Object o : st.list("msgCategories")) {
                JSONObject cat = (JSONObject) o;
                // Categories where the user has no messages are left out; because mine is newest
                // first, index 0 is the most recent message.
                JSONArray mine = messages(st, me, cat.getString("id"));
                if (mine.isEmpty()) continue;
                JSONObject row = new JSONObject(true);
                row.putAll(cat);
                JSONObject recent = mine.getJSONObject(0);
                row.put("recentText", recent.getString("text"));
                row.put("recentTime", recent.getString("createdAt"));
                // num is 0 whenever the user turned this category's messages off, even if unread
                // messages exist.
                row.put("num", unread(st, me, cat.getString("id")));
                out.add(row);
            }
            // Paging applies after filtering, so count and pages cover only the categories shown.
            JSONObject page = ApiServer.page(out, c);
            page.put("nowTime", OrderApi.iso(new Date()));
            return page;
        });
        s.on("v1/message/msgsDetailList", c -> {
            String me = c.requireUser().getString("id");
            // An unknown category id answers 404 before anything is read or marked.
            JSONArray mine = messages(st, me, category(st, c).getString("id"));
            // the history marker goes above the newest message read before this visit; reading marks them all read
            String history = "";
            for (Object o : mine) {
                JSONObject m = (JSONObject) o;
                if (m.getBooleanValue("read") && history.isEmpty()) history = m.getString("id");
            }
            JSONObject page = ApiServer.page(mine, c);
            // The page holds the stored message objects, so this marks them read in the store.
            // Only the messages on the returned page are marked; other pages stay unread.
            for (Object o : page.getJSONArray("data")) ((JSONObject) o).put("read", true);
            page.put("locationId", history);
            page.put("nowTime", OrderApi.iso(new Date()));
            return page;
        });
        // Returns the live switch record, so a first request creates it with both switches on.
        s.on("v1/message/getMsgSwitchInfo", c -> switches(st, c.requireUser().getString("id"), category(st, c).getString("id")));
        s.on("v1/message/msgOrPushSwitch", c -> {
            JSONObject sw = switches(st, c.requireUser().getString("id"), category(st, c).getString("id"));
            // A missing operate reads as 0, which turns the switch off.
            int on = c.params.getIntValue("operate");
            if ("msg".equals(c.param("type"))) {
                sw.put("msgSwitch", on);
                // Turning receiving off also turns push off; turning it back on leaves push as it
                // was.
                if (on == 0) sw.put("pushSwitch", 0);
            } else if ("push".equals(c.param("type"))) {
                // Push can be turned on while receiving is off; this branch never touches
                // msgSwitch.
                sw.put("pushSwitch", on);
            } else throw new ApiServer.ApiError(400, "类型错误");
            return "";
        });
        s.on("v_admin/admin_user/followDetail", c -> {
            String me = c.requireUser().getString("id");
            // The id is looked up among complaints first and then among feedbacks, so a complaint
            // wins when both hold the same id; which one matched decides msgType.
            JSONObject done = st.find("complaints", c.param("id"));
            boolean complaint = done != null;
            if (done == null) done = st.find("feedbacks", c.param("id"));
            // Another user's record gets the same 404 as a missing one, so the answer does not
            // tell the two apart.
            if (done == null || !me.equals(done.getString("userId"))) throw new ApiServer.ApiError(404, "记录不存在");
            JSONObject r = new JSONObject(true);
            r.put("msgType", complaint ? "投诉" : "意见反馈");
            r.put("time", day(done.getString("createdAt")));
            JSONObject transport = st.find("transports", done.getString("transportId"));
            r.put("orderNo", transport == null ? null : transport.getString("orderNo"));
            r.put("content", done.getString("content"));
            r.put("labels", labelNames(st, done.getString("labels")));
            r.put("remark", done.getString("reply"));
            // A record without replyAt gets a null feedbackTime, because day passes null through.
            r.put("feedbackTime", day(done.getString("replyAt")));
            return r;
        });
        s.on("v_admin/admin_user/deleteCommentDetail", c -> {
            JSONObject comment = st.find("comments", c.param("id"));
            // When the comment does not exist, the 404 comes before any login check. Otherwise it
            // is shown only to its writer, and only once it has a deleteReason.
            if (comment == null || !c.requireUser().getString("id").equals(comment.getString("userId")) || comment.getString("deleteReason") == null)
                throw new ApiServer.ApiError(404, "记录不存在");
            JSONObject r = new JSONObject(true);
            r.put("msgType", "评价删除");
            r.put("commentTime", day(comment.getString("createdAt")));
            JSONObject transport = st.find("transports", comment.getString("transportId"));
            r.put("orderNo", transport == null ? null : transport.getString("orderNo"));
            r.put("reason", comment.getString("deleteReason"));
            r.put("deleteTime", day(comment.getString("deletedAt")));
            return r;
        });
    }

    /** The message category named by the request's id. */
    private static JSONObject category(Store st, ApiServer.Call c) {
        JSONObject cat = st.find("msgCategories", c.param("id"));
        if (cat == null) throw new ApiServer.ApiError(404, "消息类型不存在");
        return cat;
    }

    /** The user's messages of a category, newest first. */
    private static JSONArray messages(Store st, String user, String category) {
        JSONArray out = new JSONArray();
        for (Object o : st.list("messages")) {
            JSONObject m = (JSONObject) o;
            if (!user.equals(m.getString("userId")) || !category.equals(m.getString("categoryId"))) continue;
            out.add(m);
        }
        // createdAt values are ISO strings of one format, so comparing them as text orders them by
        // time; b before a gives newest first.
        out.sort((a, b) -> ((JSONObject) b).getString("createdAt").compareTo(((JSONObject) a).getString("createdAt")));
        return out;
    }

    /** The user's unread messages of a category; a category whose messages the user turned off counts none as new (also the red dot's rule). */
    static int unread(Store st, String user, String category) {
        // Any msgSwitch value other than 1 counts as off.
        if (switches(st, user, category).getIntValue("msgSwitch") != 1) return 0;
        int n = 0;
        for (Object m : messages(st, user, category)) if (!((JSONObject) m).getBooleanValue("read")) n++;
        return n;
    }

    /** The user's receive and push switches of a category (both on until changed), kept as "user/category". */
    private static JSONObject switches(Store st, String user, String category) {
        // Switch records are keyed by user and category; user u1 and category c2 give the id
        // "u1/c2".
        JSONObject sw = st.find("msgSwitches", user + "/" + category);
        if (sw == null) {
            sw = new JSONObject(true);
            sw.put("id", user + "/" + category);
            sw.put("msgSwitch", 1);
            sw.put("pushSwitch", 1);
            // The new record is added to the store's list, so switching changes made through the
            // returned object persist. Reading switches therefore also writes to the store.
            st.list("msgSwitches").add(sw);
        }
        return sw;
    }

    private static JSONArray labelNames(Store st, String labels) {
        JSONArray names = new JSONArray();
        // " 3 7 " is trimmed and split to ids "3" and "7"; a null labels string gives no names.
        for (String id : labels == null ? new String[0] : labels.trim().split("\\s+")) {
            JSONObject l = st.find("commentLabels", id);
            if (l != null) names.add(l.getString("name"));
        }
        return names;
    }

    /** "2026-12-10T08:00:00.000Z" as the detail screens show it: "2026-12-10 08:00". */
    private static String day(String iso) {
        // Keeps the first 16 characters, the date through the minutes, and puts a space where the
        // T was.
        return iso == null ? null : iso.substring(0, 16).replace('T', ' ');
    }
}
