/*
 * Shows a short toast from either a text or a string resource id.
 */
package cn.leancloud.chatkit.utils;

import android.content.Context;
import android.widget.Toast;

public class LCIMShowToast {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * messageId must be a string resource id.
     */
    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
