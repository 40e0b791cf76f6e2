/*
 * API stand-in paths of log in, register, reset password, log out, account settings.
 * Part of stubs/server (see ApiServer). It sends no SMS: each code it issues is kept in the
 * store's "smsCodes" collection ({mobile, code}), where a test reads it. It holds an RSA key pair,
 * hands out the public key and decrypts the wrapped SMS request (RSA-unwrap the AES key,
 * AES-decrypt the message) to read the phone.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the account paths on the shared Store. The SMS paths reach it two ways:
 * safeCheckRoleAndSendSms decrypts a wrapped request with the key pair made here, while
 * send_verify_sms takes the phone in clear. Both go through issueCode, and the code paths then
 * spend it through useCode, so a code works once and only the latest one issued works. Each login
 * path first binds any WeChat id with bindWeChat, then starts a session with c.login and answers
 * StartApi.publicUser. A trusted device needs two calls in order: get_token_by_sms turns a code
 * into a one-time token, and add_trust_device spends it.
 */
class AuthApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer s) {
        Store st = s.store;
        // The key pair is made once for each server, so a public key fetched from one server
        // instance cannot be used to wrap a request sent to another.
        KeyPair keys = rsaKeys();

        // The envelope's result is a plain true or false, looked up by the mobilePhone parameter.
        s.on("v1/user/exist", c -> st.findBy("users", "mobilePhoneNumber", c.param("mobilePhone")) != null);
        s.on("v1/user/login", c -> {
            // The username is tried first and then the phone, so a phone number typed into the
            // username field still finds the account.
            JSONObject user = st.findBy("users", "username", c.param("username"));
            if (user == null) user = st.findBy("users", "mobilePhoneNumber", c.param("username"));
            if (user == null) throw new ApiServer.ApiError(211, "用户不存在");
            // The password is compared as plain text. An unknown account has already been answered
            // with 211, so a 210 here means the account exists.
            if (!user.getString("password").equals(c.param("password"))) throw new ApiServer.ApiError(210, "用户名或密码错误");
            // The binding comes before the session and the answer, so the answer is built from the
            // user with any new weChatOpenId and headIcon in place.
            bindWeChat(user, c);
            c.login(user);
            return StartApi.publicUser(st, user);
        });
        s.on("v1/getPayPublicKey", c -> {
            JSONObject r = new JSONObject();
            // This is the X.509 encoding of the RSA public key, in Base64. A client wraps its AES
            // key with it for safeCheckRoleAndSendSms.
            r.put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            r.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return r;
        });
        s.on("v1/sms/safeCheckRoleAndSendSms", c -> {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            // The steps must run in this order: enAesKey is RSA-decrypted first to give the raw
            // AES key bytes. Those bytes then decrypt encryptMsg, whose UTF-8 text is a JSON
            // object with mobile and role. A key or message that fails to decrypt throws a plain
            // exception, which ApiServer answers with status 500.
            byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(c.param("enAesKey")));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            JSONObject msg = JSON.parseObject(new String(aes.doFinal(Base64.getDecoder().decode(c.param("encryptMsg"))), StandardCharsets.UTF_8));
            String mobile = msg.getString("mobile");
            JSONObject user = st.findBy("users", "mobilePhoneNumber", mobile);
            String role = user == null ? null : user.getString("role");
            // Only a TRUCKER request for a phone whose account has role GOODSOWNER or
            // FLEET_CAPTAIN is refused. A phone with no account has a null role and gets a code.
            if ("TRUCKER".equals(msg.getString("role")) && ("GOODSOWNER".equals(role) || "FLEET_CAPTAIN".equals(role))) {
                throw new ApiServer.ApiError(33, "该账号已在货主端注册");
            }
            return issueCode(st, mobile);
        });
        // Nothing is decrypted and there is no role check here; the phone comes straight from the
        // mobile parameter.
        s.on("v1/sms/send_verify_sms", c -> issueCode(st, c.param("mobile")));
        s.on("v1/user/register_or_login_by_sms", c -> {
            String mobile = c.param("mobile");
            // The code is checked and spent before the lookup, so a wrong code fails with 603
            // whether or not the account exists.
            useCode(st, mobile, c.param("sms"));
            JSONObject user = st.findBy("users", "mobilePhoneNumber", mobile);
            if (user == null) {
                // A new account uses the phone as its username and an empty password. Its role is
                // whatever the request sent, and may be null.
                user = new JSONObject(true);
                user.put("username", mobile);
                user.put("mobilePhoneNumber", mobile);
                user.put("password", "");
                user.put("role", c.param("role"));
                user.put("verifyStatus", "NO_VERIFY");
                user.put("createAt", Instant.now().toString());
                st.insert("users", user);
            }
            bindWeChat(user, c);
            c.login(user);
            return StartApi.publicUser(st, user);
        });
        s.on("v1/user/reset_password_by_sms", c -> {
            String mobile = c.param("mobile");
            JSONObject user = st.findBy("users", "mobilePhoneNumber", mobile);
            // The account is checked before the code, so an unknown phone gets 211 and its code
            // stays unspent for another try.
            if (user == null) throw new ApiServer.ApiError(211, "用户不存在");
            useCode(st, mobile, c.param("sms"));
            user.put("password", c.param("password"));
            return "ok";
        });
        s.on("v1/user/weChatLogin", c -> {
            // an open id bound to no account answers an empty user: the app then offers binding
            JSONObject user = st.findBy("users", "weChatOpenId", c.param("weChatOpenId"));
            // An empty object, not null, so the envelope's result is {} and no session is started.
            if (user == null) return new JSONObject();
            c.login(user);
            return StartApi.publicUser(st, user);
        });
        s.on("v1/user/oneClickLogin", c -> {
            // the carrier's token can't be checked here, so no token grants a login
            throw new ApiServer.ApiError(600011, "一键登录失败，请使用其他方式登录");
        });
        s.on("v1/user/logout", c -> {
            // With no session this does nothing and still answers success. The client keeps its
            // cookie, but the cookie now maps to no user.
            c.logout();
            return null;
        });
        s.on("v1/user/get_token_by_sms", c -> {
            JSONObject user = c.requireUser();
            // The code is checked against the logged-in user's own phone, not against a phone
            // taken from the request.
            useCode(st, user.getString("mobilePhoneNumber"), c.param("sms"));
            JSONObject token = new JSONObject();
            token.put("userId", user.getString("id"));
            // The token is the store id of the new smsTokens record, which remembers whose code
            // made it.
            return st.insert("smsTokens", token).getString("id");
        });
        s.on("v1/user/add_trust_device", c -> {
            JSONObject user = c.requireUser();
            JSONObject token = st.find("smsTokens", c.param("token"));
            // A token made by another user gets the same 606 as a missing one.
            if (token == null || !user.getString("id").equals(token.getString("userId"))) {
                throw new ApiServer.ApiError(606, "验证已过期，请重新获取验证码");
            }
            // The token is removed before the device is stored, so each token adds at most one
            // device.
            st.list("smsTokens").remove(token);
            JSONObject device = new JSONObject(true);
            device.put("userId", user.getString("id"));
            device.put("deviceName", c.param("deviceName"));
            device.put("deviceInfo", c.param("deviceInfo"));
            device.put("createdAt", Instant.now().toString());
            return st.insert("trustDevices", device).getString("id");
        });
        s.on("v1/user/get_trust_devices", c -> {
            String me = c.requireUser().getString("id");
            JSONArray out = new JSONArray();
            for (Object o : st.list("trustDevices")) {
                // Only devices whose userId is the caller's id are listed.
                if (me.equals(((JSONObject) o).getString("userId"))) out.add(o);
            }
            return out;
        });
        s.on("v1/user/delete_trust_device", c -> {
            // The device is looked up before the login check, so an unknown id gets 404 even with
            // no session.
            JSONObject device = st.find("trustDevices", c.param("id"));
            if (device == null || !c.requireUser().getString("id").equals(device.getString("userId"))) {
                throw new ApiServer.ApiError(404, "设备不存在");
            }
            st.list("trustDevices").remove(device);
            return "ok";
        });
        s.on("v1/feedback/createFeedback", c -> {
            JSONObject feedback = new JSONObject(true);
            feedback.put("userId", c.requireUser().getString("id"));
            feedback.put("content", c.param("content"));
            // getIntValue gives 0 when the parameter is absent.
            feedback.put("sysOrigin", c.params.getIntValue("sysOrigin"));
            feedback.put("appOrigin", c.params.getIntValue("appOrigin"));
            feedback.put("createdAt", Instant.now().toString());
            return st.insert("feedbacks", feedback).getString("id");
        });
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            // This builds a 2048-bit key. The checked exception is wrapped because register
            // declares none.
            gen.initialize(2048);
            return gen.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a new 6-digit code for the phone (in place of sending it). */
    private static String issueCode(Store st, String mobile) {
        // The phone must be a 1 followed by ten digits, so a number with a +86 prefix gets 601.
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiServer.ApiError(601, "手机号码格式错误");
        JSONObject sms = st.findBy("smsCodes", "mobile", mobile);
        // Each phone keeps one record. A second request overwrites its code, so an older code
        // stops working.
        if (sms == null) {
            sms = new JSONObject(true);
            sms.put("mobile", mobile);
            st.list("smsCodes").add(sms);
        }
        // The code is zero-padded: a random value of 42 becomes "000042".
        sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        return "ok";
    }

    /** Checks and spends the phone's code. */
    private static void useCode(Store st, String mobile, String code) {
        JSONObject sms = st.findBy("smsCodes", "mobile", mobile);
        // The code is compared as a string, so "42" does not match "000042". A failed attempt
        // leaves the code in place.
        if (sms == null || code == null || !code.equals(sms.getString("code"))) {
            throw new ApiServer.ApiError(603, "验证码错误");
        }
        // Removing the record after a match makes each code single-use.
        st.list("smsCodes").remove(sms);
    }

    /** A login that carries a WeChat id binds it (and its avatar) to the account. */
    private static void bindWeChat(JSONObject user, ApiServer.Call c) {
        String openId = c.param("weChatOpenId");
        // A missing or empty weChatOpenId leaves the account unchanged.
        if (openId == null || openId.isEmpty()) return;
        user.put("weChatOpenId", openId);
        // The avatar is set only when WXUrl is sent.
        if (c.param("WXUrl") != null) user.put("headIcon", c.param("WXUrl"));
    }
}
