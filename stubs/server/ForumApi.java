/*
 * API stand-in paths of the community feed, posts and comments, friends, contacts, profiles. Part of stubs/server (see ApiServer).
 * Posts live in the collection TKArticle (v1/create inserts into the collection its className names),
 * comments in TKArticleComment, friend requests in TKAddRequest; "follows" holds who follows whom
 * (an accepted request makes both follow each other), "articleLikes" who liked which post.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Registers handlers on the ApiServer that read and change lists kept in its Store, with each
 * handler naming its caller through requireUser where it needs one and failing by throwing an
 * ApiError with a status code. Records sent back are clones, with the author or the commenter's
 * name attached by withAuthor and comment. Like and comment counters are changed in place on the
 * stored article. Following is stored as one-way records: follow also accepts a pending request
 * from the other user and adds the reverse record, unfollow deletes both directions, and a friend
 * count counts the records that point at the user.
 */
class ForumApi {

    static void register(ApiServer s) {
        Store st = s.store;
        s.on("v1/create", c -> {
            JSONObject me = c.requireUser();
            JSONObject data = c.params.getJSONObject("data");
            String className = c.param("className");
            if (data == null || className == null || className.isEmpty()) throw new ApiServer.ApiError(400, "参数错误");
            data.put("authorId", me.getString("id"));
            data.put("createdAt", now());
            if ("TKArticle".equals(className)) {
                JSONArray pictures = data.getJSONArray("pictures");
                if (blank(data.getString("text")) && (pictures == null || pictures.isEmpty()) && blank(data.getString("video")))
                    throw new ApiServer.ApiError(400, "内容不能为空");
                if (data.getString("type") == null) data.put("type", "ARTICLE");
                data.put("likeCount", 0);
                data.put("commentCount", 0);
            }
            return withAuthor(st, st.insert(className, data));
        });
        s.on("v1/circle/list", c -> {
            String userId = c.param("userId");
            JSONArray out = new JSONArray();
            for (Object o : st.list("TKArticle")) {
                JSONObject a = (JSONObject) o;
                if (blank(userId) || userId.equals(a.getString("authorId"))) out.add(withAuthor(st, a));
            }
            out.sort((x, y) -> ((JSONObject) y).getString("createdAt").compareTo(((JSONObject) x).getString("createdAt")));
            return ApiServer.page(out, c);
        });
        s.on("v1/circle/is_liked", c -> like(st, article(st, c), c.requireUser()) != null);
        s.on("v1/circle/like", c -> {
            JSONObject a = article(st, c), me = c.requireUser();
            if (like(st, a, me) != null) throw new ApiServer.ApiError(1, "已经赞过了");
            JSONObject l = new JSONObject();
            l.put("articleId", a.getString("id"));
            l.put("userId", me.getString("id"));
            st.list("articleLikes").add(l);
            a.put("likeCount", a.getIntValue("likeCount") + 1);
            return withAuthor(st, a);
        });
        s.on("v1/circle/unlike", c -> {
            JSONObject a = article(st, c), l = like(st, a, c.requireUser());
            if (l == null) throw new ApiServer.ApiError(1, "还没有赞过");
            st.list("articleLikes").remove(l);
            a.put("likeCount", a.getIntValue("likeCount") - 1);
            return withAuthor(st, a);
        });
        s.on("v1/circle/delete", c -> {
            JSONObject a = article(st, c);
            if (!c.requireUser().getString("id").equals(a.getString("authorId"))) throw new ApiServer.ApiError(403, "只能删除自己的动态");
            st.list("TKArticle").remove(a);
            return "ok";
        });
        s.on("v1/circle/list_comments", c -> {
            String articleId = article(st, c).getString("id");
            JSONArray out = new JSONArray();
            for (Object o : st.list("TKArticleComment")) {
                JSONObject m = (JSONObject) o;
                if (articleId.equals(m.getString("articleId"))) out.add(comment(st, m));
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/circle/comment", c -> {
            JSONObject a = article(st, c), me = c.requireUser();
            if (blank(c.param("text"))) throw new ApiServer.ApiError(400, "评论内容不能为空");
            JSONObject m = new JSONObject(true);
            m.put("articleId", a.getString("id"));
            m.put("userId", me.getString("id"));
            m.put("text", c.param("text"));
            if (!blank(c.param("toUserId"))) m.put("toUserId", c.param("toUserId"));
            m.put("createdAt", now());
            st.insert("TKArticleComment", m);
            a.put("commentCount", a.getIntValue("commentCount") + 1);
            return comment(st, m);
        });

        s.on("v1/user/get_followees", c -> {
            String me = c.requireUser().getString("id");
            JSONArray out = new JSONArray();
            for (Object o : st.list("follows")) {
                JSONObject f = (JSONObject) o;
                JSONObject u = st.find("users", f.getString("followeeId"));
                if (me.equals(f.getString("userId")) && u != null) out.add(StartApi.publicUser(u));
            }
            return ApiServer.page(out, c);
        });
        s.on("v1/user/is_following", c -> follows(st, c.requireUser().getString("id"), target(st, c).getString("id")));
        s.on("v1/user/follow", c -> {
            String me = c.requireUser().getString("id"), other = target(st, c).getString("id");
            follow(st, me, other);
            for (Object o : st.list("TKAddRequest")) {
                JSONObject r = (JSONObject) o;
                if (other.equals(r.getString("fromUserId")) && me.equals(r.getString("toUserId")) && "UNCONFIRM".equals(r.getString("status"))) {
                    r.put("status", "ACCEPTED");
                    follow(st, other, me);
                }
            }
            return "ok";
        });
        s.on("v1/user/unfollow", c -> {
            String me = c.requireUser().getString("id"), other = target(st, c).getString("id");
            st.list("follows").removeIf(o -> {
                JSONObject f = (JSONObject) o;
                return me.equals(f.getString("userId")) && other.equals(f.getString("followeeId"))
                        || other.equals(f.getString("userId")) && me.equals(f.getString("followeeId"));
            });
            return "ok";
        });
        s.on("v1/user/send_addrequest", c -> {
            String me = c.requireUser().getString("id"), other = target(st, c).getString("id");
            if (me.equals(other)) throw new ApiServer.ApiError(400, "不能添加自己为好友");
            if (follows(st, me, other)) throw new ApiServer.ApiError(400, "你们已经是好友了");
            if (request(st, me, other) == null) {
                JSONObject r = new JSONObject(true);
                r.put("fromUserId", me);
                r.put("toUserId", other);
                r.put("status", "UNCONFIRM");
                st.insert("TKAddRequest", r);
            }
            return "ok";
        });
        s.on("v1/user/is_addrequest_sended", c -> request(st, c.requireUser().getString("id"), target(st, c).getString("id")) != null);
        s.on("v1/user/count_addrequests", c -> requestsTo(st, c.requireUser().getString("id")).size());
        s.on("v1/user/get_addrequests", c -> requestsTo(st, c.requireUser().getString("id")));
        s.on("v1/user/count_friends", c -> {
            String id = target(st, c).getString("id");
            int n = 0;
            for (Object o : st.list("follows")) if (id.equals(((JSONObject) o).getString("followeeId"))) n++;
            return n;
        });
        // the avatar the user uploaded to OSS becomes the user's headIcon
        s.on("v1/user/updateHeadIcon", c -> {
            JSONObject me = c.requireUser();
            if (blank(c.param("headIcon"))) throw new ApiServer.ApiError(400, "头像地址不能为空");
            me.put("headIcon", c.param("headIcon"));
            return StartApi.publicUser(me);
        });
        s.on("v1/user/query", c -> {
            String key = c.param("search");
            if (blank(key)) throw new ApiServer.ApiError(400, "搜索内容不能为空");
            JSONArray out = new JSONArray();
            for (Object o : st.list("users")) {
                JSONObject u = (JSONObject) o;
                if (String.valueOf(u.getString("name")).contains(key) || String.valueOf(u.getString("mobilePhoneNumber")).contains(key))
                    out.add(StartApi.publicUser(u));
            }
            return ApiServer.page(out, c);
        });
    }

    private static JSONObject article(Store st, ApiServer.Call c) {
        JSONObject a = st.find("TKArticle", c.param("articleId"));
        if (a == null) throw new ApiServer.ApiError(404, "动态不存在");
        return a;
    }

    /** The user the request names by id, or by phone number (id or mobile). */
    private static JSONObject target(Store st, ApiServer.Call c) {
        String key = c.param("id") != null ? c.param("id") : c.param("mobile");
        JSONObject u = st.find("users", key);
        if (u == null) u = st.findBy("users", "mobilePhoneNumber", key);
        if (u == null) throw new ApiServer.ApiError(404, "用户不存在");
        return u;
    }

    private static JSONObject withAuthor(Store st, JSONObject a) {
        JSONObject out = a.clone();
        JSONObject author = st.find("users", a.getString("authorId"));
        if (author != null) out.put("author", StartApi.publicUser(author));
        return out;
    }

    private static JSONObject comment(Store st, JSONObject m) {
        JSONObject out = m.clone();
        JSONObject from = st.find("users", m.getString("userId")), to = st.find("users", m.getString("toUserId"));
        if (from != null) {
            out.put("fromUserName", from.getString("name"));
            out.put("fromUserHeadIcon", from.getString("headIcon"));
        }
        if (to != null) out.put("toUserName", to.getString("name"));
        return out;
    }

    private static JSONObject like(Store st, JSONObject a, JSONObject me) {
        for (Object o : st.list("articleLikes")) {
            JSONObject l = (JSONObject) o;
            if (a.getString("id").equals(l.getString("articleId")) && me.getString("id").equals(l.getString("userId"))) return l;
        }
        return null;
    }

    private static boolean follows(Store st, String user, String followee) {
        for (Object o : st.list("follows")) {
            JSONObject f = (JSONObject) o;
            if (user.equals(f.getString("userId")) && followee.equals(f.getString("followeeId"))) return true;
        }
        return false;
    }

    private static void follow(Store st, String user, String followee) {
        if (follows(st, user, followee)) return;
        JSONObject f = new JSONObject(true);
        f.put("userId", user);
        f.put("followeeId", followee);
        st.list("follows").add(f);
    }

    private static JSONObject request(Store st, String from, String to) {
        for (Object o : st.list("TKAddRequest")) {
            JSONObject r = (JSONObject) o;
            if (from.equals(r.getString("fromUserId")) && to.equals(r.getString("toUserId")) && "UNCONFIRM".equals(r.getString("status"))) return r;
        }
        return null;
    }

    /** The pending requests sent to the user, newest first, each with its sender. */
    private static JSONArray requestsTo(Store st, String me) {
        JSONArray out = new JSONArray();
        for (Object o : st.list("TKAddRequest")) {
            JSONObject r = (JSONObject) o;
            if (!me.equals(r.getString("toUserId")) || !"UNCONFIRM".equals(r.getString("status"))) continue;
            JSONObject x = r.clone();
            x.put("fromUser", StartApi.publicUser(st.find("users", r.getString("fromUserId"))));
            out.add(0, x);
        }
        return out;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
