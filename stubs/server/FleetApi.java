/*
 * API stand-in paths of the fleets (issue 17). Part of stubs/server (see ApiServer).
 * Store: "fleets" {id, name, ownerId, headIcon, members: [user ids]}, "fleetInvites" (a captain's
 * invitation to a driver) and "fleetApplies" (a driver's application) {id, fleetId, userId, status},
 * "dispatches" {id, fleetId, name, fromCompany, toCompany, amount}.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class FleetApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/fleet/list", c -> {
            String me = c.requireUser().getString("id");
            String key = c.param("key_words");
            JSONArray out = new JSONArray();
            for (Object o : st.list("fleets")) {
                JSONObject f = (JSONObject) o;
                if (!isMember(f, me) || key != null && !f.getString("name").contains(key)) continue;
                JSONObject row = new JSONObject(true);
                row.put("id", f.getString("id"));
                row.put("name", f.getString("name"));
                row.put("owner", StartApi.publicUser(st.find("users", f.getString("ownerId"))));
                out.add(row);
            }
            JSONObject page = ApiServer.page(out, c);
            page.put("applyJoin", pendingInvites(st, me).size());
            return page;
        });
        s.on("v1/fleet/quitFleet", c -> {
            String me = c.requireUser().getString("id");
            JSONObject f = fleet(st, c.param("fleetId"));
            if (!isMember(f, me)) throw new ApiServer.ApiError(400, "您不在该车队中");
            f.getJSONArray("members").remove(me);
            return null;
        });
        s.on("v1/fleet/searchFleet", c -> {
            c.requireUser();
            String name = c.param("name") == null ? "" : c.param("name");
            JSONArray out = new JSONArray();
            for (Object o : st.list("fleets")) {
                JSONObject f = (JSONObject) o;
                if (!f.getString("name").contains(name)) continue;
                JSONObject leader = st.find("users", f.getString("ownerId"));
                JSONObject row = new JSONObject(true);
                row.put("id", f.getString("id"));
                row.put("name", f.getString("name"));
                row.put("ownerId", f.getString("ownerId"));
                row.put("leader_name", leader.getString("name"));
                row.put("mobilePhoneNumber", leader.getString("mobilePhoneNumber"));
                row.put("headIcon", f.getString("headIcon"));
                out.add(row);
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/fleet/truckerSendJoinFleet", c -> {
            String me = c.requireUser().getString("id");
            JSONObject f = fleet(st, c.param("fid"));
            if (isMember(f, me)) throw new ApiServer.ApiError(400, "您已是该车队成员");
            for (Object o : st.list("fleetApplies")) {
                JSONObject a = (JSONObject) o;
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
                row.put("fleetPersonNum", f.getJSONArray("members").size() + 1);
                out.add(row);
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/fleet/truckerDealMsg", c -> {
            String me = c.requireUser().getString("id");
            JSONObject inv = st.find("fleetInvites", c.param("applicationId"));
            if (inv == null || !me.equals(inv.getString("userId"))) throw new ApiServer.ApiError(404, "邀请不存在");
            if (!"PENDING".equals(inv.getString("status"))) throw new ApiServer.ApiError(400, "该邀请已处理");
            boolean approve = "1".equals(c.param("approve"));
            if (approve) join(st.find("fleets", inv.getString("fleetId")), me);
            inv.put("status", approve ? "ACCEPTED" : "REJECTED");
            return null;
        });
        s.on("v1/fleet/join", c -> {
            join(fleet(st, c.param("fleetId")), c.requireUser().getString("id"));
            return null;
        });
        s.on("v2/cyg/dispatchDetail", c -> {
            String me = c.requireUser().getString("id");
            JSONObject d = st.find("dispatches", c.param("id"));
            if (d == null) throw new ApiServer.ApiError(404, "派车记录不存在");
            JSONObject f = st.find("fleets", d.getString("fleetId"));
            if (!isMember(f, me) && !me.equals(f.getString("ownerId"))) throw new ApiServer.ApiError(403, "无权查看");
            JSONObject page = new JSONObject(true);
            page.put("dispatch", d);
            return page;
        });
    }

    private static JSONObject fleet(Store st, String id) {
        JSONObject f = st.find("fleets", id);
        if (f == null) throw new ApiServer.ApiError(404, "车队不存在");
        return f;
    }

    static boolean isMember(JSONObject fleet, String userId) {
        return fleet.getJSONArray("members").contains(userId);
    }

    private static void join(JSONObject fleet, String userId) {
        if (isMember(fleet, userId)) throw new ApiServer.ApiError(400, "您已是该车队成员");
        fleet.getJSONArray("members").add(userId);
    }

    private static List<JSONObject> pendingInvites(Store st, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("fleetInvites")) {
            JSONObject i = (JSONObject) o;
            if (userId.equals(i.getString("userId")) && "PENDING".equals(i.getString("status"))) out.add(i);
        }
        return out;
    }
}
