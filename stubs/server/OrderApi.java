/*
 * API stand-in paths of the orders, pound slips, dispatch orders, freight collection. Part of stubs/server (see ApiServer).
 * A transport is kept flat in "transports" (its route in "orderRoutes", its truck in "trucks"); the
 * list and the details are made from it, and each action checks the status and changes it.
 * A truck's freight-collection representative is kept on the truck (representativeUserInfo).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvalor.sdk.TKTask;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class OrderApi {

    /** What the "待结算" tab (status WAIT_PAY) holds. */
    static final List<String> WAIT_PAY = Arrays.asList("WAIT_PAY", "PAYING", "WAIT_FLEET_CAPTAIN_PAY", "FLEET_CAPTAIN_PAYING");
    /** A grab not confirmed by loading within this time is void. */
    static final long CONFIRM_HOURS = 24;

    static void register(ApiServer s) {
        Store st = s.store;
        // the seed's grabs are made when the server starts
        for (Object o : st.list("transports")) {
            JSONObject t = (JSONObject) o;
            t.put("objectId", t.getString("id"));
            if ("WAIT_CONFIRMED".equals(t.getString("status")) && t.getString("confirmTime") == null) t.put("confirmTime", iso(new Date()));
            // a seeded dispatch order may give its planned load day as days before the start
            if (t.containsKey("planLoadDaysAgo"))
                t.put("planLoadDt", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - t.getLongValue("planLoadDaysAgo") * 86400000L)));
        }
        // an order's route is a route as well (v1/route/get opens it from the order details)
        for (Object o : st.list("orderRoutes")) if (st.find("routes", ((JSONObject) o).getString("id")) == null) st.list("routes").add(o);
        s.on("v1/transport/truckerAllTransportList", c -> {
            String me = c.requireUser().getString("id");
            String status = c.param("status"), company = c.param("company");
            JSONArray out = new JSONArray();
            for (Object o : st.list("transports")) {
                JSONObject t = (JSONObject) o;
                if (!me.equals(t.getString("truckerId"))) continue;
                String ts = t.getString("status");
                if (status != null && !status.isEmpty() && !(status.equals(ts) || "WAIT_PAY".equals(status) && WAIT_PAY.contains(ts))) continue;
                JSONObject row = row(st, t);
                if (company != null && !company.isEmpty() && !(row.getString("companyName") + row.getString("name") + row.getString("fromCompany")).contains(company)) continue;
                out.add(row);
            }
            out.sort((a, b) -> ((JSONObject) b).getString("createdAt").compareTo(((JSONObject) a).getString("createdAt")));
            JSONObject page = ApiServer.page(out, c);
            page.put("nowTime", iso(new Date()));
            return page;
        });
        s.on("v1/transport/getDetail", c -> details(st, mine(st, c, c.param("id"))));
        s.on("v1/transport/truckCancelTransport", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            if (!"WAIT_CONFIRMED".equals(t.getString("status"))) throw new ApiServer.ApiError(400, "当前订单状态不可直接取消");
            return status(t, "CANCEL");
        });
        s.on("v1/transport/truckAskForCancelTransport", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            String remark = c.param("remark");
            if (remark == null || remark.trim().isEmpty()) throw new ApiServer.ApiError(400, "请填写取消原因");
            if (!Arrays.asList("PROCESS", "HAS_ENTERED", "CHECKING", "REJECT", "WAIT_PAY").contains(t.getString("status")))
                throw new ApiServer.ApiError(400, "当前订单状态不可取消");
            t.put("statusBeforeCancel", t.getString("status"));
            t.put("apply_cancel_reason", remark);
            status(t, "APPLY_CANCEL");
            return null;
        });
        s.on("v1/transport/truckContinueTransport", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            if (!"APPLY_CANCEL".equals(t.getString("status"))) throw new ApiServer.ApiError(400, "订单不在取消申请中");
            status(t, t.getString("statusBeforeCancel"));
            return null;
        });
        s.on("v1/transport/truckerChangeUnitPrice", c -> {
            JSONObject t = mine(st, c, c.param("id"));
            // 7: the change was already answered or withdrawn; the caller reloads the order
            if (!"WAIT_PAY".equals(t.getString("status")) || !"APPROVE".equals(t.getString("unitPriceStatus")))
                throw new ApiServer.ApiError(7, "结算单价变更已处理");
            boolean reject = "1".equals(c.param("reject"));
            t.put("unitPriceStatus", reject ? "REFUSE" : "AGREE");
            if (reject) t.put("unitPrice", t.getIntValue("historyUnitPrice"));
            t.put("price", (int) ((long) t.getIntValue("unitPrice") * t.getIntValue("arrivalGoodsWeight") / 1000));
            return null;
        });
        s.on("v1/transport/uploadDeliverPoundPic", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            if (!"WAIT_CONFIRMED".equals(t.getString("status"))) throw new ApiServer.ApiError(400, "当前订单状态不可上传发货磅单");
            weights(st, t, c);
            if (t.getString("deliverPoundPic") == null && t.getString("fromPoundId") == null) throw new ApiServer.ApiError(400, "请上传发货磅单");
            t.put("processTime", iso(new Date()));
            return status(t, "PROCESS");
        });
        s.on("v1/transport/uploadReceivePoundPic", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            if (!"PROCESS".equals(t.getString("status"))) throw new ApiServer.ApiError(400, "当前订单状态不可上传收货磅单");
            if (c.params.getIntValue("arrivalGoodsWeight") <= 0) throw new ApiServer.ApiError(400, "请输入收货净重");
            weights(st, t, c);
            if (t.getString("receivePoundPic") == null && t.getString("toPoundId") == null) throw new ApiServer.ApiError(400, "请上传收货磅单");
            t.put("arrivalTime", iso(new Date()));
            return status(t, "WAIT_PAY");
        });
        s.on("v1/transport/truckerUpdateTransport", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            if (!Arrays.asList("PROCESS", "WAIT_PAY").contains(t.getString("status"))) throw new ApiServer.ApiError(400, "当前订单状态不可修改磅单");
            return weights(st, t, c);
        });
        s.on("v1/transport/truckerModifyTransport", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            if (!"REJECT".equals(t.getString("status"))) throw new ApiServer.ApiError(400, "当前订单未被驳回");
            weights(st, t, c);
            t.remove("reject_reason");
            return status(t, "WAIT_PAY");
        });
        s.on("v1/jnxg/getDispatchOrderInfo", c -> {
            JSONObject t = dispatched(st, c), r = route(st, t), info = t.getJSONObject("jn").clone();
            info.put("dispatchOrderNo", t.getString("dispatchOrderNo"));
            info.put("planLoadDt", t.getString("planLoadDt"));
            info.put("goodsType", goodsName(row(st, t).getString("goodsType")));
            info.put("fromAddress", r.getJSONObject("fromAddress").getString("detailAddress"));
            info.put("toAddress", r.getJSONObject("toAddress").getString("detailAddress"));
            JSONObject truck = st.find("trucks", t.getString("truckId"));
            info.put("trailerPlateNumber", truck == null ? null : truck.getString("trailerPlateNumber"));
            info.put("truckType", truck == null ? null : truck.getString("truckType"));
            return info;
        });
        s.on("v1/jnxg/getPoundInfo", c -> {
            JSONObject order = mine(st, c, c.param("transportId")), pound = st.find("pounds", order.getString("fromPoundId"));
            // an ordinary order's electronic slip is its loading pound
            if (order.getJSONObject("jn") == null && pound != null) return loadingPound(st, order, pound);
            JSONObject t = dispatched(st, c), r = route(st, t), info = t.getJSONObject("jn").clone();
            // weighed at loading only once the truck is loaded; the ticket number ("poundNo") is the dispatch order's own
            if (t.getIntValue("goodsWeight") == 0) throw new ApiServer.ApiError(400, "暂无过磅信息");
            for (String k : new String[]{"fullTruckWeight", "emptyTruckWeight", "goodsWeight", "arrivalTruckWeight", "arrivalEmptyWeight", "arrivalGoodsWeight"})
                info.put(k, t.getIntValue(k));
            info.put("goodsType", goodsName(row(st, t).getString("goodsType")));
            info.put("fromAddress", r.getJSONObject("fromAddress").getString("detailAddress"));
            info.put("toAddress", r.getJSONObject("toAddress").getString("detailAddress"));
            JSONObject truck = st.find("trucks", t.getString("truckId"));
            if (truck != null) for (String k : new String[]{"trailerPlateNumber", "roadNumber", "shaftNumber"}) info.put(k, truck.getString(k));
            return info;
        });
        s.on("v1/pound/get_pound_detail", c -> {
            c.requireUser();
            JSONObject pound = st.find("pounds", c.param("pid"));
            if (pound == null) throw new ApiServer.ApiError(404, "磅单不存在");
            return pound;
        });
        s.on("v1/pay/queryWithdrawInfo", c -> {
            JSONObject t = mine(st, c, c.param("tid"));
            JSONObject info = new JSONObject(true);
            info.put("id", t.getString("id"));
            info.put("isRepresentative", t.getJSONObject("representativeInfo") != null);
            info.put("hasBankcard", payee(st, c, t) != null);
            List<JSONObject> payable = payable(st, c);
            info.put("otherWithdrawCount", payable.size() - (payable.contains(t) ? 1 : 0));
            return info;
        });
        s.on("v1/pay/withdrawByTransport", c -> {
            List<JSONObject> todo = "1".equals(c.param("isAll")) ? payable(st, c) : Arrays.asList(mine(st, c, c.param("tid")));
            // 18: nothing left to collect on this transport
            if (todo.isEmpty() || !todo.get(0).getString("status").equals("DONE") || todo.get(0).getBooleanValue("freightCollected"))
                throw new ApiServer.ApiError(18, "该运单运费已收取");
            if (payee(st, c, todo.get(0)) == null) throw new ApiServer.ApiError(400, "收款人未绑定银行卡");
            // collected: the freight goes to the payee's bank card, and the payee's wallet lists the bill
            for (JSONObject t : todo) {
                t.put("freightCollected", true);
                t.put("payForBankcard", true);
                JSONObject payee = payee(st, c, t), owner = st.find("users", t.getString("ownerId"));
                JSONObject bill = WalletApi.bill(st, payee, t.containsKey("representativeInfo") ? "TRUCKER_WITHDRAW_COLLECT_FARE" : "TRUCKER_WITHDRAW_FARE", t.getIntValue("price"), "PAYED");
                bill.put("orderId", st.list("walletDetails").size());
                bill.put("orderNo", t.getString("orderNo"));
                bill.put("transportId", t.getString("id"));
                bill.put("from", owner == null ? null : owner.getString("name"));
                bill.put("to", payee.getString("name"));
            }
            return null;
        });
        // freight-collection representatives: a code to the representative's phone, then set or unset it on a truck
        s.on("v1/sms/sendRepresentativeUserSms", c -> {
            c.requireUser();
            String mobile = c.param("mobile");
            if (st.findBy("users", "mobilePhoneNumber", mobile) == null) throw new ApiServer.ApiError(400, "该手机号未注册");
            JSONObject sms = st.findBy("smsCodes", "mobile", mobile);
            if (sms == null) st.list("smsCodes").add(sms = new JSONObject(true));
            sms.put("mobile", mobile);
            sms.put("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
            return "ok";
        });
        s.on("v1/user/setRepresentativeUser", c -> {
            JSONObject truck = MineApi.myTruck(st, c.requireUser(), c.param("truckId"));
            String mobile = c.param("mobilePhoneNumber");
            JSONObject rep = st.findBy("users", "mobilePhoneNumber", mobile);
            if (rep == null) throw new ApiServer.ApiError(400, "该手机号未注册");
            code(st, mobile, c.param("sms"));
            JSONObject info = new JSONObject(true);
            info.put("name", rep.getString("name"));
            info.put("mobilePhoneNumber", mobile);
            truck.put("representativeUserInfo", info);
            return "ok";
        });
        s.on("v1/user/deleteRepresentativeUser", c -> {
            JSONObject truck = MineApi.myTruck(st, c.requireUser(), c.param("truckId"));
            JSONObject info = truck.getJSONObject("representativeUserInfo");
            if (info == null) throw new ApiServer.ApiError(400, "该车辆未设置代收人");
            code(st, info.getString("mobilePhoneNumber"), c.param("sms"));
            truck.remove("representativeUserInfo");
            return "ok";
        });
        // the trucks whose freight the caller collects, with their drivers
        s.on("v1/user/representativeTruckList", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : represented(st, c)) {
                JSONObject row = representedTruck(st, t);
                row.put("id", t.getString("id"));
                out.add(row);
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/user/representativeTruckDetail", c -> {
            for (JSONObject t : represented(st, c)) if (t.getString("id").equals(c.param("id"))) return representedTruck(st, t);
            throw new ApiServer.ApiError(404, "车辆不存在");
        });
    }

    /** Checks and spends the code sent to the phone. */
    static void code(Store st, String mobile, String code) {
        JSONObject sms = st.findBy("smsCodes", "mobile", mobile);
        if (sms == null || code == null || !code.equals(sms.getString("code"))) throw new ApiServer.ApiError(400, "验证码错误");
        st.list("smsCodes").remove(sms);
    }

    /** The trucks whose representative is the caller. */
    static List<JSONObject> represented(Store st, ApiServer.Call c) {
        String mobile = c.requireUser().getString("mobilePhoneNumber");
        List<JSONObject> out = new java.util.ArrayList<>();
        for (Object o : st.list("trucks")) {
            JSONObject info = ((JSONObject) o).getJSONObject("representativeUserInfo");
            if (info != null && mobile.equals(info.getString("mobilePhoneNumber"))) out.add((JSONObject) o);
        }
        return out;
    }

    /** A truck with its driver's name, phone and avatar (its numeric-only id left to the list). */
    static JSONObject representedTruck(Store st, JSONObject t) {
        JSONObject out = t.clone(), driver = st.find("users", t.getString("userId"));
        out.remove("id");
        out.remove("representativeUserInfo");
        if (driver != null) for (String k : new String[]{"name", "mobilePhoneNumber", "headIcon"}) out.put(k, driver.getString(k));
        return out;
    }

    /** Records the weights (thousandths of the unit) and pound photos a slip upload sends; the price follows. */
    static JSONObject weights(Store st, JSONObject t, ApiServer.Call c) {
        for (String k : new String[]{"goodsWeight", "arrivalGoodsWeight", "arrivalTruckWeight", "arrivalEmptyWeight"}) {
            if (c.params.containsKey(k) && c.params.getIntValue(k) < 0) throw new ApiServer.ApiError(400, "重量不能小于0");
            if (c.params.containsKey(k)) t.put(k, c.params.getIntValue(k));
        }
        if (c.params.containsKey("goodsWeight") && c.params.getIntValue("goodsWeight") == 0) throw new ApiServer.ApiError(400, "请输入发货净重");
        for (String k : new String[]{"deliverPoundPic", "receivePoundPic", "weightDate", "weightNo"}) {
            String v = c.param(k);
            if (v != null && !v.isEmpty()) t.put(k, v);
        }
        int unitPrice = t.containsKey("unitPrice") ? t.getIntValue("unitPrice") : route(st, t).getIntValue("unitPrice");
        if (t.getIntValue("arrivalGoodsWeight") > 0) t.put("price", (int) ((long) unitPrice * t.getIntValue("arrivalGoodsWeight") / 1000));
        return t;
    }

    /** The user whose bank card takes the transport's freight (the representative's when the truck has one, else the driver's), when that user has a card. */
    static JSONObject payee(Store st, ApiServer.Call c, JSONObject t) {
        JSONObject rep = t.getJSONObject("representativeInfo");
        JSONObject payee = rep == null ? c.requireUser() : st.findBy("users", "mobilePhoneNumber", rep.getString("mobilePhoneNumber"));
        return payee != null && st.findBy("bankcards", "userId", payee.getString("id")) != null ? payee : null;
    }

    /** The caller's uncollected transports whose payee has a bank card. */
    static List<JSONObject> payable(Store st, ApiServer.Call c) {
        List<JSONObject> out = uncollected(st, c);
        out.removeIf(t -> payee(st, c, t) == null);
        return out;
    }

    /** The caller's finished transports whose freight is still to collect. */
    static List<JSONObject> uncollected(Store st, ApiServer.Call c) {
        String me = c.requireUser().getString("id");
        List<JSONObject> out = new java.util.ArrayList<>();
        for (Object o : st.list("transports")) {
            JSONObject t = (JSONObject) o;
            if (me.equals(t.getString("truckerId")) && "DONE".equals(t.getString("status")) && !t.getBooleanValue("payForBankcard") && !t.getBooleanValue("freightCollected"))
                out.add(t);
        }
        return out;
    }

    /** The caller's transport named by id; an error when it is not found or not theirs. */
    static JSONObject mine(Store st, ApiServer.Call c, String id) {
        String me = c.requireUser().getString("id");
        JSONObject t = st.find("transports", id);
        if (t == null || !me.equals(t.getString("truckerId"))) throw new ApiServer.ApiError(404, "运单不存在");
        return t;
    }

    /** The caller's dispatch order named by transportId. */
    static JSONObject dispatched(Store st, ApiServer.Call c) {
        JSONObject t = mine(st, c, c.param("transportId"));
        if (t.getJSONObject("jn") == null) throw new ApiServer.ApiError(404, "该运单没有派车单");
        return t;
    }

    /** Moves the transport to a status and records the change. */
    static JSONObject status(JSONObject t, String status) {
        t.put("status", status);
        JSONArray each = t.getJSONArray("eachStatus");
        if (each == null) t.put("eachStatus", each = new JSONArray());
        JSONObject e = new JSONObject(true);
        e.put("status", status);
        e.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        each.add(e);
        return t;
    }

    static JSONObject route(Store st, JSONObject t) {
        JSONObject r = st.find("orderRoutes", t.getString("routeId"));
        return r == null ? new JSONObject() : r;
    }

    /** A transport as the order lists show it (TKNewTransport). */
    static JSONObject row(Store st, JSONObject t) {
        JSONObject r = route(st, t), owner = st.find("users", t.getString("ownerId"));
        JSONObject row = t.clone();
        row.remove("jn");
        row.put("companyName", owner == null ? null : owner.getString("companyName"));
        row.put("name", owner == null ? null : owner.getString("name"));
        row.put("ownerName", row.getString("name"));
        row.put("fromCompany", r.getJSONObject("fromAddress") == null ? null : r.getJSONObject("fromAddress").getString("companyName"));
        row.put("toCompany", r.getJSONObject("toAddress") == null ? null : r.getJSONObject("toAddress").getString("companyName"));
        row.putIfAbsent("goodsType", r.getString("goodsType"));
        row.putIfAbsent("unitPrice", r.getIntValue("unitPrice"));
        row.putIfAbsent("unitName", r.getString("unitName"));
        row.put("loss", t.getIntValue("goodsWeight") - t.getIntValue("arrivalGoodsWeight"));
        return row;
    }

    /** A transport with its owner, route, truck and times (TKTransport). */
    static JSONObject details(Store st, JSONObject t) {
        JSONObject d = row(st, t);
        d.put("eachStatus", stages(t));
        JSONObject owner = st.find("users", t.getString("ownerId"));
        if (owner != null) d.put("owner", StartApi.publicUser(owner));
        d.put("route", route(st, t));
        d.put("truck", st.find("trucks", t.getString("truckId")));
        JSONObject times = new JSONObject(true);
        Date now = new Date();
        times.put("nowTime", iso(now));
        String confirm = t.getString("confirmTime");
        // every waiting order has its confirm time: from when it is first seen, for one added after the start
        if (confirm == null && "WAIT_CONFIRMED".equals(t.getString("status"))) t.put("confirmTime", confirm = iso(now));
        if (confirm != null) {
            times.put("confirmTime", confirm);
            times.put("expireTime", iso(new Date(parse(confirm).getTime() + CONFIRM_HOURS * 3600000)));
        }
        d.put("timeParams", times);
        return d;
    }

    /** The stages OrderStatusInfoDialog reads by position: the five of a run, then the two of a cancel. */
    static final List<String> STAGES = Arrays.asList("WAIT_CONFIRMED", "PROCESS", "REJECT", "WAIT_PAY", "DONE", "APPLY_CANCEL", "CANCEL");
    /** The statuses of a run in their order; a stage before the current one was passed (a rejection only when it happened). */
    static final List<String> RUN = Arrays.asList("WAIT_CONFIRMED", "HAS_ENTERED", "PROCESS", "CHECKING", "REJECT", "WAIT_PAY", "PAYING", "WAIT_FLEET_CAPTAIN_PAY", "FLEET_CAPTAIN_PAYING", "DONE");

    /** Each stage with the time it was last reached ("yyyy-MM-dd HH:mm"), none for a stage not reached; a stage the seed passed without a record dates from the order's creation. */
    static JSONArray stages(JSONObject t) {
        String status = t.getString("status"), before = t.getString("statusBeforeCancel");
        boolean cancel = "APPLY_CANCEL".equals(status) || "CANCEL".equals(status);
        String run = !cancel ? status : before != null ? before : "WAIT_CONFIRMED";
        JSONArray changes = t.getJSONArray("eachStatus"), out = new JSONArray();
        for (String stage : STAGES) {
            String time = null;
            if (changes != null) for (Object o : changes) if (stage.equals(((JSONObject) o).getString("status"))) time = ((JSONObject) o).getString("time");
            boolean passed = stage.equals(status) || stage.equals(run) || RUN.contains(stage) && !"REJECT".equals(stage) && RUN.indexOf(stage) < RUN.indexOf(run);
            if (time == null && passed) time = t.getString("createdAt").substring(0, 16).replace('T', ' ');
            JSONObject e = new JSONObject(true);
            e.put("status", stage);
            e.put("time", time);
            out.add(e);
        }
        return out;
    }

    /** An ordinary order's loading pound slip in the fields of a dispatch order's (TKJNPound). */
    static JSONObject loadingPound(Store st, JSONObject t, JSONObject pound) {
        JSONObject r = route(st, t), info = new JSONObject(true);
        info.put("poundNo", pound.getString("poundId"));
        info.put("weighedTime", pound.getString("outTime"));
        info.put("saleCompany", pound.getString("fromCompany"));
        info.put("userCompany", pound.getString("toCompany"));
        info.put("titleCompany", pound.getString("businessName"));
        info.put("goodsType", pound.getString("goodsType"));
        info.put("fullTruckWeight", pound.getIntValue("totalWeight"));
        info.put("emptyTruckWeight", pound.getIntValue("carWeight"));
        info.put("goodsWeight", pound.getIntValue("goodsWeight"));
        info.put("fromAddress", r.getJSONObject("fromAddress").getString("detailAddress"));
        info.put("toAddress", r.getJSONObject("toAddress").getString("detailAddress"));
        for (String k : new String[]{"trailerPlateNumber", "roadNumber", "shaftNumber", "qualificationNumber"}) info.put(k, pound.getString(k));
        return info;
    }

    /** The goods type as the screens that print it show it: the app's own name for the code (the lists turn the code into it themselves). */
    static String goodsName(String type) {
        for (TKTask.TKTaskGoodsType g : TKTask.TKTaskGoodsType.values()) if (g.name().equals(type)) return g.getDes();
        return type;
    }

    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static Date parse(String iso) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(iso);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(iso);
        }
    }
}
