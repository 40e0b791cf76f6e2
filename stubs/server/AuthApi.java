/*
 * API stand-in paths of log in, register, reset password, log out, account settings (issue 12).
 * Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSONObject;

class AuthApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/user/exist", c -> st.findBy("users", "mobilePhoneNumber", c.param("mobilePhone")) != null);
        s.on("v1/user/login", c -> {
            JSONObject user = st.findBy("users", "username", c.param("username"));
            if (user == null) user = st.findBy("users", "mobilePhoneNumber", c.param("username"));
            if (user == null) throw new ApiServer.ApiError(211, "用户不存在");
            if (!user.getString("password").equals(c.param("password"))) throw new ApiServer.ApiError(210, "用户名或密码错误");
            c.login(user);
            return StartApi.publicUser(user);
        });
    }
}
