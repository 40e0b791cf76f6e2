package cn.leancloud.chatkit.utils;

import android.content.Context;

/**
 * Turns a chat text into what the bubble shows. The app ships no emotion images, so the text is
 * shown as written (null as empty).
 */
public class LCIMEmotionHelper {
    public static CharSequence replace(Context context, String text) {
        return text == null ? "" : text;
    }
}
