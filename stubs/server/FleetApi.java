/*
 * API stand-in paths of the fleets, for the driver and the leader. Part of
 * stubs/server (see ApiServer).
 * Store: "fleets" {id, name, ownerId, headIcon, members: [user ids]}, "fleetInvites" (a captain's
 * invitation to a driver) and "fleetApplies" (a driver's application) {id, fleetId, userId, status},
 * "dispatches" {id, fleetId, name, fromCompany, toCompany, amount}.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the fleet paths. Membership is the fleet's members array of user ids; the owner is not
 * in it, which is why the head counts add one. Joining goes through invitation or application
 * records that start PENDING. A member of the pair answers through deal, which calls join and only
 * then marks the record ACCEPTED or REJECTED. The leader's paths get their fleet through led,
 * which enforces ownership. A path succeeds only for a logged-in user, though some look up their
 * fleet or record before checking the login.
 */
class FleetApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/fleet/list", c -> {
            String me = c.requireUser().getString("id");
            // key_words is matched as a substring of the fleet name. With no key_words, every
            // fleet the caller belongs to is listed.
            String key = c.param("key_words");
            JSONArray out = new JSONArray();
            for (Object o : st.list("fleets")) {
                JSONObject f = (JSONObject) o;
                // Only fleets whose members include the caller are listed. An owner who is not
                // also in members does not see their own fleet here.
                if (!isMember(f, me) || key != null && !f.getString("name").contains(key)) continue;
                JSONObject row = new JSONObject(true);
                row.put("id", f.getString("id"));
                row.put("name", f.getString("name"));
                row.put("owner", StartApi.publicUser(st.find("users", f.getString("ownerId"))));
                out.add(row);
            }
            JSONObject page = ApiServer.page(out, c);
            // applyJoin counts the invitations still pending for the caller, not the applications
            // they sent.
            page.put("applyJoin", pendingInvites(st, me).size());
            return page;
        });
        s.on("v1/fleet/quitFleet", c -> {
            String me = c.requireUser().getString("id");
            JSONObject f = fleet(st, c.param("fleetId"));
            // The owner is not in members, so an owner trying to quit gets this 400.
            if (!isMember(f, me)) throw new ApiServer.ApiError(400, "您不在该车队中");
            f.getJSONArray("members").remove(me);
            return null;
        });
        s.on("v1/fleet/searchFleet", c -> {
            c.requireUser();
            // An empty name is contained in every name, so an absent name lists all fleets.
            String name = c.param("name") == null ? "" : c.param("name");
            JSONArray out = new JSONArray();
            for (Object o : st.list("fleets")) {
                JSONObject f = (JSONObject) o;
                if (f.getString("name").contains(name)) out.add(fleetRow(st, f));
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/fleet/truckerSendJoinFleet", c -> {
            String me = c.requireUser().getString("id");
            JSONObject f = fleet(st, c.param("fid"));
            if (isMember(f, me)) throw new ApiServer.ApiError(400, "您已是该车队成员");
            for (Object o : st.list("fleetApplies")) {
                JSONObject a = (JSONObject) o;
                // Only a PENDING application to the same fleet blocks a new one, so a driver whose
                // earlier application was refused may apply again.
                if (me.equals(a.getString("userId")) && f.getString("id").equals(a.getString("fleetId"))
                        && "PENDING".equals(a.getString("status"))) {
                    throw new ApiServer.ApiError(400, "您已申请加入该车队，请等待队长审核");
                }
            }
            JSONObject a = new JSONObject(true);
            a.put("fleetId", f.getString("id"));
            a.put("userId", me);
            a.put("status", "PENDING");
            st.insert("fleetApplies", a);
            return null;
        });
        s.on("v1/fleet/truckerJoinMsgList", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject inv : pendingInvites(st, c.requireUser().getString("id"))) {
                JSONObject f = st.find("fleets", inv.getString("fleetId"));
                JSONObject leader = st.find("users", f.getString("ownerId"));
                JSONObject row = new JSONObject(true);
                row.put("id", inv.getString("id"));
                row.put("fleetId", f.getString("id"));
                row.put("fleetName", f.getString("name"));
                row.put("fleetLeaderName", leader.getString("name"));
                row.put("fleetLeaderPhone", leader.getString("mobilePhoneNumber"));
                row.put("headIcon", f.getString("headIcon"));
                row.put("applyUserId", inv.getString("userId"));
                // The leader is counted on top of members: three members give a fleetPersonNum of
                // 4.
                row.put("fleetPersonNum", f.getJSONArray("members").size() + 1);
                out.add(row);
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/fleet/truckerDealMsg", c -> {
            String me = c.requireUser().getString("id");
            JSONObject inv = st.find("fleetInvites", c.param("applicationId"));
            // An invitation addressed to someone else gets the same 404 as a missing one.
            if (inv == null || !me.equals(inv.getString("userId"))) throw new ApiServer.ApiError(404, "邀请不存在");
            deal(st, inv, c.param("approve"), "该邀请已处理");
            return null;
        });
        s.on("v1/fleet/join", c -> {
            // This joins the fleet directly, with no invitation or application. The fleet is found
            // before the login is checked.
            join(fleet(st, c.param("fleetId")), c.requireUser().getString("id"));
            return null;
        });
        // the leader's paths: the leader is the fleet's owner, a truck owner who keeps that role
        s.on("v1/fleet/create", c -> {
            JSONObject me = c.requireUser();
            // Each user may own one fleet; a second create gets 400.
            if (st.findBy("fleets", "ownerId", me.getString("id")) != null) throw new ApiServer.ApiError(400, "您已创建车队");
            JSONObject f = new JSONObject(true);
            f.put("name", c.param("name"));
            f.put("ownerId", me.getString("id"));
            f.put("headIcon", "");
            f.put("members", new JSONArray());
            st.insert("fleets", f);
            // The new fleet's id is recorded on the caller's user record, and v1/fleet/delete
            // removes it again.
            me.put("fleetId", f.getString("id"));
            return fleetRow(st, f);
        });
        s.on("v1/fleet/list_detail", c -> {
            String me = c.requireUser().getString("id");
            JSONObject f = fleet(st, c.param("fleetId"));
            // Both members and the owner may view the list.
            if (!isMember(f, me) && !me.equals(f.getString("ownerId"))) throw new ApiServer.ApiError(403, "您不在该车队中");
            String key = c.param("filterArgs");
            JSONArray out = new JSONArray();
            for (Object id : f.getJSONArray("members")) {
                JSONObject u = st.find("users", (String) id);
                // filterArgs is matched as a substring of each member's name or phone.
                if (key == null || matches(u, key)) out.add(memberRow(u));
            }
            JSONObject page = ApiServer.page(out, c);
            JSONObject leader = memberRow(st.find("users", f.getString("ownerId")));
            leader.put("isLeader", true);
            // As in truckerJoinMsgList, fleetNum adds one to members for the leader.
            leader.put("fleetNum", f.getJSONArray("members").size() + 1);
            page.put("fleetName", f.getString("name"));
            page.put("fleetLeader", leader);
            // applyJoin here counts the pending applications to this fleet.
            page.put("applyJoin", pending(st, "fleetApplies", "fleetId", f.getString("id")).size());
            return page;
        });
        s.on("v1/fleet/searchTrucker", c -> {
            c.requireUser();
            String key = c.param("filterStr") == null ? "" : c.param("filterStr");
            JSONArray out = new JSONArray();
            for (Object o : st.list("users")) {
                JSONObject u = (JSONObject) o;
                // Only users with role TRUCKER are listed. An empty filter matches every one,
                // since any text contains "".
                if ("TRUCKER".equals(u.getString("role")) && matches(u, key)) out.add(memberRow(u));
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/fleet/sendJoinFleet", c -> {
            // Passing null makes led use the fleet the caller owns.
            JSONObject f = led(st, c.requireUser().getString("id"), null);
            String uid = c.param("uid");
            if (st.find("users", uid) == null) throw new ApiServer.ApiError(404, "司机不存在");
            if (isMember(f, uid)) throw new ApiServer.ApiError(400, "该司机已是车队成员");
            // Only a PENDING invitation to this same fleet blocks a new one; invitations to other
            // fleets do not.
            for (JSONObject i : pending(st, "fleetInvites", "userId", uid)) {
                if (f.getString("id").equals(i.getString("fleetId"))) throw new ApiServer.ApiError(400, "已邀请该司机，请等待对方同意");
            }
            JSONObject inv = new JSONObject(true);
            inv.put("fleetId", f.getString("id"));
            inv.put("userId", uid);
            inv.put("status", "PENDING");
            st.insert("fleetInvites", inv);
            return null;
        });
        s.on("v1/fleet/fleetOwnerJoinMsgList", c -> {
            // The id parameter is optional; when it is absent, led falls back to the caller's own
            // fleet.
            JSONObject f = led(st, c.requireUser().getString("id"), c.param("id"));
            JSONArray out = new JSONArray();
            for (JSONObject a : pending(st, "fleetApplies", "fleetId", f.getString("id"))) {
                JSONObject u = st.find("users", a.getString("userId"));
                JSONObject row = new JSONObject(true);
                row.put("id", a.getString("id"));
                row.put("userName", u.getString("name"));
                row.put("userPhone", u.getString("mobilePhoneNumber"));
                row.put("platNum", u.getString("trailerPlateNumber"));
                row.put("headIcon", u.getString("headIcon"));
                out.add(row);
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/fleet/fleetOwnerDealMsg", c -> {
            String me = c.requireUser().getString("id");
            JSONObject a = st.find("fleetApplies", c.param("applicationId"));
            if (a == null) throw new ApiServer.ApiError(404, "申请不存在");
            // This checks that the caller owns the application's fleet before the application is
            // settled.
            led(st, me, a.getString("fleetId"));
            deal(st, a, c.param("approve"), "该申请已处理");
            return null;
        });
        s.on("v1/fleet/delete_user", c -> {
            JSONObject f = led(st, c.requireUser().getString("id"), null);
            // userId may hold several ids separated by whitespace: "u1 u2" removes two. The ids
            // are removed one at a time, so when a later id is not a member the 400 comes after
            // the earlier ones are already gone.
            for (String id : c.param("userId").trim().split("\\s+")) {
                if (!f.getJSONArray("members").remove(id)) throw new ApiServer.ApiError(400, "该司机不在车队中");
            }
            return null;
        });
        s.on("v1/fleet/delete", c -> {
            JSONObject me = c.requireUser();
            JSONObject f = led(st, me.getString("id"), c.param("fleetId"));
            st.list("fleets").remove(f);
            // Every invitation and application of the fleet is removed, whatever its status.
            for (String name : new String[]{"fleetInvites", "fleetApplies"}) {
                st.list(name).removeIf(o -> f.getString("id").equals(((JSONObject) o).getString("fleetId")));
            }
            me.remove("fleetId");
            return null;
        });
        s.on("v2/cyg/dispatchDetail", c -> {
            String me = c.requireUser().getString("id");
            JSONObject d = st.find("dispatches", c.param("id"));
            if (d == null) throw new ApiServer.ApiError(404, "派车记录不存在");
            JSONObject f = st.find("fleets", d.getString("fleetId"));
            // A dispatch is visible only to members or the owner of its fleet.
            if (!isMember(f, me) && !me.equals(f.getString("ownerId"))) throw new ApiServer.ApiError(403, "无权查看");
            JSONObject page = new JSONObject(true);
            // The dispatch record is wrapped as {dispatch: …} and not returned bare.
            page.put("dispatch", d);
            return page;
        });
    }

    private static JSONObject fleet(Store st, String id) {
        JSONObject f = st.find("fleets", id);
        if (f == null) throw new ApiServer.ApiError(404, "车队不存在");
        return f;
    }

    /**
     * Member ids are stored as strings, so the id must be a string to match.
     */
    static boolean isMember(JSONObject fleet, String userId) {
        return fleet.getJSONArray("members").contains(userId);
    }

    private static void join(JSONObject fleet, String userId) {
        // deal also calls this. Accepting for a user who is already a member fails here, and the
        // record stays PENDING.
        if (isMember(fleet, userId)) throw new ApiServer.ApiError(400, "您已是该车队成员");
        fleet.getJSONArray("members").add(userId);
    }

    private static List<JSONObject> pendingInvites(Store st, String userId) {
        return pending(st, "fleetInvites", "userId", userId);
    }

    /** The pending invitations or applications whose field has the value. */
    private static List<JSONObject> pending(Store st, String name, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list(name)) {
            JSONObject i = (JSONObject) o;
            // value is used as the receiver of equals, so it must not be null.
            if (value.equals(i.getString(field)) && "PENDING".equals(i.getString("status"))) out.add(i);
        }
        return out;
    }

    /** Accepts ("1") or refuses a pending invitation or application: accepting puts its user in the fleet. */
    private static void deal(Store st, JSONObject msg, String approve, String done) {
        if (!"PENDING".equals(msg.getString("status"))) throw new ApiServer.ApiError(400, done);
        // Only "1" accepts; any other value, including none, refuses.
        boolean yes = "1".equals(approve);
        // The join runs before the status is set, so a join that throws leaves the record PENDING
        // for another try.
        if (yes) join(st.find("fleets", msg.getString("fleetId")), msg.getString("userId"));
        msg.put("status", yes ? "ACCEPTED" : "REJECTED");
    }

    /** The fleet of the given id (by default the one the user leads), which the user must lead. */
    private static JSONObject led(Store st, String userId, String fleetId) {
        JSONObject f = fleetId == null ? st.findBy("fleets", "ownerId", userId) : fleet(st, fleetId);
        if (f == null) throw new ApiServer.ApiError(404, "您还没有车队");
        // A fleet found by id but owned by someone else gets 403. No fleet at all gets 404.
        if (!userId.equals(f.getString("ownerId"))) throw new ApiServer.ApiError(403, "您不是该车队队长");
        return f;
    }

    /** A fleet as TKFleet reads it, with its leader's name and phone. */
    private static JSONObject fleetRow(Store st, JSONObject f) {
        // The leader's name goes out as leader_name and the leader's phone as mobilePhoneNumber,
        // next to the fleet's own fields.
        JSONObject leader = st.find("users", f.getString("ownerId"));
        JSONObject row = new JSONObject(true);
        row.put("id", f.getString("id"));
        row.put("name", f.getString("name"));
        row.put("ownerId", f.getString("ownerId"));
        row.put("leader_name", leader.getString("name"));
        row.put("mobilePhoneNumber", leader.getString("mobilePhoneNumber"));
        row.put("headIcon", f.getString("headIcon"));
        return row;
    }

    /** Whether the user's name or phone holds the key. */
    private static boolean matches(JSONObject u, String key) {
        // String.valueOf keeps a user with no name from throwing, but the phone must be present.
        return String.valueOf(u.getString("name")).contains(key) || u.getString("mobilePhoneNumber").contains(key);
    }

    /** A user as TKFleetMember reads it. */
    private static JSONObject memberRow(JSONObject u) {
        // Only these five fields are copied into the row, so fields such as password and role stay
        // out of the answer.
        JSONObject row = new JSONObject(true);
        row.put("id", u.getString("id"));
        row.put("name", u.getString("name"));
        row.put("trailerPlateNumber", u.getString("trailerPlateNumber"));
        row.put("headIcon", u.getString("headIcon"));
        row.put("mobilePhoneNumber", u.getString("mobilePhoneNumber"));
        return row;
    }
}
