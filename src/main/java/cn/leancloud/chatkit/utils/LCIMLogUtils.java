/*
 * Writes the chat module's errors to the Android log.
 */
package cn.leancloud.chatkit.utils;

import android.util.Log;

/**
 * Logging of the chat module under LCIMConstants.LCIM_LOG_TAG.
 */
public class LCIMLogUtils {
    public static void e(String message) {
        Log.e(LCIMConstants.LCIM_LOG_TAG, message);
    }

    public static void logException(Exception e) {
        // String.valueOf turns a null exception message into the text "null".
        Log.e(LCIMConstants.LCIM_LOG_TAG, String.valueOf(e.getMessage()), e);
    }
}
