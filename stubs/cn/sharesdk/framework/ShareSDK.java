// Plain stand-in for ShareSDK (cn.sharesdk, a vendor share and sign-in service not available
// here): a small replacement; it keeps the app context and one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static Context context;
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
