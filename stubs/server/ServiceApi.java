/*
 * API stand-in paths of the push, status pop-ups, location reporting, app update download. Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ServiceApi {

    /** Transport statuses during which the vehicle is on the road. */
    static final List<String> RUNNING = Arrays.asList("PROCESS", "HAS_ENTERED");

    static void register(ApiServer s) {
        Store st = s.store;
        JSONObject update = st.object("update");
        // the app reads the package's address under "apk", as an absolute address: the url on this server
        update.put("apk", s.baseUrl() + update.getString("url").substring(1));
        s.on("download/{file}", c -> {
            if (!update.getString("url").equals("/download/" + c.param("file"))) throw new ApiServer.ApiError(404, "文件不存在");
            // the package of the offered version (an APK is a zip)
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(buf)) {
                zip.putNextEntry(new ZipEntry("version"));
                zip.write((update.getString("versionName") + " " + update.getIntValue("versionCode")).getBytes(StandardCharsets.UTF_8));
            }
            return buf.toByteArray();
        });
        s.on("v1/user/hasProcessTransport", c -> {
            String me = c.requireUser().getString("id");
            int running = 0;
            for (Object o : st.list("transports")) {
                JSONObject t = (JSONObject) o;
                if (me.equals(t.getString("truckerId")) && RUNNING.contains(t.getString("status"))) running++;
            }
            JSONObject report = st.object("locationReport").clone();
            report.put("hasTransport", running);
            return report;
        });
        s.on("v1/user/update_location", c -> {
            JSONObject me = c.requireUser();
            JSONObject position = new JSONObject(true);
            position.put("userId", me.getString("id"));
            position.put("latitude", c.params.getDouble("latitude"));
            position.put("longitude", c.params.getDouble("longitude"));
            position.put("time", System.currentTimeMillis());
            me.put("latitude", position.get("latitude"));
            me.put("longitude", position.get("longitude"));
            return st.insert("positions", position).getString("id");
        });
    }
}
