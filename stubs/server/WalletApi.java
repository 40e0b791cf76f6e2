/*
 * API stand-in paths of the wallet, bank cards, withdraw, top-up, payment password, transfers. Part of stubs/server (see ApiServer).
 * Amounts are cents; a bill ("walletDetails") is signed: income above zero, spending below. Seeded bills give
 * "daysAgo" instead of a date, so the current month always has some. Pay passwords ("paypasses") and
 * trusted devices ("trustDevices") are kept apart from the user, whose answers show hasPayPass (StartApi).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

class WalletApi {

    static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        ISO.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    static void register(ApiServer s) {
        Store st = s.store;
        for (Object o : st.list("walletDetails")) {
            JSONObject b = (JSONObject) o;
            if (b.containsKey("daysAgo")) b.put("createdAt", ISO.format(new Date(System.currentTimeMillis() - b.getLongValue("daysAgo") * 86400000L - 60000)));
        }
        s.on("v1/user/wallet_detail", c -> ApiServer.page(bills(st, c, null), c));
        s.on("v1/user/wallet_detail_by_month", c -> {
            String month = c.param("filterTime") == null ? null : c.param("filterTime").substring(0, 7);
            JSONArray items = bills(st, c, month);
            long in = 0, out = 0;
            for (Object o : items) {
                long a = ((JSONObject) o).getLongValue("amount");
                // a failed bill moved no money (a failed withdrawal goes back to the wallet)
                if ("FAIL".equals(((JSONObject) o).getString("status"))) continue;
                if (a > 0) in += a;
                else out -= a;
            }
            JSONObject p = ApiServer.page(items, c);
            p.put("inAmount", in);
            p.put("outAmount", out);
            return p;
        });
        s.on("v1/user/getFleetFareDetail", c -> {
            c.requireUser();
            JSONObject bill = st.find("walletDetails", c.param("wid"));
            if (bill == null) throw new ApiServer.ApiError(404, "账单不存在");
            JSONArray fares = bill.getJSONArray("fleetFares");
            return ApiServer.page(fares == null ? new JSONArray() : fares, c);
        });
        s.on("v1/user/list_bankcards", c -> mine(st, "bankcards", c.requireUser()));
        s.on("v1/user/unbind_bankcard", c -> {
            JSONObject card = card(st, c.requireUser(), c.param("id"));
            st.list("bankcards").remove(card);
            return "success";
        });
        s.on("v1/bankList", c -> {
            String key = c.param("bankName") == null ? "" : c.param("bankName");
            JSONArray out = new JSONArray();
            for (Object o : st.list("banks")) {
                if (((JSONObject) o).getString("bankName").contains(key)) out.add(o);
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/user/sms_bind_bankcard", c -> {
            JSONObject me = c.requireUser();
            checkSms(st, c.param("mobile"), c.param("sms"));
            if (!c.param("userName").equals(me.getString("name"))) throw new ApiServer.ApiError(400, "持卡人须为本人");
            for (Object o : st.list("bankcards")) {
                if (c.param("cardNumber").equals(((JSONObject) o).getString("cardNumber"))) throw new ApiServer.ApiError(400, "该银行卡已绑定");
            }
            JSONObject card = new JSONObject(true);
            for (String k : new String[]{"bankName", "bankCode", "bankId", "cardNumber", "userName", "idcard", "mobile"}) card.put(k, c.param(k));
            card.put("cardType", "储蓄卡");
            card.put("userId", me.getString("id"));
            return st.insert("bankcards", card);
        });
        s.on("v1/user/tmp_set_info", c -> {
            JSONObject me = c.requireUser();
            // the token AuthApi's v1/user/get_token_by_sms gave for this user's SMS code
            JSONObject token = st.find("smsTokens", c.param("token"));
            if (token == null || !me.getString("id").equals(token.getString("userId"))) throw new ApiServer.ApiError(400, "验证已失效，请重新获取验证码");
            if (c.param("password") == null || !c.param("password").matches("\\d{6}")) throw new ApiServer.ApiError(400, "支付密码须为6位数字");
            st.list("smsTokens").remove(token);
            JSONObject pass = st.findBy("paypasses", "userId", me.getString("id"));
            if (pass == null) pass = st.insert("paypasses", new JSONObject());
            pass.put("userId", me.getString("id"));
            pass.put("paypass", c.param("password"));
            if (!trusted(st, me, c.param("deviceInfo"))) {
                JSONObject d = new JSONObject(true);
                d.put("userId", me.getString("id"));
                d.put("deviceName", c.param("deviceName"));
                d.put("deviceInfo", c.param("deviceInfo"));
                st.insert("trustDevices", d);
            }
            return StartApi.publicUser(st, me);
        });
        s.on("v1/pay/rb_withdraw", c -> {
            JSONObject me = c.requireUser();
            JSONObject card = card(st, me, c.param("cardId"));
            checkPaypass(st, me, c.param("paypass"));
            long amount = spend(me, c.param("amount"));
            JSONObject bill = bill(st, me, "WITHDRAWAL", -amount, "PROCESSING");
            JSONObject usage = new JSONObject(true);
            usage.put("type", "WITHDRAWAL");
            usage.put("status", "PROCESS");
            usage.put("amount", amount);
            usage.put("bankCard", card);
            bill.put("usage", usage);
            return "提现申请已提交";
        });
        s.on("v1/pay/yl_charge", c -> {
            JSONObject me = c.requireUser();
            checkDevice(st, me, c.param("deviceInfo"));
            checkPaypass(st, me, c.param("paypass"));
            JSONObject card = st.find("bankcards", c.param("cardId"));
            if (card == null || !me.getString("id").equals(card.getString("userId"))) throw new ApiServer.ApiError(400, "未绑定银行卡");
            long amount = c.params.getLongValue("amount");
            if (amount <= 0) throw new ApiServer.ApiError(400, "充值金额不正确");
            me.put("wallet", me.getLongValue("wallet") + amount);
            bill(st, me, "CHARGE", amount, "PAYED");
            return "充值成功";
        });
        s.on("v1/pay/charge_phone", c -> {
            JSONObject me = c.requireUser();
            checkSms(st, me.getString("mobilePhoneNumber"), c.param("sms"));
            bill(st, me, "PHONE_CHARGE", -spend(me, c.param("amount")), "PAYED");
            return "充值成功";
        });
        // a transfer checked by name and ID card, then an SMS code: each step answers a token for the next
        s.on("v1/user/verify_userinfo", c -> {
            JSONObject me = c.requireUser();
            if (!me.getString("name").equals(c.param("name")) || !c.param("idcard").equalsIgnoreCase(me.getString("realIdCardNumber"))) {
                throw new ApiServer.ApiError(400, "姓名与身份证号不符");
            }
            JSONObject token = new JSONObject();
            token.put("userId", me.getString("id"));
            return st.insert("infoTokens", token).getString("id");
        });
        s.on("v1/user/verify_sms", c -> {
            JSONObject me = c.requireUser();
            JSONObject info = st.find("infoTokens", c.param("token"));
            if (info == null || !me.getString("id").equals(info.getString("userId"))) throw new ApiServer.ApiError(400, "验证已失效，请重新验证");
            checkSms(st, me.getString("mobilePhoneNumber"), c.param("sms"));
            st.list("infoTokens").remove(info);
            return smsToken(st, me);
        });
        s.on("v1/user/transfer_records", c -> {
            JSONObject me = c.requireUser();
            JSONArray out = new JSONArray();
            for (Object o : bills(st, c, null)) {
                JSONObject b = (JSONObject) o;
                long amount = b.getLongValue("amount");
                // toUser is the other side, as the records list shows it ("to X" or "X to me")
                JSONObject other = st.findBy("users", "name", b.getString(amount < 0 ? "to" : "from"));
                if (!"TRANSFER".equals(b.getString("type")) || other == null) continue;
                JSONObject t = new JSONObject(true);
                t.put("fromUser", StartApi.publicUser(amount < 0 ? me : other));
                t.put("toUser", StartApi.publicUser(other));
                t.put("amount", amount);
                t.put("date", b.getString("createdAt"));
                out.add(t);
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/pay/rb_pay", c -> {
            JSONObject me = c.requireUser();
            // paid after the identity and SMS checks: the SMS token stands for device and password
            JSONObject token = st.find("smsTokens", c.param("deviceInfo"));
            boolean verified = token != null && me.getString("id").equals(token.getString("userId"));
            if (verified) {
                st.list("smsTokens").remove(token);
            } else {
                checkDevice(st, me, c.param("deviceInfo"));
                checkPaypass(st, me, c.param("paypass"));
            }
            JSONObject to = st.find("users", c.param("userId"));
            if (to == null || to == me) throw new ApiServer.ApiError(400, "收款人不存在");
            if (!c.params.getBooleanValue("useWallet")) throw new ApiServer.ApiError(400, "未绑定银行卡");
            long amount = spend(me, c.param("amount"));
            to.put("wallet", to.getLongValue("wallet") + amount);
            bill(st, me, "TRANSFER", -amount, "PAYED").put("to", to.getString("name"));
            bill(st, to, "TRANSFER", amount, "PAYED").put("from", me.getString("name"));
            // a new token, with which this device may be trusted
            return verified ? smsToken(st, me) : "转账成功";
        });
    }

    /** The user's bills, newest first, made before the page's first time stamp, in the month "yyyy-MM" if given. */
    static JSONArray bills(Store st, ApiServer.Call c, String month) throws Exception {
        JSONArray mine = mine(st, "walletDetails", c.requireUser());
        long until = c.params.getLongValue("firstTimeStamp") == 0 ? Long.MAX_VALUE : c.params.getLongValue("firstTimeStamp");
        SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
        JSONArray out = new JSONArray();
        for (Object o : mine) {
            Date at = ISO.parse(((JSONObject) o).getString("createdAt"));
            if (at.getTime() <= until && (month == null || month.equals(ym.format(at)))) out.add(o);
        }
        out.sort((a, b) -> ((JSONObject) b).getString("createdAt").compareTo(((JSONObject) a).getString("createdAt")));
        return out;
    }

    static JSONArray mine(Store st, String list, JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object o : st.list(list)) {
            if (user.getString("id").equals(((JSONObject) o).getString("userId"))) out.add(o);
        }
        return out;
    }

    static JSONObject card(Store st, JSONObject me, String id) {
        JSONObject card = st.find("bankcards", id);
        if (card == null || !me.getString("id").equals(card.getString("userId"))) throw new ApiServer.ApiError(400, "未绑定银行卡");
        return card;
    }

    static void checkSms(Store st, String mobile, String code) {
        JSONObject sms = st.findBy("smsCodes", "mobile", mobile);
        if (sms == null || code == null || !code.equals(sms.getString("code"))) throw new ApiServer.ApiError(400, "验证码错误");
        st.list("smsCodes").remove(sms);
    }

    static void checkPaypass(Store st, JSONObject me, String paypass) {
        JSONObject pass = st.findBy("paypasses", "userId", me.getString("id"));
        if (pass == null) throw new ApiServer.ApiError(400, "请设置支付密码");
        if (!pass.getString("paypass").equals(paypass)) throw new ApiServer.ApiError(400, "支付密码错误");
    }

    /** A token as AuthApi's v1/user/get_token_by_sms gives for a checked SMS code (v1/user/add_trust_device takes it). */
    static String smsToken(Store st, JSONObject me) {
        JSONObject token = new JSONObject();
        token.put("userId", me.getString("id"));
        return st.insert("smsTokens", token).getString("id");
    }

    static boolean trusted(Store st, JSONObject me, String device) {
        for (Object o : mine(st, "trustDevices", me)) {
            if (((JSONObject) o).getString("deviceInfo").equals(device)) return true;
        }
        return false;
    }

    static void checkDevice(Store st, JSONObject me, String device) {
        if (!trusted(st, me, device)) throw new ApiServer.ApiError(400, "非信任设备");
    }

    /** Takes amount (cents) from the wallet; more than the balance is refused. */
    static long spend(JSONObject me, String amountText) {
        long amount = amountText == null ? 0 : Long.parseLong(amountText);
        if (amount <= 0) throw new ApiServer.ApiError(400, "金额不正确");
        if (amount > me.getLongValue("wallet")) throw new ApiServer.ApiError(400, "余额不足");
        me.put("wallet", me.getLongValue("wallet") - amount);
        return amount;
    }

    static JSONObject bill(Store st, JSONObject user, String type, long amount, String status) {
        JSONObject b = new JSONObject(true);
        b.put("userId", user.getString("id"));
        b.put("type", type);
        b.put("amount", amount);
        b.put("status", status);
        b.put("createdAt", ISO.format(new Date()));
        b.put("wallet_after", user.getLongValue("wallet"));
        return st.insert("walletDetails", b);
    }
}
