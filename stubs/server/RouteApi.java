/*
 * API stand-in paths of the goods sources, routes, grabbing and sign-ups. Part of stubs/server (see ApiServer).
 * Routes are seeded under "routes" (owner, addresses, fleet captain); a driver's sign-up for a route is a
 * record in "signups" with status "0" pending, "1" agreed, "2" refused, "3" cancelled. A route of a fleet
 * takes sign-ups only from the fleet's members ("fleets", as FleetApi keeps them).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.util.Comparator;

class RouteApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/route/query_address_v2", c -> {
            JSONObject me = c.user();
            String key = c.params.getString("search_key");
            boolean directed = c.params.getBooleanValue("is_orientation");
            JSONArray found = new JSONArray();
            for (Object o : st.list("routes")) {
                JSONObject r = (JSONObject) o;
                JSONArray to = r.getJSONArray("orientation");
                boolean toMe = to != null && me != null && to.contains(me.getString("id"));
                if (!"OPEN".equals(r.getString("status")) || (directed ? !toMe : to != null && !toMe)) continue;
                if (!inArea(r.getJSONObject("fromAddress"), c.params.getJSONObject("fromAddress"))
                        || !inArea(r.getJSONObject("toAddress"), c.params.getJSONObject("toAddress"))) continue;
                if (key != null && !key.isEmpty() && !matches(st, r, key)) continue;
                found.add(r);
            }
            sort(found, c.params.getString("sort"), c.params.getString("site"));
            JSONArray goods = new JSONArray();
            for (Object o : found) goods.add(goods(st, (JSONObject) o, null));
            return ApiServer.page(goods, c);
        });
        s.on("v1/route/getRouteCondition", c -> st.object("routeConditions"));
        s.on("v1/route/get", c -> {
            JSONObject r = st.find("routes", c.param("id"));
            if (r == null) throw new ApiServer.ApiError(404, "线路不存在");
            JSONObject route = route(st, r);
            // the route page prints the goods type as it comes (an order's route keeps the code the order lists read)
            route.put("goodsType", OrderApi.goodsName(r.getString("goodsType")));
            JSONObject me = c.user();
            JSONObject sign = me == null ? null : latestSignup(st, r.getString("id"), me.getString("id"));
            if (sign != null) {
                route.put("sign_id", sign.getString("id"));
                route.put("sign_status", sign.getIntValue("status"));
            }
            return route;
        });
        s.on("v1/route/sign_up", c -> {
            JSONObject me = c.requireUser();
            JSONObject r = st.find("routes", c.param("route_id"));
            if (r == null || !"OPEN".equals(r.getString("status"))) throw new ApiServer.ApiError(404, "该线路已关闭");
            JSONObject fleet = r.getJSONObject("fleetCaption");
            if (fleet != null && !member(st, fleet.getString("fleetId"), me.getString("id")))
                throw new ApiServer.ApiError(35, "该订单为车队单,需加入经纪人车队");
            JSONObject last = latestSignup(st, r.getString("id"), me.getString("id"));
            if (last != null && ("0".equals(last.getString("status")) || "1".equals(last.getString("status"))))
                throw new ApiServer.ApiError(36, "您已报名该线路，请勿重复报名");
            JSONObject sign = new JSONObject(true);
            sign.put("routeId", r.getString("id"));
            sign.put("userId", me.getString("id"));
            sign.put("status", "0");
            sign.put("createAt", Instant.now().toString());
            return st.insert("signups", sign).getString("id");
        });
        s.on("v1/route/driver_signup_list", c -> {
            String me = c.requireUser().getString("id");
            JSONArray mine = new JSONArray();
            for (Object o : st.list("signups")) {
                JSONObject sign = (JSONObject) o;
                if (me.equals(sign.getString("userId")) && !"3".equals(sign.getString("status"))) mine.add(0, sign);
            }
            JSONArray goods = new JSONArray();
            for (Object o : mine) {
                JSONObject sign = (JSONObject) o;
                goods.add(goods(st, st.find("routes", sign.getString("routeId")), sign));
            }
            return ApiServer.page(goods, c);
        });
        s.on("v1/route/cancel_signup", c -> {
            JSONObject me = c.requireUser();
            JSONObject sign = st.find("signups", c.param("signup_id"));
            if (sign == null || !me.getString("id").equals(sign.getString("userId")))
                throw new ApiServer.ApiError(404, "报名不存在");
            if (!"0".equals(sign.getString("status"))) throw new ApiServer.ApiError(1, "车队长已审核，不能取消报名");
            sign.put("status", "3");
            return sign.getString("id");
        });
        s.on("v1/route/list", c -> {
            String owner = c.param("userId");
            String status = c.param("status");
            JSONArray out = new JSONArray();
            for (Object o : st.list("routes")) {
                JSONObject r = (JSONObject) o;
                if ((owner == null || owner.equals(r.getString("ownerId"))) && (status == null || status.equals(r.getString("status"))))
                    out.add(route(st, r));
            }
            out.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("createAt")).reversed());
            return ApiServer.page(out, c);
        });
    }

    /** Blank levels of the filter match every address. */
    static boolean inArea(JSONObject address, JSONObject filter) {
        if (filter == null) return true;
        for (String level : new String[]{"province", "city", "district"}) {
            String want = filter.getString(level);
            if (want != null && !want.isEmpty() && !want.equals(address.getString(level))) return false;
        }
        return true;
    }

    /** The search key is looked for in the owner's name, both addresses and the fleet captain's name and phone. */
    static boolean matches(Store st, JSONObject r, String key) {
        JSONObject owner = st.find("users", r.getString("ownerId"));
        JSONObject fleet = r.getJSONObject("fleetCaption");
        String text = (owner == null ? "" : owner.getString("name") + owner.getString("companyName")) + place(r.getJSONObject("fromAddress"))
                + place(r.getJSONObject("toAddress")) + (fleet == null ? "" : fleet.getString("name") + fleet.getString("mobilePhoneNumber"));
        return text.contains(key);
    }

    static void sort(JSONArray routes, String sort, String site) {
        if ("运费最高".equals(sort)) routes.sort(Comparator.comparingInt((Object o) -> ((JSONObject) o).getIntValue("unitPrice")).reversed());
        else if ("最新发布".equals(sort)) routes.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("createAt")).reversed());
        else if ("距离最近".equals(sort) && site != null && site.contains(",")) {
            String[] lonLat = site.split(",");
            double lon = Double.parseDouble(lonLat[0]), lat = Double.parseDouble(lonLat[1]);
            routes.sort(Comparator.comparingDouble((Object o) -> {
                JSONObject from = ((JSONObject) o).getJSONObject("fromAddress");
                return Math.hypot(from.getDoubleValue("longitude") - lon, from.getDoubleValue("latitude") - lat);
            }));
        }
    }

    static String place(JSONObject a) {
        return a.getString("province") + a.getString("city") + a.getString("district");
    }

    /** The route as TKRoute reads it: with its owner. */
    static JSONObject route(Store st, JSONObject r) {
        JSONObject route = r.clone();
        route.remove("orientation");
        JSONObject owner = st.find("users", r.getString("ownerId"));
        if (owner != null) route.put("owner", StartApi.publicUser(owner));
        return route;
    }

    /** A row of the goods-source and sign-up lists (TKSourceGoods); the sign-up's id and status when given. */
    static JSONObject goods(Store st, JSONObject r, JSONObject sign) {
        JSONObject owner = st.find("users", r.getString("ownerId"));
        JSONObject fleet = r.getJSONObject("fleetCaption");
        JSONObject g = new JSONObject(true);
        g.put("id", sign == null ? r.getString("id") : sign.getString("id"));
        g.put("route_id", r.getString("id"));
        g.put("name", owner == null ? "" : owner.getString(owner.getString("companyName") == null ? "name" : "companyName"));
        g.put("fromAddress", place(r.getJSONObject("fromAddress")));
        g.put("toAddress", place(r.getJSONObject("toAddress")));
        g.put("haulDistance", r.getString("haulDistance"));
        g.put("price", r.getIntValue("unitPrice"));
        g.put("unitName", r.getString("unitName"));
        g.put("goodsType", r.getString("goodsType"));
        g.put("startLoadTime", r.getString("startLoadTime"));
        g.put("lastLoadTime", r.getString("lastLoadTime"));
        g.put("isLeavingAmountEnough", r.getIntValue("isLeavingAmountEnough"));
        g.put("remark", r.getString("remark"));
        g.put("payPath", r.getIntValue("payPath"));
        if (fleet != null) {
            g.put("fleet_caption_id", fleet.getString("fleetId"));
            g.put("fleet_caption_name", fleet.getString("name"));
        }
        g.put("status", sign == null ? r.getString("status") : sign.getString("status"));
        return g;
    }

    static JSONObject latestSignup(Store st, String routeId, String userId) {
        JSONObject last = null;
        for (Object o : st.list("signups")) {
            JSONObject sign = (JSONObject) o;
            if (routeId.equals(sign.getString("routeId")) && userId.equals(sign.getString("userId"))) last = sign;
        }
        return last;
    }

    /** Whether the user is a member of the fleet ("fleets", shared with FleetApi). */
    static boolean member(Store st, String fleetId, String userId) {
        JSONObject fleet = st.find("fleets", fleetId);
        return fleet != null && fleet.getJSONArray("members").contains(userId);
    }
}
