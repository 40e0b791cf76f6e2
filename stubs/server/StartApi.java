/*
 * API stand-in paths of the app's start: the address lists, the user, the red dot, the banner,
 * the start page and its picture (a PNG of the page's colour), the update offer and the
 * energy-type check. Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class StartApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/getThreeLocationList", c -> st.object("locations"));
        s.on("v1/user/{id}", c -> {
            // a session the server doesn't know (expired) gets the not-logged-in answer
            JSONObject me = c.requireUser();
            JSONObject user = st.find("users", c.param("id"));
            if (user == null) throw new ApiServer.ApiError(404, "用户不存在");
            if (!"GET".equals(c.method)) {
                if (me != user) throw new ApiServer.ApiError(403, "无权修改");
                c.params.forEach((k, v) -> {
                    if (!"id".equals(k) && !"password".equals(k)) user.put(k, v);
                });
            }
            return publicUser(st, user);
        });
        s.on("v1/message/hasNewMsg", c -> {
            String me = c.requireUser().getString("id");
            int n = 0;
            for (Object o : st.list("msgCategories")) n += NewsApi.unread(st, me, ((JSONObject) o).getString("id"));
            return n;
        });
        s.on("v1/get_navigate_pictures", c -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("navigations")) {
                JSONObject n = (JSONObject) o;
                if (n.getIntValue("position") == c.params.getIntValue("position")) out.add(n);
            }
            return out;
        });
        s.on("v1/get_splash_pages", c -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("splashPages")) {
                JSONObject page = ((JSONObject) o).clone();
                page.put("picture", s.baseUrl() + "v1/splash_pictures/" + page.getString("id"));
                out.add(page);
            }
            return out;
        });
        s.on("v1/splash_pictures/{id}", c -> {
            JSONObject page = st.find("splashPages", c.param("id"));
            if (page == null) throw new ApiServer.ApiError(404, "图片不存在");
            BufferedImage picture = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            Graphics g = picture.getGraphics();
            g.setColor(Color.decode(page.getString("color")));
            g.fillRect(0, 0, 90, 160);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            return png.toByteArray();
        });
        s.on("v1/get_update_info", c -> {
            JSONObject update = st.object("update");
            // offered only to an older version than the one the server holds
            return newer(update.getString("versionName"), c.param("vn")) ? update : null;
        });
        s.on("v1/user/judgeDriverTruckEnergyStatus", c -> {
            String me = c.requireUser().getString("id");
            boolean unconfirmed = false;
            for (Object o : st.list("trucks")) {
                JSONObject t = (JSONObject) o;
                // the trucks the energy-type screen lists: the verified ones
                if (me.equals(t.getString("userId")) && "VERIFY_SUCCESS".equals(t.getString("verifyStatus")) && t.getString("energyType") == null)
                    unconfirmed = true;
            }
            JSONObject r = new JSONObject();
            r.put("status", unconfirmed);
            return r;
        });
    }

    /** The user as the server shows it: without the password. */
    static JSONObject publicUser(JSONObject user) {
        JSONObject u = user.clone();
        u.remove("password");
        return u;
    }

    /**
     * The user as the logins and v1/user/{id} answer it: whether a payment password is stored, and
     * a driver's default truck (type, size, load) as the profile shows it.
     */
    static JSONObject publicUser(Store st, JSONObject user) {
        JSONObject u = publicUser(user);
        u.put("hasPayPass", st.findBy("paypasses", "userId", user.getString("id")) != null);
        JSONObject truck = st.find("trucks", user.getString("truckId"));
        if (truck != null) for (String f : new String[]{"truckType", "truckSize", "truckLoad"}) u.put(f, truck.get(f));
        return u;
    }

    static boolean newer(String server, String client) {
        if (client == null || client.isEmpty()) return true;
        String[] a = server.split("\\."), b = client.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
