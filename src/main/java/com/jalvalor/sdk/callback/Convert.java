package com.jalvalor.sdk.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON conversion of the SDK (Gson). The String forms give null for text that does not parse; the
 * reader form lets Gson's exceptions through to JsonConvert.
 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }

    public static Map<String, Object> toMap(String json) {
        return fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
