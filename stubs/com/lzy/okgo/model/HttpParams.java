// Stand-in for OkGo 3.x's model.HttpParams (not served): a small replacement, ordered request
// parameters whose values are text or files (a file makes a POST multipart).
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {
    /** Values are String or File; a later put of the same key replaces the earlier one. */
    public final LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) paramsMap.put(key, value);
    }

    public void put(String key, File file) {
        if (key != null && file != null) paramsMap.put(key, file);
    }

    public void put(HttpParams params) {
        if (params != null) paramsMap.putAll(params.paramsMap);
    }

    public boolean hasFiles() {
        for (Object v : paramsMap.values()) if (v instanceof File) return true;
        return false;
    }
}
