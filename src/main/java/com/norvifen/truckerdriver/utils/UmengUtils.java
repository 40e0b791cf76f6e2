/*
 * Wraps the analytics SDK. init configures it for phone devices, with logging tied to debug and
 * encryption switched on. The onEvent overloads turn a flat list of alternating keys and values
 * into the attribute map for an event.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengUtils {
    public static void init(Context context, String key, boolean debug) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(debug);
        UMConfigure.setEncryptEnabled(true);
    }

    public static void onEvent(Context context, String eventId, String... value) {
        if (context == null || StringUtils.isBlank(eventId)) {
            return;
        }
        // Fewer than two values means there is no complete pair, so the event is sent without
        // attributes.
        if (value == null || value.length < 2) {
            MobclickAgent.onEvent(context, eventId);
            return;
        }
            Map<String, String> map = new HashMap<>();
            String key = null;
            int i = 0;
            for (String v : value) {
                // Even positions are keys and odd ones are values; a pair with a blank part is
                // skipped, and a trailing key with no value is dropped. For example, ("from",
                // "home", "tab") sends {from=home}.
                if (i % 2 == 0) {
                    key = v;
                } else {
                    if (!StringUtils.isBlank(key) && !StringUtils.isBlank(v)) {
                        map.put(key, v);
                    }
                }
                i++;
            }
            MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * Uses the same pairing, but records the event with duration as its numeric value.
     */
    public static void onEvent(Context context, String eventId, int duration, String... value) {
        if (context == null || StringUtils.isBlank(eventId)) {
            return;
        }
        // Without a complete pair an empty map is sent, since onEventValue takes a map.
        if (value == null || value.length < 2) {
            MobclickAgent.onEventValue(context, eventId, new HashMap<String, String>(), duration);
        } else {
            Map<String, String> map = new HashMap<>();
            String key = null;
            int i = 0;
            for (String v : value) {
                if (i % 2 == 0) {
                    key = v;
                } else {
                    if (!StringUtils.isBlank(key) && !StringUtils.isBlank(v)) {
                        map.put(key, v);
                    }
                }
                i++;
            }
            MobclickAgent.onEventValue(context, eventId, map, duration);
        }
    }
}
