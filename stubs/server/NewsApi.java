/*
 * API stand-in paths of evaluations and complaints, message centre, QR scanning, gate QR code,
 * contract (issue 16). Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class NewsApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/new_get_comment_labels", c -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("commentLabels")) {
                JSONObject l = (JSONObject) o;
                if (l.getString("labelType").equals(c.param("labelType"))) out.add(l);
            }
            return out;
        });
        s.on("v1/user/commentTransport", c -> {
            String me = c.requireUser().getString("id");
            String tid = c.param("transportId");
            if (st.findBy("comments", "transportId", tid) != null) throw new ApiServer.ApiError(40, "该运单已评价");
            JSONObject comment = new JSONObject(true);
            comment.put("userId", me);
            comment.put("transportId", tid);
            comment.put("star", c.params.getIntValue("star"));
            comment.put("labels", c.param("labels"));
            comment.put("commentText", c.param("commentText"));
            st.insert("comments", comment);
            JSONObject transport = st.find("transports", tid);
            if (transport != null) transport.put("hasComment", true);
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
            JSONObject comment = st.findBy("comments", "transportId", c.param("tid"));
            if (comment == null) throw new ApiServer.ApiError(404, "暂无评价");
            JSONObject r = new JSONObject(true);
            r.put("star", comment.get("star"));
            r.put("commentText", comment.get("commentText"));
            JSONArray names = new JSONArray();
            String labels = comment.getString("labels");
            for (String id : labels == null ? new String[0] : labels.trim().split("\\s+")) {
                JSONObject l = st.find("commentLabels", id);
                if (l != null) names.add(l.getString("name"));
            }
            r.put("labels", names);
            return r;
        });
    }
}
