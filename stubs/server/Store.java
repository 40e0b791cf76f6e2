/*
 * The API stand-in's in-memory store: named collections of JSON objects, seeded from seed.json.
 * Part of stubs/server (see ApiServer).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    private final JSONObject data;
    private final AtomicLong ids = new AtomicLong(1000);

    Store(InputStream seed) throws IOException {
        data = JSON.parseObject(ApiServer.read(seed), Feature.OrderedField);
    }

    /** A collection (created empty when the seed has none). */
    public JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** A single seeded object, such as the update info. */
    public JSONObject object(String name) {
        return data.getJSONObject(name);
    }

    /** The object of a collection whose "id" or "objectId" is id, or null. */
    public JSONObject find(String name, String id) {
        if (id == null) return null;
        for (Object o : list(name)) {
            JSONObject j = (JSONObject) o;
            if (id.equals(j.getString("id")) || id.equals(j.getString("objectId"))) return j;
        }
        return null;
    }

    /** The first object whose field has the value, or null. */
    public JSONObject findBy(String name, String field, Object value) {
        for (Object o : list(name)) {
            JSONObject j = (JSONObject) o;
            if (value != null && value.toString().equals(j.getString(field))) return j;
        }
        return null;
    }

    /** Adds obj with a new id (as both "id" and "objectId") and returns it. */
    public JSONObject insert(String name, JSONObject obj) {
        String id = name + ids.incrementAndGet();
        obj.put("id", id);
        obj.put("objectId", id);
        list(name).add(obj);
        return obj;
    }
}
